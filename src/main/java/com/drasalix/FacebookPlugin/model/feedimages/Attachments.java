package com.drasalix.FacebookPlugin.model.feedimages;

import java.util.ArrayList;
import java.util.List;

/**
 * The "attachments" of a feed item.
 */
public class Attachments {

    private List<Datum> data = new ArrayList<Datum>();

    public List<Datum> getData() {
        return data;
    }
}
