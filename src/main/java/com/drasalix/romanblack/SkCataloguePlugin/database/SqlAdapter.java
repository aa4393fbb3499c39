/*
 * Static access to a single SQLite file. open lazily makes or reuses the shared connection. fill
 * rebuilds the content table, update changes matching rows, and select turns cmd into a WHERE
 * clause and returns rows as maps. All three read the static content, so it must be set before any
 * call, and select also reads cmd and orderBy. Every column is created as TEXT, so values go in
 * and come out as strings.
 */
package com.drasalix.romanblack.SkCataloguePlugin.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.DatabaseCmdClass;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.content.ContentClass;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static access to the catalogue's SQLite file. content names the table and its columns, cmd
 * is the query spec that select runs over it, ordered by orderBy.
 */
public class SqlAdapter {

    private static final String DATABASE_NAME = "catalogue.db";
    private static SQLiteDatabase db = null;
    public static ContentClass content;
    public static DatabaseCmdClass cmd;
    public static String orderBy;

    /**
     * Synchronized so that two threads can't both see no connection and open it twice. The
     * connection is reopened when it was closed or when this context resolves a different database
     * path. openOrCreateDatabase creates the file if it is missing.
     */
    private static synchronized SQLiteDatabase open(Context context) {
        String path = context.getDatabasePath(DATABASE_NAME).getPath();
        if (db == null || !db.isOpen() || !path.equals(db.getPath())) {
            db = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
        }
        return db;
    }

    /**
     * Creates the content table anew with the given rows.
     */
    public static void fill(Context context, List<HashMap<String, String>> rows) {
        SQLiteDatabase db = open(context);
        // Dropping first lets a changed column list take effect; all earlier rows are lost.
        db.execSQL("DROP TABLE IF EXISTS " + content.tableName);
        // For example, columns [id, name] give the statement "CREATE TABLE t (id TEXT, name
        // TEXT)".
        db.execSQL("CREATE TABLE " + content.tableName + " (" + TextUtils.join(" TEXT, ", content.columns) + " TEXT)");
        // Rows are inserted one by one. Each row's keys must be column names, and
        // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing.
        for (HashMap<String, String> row : rows) {
            ContentValues values = new ContentValues();
            for (Map.Entry<String, String> cell : row.entrySet()) {
                values.put(cell.getKey(), cell.getValue());
            }
            db.insert(content.tableName, null, values);
        }
    }

    /**
     * Sets the given columns on the rows whose columns equal the where values.
     */
    public static void update(Context context, HashMap<String, String> values, HashMap<String, String> where) {
        ContentValues set = new ContentValues();
        for (Map.Entry<String, String> value : values.entrySet()) {
            set.put(value.getKey(), value.getValue());
        }
        // For where {id: "5"}, the clause is "id = ?" with the argument "5". The keySet and values
        // of one HashMap iterate in the same order, so placeholders and arguments line up. An
        // empty map gives an empty clause, and Android then updates every row.
        ArrayList<String> clause = new ArrayList<String>();
        for (String column : where.keySet()) {
            clause.add(column + " = ?");
        }
        open(context).update(content.tableName, set, TextUtils.join(" AND ", clause),
                where.values().toArray(new String[0]));
    }

    /**
     * Runs cmd: its AND filter, then all its OR values in one group, then the search over the
     * like columns.
     *
     * @return the rows, column name to value.
     */
    public static ArrayList<HashMap<String, String>> select(Context context) {
        // Arguments are appended in the same order as the placeholders: AND filter, OR group, then
        // search.
        ArrayList<String> parts = new ArrayList<String>();
        ArrayList<String> args = new ArrayList<String>();
        if (cmd != null) {
            if (cmd.andFilter != null) {
                for (Map.Entry<String, String> filter : cmd.andFilter.entrySet()) {
                    parts.add(filter.getKey() + " = ?");
                    args.add(filter.getValue());
                }
            }
            // Values of every OR column go into one group. For example, {color: [red, blue], size:
            // [L]} gives "(color = ? OR color = ? OR size = ?)", so a row matching any one value
            // passes.
            ArrayList<String> or = new ArrayList<String>();
            if (cmd.orFilter != null) {
                for (Map.Entry<String, List<String>> filter : cmd.orFilter.getKeyValPairs().entrySet()) {
                    for (String value : filter.getValue()) {
                        or.add(filter.getKey() + " = ?");
                        args.add(value);
                    }
                }
            }
            if (!or.isEmpty()) {
                parts.add("(" + TextUtils.join(" OR ", or) + ")");
            }
            ArrayList<String> like = new ArrayList<String>();
            // Search applies only to a non-empty searchString. Each like column gets its own
            // "%text%" argument, and % or _ typed by the user act as LIKE wildcards.
            if (!TextUtils.isEmpty(cmd.searchString) && cmd.likeColumns != null) {
                for (String column : cmd.likeColumns) {
                    like.add(column + " LIKE ?");
                    args.add("%" + cmd.searchString + "%");
                }
            }
            if (!like.isEmpty()) {
                parts.add("(" + TextUtils.join(" OR ", like) + ")");
            }
        }
        ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
        // A full clause reads like "genre = ? AND (color = ? OR color = ?) AND (name LIKE ? OR
        // about LIKE ?)". No parts means a null selection, which returns every row; a null orderBy
        // leaves the order to SQLite.
        Cursor cursor = open(context).query(content.tableName, content.columns.toArray(new String[0]),
                parts.isEmpty() ? null : TextUtils.join(" AND ", parts), args.toArray(new String[0]),
                null, null, orderBy);
        try {
            while (cursor.moveToNext()) {
                HashMap<String, String> row = new HashMap<String, String>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Keys are the cursor's column names; an SQL NULL comes back as a null value.
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            // Closes the cursor even if reading a row throws.
            cursor.close();
        }
        return rows;
    }
}
