/*
 * Android resource kinds, each mapped to its lowercase type name, for example Drawable to
 * "drawable".
 */
package com.telvevan.trading.util;

public enum ResourceType {
    String,

    Integer,

    Drawable,

    Layout;

    public static String toTypeName(ResourceType t) {
        String result;

        switch (t) {
            case String:
                result = "string";
                break;

            case Integer:
                result = "integer";
                break;

            case Drawable:
                result = "drawable";
                break;

            case Layout:
                result = "layout";
                break;

            // No constant reaches this branch; a null argument throws NullPointerException at the
            // switch.
            default:
                result = null;
        }

        return result;
    }
}
