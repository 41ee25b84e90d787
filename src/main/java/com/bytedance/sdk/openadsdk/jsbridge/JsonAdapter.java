package com.bytedance.sdk.openadsdk.jsbridge;

import java.lang.reflect.Type;

/** Turns call parameters and results other than org.json objects into and out of JSON. */
public interface JsonAdapter {

  <T> T fromJson(String json, Type type);

  <T> String toJson(T value);
}
