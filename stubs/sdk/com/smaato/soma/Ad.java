package com.smaato.soma;

/**
 * Stand-in for the ad SDK's received ad (the ad service is not rebuilt): its type and the URLs,
 * text or markup that the banner renderer builds the ad's page from.
 */
public class Ad {

    public enum AdType { TEXT, IMAGE, RICHMEDIA, VIDEO }

    private final AdType adType;
    private final String clickUrl;
    private String text;
    private String imageUrl;
    private String richMediaMarkup;
    private String videoUrl;

    public Ad(AdType adType, String clickUrl) {
        this.adType = adType;
        this.clickUrl = clickUrl;
    }

    public AdType getAdType() {
        return adType;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getRichMediaMarkup() {
        return richMediaMarkup;
    }

    public void setRichMediaMarkup(String richMediaMarkup) {
        this.richMediaMarkup = richMediaMarkup;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
