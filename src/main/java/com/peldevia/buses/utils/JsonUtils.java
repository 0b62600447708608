/*
 * Field lookups on an org.json object that swallow JSONException. A missing or unconvertible field
 * gives 0 for ints and null for strings, so a stored 0 looks the same as an absent field.
 */
package com.peldevia.buses.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static int getIntSafe(JSONObject obj, String field) {
        try {
            return obj.getInt(field);
        }
        catch (JSONException ignored) {
        }
        return 0;
    }

    public static String getStringSafe(JSONObject obj, String field) {
        try {
            return obj.getString(field);
        }
        catch (JSONException ignored) {
        }
        return null;
    }

}
