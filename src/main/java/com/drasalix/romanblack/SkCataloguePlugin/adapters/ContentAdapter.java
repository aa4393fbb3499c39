/*
 * Shows catalogue rows as list items, each with a title and a thumbnail. setRows swaps in the row
 * list and the title column, and getView fills each recycled row from them. The first time getView
 * meets a row's database id, it caches the placeholder under that id and queues a load. The single
 * worker thread fetches the thumbnails through ThumbnailDAO one at a time. Each result is posted
 * to the main thread, stored in the cache and followed by a redraw, so the cache is only touched
 * on the main thread.
 */
package com.drasalix.romanblack.SkCataloguePlugin.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.drasalix.romanblack.SkCataloguePlugin.R;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.ThumbnailDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.Statics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * This class is the adapter for the catalogue list: each row's title and thumbnail. Thumbnails
 * load one after another on a worker thread; the placeholder shows meanwhile.
 */
public class ContentAdapter extends BaseAdapter {

    /**
     * Keys of the row maps. Each row's IMAGE_PATH and IMAGE_URL values are read, and the names
     * IMAGE_LOCAL_PATH and IMAGE_PATH are themselves passed to ThumbnailDAO.
     */
    public static final String TYPE = "Type";
    public static final String TITLE = "Name_";
    public static final String IMAGE_PATH = "ImagePath";
    public static final String IMAGE_LOCAL_PATH = "ImageLocalPath";
    public static final String IMAGE_URL = "ImageUrl";

    private final LayoutInflater inflater;
    private final ThumbnailDAO thumbnailDAO;
    private final Bitmap placeholder;
    /**
     * Bitmaps keyed by database id. A key being present means its load was already queued, so each
     * id is fetched at most once for this adapter's life.
     */
    private final HashMap<String, Bitmap> thumbnails = new HashMap<String, Bitmap>();
    /**
     * One worker thread, so thumbnail loads run one by one in the order getView requested them.
     */
    private final ExecutorService loader = Executors.newSingleThreadExecutor();
    /**
     * Posts back to the main looper, so cache writes and notifyDataSetChanged happen on the UI
     * thread, as getView does.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
    private String titleColumn;

    public ContentAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        thumbnailDAO = new ThumbnailDAO(context);
        placeholder = thumbnailDAO.getPlaceholder();
    }

    /**
     * The list is kept as given and the thumbnail cache is not cleared, so ids seen before reuse
     * their bitmap at once.
     */
    public void setRows(ArrayList<HashMap<String, String>> rows, String titleColumn) {
        this.rows = rows;
        this.titleColumn = titleColumn;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public HashMap<String, String> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.catalogue_item, parent, false);
        HashMap<String, String> item = rows.get(position);
        ((TextView) row.findViewById(R.id.catalogue_item_name)).setText(item.get(titleColumn));
        String id = item.get(Statics.DATABESE_ID);
        // Rows without an id all share the one null key, and so one thumbnail.
        if (!thumbnails.containsKey(id)) {
            // The placeholder goes in before the load is queued, so redraws before the load ends
            // neither queue the id again nor find it missing.
            thumbnails.put(id, placeholder);
            load(id, item);
        }
        ((ImageView) row.findViewById(R.id.catalogue_item_image)).setImageBitmap(thumbnails.get(id));
        return row;
    }

    private void load(final String id, final HashMap<String, String> item) {
        loader.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = thumbnailDAO.getThumbnail(item.get(IMAGE_PATH), IMAGE_LOCAL_PATH,
                        item.get(IMAGE_URL), IMAGE_PATH, id);
                // On a null bitmap nothing is posted and the placeholder stays, because the id is
                // already cached and is never queued again.
                if (bitmap != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            thumbnails.put(id, bitmap);
                            // Redraws the visible rows, and getView then picks the loaded bitmap
                            // from the cache.
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
    }
}
