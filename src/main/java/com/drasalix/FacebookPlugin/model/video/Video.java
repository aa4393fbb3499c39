/*
 * Models one video as read by Gson, with snake_case keys such as embed_html mapped onto fields. It
 * also holds a list of Format entries, each with its own size, picture and embed html. Identity
 * rests on the id alone: equals and hashCode both go through id.hashCode(), so two objects with
 * the same id are equal whatever their other fields hold.
 */
package com.drasalix.FacebookPlugin.model.video;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.drasalix.FacebookPlugin.model.feed.Comments;
import com.drasalix.FacebookPlugin.model.feed.FeedItem;

import java.util.ArrayList;
import java.util.List;

public class Video {
    
    @Expose
    private Comments comments;
    
    @Expose
    @SerializedName("created_time") 
    private String createdTime;
    
    @Expose
    private String description;
    
    @Expose
    @SerializedName("embed_html")
    private String embedHtml;
    
    /**
     * Reuses the nested From type of the feed model, so a video's from object has the same shape
     * as a feed item's.
     */
    @Expose
    private FeedItem.From from;
    
    /**
     * Starts as an empty list, so a video whose JSON has no format key still returns a list.
     */
    @Expose
    private List<Format> format = new ArrayList<Format>();
    
    @Expose                 
    private String icon;
    
    @Expose
    private String id;
    
    @Expose
    private String picture;
    
    @Expose
    private Boolean published;
    
    @Expose
    private String source;
    
    @Expose
    @SerializedName("updated_time")
    private String updatedTime;

    public Comments getComments() {
        return comments;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDescription() {
        return description;
    }

    public String getEmbedHtml() {
        return embedHtml;
    }

    public List<Format> getFormat() {
        return format;
    }

    public FeedItem.From getFrom() {
        return from;
    }

    public String getIcon() {
        return icon;
    }

    public String getId() {
        return id;
    }

    public String getPicture() {
        return picture;
    }

    public Boolean getPublished() {
        return published;
    }

    public String getSource() {
        return source;
    }

    public String getUpdatedTime() {
        return updatedTime;
    }

    /**
     * Equal when obj is a Video whose id hash matches this one's, so two videos with the same id
     * are always equal; instanceof also makes a null obj unequal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Video && this.hashCode() == obj.hashCode();
    }

    /**
     * Needs id set: with a null id this call, and so equals on either side, throws
     * NullPointerException. Keeps hashCode consistent with equals, so hash-based sets and maps
     * hold one entry per id.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }
    
    

    public void setComments(Comments comments) {
        this.comments = comments;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmbedHtml(String embedHtml) {
        this.embedHtml = embedHtml;
    }

    public void setFormat(List<Format> format) {
        this.format = format;
    }

    public void setFrom(FeedItem.From from) {
        this.from = from;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public void setPublished(Boolean published) {
        this.published = published;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setUpdatedTime(String updatedTime) {
        this.updatedTime = updatedTime;
    }

    /**
     * One format entry with its own embed html, filter, size and picture; as a non-static inner
     * class, each instance belongs to an enclosing Video.
     */
    public class Format {
        
        @Expose
        @SerializedName("embed_html")
        private String embedHtml;
        
        @Expose
        private String filter;
        
        @Expose
        private Integer height;
        
        @Expose
        private String picture;
        
        @Expose
        private Integer width;

        public String getEmbedHtml() {
            return embedHtml;
        }

        public String getFilter() {
            return filter;
        }

        public Integer getHeight() {
            return height;
        }

        public String getPicture() {
            return picture;
        }

        public Integer getWidth() {
            return width;
        }

        public void setEmbedHtml(String embedHtml) {
            this.embedHtml = embedHtml;
        }

        public void setFilter(String filter) {
            this.filter = filter;
        }

        public void setHeight(Integer height) {
            this.height = height;
        }

        public void setPicture(String picture) {
            this.picture = picture;
        }

        public void setWidth(Integer width) {
            this.width = width;
        }
    }
}
