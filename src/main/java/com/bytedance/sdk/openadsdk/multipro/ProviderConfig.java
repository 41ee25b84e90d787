package com.bytedance.sdk.openadsdk.multipro;

import android.content.Context;

/** The URI of the SDK's multi-process provider (MultiProviderHost, declared in the manifest with this authority). */
public class ProviderConfig {
    public static String baseUri;
    public static String contentUriPrefix;

    public static void init(Context context) {
        contentUriPrefix = "content://" + context.getPackageName() + ".openadsdk.multipro";
        baseUri = contentUriPrefix;
    }
}
