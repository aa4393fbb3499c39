/*
 * Describes a person as a catalogue entity with a per-language job position and biography, plus a
 * single avatar URL and avatar resource path. The per-language fields resolve like the name in the
 * base entity: Russian, then English, then any stored language, with the code-taking getter trying
 * its own code first.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.entities;

import java.util.HashMap;
import java.util.Set;

public class Contact extends BaseEntity {

    private HashMap<String, String> jobPosition = new HashMap<String, String>();
    private HashMap<String, String> biography = new HashMap<String, String>();
    /**
     * The avatar fields start as "" and are not per-language, so their getters return null only if
     * null was passed to the matching setter.
     */
    private String avatarUrl = "";
    private String avatarResPath = "";

    /**
     * Replaces any earlier biography under the same code; a Throwable from the put is discarded.
     */
    public void addBiography(String isoCode, String biography) {
        try {
            this.biography.put(isoCode, biography);
        } catch (Throwable e) {
        }
    }

    public void addJobPosition(String isoCode, String jobPosition) {
        try {
            this.jobPosition.put(isoCode, jobPosition);
        } catch (Throwable e) {
        }
    }

    public String getAvatarResPath() {
        return avatarResPath;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getBiography() {
        String value = null;
        if (biography.containsKey(LANG_RU)) {
            value = biography.get(LANG_RU);
        } else {
            if (biography.containsKey(LANG_EN)) {
                value = biography.get(LANG_EN);
            } else if (!biography.isEmpty()) {
                Set<String> keys = biography.keySet();
                value = biography.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    public String getBiography(String isoCode) {
        return biography.containsKey(isoCode) ? biography.get(isoCode) : getBiography();
    }

    /**
     * With only {"en"→"Engineer"} stored, getJobPosition() returns "Engineer" and
     * getJobPosition("de") returns the same; with nothing stored, both return null.
     */
    public String getJobPosition() {
        String value = null;
        if (jobPosition.containsKey(LANG_RU)) {
            value = jobPosition.get(LANG_RU);
        } else {
            if (jobPosition.containsKey(LANG_EN)) {
                value = jobPosition.get(LANG_EN);
            } else if (!jobPosition.isEmpty()) {
                Set<String> keys = jobPosition.keySet();
                value = jobPosition.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    public String getJobPosition(String isoCode) {
        return jobPosition.containsKey(isoCode) ? jobPosition.get(isoCode) : getJobPosition();
    }

    public void setAvatarResPath(String avatarResPath) {
        this.avatarResPath = avatarResPath;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

}
