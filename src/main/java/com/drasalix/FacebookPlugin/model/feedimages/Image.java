/*
 * Holds one image's height, width and source url as read from JSON by Gson; the @Expose marks
 * count only when Gson is built to skip fields without them.
 */
package com.drasalix.FacebookPlugin.model.feedimages;

import com.google.gson.annotations.Expose;

public class Image {

    @Expose
    private Integer height;

    @Expose
    private String src;

    @Expose
    private Integer width;

    public Integer getHeight() {
        return height;
    }

    public String getSrc() {
        return src;
    }

    public Integer getWidth() {
        return width;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    public void setSrc(String src) {
        this.src = src;
    }

    public void setWidth(Integer width) {
        this.width = width;
    }
}
