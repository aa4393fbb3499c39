package com.drasalix.romanblack.SkCataloguePlugin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Image helpers of the catalogue: decoding and downloading thumbnails.
 */
public class SkUtils {

    /**
     * the longest side of a downloaded thumbnail, in dp
     */
    private static final int THUMBNAIL_SIZE = 96;

    /**
     * Decodes the stream and closes it.
     *
     * @return the bitmap, or null when the stream holds no image.
     */
    public static Bitmap proccessBitmap(InputStream stream) {
        try {
            return BitmapFactory.decodeStream(stream);
        } finally {
            try {
                stream.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * @return the bitmap of the image file, or null when there is none.
     */
    public static Bitmap proccessBitmap(String filePath) {
        try {
            return proccessBitmap(new FileInputStream(filePath));
        } catch (FileNotFoundException ex) {
            return null;
        }
    }

    /**
     * Downloads an image, scales it down to a thumbnail and stores it as PNG in cacheDir.
     *
     * @return the local file path, or null when the image could not be had.
     */
    public static String downloadImg(String url, String cacheDir, float density) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            Bitmap bitmap;
            try {
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                bitmap = BitmapFactory.decodeStream(connection.getInputStream());
            } finally {
                connection.disconnect();
            }
            if (bitmap == null) {
                return null;
            }
            float scale = THUMBNAIL_SIZE * density / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                        Math.max(1, (int) (bitmap.getHeight() * scale)), true);
            }
            new File(cacheDir).mkdirs();
            File file = new File(cacheDir, Integer.toHexString(url.hashCode()) + ".png");
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException ex) {
            Log.d("SkUtils", "download failed: " + url, ex);
            return null;
        }
    }
}
