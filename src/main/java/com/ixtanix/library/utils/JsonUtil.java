package com.ixtanix.library.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Gson 转换工具类
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    /**
     * A raw list, so callers may cast it or assign it to their element type.
     */
    @SuppressWarnings("rawtypes")
    public static List jsonToList(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    public static <T> T jsonToBean(String json, Class<T> cls) {
        return GSON.fromJson(json, cls);
    }

    public static String objectToJson(Object object) {
        return GSON.toJson(object);
    }
}
