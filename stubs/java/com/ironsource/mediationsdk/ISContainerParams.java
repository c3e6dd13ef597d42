// Stand-in for the ironSource SDK (com.ironsource.mediationsdk), an ad service not served here:
// the size in dp of the container a banner is laid out in.
package com.ironsource.mediationsdk;

public class ISContainerParams {
    private final int width;
    private final int height;

    public ISContainerParams(int width, int height) {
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
