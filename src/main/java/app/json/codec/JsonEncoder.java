/*
 * Writes a map as compact JSON text through org.json's JSONObject.
 */
package app.json.codec;

import org.json.JSONObject;

import java.util.Map;

/**
 * Writes a map as JSON text.
 */
public class JsonEncoder {

    public String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }
}
