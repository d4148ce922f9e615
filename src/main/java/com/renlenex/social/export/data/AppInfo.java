/*
 * Mutable record of a package name and the media formats it accepts, in insertion order.
 */
package com.renlenex.social.export.data;

import com.renlenex.social.export.MediaFormat;

import java.util.ArrayList;
import java.util.List;

/**
 * An app to share to: its package name and the media formats it takes.
 */
public class AppInfo {
    public String packageName;
    public List<MediaFormat> formats = new ArrayList<>();

    /**
     * Duplicates are kept; nothing checks for a format that is already there.
     */
    public void addFormat(MediaFormat format) {
        formats.add(format);
    }
}
