package com.drasalix.FacebookPlugin.model.feedimages;

/**
 * One attachment: its own media and, for an album, its subattachments.
 */
public class Datum {

    private Media media;
    private Subattachments subattachments;

    public Media getMedia() {
        return media;
    }

    public Subattachments getSubattachments() {
        return subattachments;
    }
}
