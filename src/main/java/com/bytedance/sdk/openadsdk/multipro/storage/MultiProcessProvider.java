/*
 * Answers the ContentResolver requests that MultiProcessClient sends and maps each one onto
 * SpHelper's preferences storage. Each method splits the URI path on a decoded separator. The
 * third piece is a command or type name, the fourth is the key, and a decoded query parameter
 * names the preferences file. getType returns either whether a key exists or the stored value as
 * text. update hands writes to insert, delete clears a whole file or removes one key, and query
 * lists a file's entries. The context comes from setContext, or SdkContext when none was set.
 */
package com.bytedance.sdk.openadsdk.multipro.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.multipro.MultiProInterface;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.Map;

public class MultiProcessProvider implements MultiProInterface {

    /**
     * Set through setContext; when it is null, getContext falls back to SdkContext's context.
     */
    public Context context;

    @Override
    public void setContext(Context context) {
        this.context = context;

    }

    @Override
    public void onCreate() {

    }


    private Context getContext() {
        return context == null ? SdkContext.getContext() : context;
    }

    /**
     * Ignores the selection arguments and returns 0 on both paths, even when insert stores a
     * value.
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null) {
            return 0;
        }
        insert(uri, values);
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Index 2 holds the command or type piece and index 3 the key; a path that splits into
        // fewer pieces throws here.
        String[] params = uri.getPath().split(StringDecoder.decode(""));
        String sourceType = params[2];
        // A matching command clears the whole named file and its cache, so no key piece is read.
        if (sourceType.equals(StringDecoder.decode(""))) {
            SpHelper.clear(getContext(), uri.getQueryParameter(StringDecoder.decode("")));
            return 0;
        }
        String key = params[3];
        // The key is removed only if the file holds it; SpHelper.remove also drops the cached
        // copy.
        if (SpHelper.contains(getContext(), uri.getQueryParameter(StringDecoder.decode("")), key)) {

            SpHelper.remove(getContext(), uri.getQueryParameter(StringDecoder.decode("")), key);
        }
        return 0;
    }

    /**
     * Builds a three-column cursor: key, a decoded type name and the value. It returns null when
     * the command does not match or getAll returns null.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        String[] params = uri.getPath().split(StringDecoder.decode(""));
        String sourceType = params[2];
        if (sourceType.equals(StringDecoder.decode(""))) {
            Map<String, ?> all = SpHelper.getAll(getContext(),
                    uri.getQueryParameter(StringDecoder.decode("")));
            if (all != null) {
                MatrixCursor matrixCursor = new MatrixCursor(new String[]{StringDecoder.decode(""),
                        StringDecoder.decode(""), StringDecoder.decode("")});
                for (String key : all.keySet()) {
                    Object[] rows = new Object[3];
                    rows[0] = key;
                    rows[2] = all.get(key);
                    // Values of types not listed, such as a stored string set, leave the type
                    // column null.
                    if (rows[2] instanceof Boolean) {
                        rows[1] = StringDecoder.decode("");
                    } else if (rows[2] instanceof String) {
                        rows[1] = StringDecoder.decode("");
                    } else if (rows[2] instanceof Integer) {
                        rows[1] = StringDecoder.decode("");
                    } else if (rows[2] instanceof Long) {
                        rows[1] = StringDecoder.decode("");
                    } else if (rows[2] instanceof Float) {
                        rows[1] = StringDecoder.decode("");
                    }
                    matrixCursor.addRow(rows);
                }
                return matrixCursor;
            }
        }
        return null;
    }

    /**
     * Reads the key from the fourth path piece and the value from a decoded column, and stores it
     * through SpHelper.put. A null value stores nothing. Returns null on every path.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (values == null) {
            return null;
        }
        String key = uri.getPath().split(StringDecoder.decode(""))[3];
        Object oo = values.get(StringDecoder.decode(""));
        if (oo != null) {
            SpHelper.put(getContext(),
                    uri.getQueryParameter(StringDecoder.decode("")), key, oo);
        }

        return null;
    }

    @Override
    public String getName() {

        return StringDecoder.decode("");
    }

    /**
     * The answer is the data itself. When the third piece matches a decoded command, it is the
     * text "true" or "false" for whether the key exists. Otherwise the third piece is the type
     * name SpHelper.getString uses to read the value.
     */
    @Override
    public String getType(Uri uri) {
        String ipcData;
        String[] params = uri.getPath().split(StringDecoder.decode(""));
        String sourceType = params[2];
        String key = params[3];
        if (sourceType.equals(StringDecoder.decode(""))) {
            // This existence check reads from SdkContext's context, not from the one set through
            // setContext.
            ipcData = "" + SpHelper.contains(SdkContext.getContext(),
                    uri.getQueryParameter(StringDecoder.decode("")), key);
        } else {
            // SpHelper.getString already returns text; for an absent key that text is "null".
            ipcData = SpHelper.getString(getContext(), uri.getQueryParameter(StringDecoder.decode("")), key,
                    sourceType) + "";
        }

        return ipcData;
    }
}
