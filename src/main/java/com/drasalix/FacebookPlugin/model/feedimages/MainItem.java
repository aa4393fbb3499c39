/*
 * Models a feed item read by Gson, with created_time mapped to createdTime, and flattens its
 * attachment tree into image urls. Each attachment entry may carry media with an image and
 * subattachments whose entries share that media shape, and getImageUrls walks both levels.
 */
package com.drasalix.FacebookPlugin.model.feedimages;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents one feed item together with its attachments,
 * from which the image urls are collected.
 */
public class MainItem {

    @Expose
    private Attachments attachments;
    
    @Expose
    @SerializedName("created_time")
    private String createdTime;

    @Expose
    private String id;

    public Attachments getAttachments() {
        return attachments;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getId() {
        return id;
    }
    
    /**
     * Builds a fresh list on each call, in document order: a datum's own image src first, then the
     * srcs of its subattachment images. For a datum with image A and subattachments with images B
     * and C, the result is A, B, C. Missing attachments, media, image or subentries are skipped,
     * but an image with a null src still adds null.
     */
    public List<String> getImageUrls() {
        List<String> urls = new ArrayList<String>();
        
        if (attachments != null) {
            for (Datum data : attachments.getData()) {

                Media media = data.getMedia();
                if (media != null && media.getImage() != null) {
                    urls.add(media.getImage().getSrc());
                }

                Subattachments subattachments = data.getSubattachments();

                if (subattachments != null) {
                    for (Datum_ subData : subattachments.getData()) {
                        if (subData != null) {
                            Media submedia = subData.getMedia();
                            if (submedia != null) {
                                Image subImage = submedia.getImage();
                                if (subImage != null) {
                                    urls.add(subImage.getSrc());
                                }
                            }
                        }
                    }
                }
            }
        }

        return urls;
    }
  
    
    public void setAttachments(Attachments attachments) {
        this.attachments = attachments;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setId(String id) {
        this.id = id;
    }

}
