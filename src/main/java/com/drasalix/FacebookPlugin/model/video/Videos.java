package com.drasalix.FacebookPlugin.model.video;

import com.google.c.a.a_2;
import com.drasalix.FacebookPlugin.model.Paging;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of videos with paging. data starts as an empty list. Videos does not implement
 * DataCollection.
 */
public class Videos {
    
    @a_2
    private List<Video> data = new ArrayList<Video>();
    
    @a_2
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
