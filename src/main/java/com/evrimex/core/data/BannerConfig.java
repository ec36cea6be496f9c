/*
 * Holds a banner's activity, container, position, size and margins. Position defaults to BOTTOM,
 * size to full width by content height, and margins start at 0.
 */
package com.evrimex.core.data;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Where and how big a banner shows inside its container.
 */
public final class BannerConfig {

    public enum BannerPosition { TOP, CENTER, BOTTOM }

    public Activity activity;
    public ViewGroup container;
    public BannerPosition position = BannerPosition.BOTTOM;
    /**
     * MATCH_PARENT and WRAP_CONTENT are negative ViewGroup constants, not pixel sizes;
     * setBannerSize accepts pixels or these constants.
     */
    public int width = ViewGroup.LayoutParams.MATCH_PARENT;
    public int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    /**
     * The margins have no setter here and are set through the public fields.
     */
    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;

    public BannerConfig(Activity activity, ViewGroup container) {
        this.activity = activity;
        this.container = container;
    }

    public void setBannerPosition(BannerPosition position) {
        this.position = position;
    }

    /**
     * Both values are stored as given, with no range check.
     */
    public void setBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public BannerPosition getPosition() {
        return position;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMarginLeft() {
        return marginLeft;
    }

    public int getMarginTop() {
        return marginTop;
    }

    public int getMarginRight() {
        return marginRight;
    }

    public int getMarginBottom() {
        return marginBottom;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
