package com.drasalix.FacebookPlugin.model.photos;

import com.drasalix.FacebookPlugin.model_.JsonFeed;

/**
 * A photo album of the page. Equal by id, so DataContainer can tell new albums from known ones.
 */
public class Album {

    private String id;
    private String name;
    private int count;
    private JsonFeed.Picture picture;

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public JsonFeed.Picture getPicture() {
        return picture;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Album && id.equals(((Album) obj).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
