package com.drasalix.FacebookPlugin.model.feed;

/**
 * Parts of a feed object that other models share.
 */
public class FeedItem {

    /**
     * The "from" object of a feed object: its author.
     */
    public static class From extends com.drasalix.FacebookPlugin.model.replies.From {
    }
}
