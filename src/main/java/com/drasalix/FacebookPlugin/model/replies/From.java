package com.drasalix.FacebookPlugin.model.replies;

/**
 * The author of a comment or reply.
 */
public class From {

    private String name;

    public String getName() {
        return name;
    }
}
