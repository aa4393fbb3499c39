package com.drasalix.FacebookPlugin.model.feedimages;

import com.google.c.a.a_2;

/**
 * Holds at most one image. getImage may return null, so MainItem checks it before reading src.
 */
public class Media {

    @a_2
    private Image image;

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }
}
