/*
 * Base for image types that record width, height and channel count, and derive from them a byte
 * size, an Android bitmap config and a short description.
 */
package com.renlenex.effects.cache;

import android.graphics.Bitmap;
import android.graphics.Point;

public abstract class Image extends RCObject implements Sizable {

    private int width;
    private int height;
    private int channels;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getChannels() {
        return channels;
    }

    public Point getSize() {
        return new Point(width, height);
    }

    protected void create(int width, int height, int channels) {
        this.width =width;
        this.height = height;
        this.channels = channels;
    }

    @Override
    public int getSizeInBytes() {
        // One byte per channel: 100x50 with 4 channels is 20000 bytes.
        return getWidth() * getHeight() * getChannels();
    }

    @Override
    public String toString() {
        String str = super.toString();
        // Keeps only the text after the last dot of the inherited string, then appends data type
        // and dimensions.
        return String.format("%s[%s-%dx%dx%d] ", str.substring(str.lastIndexOf(".") + 1, str.length()), getDataType(), getWidth(), getHeight(), getChannels());
    }

    public abstract DataType getDataType();

    public enum DataType { BMP, RS, BUF, GL }

    public Bitmap.Config getConfig() {
        return channels == 1 ? Bitmap.Config.ALPHA_8 : Bitmap.Config.ARGB_8888;
    }

}
