/*
 * Converts call parameters from JSON text and results to JSON text, using JSONObject directly
 * where it fits and the supplied JsonAdapter for everything else. Both directions check that the
 * text starts and ends with fixed markers, and the check throws only when logging is enabled.
 */
package com.bytedance.sdk.openadsdk.jsbridge;

import com.rendavio.rodlopoa.StringDecoder;

import java.lang.reflect.Type;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonConverter {

  public JsonAdapter adapter;

  public JsonConverter(JsonAdapter adapter) {
    this.adapter = adapter;
  }

  public static JsonConverter create(JsonAdapter adapter) {
    return new JsonConverter(adapter);
  }

  public static void validate(String content) {
    if (!content.startsWith(StringDecoder.decode(""))
        || !content.endsWith(StringDecoder.decode(""))) {
      BridgeLog.throwIfEnabled(
          new IllegalArgumentException(StringDecoder.decode("") + content));
    }
  }

  /**
   * The JSONObject type or any subclass of it is built with org.json directly; all other types,
   * including parameterized ones, go to the adapter.
   */
  public <T> T fromJson(String data, Type type) throws JSONException {
    validate(data);
    if (type.equals(JSONObject.class) || (type instanceof Class && JSONObject.class.isAssignableFrom((Class<?>) type))) {
      return (T) new JSONObject(data);
    }
    return this.adapter.fromJson(data, type);
  }

  /**
   * Null maps to a fixed string; JSONObject and JSONArray use their own toString, so they never
   * reach the adapter.
   */
  public <T> String toJson(T data) {
    if (data == null) {
      return StringDecoder.decode("");
    }

    String json = (data instanceof JSONObject || data instanceof JSONArray)
        ? data.toString() : this.adapter.toJson(data);
    validate(json);

    return json;
  }

}
