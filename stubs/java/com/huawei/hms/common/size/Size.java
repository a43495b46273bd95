package com.huawei.hms.common.size;

/**
 * Stand-in for the platform services base library's immutable width and height pair.
 */
public class Size {
    private final int width;

    private final int height;

    public Size(int width, int height) {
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
