package com.drasalix.FacebookPlugin.model.feedimages;

import java.util.ArrayList;
import java.util.List;

/**
 * The "subattachments" of an attachment, such as the photos of an album post.
 */
public class Subattachments {

    private List<Datum_> data = new ArrayList<Datum_>();

    public List<Datum_> getData() {
        return data;
    }
}
