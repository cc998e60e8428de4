/*
 * Holds one page's settings as plain fields, each with a getter and a setter, and checks or
 * converts nothing. An unset field keeps null, 0 or false. The raw JSON in data is independent of
 * the typed fields, so setting one changes none of the others.
 */
package com.dorrobex.scrollview.zhaofei;

import org.json.JSONObject;

import java.util.List;

/**
 * One page of the pager: its video, cover, overlay styles and the row JSON that events report as "itemData".
 */
public class PlayerInfo {

    /**
     * Held by reference, so changes made through the caller's object show here too.
     */
    private JSONObject data;
    private String uid;
    private String imageUrl;
    private String imageBackground;
    private String placeholderImage;
    /**
     * An int, 0 unless set.
     */
    private int imageType;
    private String url;
    private int scalingMode;
    private boolean localCache;
    private String localCachePath;
    /**
     * Stored as given; its entries are neither read nor checked here.
     */
    private JSONObject options;
    /**
     * The list is kept by reference, not copied, so adding to or removing from the caller's list
     * changes this page's styles; it is null until set.
     */
    private List<BtnStyles> styles;
    /**
     * A single BtnStyles kept apart from styles, with its own url, scalingMode and cache settings;
     * the page-level url, scalingMode, localCache and localCachePath fields are separate values.
     */
    private BtnStyles videoData;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageBackground() {
        return imageBackground;
    }

    public void setImageBackground(String imageBackground) {
        this.imageBackground = imageBackground;
    }

    public String getPlaceholderImage() {
        return placeholderImage;
    }

    public void setPlaceholderImage(String placeholderImage) {
        this.placeholderImage = placeholderImage;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getScalingMode() {
        return scalingMode;
    }

    public void setScalingMode(int scalingMode) {
        this.scalingMode = scalingMode;
    }

    public boolean isLocalCache() {
        return localCache;
    }

    public void setLocalCache(boolean localCache) {
        this.localCache = localCache;
    }

    public String getLocalCachePath() {
        return localCachePath;
    }

    public void setLocalCachePath(String localCachePath) {
        this.localCachePath = localCachePath;
    }

    public JSONObject getOptions() {
        return options;
    }

    public void setOptions(JSONObject options) {
        this.options = options;
    }

    public List<BtnStyles> getStyles() {
        return styles;
    }

    public void setStyles(List<BtnStyles> styles) {
        this.styles = styles;
    }

    public BtnStyles getVideoData() {
        return videoData;
    }

    public void setVideoData(BtnStyles videoData) {
        this.videoData = videoData;
    }
}
