package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterMenu;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * This class representing data access object for FilterMenu.
 */
public class FiltresDAO {

    private String cachePath;

    /**
     * Default constructor.
     *
     * @param cacheFilesPath - external cache directory path.
     *
     */
    public FiltresDAO(String cacheFilesPath) {
        cachePath = cacheFilesPath;
        File file = new File(cachePath);

        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Get FilterMenu object from data file.
     *
     * @return FilterMenu object.
     */
    public FilterMenu getFiltres() {
        FilterMenu filtres = null;
        ObjectInputStream fis;

        File file = new File(cachePath + "/filters.data");
        if (file.exists()) {
            try {
                fis = new ObjectInputStream(new FileInputStream(file));
                filtres = (FilterMenu) fis.readObject();
                fis.close();
            } catch (Exception ex) {
                filtres = null;
            }
        }

        return filtres;
    }

    /**
     * Set FilterMenu object to data file.
     *
     * @param filtres - FilterMenu object.
     */
    public void setFiltres(FilterMenu filtres) {
        ObjectOutputStream fos;

        File file = new File(cachePath + "/filters.data");

        if (!file.exists() || file.delete()) {
            try {
                file.createNewFile();
                fos = new ObjectOutputStream(new FileOutputStream(file));
                fos.writeObject(filtres);
                fos.close();
            } catch (Exception ex) {
                file.delete();
            }
        }
    }
}
