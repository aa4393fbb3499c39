/*
 * Models the page as the Graph API returns it, for Gson to fill: its name, picture, cover and a
 * list of posts. Fields start as empty objects, so picture, posts and each post's likes and
 * comments give defaults rather than null when the answer leaves them out; cover and a post's
 * message have no such default. A post's like state and like count have setters, so callers can
 * change them in place on the loaded object.
 */
package com.drasalix.FacebookPlugin.model_;

import android.text.SpannableString;
import android.text.util.Linkify;

import com.drasalix.FacebookPlugin.core.Utils;
import com.drasalix.FacebookPlugin.model.feedimages.MainItem;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The page as the Graph API answers it: name, picture, cover and its posts.
 */
public class JsonFeed {

    private String name;
    private Picture picture = new Picture();
    private Cover cover;
    private Posts posts = new Posts();

    public String getName() {
        return name;
    }

    public Picture getPicture() {
        return picture;
    }

    public Cover getCover() {
        return cover;
    }

    public Posts getPosts() {
        return posts;
    }

    public static class Picture {

        private Data data = new Data();

        public Data getData() {
            return data;
        }

        public static class Data {

            /**
             * Defaults to true, so a picture missing from the answer counts as a silhouette.
             */
            @SerializedName("is_silhouette")
            private boolean isSilhouette = true;
            private String url;

            public boolean getIsSilhouette() {
                return isSilhouette;
            }

            public String getUrl() {
                return url;
            }
        }
    }

    public static class Cover {

        private String source;

        public String getSource() {
            return source;
        }
    }

    /**
     * An edge asked for with .summary(true): its total count and whether the reader is in it.
     */
    public static class Edge {

        /**
         * Starts as an empty Summary with count zero and not liked, for an edge whose answer has
         * no summary.
         */
        private Summary summary = new Summary();

        public static class Summary {

            @SerializedName("total_count")
            private int totalCount;
            @SerializedName("has_liked")
            private boolean hasLiked;
        }
    }

    public static class Posts {

        private List<Post> data = new ArrayList<Post>();

        public List<Post> getData() {
            return data;
        }

        /**
         * A post; its id, time and attachments are those of the feed item it extends.
         */
        public static class Post extends MainItem {

            private String message;
            private String type;
            private String source;
            private Edge likes = new Edge();
            private Edge comments = new Edge();

            public String getMessage() {
                return message;
            }

            /**
             * @return the message with its web addresses as links
             */
            public CharSequence getSpannableMessage() {
                SpannableString text = new SpannableString(message);
                // Linkify adds link spans over web addresses only and leaves the characters as
                // they are; a link movement method on the view makes those spans clickable.
                Linkify.addLinks(text, Linkify.WEB_URLS);
                return text;
            }

            public List<String> getAttachedImages() {
                // The list comes from the feed item that this post extends, built from its
                // attachments.
                return getImageUrls();
            }

            public String getType() {
                return type;
            }

            public String getSource() {
                return source;
            }

            public String getFormattedCreatedTime() {
                // Utils.formatTime returns the raw text when it doesn't parse as a Graph API time,
                // so an odd time shows as it came rather than throwing.
                return Utils.formatTime(getCreatedTime());
            }

            public boolean isLiked() {
                // Reads through the edge's summary, so a post whose answer had no likes edge reads
                // as not liked with a count of zero.
                return likes.summary.hasLiked;
            }

            public void setLiked(boolean liked) {
                // setLiked and setLikesCount write the same summary that the getters read; they
                // change only this object and send nothing to the Graph API.
                likes.summary.hasLiked = liked;
            }

            public int getLikesCount() {
                return likes.summary.totalCount;
            }

            public void setLikesCount(int count) {
                likes.summary.totalCount = count;
            }

            public int getCommentsCount() {
                return comments.summary.totalCount;
            }
        }
    }
}
