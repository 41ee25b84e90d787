package com.bytedance.sdk.openadsdk.multipro;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.multipro.provider.MultiProCacheProvider;
import com.bytedance.sdk.openadsdk.multipro.provider.MultiProStatusProvider;
import com.bytedance.sdk.openadsdk.multipro.storage.MultiProcessProvider;

import java.util.Arrays;
import java.util.List;

/**
 * The SDK's multi-process provider in the main process: shared preferences, event-cache commands and settings
 * status. A call goes to the part whose name the URI's path starts with.
 */
public class MultiProviderHost extends ContentProvider {
    private final List<MultiProInterface> parts = Arrays.asList(
            new MultiProcessProvider(), new MultiProCacheProvider(), new MultiProStatusProvider());

    @Override
    public boolean onCreate() {
        ProviderConfig.init(getContext());
        for (MultiProInterface part : parts) {
            part.setContext(getContext());
            part.onCreate();
        }
        return true;
    }

    private MultiProInterface route(Uri uri) {
        String path = uri.getPath();
        for (MultiProInterface part : parts) {
            if (path != null && path.startsWith("/" + part.getName())) {
                return part;
            }
        }
        return null;
    }

    @Override
    public String getType(Uri uri) {
        MultiProInterface part = route(uri);
        return part == null ? null : part.getType(uri);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MultiProInterface part = route(uri);
        return part == null ? null : part.query(uri, projection, selection, selectionArgs, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        MultiProInterface part = route(uri);
        return part == null ? null : part.insert(uri, values);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        MultiProInterface part = route(uri);
        return part == null ? 0 : part.delete(uri, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        MultiProInterface part = route(uri);
        return part == null ? 0 : part.update(uri, values, selection, selectionArgs);
    }
}
