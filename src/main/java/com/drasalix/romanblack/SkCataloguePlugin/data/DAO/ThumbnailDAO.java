/*
 * Resolves the image for a catalogue cell to a Bitmap from a local file, an app asset or a
 * download, falling back to a placeholder asset in some cases. getThumbnail treats a path
 * containing "/" as a file, any other non-empty path as an asset name, and downloads imageUrl into
 * the external cache folder when the asset cannot be opened or no path is given. When it resolves
 * an asset or downloads a file, it writes that path into both image columns of the row whose id is
 * rowId through SqlAdapter.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.util.Log;

import com.drasalix.romanblack.SkCataloguePlugin.database.SqlAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.utils.SkUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ThumbnailDAO {

    private final String PLACEHOLDER = "grid_placeholder.png";
    private final String ID_COLUMN = "id";
    private Context context;
    private AssetManager assetMgr;
    /**
     * Screen density passed to SkUtils.downloadImg with every download.
     */
    private float density = 0;
    private String cacheFilePath;

    /**
     * Default constructor.
     *
     * @param context - context of activity.
     *
     */
    public ThumbnailDAO(Context context) {
        assetMgr = context.getAssets();
        density = context.getResources().getDisplayMetrics().density;
        this.context = context;
        // Downloads go into a skolkovo subfolder of the app's external cache directory; the
        // trailing separator is part of the path handed to SkUtils.downloadImg.
        cacheFilePath = context.getExternalCacheDir().getAbsolutePath() + "/skolkovo" + File.separator;
    }

    /**
     * Get placeholder for cell thumbnail.
     *
     * @return bitmap - Bitmap object.
     */
    public Bitmap getPlaceholder() {
        InputStream stream;
        Bitmap bitmap = null;

        try {
            // On IOException the stack trace is printed and null is returned.
            stream = assetMgr.open(PLACEHOLDER);
            bitmap = SkUtils.proccessBitmap(stream);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return bitmap;
    }

    /**
     * Get a thumbnail adapted for cell's size.
     *
     * @param path - local file path or asset name of the image.
     * @param imageLocalPathColumn - name of the image local path column.
     * @param imageUrl - url of the image to download when no local copy exists.
     * @param imagePathColumn - name of the image path column.
     * @param rowId - id of the row.
     *
     * @return Bitmap object.
     */
    public Bitmap getThumbnail(String path, String imageLocalPathColumn, String imageUrl, String imagePathColumn, String rowId) {

        Bitmap bitmap = null;
        // Null and empty paths skip to the download branch at the end.
        if (path != null && path.length() != 0) {
            if (path.contains("/")) {
                bitmap = SkUtils.proccessBitmap(path);
                // A file that cannot be decoded shows the placeholder instead.
                if (bitmap == null) {
                    bitmap = getPlaceholder();
                }
            } else {
                InputStream stream = null;
                try {
                    stream = assetMgr.open(path);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                // The asset could not be opened: download when a URL exists, otherwise show the
                // placeholder.
                if (stream == null) {
                    if (imageUrl != null && imageUrl.length() != 0) {
                        path = SkUtils.downloadImg(imageUrl, cacheFilePath, density);
                        // A null path means the download failed, and bitmap then stays null.
                        if (path != null) {
                            HashMap<String, String> value = new HashMap();
                            value.put(imageLocalPathColumn, path);
                            value.put(imagePathColumn, path);
                            HashMap<String, String> where = new HashMap();
                            where.put(ID_COLUMN, rowId);
                            SqlAdapter.update(context, value, where);
                            SqlAdapter.select(context);
                            Log.d("", "");
                            // The recursive call decodes the downloaded file through the same path
                            // rules and passes null for rowId.
                            bitmap = getThumbnail(path, imageLocalPathColumn, path, imagePathColumn, null);
                        }
                    } else {
                        bitmap = getPlaceholder();
                    }
                } else {
                    // Found as an asset: the bitmap is decoded from it and the asset name is
                    // written to both columns of this row.
                    bitmap = SkUtils.proccessBitmap(stream);
                    HashMap<String, String> value = new HashMap();
                    value.put(imageLocalPathColumn, path);
                    value.put(imagePathColumn, path);
                    HashMap<String, String> where = new HashMap();
                    where.put(ID_COLUMN, rowId);
                    SqlAdapter.update(context, value, where);
                }
            }
        } else if (imageUrl != null && imageUrl.length() != 0) {
            // With no path the image is downloaded; without a URL either, null is returned rather
            // than the placeholder.
            path = SkUtils.downloadImg(imageUrl, cacheFilePath, density);
            if (path != null) {
                HashMap<String, String> value = new HashMap();
                value.put(imageLocalPathColumn, path);
                value.put(imagePathColumn, path);
                HashMap<String, String> where = new HashMap();
                where.put(ID_COLUMN, rowId);
                SqlAdapter.update(context, value, where);
                SqlAdapter.select(context);

                bitmap = getThumbnail(path, imageLocalPathColumn, path, imagePathColumn, null);
            }
        }

        return bitmap;
    }

    /**
     * Downloads an image into the cache folder and returns what SkUtils.downloadImg returns,
     * without touching the database.
     */
    public String setThumbnail(String path) {
        return SkUtils.downloadImg(path, cacheFilePath, density);
    }
}
