package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.content.ContentClass;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class representing data access object for database columns.
 */
public class DatabaseColumnsDAO {

    private String cachePath;

    /**
     * Default constructor.
     *
     * @param cachePath - path to the dir where data file is.
     *
     */
    public DatabaseColumnsDAO(String cachePath) {
        this.cachePath = cachePath;
    }

    /**
     * Returns ContenClass object.
     *
     * @return ContentClass object.
     *
     */
    public ContentClass getColumns() {
        ContentClass columns = null;
        ObjectInputStream fis;

        File file = new File(cachePath + "/columns.data");
        if (file.exists()) {
            try {
                fis = new ObjectInputStream(new FileInputStream(file));
                columns = (ContentClass) fis.readObject();
                fis.close();
            } catch (Exception ex) {
                columns = null;
            }
        }

        return columns;
    }

    /**
     * Set ContentClass object to data file.
     *
     * @param columns - ContentClass object.
     */
    public void setColumns(ContentClass columns) {
        ObjectOutputStream fos;

        File file = new File(cachePath + "/columns.data");

        if (!file.exists() || file.delete()) {
            try {
                file.createNewFile();
                fos = new ObjectOutputStream(new FileOutputStream(file));
                fos.writeObject(columns);
                fos.close();
            } catch (Exception ex) {
                file.delete();
            }
        }
    }
}
