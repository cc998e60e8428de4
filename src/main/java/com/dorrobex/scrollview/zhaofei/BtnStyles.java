/*
 * Holds one overlay's settings as plain fields, each with a getter and a setter. Nothing is
 * checked or converted, so every value comes back exactly as it was set, and an unset field keeps
 * Java's default of null, 0 or false. The raw JSON in data and the typed fields are independent:
 * setData changes none of the others, and the others do not change data.
 */
package com.dorrobex.scrollview.zhaofei;

import org.json.JSONObject;

/**
 * One overlay of a page (button, text, seekBar, music, autoText) or its small video, at x, y, w, h in dp.
 */
public class BtnStyles {

    /**
     * The JSON is held by reference, so later changes made through the caller's object show here
     * too.
     */
    private JSONObject data;
    private String type;
    /**
     * x, y, w and h default to 0, so a style that was never sized has no area.
     */
    private int x;
    private int y;
    private int w;
    private int h;
    private String picPath;
    private String picPath2;
    /**
     * Colour is stored as a string, unlike textColor, leftColor and rightColor, which are already
     * int colours. ImageViewPlus and LineImageView take such strings and use colour 0 for a null
     * or empty one.
     */
    private String lineColor;
    /**
     * false by default.
     */
    private boolean radius;
    private String text;
    private int textSize;
    private int textColor;
    private int gravity;
    private int vertical;
    /**
     * An int, like textSize, gravity and vertical, and 0 unless set.
     */
    private int progress;
    private int leftColor;
    private int rightColor;
    /**
     * url, scalingMode, localCache and localCachePath carry the same names as in PlayerInfo and
     * describe this style's own video.
     */
    private String url;
    private int scalingMode;
    private boolean localCache;
    private String localCachePath;
    /**
     * An int, 0 unless set.
     */
    private int volume;

    public JSONObject getData() {
        return data;
    }

    public void setData(JSONObject data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getPicPath2() {
        return picPath2;
    }

    public void setPicPath2(String picPath2) {
        this.picPath2 = picPath2;
    }

    public String getLineColor() {
        return lineColor;
    }

    public void setLineColor(String lineColor) {
        this.lineColor = lineColor;
    }

    public boolean isRadius() {
        return radius;
    }

    public void setRadius(boolean radius) {
        this.radius = radius;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public int getVertical() {
        return vertical;
    }

    public void setVertical(int vertical) {
        this.vertical = vertical;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getLeftColor() {
        return leftColor;
    }

    public void setLeftColor(int leftColor) {
        this.leftColor = leftColor;
    }

    public int getRightColor() {
        return rightColor;
    }

    public void setRightColor(int rightColor) {
        this.rightColor = rightColor;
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

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
