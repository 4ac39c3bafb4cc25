package com.quavania.app.android.osp.common;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.util.List;

/**
 * JSON conversion on Jackson: request bodies, replies, stored drafts and lists. Properties a class
 * lacks are skipped, dates travel as epoch milliseconds, and text that cannot be converted gives
 * null.
 */
public class JSonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

    public static String coverToJson(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> T jsonToObject(String json, Class<T> clz) {
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }
        try {
            return MAPPER.readValue(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static <T> List<T> jsonToListObject(String json, Class<T> clz) {
        if (StringUtils.isNullOrEmpty(json)) {
            return null;
        }
        try {
            return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clz));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
