package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

/** What a URL names: the MIME type of its file extension. */
public final class UrlUtils {
    private UrlUtils() {}

    public static String getMimeType(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        return TextUtils.isEmpty(extension) ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
    }
}
