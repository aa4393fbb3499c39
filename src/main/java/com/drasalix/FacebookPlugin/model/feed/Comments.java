package com.drasalix.FacebookPlugin.model.feed;

import com.drasalix.FacebookPlugin.model.replies.Replies;

/**
 * The "comments" edge of an object: a page of comments, the same shape as a page of replies.
 */
public class Comments extends Replies {
}
