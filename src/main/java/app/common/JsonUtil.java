package app.common;

import android.text.TextUtils;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import app.time.Logger;

/**
 * JSON on Jackson. Reading null, empty or bad text gives null and logs an error; unknown
 * properties are ignored.
 */
public abstract class JsonUtil {

    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    public static String toJson(Object value) {
        try {
            return mapper.writeValueAsString(value);
        } catch (Exception e) {
            Logger.error("toJson failed: " + e);
            return null;
        }
    }

    public static <T> T fromJson(String json, Class<T> type) {
        if (TextUtils.isEmpty(json)) {
            Logger.error("fromJson: empty text for " + type.getSimpleName());
            return null;
        }
        try {
            return mapper.readValue(json, type);
        } catch (Exception e) {
            Logger.error("fromJson failed: " + e);
            return null;
        }
    }

    /**
     * Typed by its target, as the type references in AppTypeRef are raw.
     */
    public static <T> T fromJson(String json, TypeReference typeReference) {
        if (TextUtils.isEmpty(json)) {
            Logger.error("fromJson: empty text for " + typeReference.getType());
            return null;
        }
        try {
            return (T) mapper.readValue(json, typeReference);
        } catch (Exception e) {
            Logger.error("fromJson failed: " + e);
            return null;
        }
    }
}
