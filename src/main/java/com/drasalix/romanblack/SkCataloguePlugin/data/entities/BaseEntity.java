/*
 * Supplies the id, change date, validity flag and per-language name shared by the catalogue
 * entities, along with the language codes every subclass uses in its fallback getters.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.entities;

import java.util.Date;
import java.util.HashMap;
import java.util.Set;

public class BaseEntity {

    /**
     * These are static but not final, so reassigning them changes the preferred and secondary
     * language for every fallback getter in all entities at once.
     */
    public static String LANG_RU = "ru";
    public static String LANG_EN = "en";
    private String id;
    private Date lastChangeDate;
    private HashMap<String, String> name;
    private boolean valid;

    /**
     * A new entity has an empty id, a null change date and no names, and counts as valid until
     * setValid(false) is called.
     */
    public BaseEntity() {
        id = "";
        lastChangeDate = null;
        name = new HashMap<String, String>();
        valid = true;
    }

    public void addName(String isoCode, String name) {
        try {
            this.name.put(isoCode, name);
        } catch (Throwable e) {
        }
    }

    public String getId() {
        return id;
    }

    public Date getLastChangeDate() {
        return lastChangeDate;
    }

    /**
     * Resolves the name as Russian, else English, else an arbitrary stored language, else null
     * when no names are stored.
     */
    public String getName() {
        String value = null;
        if (name.containsKey(LANG_RU)) {
            value = name.get(LANG_RU);
        } else {
            if (name.containsKey(LANG_EN)) {
                value = name.get(LANG_EN);
            } else if (!name.isEmpty()) {
                Set<String> keys = name.keySet();
                value = name.get(keys.toArray()[0]);
            }
        }
        return value;
    }

    public String getName(String isoCode) {
        return name.containsKey(isoCode) ? name.get(isoCode) : getName();
    }

    public boolean isValid() {
        return valid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastChangeDate(Date lastChangeDate) {
        this.lastChangeDate = lastChangeDate;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

}
