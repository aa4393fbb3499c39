/*
 * Holds a user's language code, which starts as "ru".
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.entities;

public class UserSettings {

    public String lang;

    public UserSettings() {
        lang = "ru";
    }

}
