/*
 * Formats an optional indicator label, treating null, empty and the literal text "null" as absent.
 * GetIndicator returns empty text or the label, optionally in parentheses. GetDescription2 appends
 * the label after a space, or returns the text unchanged.
 */
package com.peldevia.buses.utils;

public class TextUtils {
    public static String GetIndicator(String indicator, boolean add) {
        if (indicator == null || indicator.length() <= 0 || indicator.equals("null")) {
            return "";
        }
        return add ? String.format("(%s)", indicator) : indicator;
    }

    public static String GetDescription2(String indicator, String text) {
        if (indicator == null || indicator.length() <= 0 || indicator.equals("null")) {
            return text;
        }
        return text + String.format(" %s", indicator);
    }



}
