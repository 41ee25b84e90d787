package com.miui.zeus.mimo.sdk.tracker;

/** Touch coordinates and view size sent with an ad event. */
public class TrackParams {
    public int downX;
    public int downY;
    public int upX;
    public int upY;
    public int width;
    public int height;
}
