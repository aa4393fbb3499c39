/*
 * Common shape of a paged result: one page of items and its paging data.
 */
package com.drasalix.FacebookPlugin.model.uploads;

import com.drasalix.FacebookPlugin.model.Paging;

import java.util.List;

public interface DataCollection<T> {

    public List<T> getData();

    public Paging getPaging();
}
