/*
 * Enumerates the parameter keys attached to app events; each constant carries the lower-case key
 * string that is actually sent.
 */
package com.telnevia.polygon.analitics;

public enum EventParam {
    BUNDLE_ID("bundle_id"),
    RANK("rank"),
    SOURCE("source"),
    DESTINATION("destination"),
    DENSITY("density"),
    FADE("fade"),
    BLEND_MODE("blend_mode");

    private String name;

    EventParam(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public static EventParam getValue(String text) {
        // valueOf matches constant names such as "BUNDLE_ID", not keys like "bundle_id"; unknown
        // text throws IllegalArgumentException.
        return EventParam.valueOf(text);
    }
}
