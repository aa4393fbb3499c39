/*
 * Holds a postal address whose country, city and street line are each kept per language code, with
 * one postal code shared by all languages. Text goes in through the add methods, one language at a
 * time, and comes out through paired getters. The no-argument getter picks Russian, then English,
 * then any stored language. The code-taking getter tries the given code first and then falls back
 * to that same chain. Entries are never removed, and adding again under the same code replaces the
 * old text.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.entities;

import java.util.HashMap;
import java.util.Set;

public class Address {

    /**
     * Starts empty rather than null, so getPostalCode returns "" until setPostalCode is called.
     */
    private String postalCode = "";
    private HashMap<String, String> country = new HashMap<String, String>();
    private HashMap<String, String> city = new HashMap<String, String>();
    private HashMap<String, String> addressLine = new HashMap<String, String>();

    /**
     * Storing under a code that is already present overwrites it; any Throwable raised by the put
     * is discarded, so this method never throws to the caller.
     */
    public void addAddressLine(String isoCode, String addressLine) {
        try {
            this.addressLine.put(isoCode, addressLine);
        } catch (Throwable e) {
        }
    }

    public void addCity(String isoCode, String city) {
        try {
            this.city.put(isoCode, city);
        } catch (Throwable e) {
        }
    }

    public void addCountry(String isoCode, String country) {
        try {
            this.country.put(isoCode, country);
        } catch (Throwable e) {
        }
    }

    /**
     * With {"en"→"Main St", "de"→"Hauptstr."} there is no "ru" key, so "Main St" is returned; with
     * only a "de" entry that entry is returned; with an empty map the result is null.
     */
    public String getAddressLine() {
        String value = null;
        if (addressLine.containsKey(BaseEntity.LANG_RU)) {
            value = addressLine.get(BaseEntity.LANG_RU);
        } else {
            if (addressLine.containsKey(BaseEntity.LANG_EN)) {
                value = addressLine.get(BaseEntity.LANG_EN);
            } else if (!addressLine.isEmpty()) {
                Set<String> keys = addressLine.keySet();
                // HashMap key order is not insertion order, so when several non-default languages
                // are stored, which one is returned does not depend on the order they were added.
                value = addressLine.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    /**
     * A code with no entry, such as "fr" when only "ru" is stored, yields the "ru" text instead of
     * null.
     */
    public String getAddressLine(String isoCode) {
        String value = null;
        if (addressLine.containsKey(isoCode)) {
            value = addressLine.get(isoCode);
        } else {
            value = getAddressLine();
        }

        return value;
    }

    /**
     * Same Russian, English, then any-language fallback as getAddressLine, applied to the city
     * map.
     */
    public String getCity() {
        String value = null;
        if (city.containsKey(BaseEntity.LANG_RU)) {
            value = city.get(BaseEntity.LANG_RU);
        } else {
            if (city.containsKey(BaseEntity.LANG_EN)) {
                value = city.get(BaseEntity.LANG_EN);
            } else if (!city.isEmpty()) {
                Set<String> keys = city.keySet();
                value = city.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    public String getCity(String isoCode) {
        String value = null;
        if (city.containsKey(isoCode)) {
            value = city.get(isoCode);
        } else {
            value = getCity();
        }

        return value;
    }

    public String getCountry() {
        String value = null;
        if (country.containsKey(BaseEntity.LANG_RU)) {
            value = country.get(BaseEntity.LANG_RU);
        } else {
            if (country.containsKey(BaseEntity.LANG_EN)) {
                value = country.get(BaseEntity.LANG_EN);
            } else if (!country.isEmpty()) {
                Set<String> keys = country.keySet();
                value = country.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    public String getCountry(String isoCode) {
        String value = null;
        if (country.containsKey(isoCode)) {
            value = country.get(isoCode);
        } else {
            value = getCountry();
        }

        return value;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(String postalCode) {
        this.postalCode = postalCode;
    }

}
