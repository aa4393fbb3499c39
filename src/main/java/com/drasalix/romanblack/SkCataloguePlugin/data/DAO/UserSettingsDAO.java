package com.drasalix.romanblack.SkCataloguePlugin.data.DAO;

import android.content.Context;
import android.content.SharedPreferences;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.UserSettings;

/**
 * This class representing data access object for Widget Settings.
 */
public class UserSettingsDAO {

    private final String PREF_NAME = "MyPref";
    private final String SETTING_LANG = "lang";
    private SharedPreferences sPref;
    private Context context;

    /**
     * Default constructor.
     *
     * @param context - Context object.
     *
     */
    public UserSettingsDAO(Context context) {
        this.context = context;
    }

    /**
     * Returns UserSettings object.
     *
     * @return UserSettings object.
     *
     */
    public UserSettings getSettings() {
        UserSettings settings = new UserSettings();

        sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        settings.lang = sPref.getString(SETTING_LANG, "en");
        return settings;
    }

    /**
     * Set UserSettings object to data file.
     *
     * @param settings - UserSettings object.
     */
    public void setSettings(UserSettings settings) {
        sPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(SETTING_LANG, settings.lang);
        ed.commit();
    }
}
