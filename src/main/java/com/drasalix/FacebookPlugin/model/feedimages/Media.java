/*
 * Wraps the single image of an attachment entry, as read from its JSON media object.
 */
package com.drasalix.FacebookPlugin.model.feedimages;

import com.google.gson.annotations.Expose;

public class Media {

    @Expose
    private Image image;

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
