/*
 * Wraps one shared Gson instance for JSON conversion. It also flattens an object's own fields into
 * a String map by reflection. The conversion methods log parse or serialisation failures and
 * return null or an empty string.
 */
package com.talreno.akai.handsigntreasure.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class JsonUtils {
    private static Gson gson = new Gson();

    public static Map<String, String> objectToMap(Object obj) {
        Map<String, String> hashMap = new HashMap<>();
        if (obj == null) {
            return hashMap;
        }
        Class<?> clazz = obj.getClass();
        // Only fields declared on the runtime class are read, not inherited ones. Each field is
        // cast to String, and null values are left out of the map.
        Field[] declaredFields = clazz.getDeclaredFields();
        for (Field field : declaredFields) {
            field.setAccessible(true);
            try {
                String value = (String) field.get(obj);
                if (value != null)
                    hashMap.put(field.getName(), value);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                // An access failure ends the loop, so the map keeps only the fields read before
                // it.
                break;
            }
        }
        return hashMap;
    }


    /**
     * json转对象
     *
     * @param json json字符串
     * @param type 要转的类型
     * @param <T>  类型
     * @return 返回type类型的对象
     */
    public static <T> T fromJson(String json, Class<T> type) {
        try {
            // Malformed JSON is logged and gives null, so callers must check the result for null.
            return gson.fromJson(json, type);
        } catch (JsonSyntaxException e) {
            Log.e("JsonUtils", "parse error", e);
            return null;
        }
    }


    /**
     * 对象转json
     *
     * @param type 要转换的对象
     * @return json字符串
     */
    public static String toJsonArray(Object type) {
        try {
            // Produces the same output as toJson; only the logged message differs.
            return gson.toJson(type);
        } catch (Exception e) {
            Log.e("JsonUtils", "toJsonArray error", e);
            return "";
        }
    }

    public static String toJson(Object type) {
        try {
            return gson.toJson(type);
        } catch (Exception e) {
            Log.e("JsonUtils", "toJsonString error", e);
            return "";
        }
    }
}
