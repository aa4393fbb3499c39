/*
 * One page of videos with its paging data as read by Gson; unlike the album and upload pages it
 * does not implement DataCollection, and its list starts empty rather than null.
 */
package com.drasalix.FacebookPlugin.model.video;

import com.google.gson.annotations.Expose;
import com.drasalix.FacebookPlugin.model.Paging;

import java.util.ArrayList;
import java.util.List;

public class Videos {
    
    @Expose
    private List<Video> data = new ArrayList<Video>();
    
    @Expose
    private Paging paging;

    public List<Video> getData() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setData(List<Video> data) {
        this.data = data;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
