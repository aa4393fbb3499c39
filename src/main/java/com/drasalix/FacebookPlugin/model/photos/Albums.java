/*
 * One page of albums with its paging data, read through the DataCollection interface so paged
 * containers can treat it like other collections.
 */
package com.drasalix.FacebookPlugin.model.photos;

import com.google.gson.annotations.Expose;
import com.drasalix.FacebookPlugin.model.Paging;
import com.drasalix.FacebookPlugin.model.uploads.DataCollection;

import java.util.ArrayList;
import java.util.List;

public class Albums implements DataCollection<Album> {

    /**
     * Starts as an empty list, so getData returns a list, not null, until null is set.
     */
    @Expose
    private List<Album> data = new ArrayList<Album>();
    @Expose
    private Paging paging;

    @Override
    public List<Album> getData() {
        return data;
    }

    @Override
    public Paging getPaging() {
        return paging;
    }

    public void setData(List<Album> data) {
        this.data = data;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
