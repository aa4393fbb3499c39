/*
 * Models one reply as read by Gson, with snake_case JSON keys mapped onto camelCase fields, and
 * supplies a shared comparator that orders replies by their created time. The time stays a string
 * and is parsed only when two replies are compared.
 */
package com.drasalix.FacebookPlugin.model.replies;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class ReplyItem {

    @Expose
    @SerializedName("can_remove")
    private Boolean canRemove;
    @Expose
    @SerializedName("created_time")
    private String createdTime;
    @Expose
    private From from;
    @Expose
    private String id;
    @Expose
    @SerializedName("like_count")
    private Integer likeCount;
    @Expose
    private String message;
    @Expose
    @SerializedName("user_likes")
    private Boolean userLikes;

    public Boolean getCanRemove() {
        return canRemove;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public From getFrom() {
        return from;
    }

    public String getId() {
        return id;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public String getMessage() {
        return message;
    }

    public Boolean getUserLikes() {
        return userLikes;
    }

    public void setCanRemove(Boolean canRemove) {
        this.canRemove = canRemove;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setFrom(From from) {
        this.from = from;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setUserLikes(Boolean userLikes) {
        this.userLikes = userLikes;
    }

    /**
     * Orders replies oldest first by parsing both created times and comparing the resulting dates,
     * so sorting with it puts earlier replies before later ones. If either time fails to parse,
     * the stack trace is printed and the pair compares as equal, returning 0.
     */
    public static Comparator<ReplyItem> comparator = new Comparator<ReplyItem>() {
        // Matches a date, a literal T, the time to whole seconds and a numeric offset such as
        // +0000.
        private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
        // A single formatter instance is reused by every compare call made through this static
        // comparator.
        private SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

        @Override
        public int compare(ReplyItem first, ReplyItem second) {
            int result = 0;
            try {
                Date date1 = dateFormat.parse(first.getCreatedTime());
                Date date2 = dateFormat.parse(second.getCreatedTime());

                result = date1.compareTo(date2);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        }
    };
}
