package com.drasalix.FacebookPlugin.model.uploads;

/**
 * A photo the page uploaded. Equal by id, so DataContainer can tell new photos from known ones.
 */
public class Upload {

    private String id;
    private String source;

    public String getSource() {
        return source;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Upload && id.equals(((Upload) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
