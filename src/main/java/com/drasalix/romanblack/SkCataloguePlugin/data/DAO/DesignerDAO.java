/*
 * Caches one FilterDesigner object in a file named designer.data inside the directory given to the
 * constructor, using Java serialization. The constructor creates the directory and any missing
 * parents. getDesigner returns the object last stored by setDesigner, or null when no file exists
 * or reading it fails.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class representing data access object for FilterDesigner.
 */
public class DesignerDAO {

    private String cachePath;

    /**
     * Default constructor.
     *
     * @param cacheFilesPath - external cache directory path.
     *
     */
    public DesignerDAO(String cacheFilesPath) {
        cachePath = cacheFilesPath;
        File file = new File(cachePath);

        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Get FilterDesigner object from data file.
     *
     * @return FilterDesigner object.
     */
    public FilterDesigner getDesigner() {
        FilterDesigner desinger = null;
        ObjectInputStream fis;

        File file = new File(cachePath + "/designer.data");
        if (file.exists()) {
            try {
                fis = new ObjectInputStream(new FileInputStream(file));
                desinger = (FilterDesigner) fis.readObject();
                fis.close();
            } catch (Exception ex) {
                desinger = null;
            }
        }

        return desinger;
    }

    /**
     * Set FilterDesigner object to data file.
     *
     * @param desinger - FilterDesigner object.
     */
    public void setDesigner(FilterDesigner desinger) {
        ObjectOutputStream fos;

        File file = new File(cachePath + "/designer.data");

        // The old file is deleted before writing; when that deletion fails the method returns
        // without writing, leaving the previous designer in place.
        if (!file.exists() || file.delete()) {
            try {
                file.createNewFile();
                fos = new ObjectOutputStream(new FileOutputStream(file));
                fos.writeObject(desinger);
                fos.close();
            } catch (Exception ex) {
                // Removing the file after a failed write keeps a half-written object from being
                // read later.
                file.delete();
            }
        }
    }
}
