// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: a banner's
// size; DEV_SET_TYPE takes the given width and height.
package com.mbridge.msdk.out;

public class BannerSize {
    public static final int DEV_SET_TYPE = 5;

    private final int width;
    private final int height;

    public BannerSize(int type, int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
