package com.drasalix.FacebookPlugin.model.feedimages;

/**
 * One subattachment and its media.
 */
public class Datum_ {

    private Media media;

    public Media getMedia() {
        return media;
    }
}
