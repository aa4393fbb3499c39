package com.drasalix.FacebookPlugin.model;

/**
 * The "paging" object of a Graph API page: next is the address of the following page, absent on
 * the last one.
 */
public class Paging {

    private String next;

    public String getNext() {
        return next;
    }
}
