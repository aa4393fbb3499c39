/*
 * One page of uploads and its paging data, exposed through DataCollection so paged containers can
 * join it with later pages; the list starts empty, not null.
 */
package com.drasalix.FacebookPlugin.model.uploads;

import com.drasalix.FacebookPlugin.model.Paging;

import java.util.ArrayList;
import java.util.List;

public class Uploads implements DataCollection<Upload>{
    
    private List<Upload> data = new ArrayList<Upload>();
    private Paging paging;

    public List<Upload> getData() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setData(List<Upload> data) {
        this.data = data;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
