/*
 * Builds a WebResourceResponse around an input stream and a header map, and returns null when the
 * stream is null or any step throws. It reads one header value, falling back to a second key when
 * the first is empty. On API 21 or later with a matching value it uses the status-code
 * constructor. Otherwise it makes a plain response and attaches the headers through the setter, or
 * through reflection below API 21.
 */
package com.bytedance.sdk.openadsdk.preload.falconx.webview;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class WebResponseFactory {
    public static WebResourceResponse buildResponse(InputStream inputStream, Map<String, String> map) {
        if (inputStream != null) {
            boolean headerMatches;
            try {
                // A null map becomes an empty one, so the lookups below are never made on null and
                // the response still gets a header map.
                Map hashMap = map == null ? new HashMap() : map;
                String str = (String) hashMap.get(StringDecoder.decode(""));
                if (TextUtils.isEmpty(str)) {
                    str = (String) hashMap.get(StringDecoder.decode(""));
                }
                if (str != null) {
                    headerMatches = str.contains(StringDecoder.decode(""));
                } else {
                    headerMatches = false;
                }
                if (Build.VERSION.SDK_INT >= 21 && headerMatches) {
                    // Status and headers are passed straight to the constructor here.
                    return new WebResourceResponse(null, null, 200, StringDecoder.decode(""), hashMap, inputStream);
                }
                WebResourceResponse response = new WebResourceResponse(null, null, inputStream);
                if (Build.VERSION.SDK_INT >= 21) {
                    response.setResponseHeaders(hashMap);
                    return response;
                }
                // Older platforms have no setter for the headers.
                Field field = response.getClass().getField(StringDecoder.decode(""));
                field.setAccessible(true);
                field.set(response, hashMap);
                return response;
            } catch (Throwable th) {
                StringDecoder.decode("");
                StringDecoder.decode("");
            }
        }
        return null;
    }
}
