/*
 * Holds one page of reply items with its paging data; the list starts empty rather than null, and
 * both fields are visible to the whole package.
 */
package com.drasalix.FacebookPlugin.model.replies;

import com.drasalix.FacebookPlugin.model.Paging;

import java.util.ArrayList;

public class Replies {

    ArrayList<ReplyItem> data = new ArrayList<ReplyItem>();
    Paging paging;

    public ArrayList<ReplyItem> getData() {
        return data;
    }

    public Paging getPaging() {
        return paging;
    }

    public void setData(ArrayList<ReplyItem> data) {
        this.data = data;
    }

    public void setPaging(Paging paging) {
        this.paging = paging;
    }
}
