package com.drasalix.FacebookPlugin.model.uploads;

import java.util.ArrayList;
import java.util.List;

/**
 * Use for containing DataCollection rootCollection with ability to add new paged data and
 * preserve the sort of rootCollection. Returns complete collection using methods
 * getList();
 *
 */
public class DataContainer<T> {

    private String nextUrl;
    private List<T> rootCollection;
    private List<T> extendedCollection;

    /*
     * Constructor for init a rootCollection with first data.
     */
    public DataContainer(DataCollection<T> collection) {
        // nextUrl comes from the first page. When paging is null, nextUrl is null too.
        rootCollection = collection.getData();
        extendedCollection = new ArrayList<T>();
        setNextUrl(collection);
    }

    private final void setNextUrl(DataCollection<T> collection) {
        this.nextUrl = collection.getPaging() == null ? null : collection.getPaging().getNext();
    }

    /*
     * Use to add new items in rootCollection. The sort of rootCollection will be saved.
     * This method may be used for updating current rootCollection with latest data from server.
     */
    public boolean addNews(DataCollection<T> collection) {
        // This works on the list returned by getData, so for Albums or Uploads the argument's own
        // data list is changed. Duplicates are found with T.equals.
        List<T> newData = collection.getData();
        newData.removeAll(rootCollection); // remove equals item

        if (newData.size() == 0) {
            return false;
        } else {
            // Example: root [B, C] with new data [A, B] leaves [A], which then becomes [A, B, C].
            // nextUrl is not touched.
            newData.addAll(rootCollection); // now will be contain new items in top
            rootCollection = newData;
            return true;
        }
    }

    /*
     * Use for add the next page of data.
     * This data should have an pages sort
     */
    public boolean addToEnd(DataCollection<T> collection) {
        // Appends without removing duplicates and always returns true. nextUrl moves to this
        // page's next link.
        extendedCollection.addAll(collection.getData());
        setNextUrl(collection);
        return true;
    }
    
    /*
     * Use for get data history. Returns root and extended items as one list
     */
    public List<T> getList() {
        // Returns a new list each time: root items first, then items from later pages.
        List<T> result = new ArrayList<T>();

        result.addAll(rootCollection);
        result.addAll(extendedCollection);

        return result;
    }

    /* 
     * Returns a next url address to next page of data. 
     * If no next pages - return empty string;
     */
    public String getNextUrl() {
        return nextUrl == null ? "" : nextUrl;
    }
    

}
