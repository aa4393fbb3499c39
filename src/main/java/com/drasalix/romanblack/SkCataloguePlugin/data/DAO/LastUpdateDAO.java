package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

/**
 * This class representing data access object for last update date.
 */
public class LastUpdateDAO {

    private final String LASTUPDATE_FILE = "lastupdate.data";
    private String cachePath;

    /**
     * Default constructor.
     *
     * @param cacheFilesPath - external cache directory path.
     *
     */
    public LastUpdateDAO(String cacheFilesPath) {
        cachePath = cacheFilesPath;
        File file = new File(cachePath);

        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Returns date of last update date.
     *
     * @return lastupdate date object.
     *
     */
    public Date getLastUpdate() {
        Date date = null;
        ObjectInputStream fis;

        File file = new File(cachePath + File.separator + LASTUPDATE_FILE);
        if (file.exists()) {
            try {
                fis = new ObjectInputStream(new FileInputStream(file));
                date = (Date) fis.readObject();
                fis.close();
            } catch (Exception ex) {
                date = null;
            }
        }

        return date;
    }

    /**
     * Set last update date to data file.
     *
     * @param date - lastupdate date Object.
     */
    public void setLastUpdate(Date date) {
        ObjectOutputStream fos;

        File file = new File(cachePath + File.separator + LASTUPDATE_FILE);

        if (!file.exists() || file.delete()) {
            try {
                file.createNewFile();
                fos = new ObjectOutputStream(new FileOutputStream(file));
                fos.writeObject(date);
                fos.close();
            } catch (Exception ex) {
                file.delete();
            }
        }
    }
}
