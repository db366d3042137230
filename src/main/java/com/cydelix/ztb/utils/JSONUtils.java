package com.cydelix.ztb.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lenient reads from a JSONObject: a missing key gives null ("" for getString) instead of an
 * exception.
 */
public final class JSONUtils {

    private JSONUtils() {
    }

    /**
     * The raw value (JSONObject, JSONArray, String, Number, Boolean or JSONObject.NULL), or null
     * when the key is missing.
     */
    public static Object get(JSONObject object, String key) throws JSONException {
        return object.opt(key);
    }

    /**
     * The value as text; "" when the key is missing or null.
     */
    public static String getString(JSONObject object, String key) throws JSONException {
        Object value = object.opt(key);
        return value == null || value == JSONObject.NULL ? "" : value.toString();
    }

    /**
     * The array under the key, or null when it is missing or not an array.
     */
    public static JSONArray getJSONArray(JSONObject object, String key) throws JSONException {
        return object.optJSONArray(key);
    }
}
