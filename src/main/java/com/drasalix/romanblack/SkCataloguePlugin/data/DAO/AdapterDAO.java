/*
 * Caches one ContentClass object in a file named adapter.data inside the directory given to the
 * constructor, using Java serialization. The constructor creates the directory if it is missing.
 * getAdapter returns the object last written by setAdapter, or null when there is no file or it
 * cannot be read back.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.content.ContentClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class representing data access object for ContentAdapter.
 */
public class AdapterDAO {

    private String cachePath;

    /**
     * Default constructor.
     *
     * @param cacheFilesPath - external cache directory path.
     *
     */
    public AdapterDAO(String cacheFilesPath) {
        cachePath = cacheFilesPath;
        File file = new File(cachePath);

        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns ContenClass object.
     *
     * @return ContentClass object.
     *
     */
    public ContentClass getAdapter() {
        ContentClass adapter = null;
        ObjectInputStream fis;

        File file = new File(cachePath + "/adapter.data");
        if (file.exists()) {
            try {
                fis = new ObjectInputStream(new FileInputStream(file));
                adapter = (ContentClass) fis.readObject();
                fis.close();
            } catch (Exception ex) {
                adapter = null;
            }
        }

        return adapter;
    }

    /**
     * Set ContentClass object to data file.
     *
     * @param adapter - ContentClass object.
     */
    public void setAdapter(ContentClass adapter) {
        ObjectOutputStream fos;

        File file = new File(cachePath + "/adapter.data");
        // An existing file must be deleted first; if the deletion fails nothing is written and the
        // old contents stay.
        if (!file.exists() || file.delete()) {
            try {
                file.createNewFile();
                fos = new ObjectOutputStream(new FileOutputStream(file));
                fos.writeObject(adapter);
                fos.close();
            } catch (Exception ex) {
                // A failed write removes the partial file, so the next read finds no cache instead
                // of a broken one.
                file.delete();
            }
        }
    }
}
