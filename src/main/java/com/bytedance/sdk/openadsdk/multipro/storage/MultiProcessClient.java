/*
 * Gives code in any process key-value storage by sending each read, write and remove through a
 * ContentResolver to a provider URI. Each URI is built from getBaseUri, decoded separator pieces,
 * an optional file segment and the key segment from toPathSegment. Reads use
 * ContentResolver.getType: the returned string is parsed into the wanted type. A read falls back
 * to the caller's default when storage is unavailable, the resolver is null, the answer is null or
 * equals a decoded marker, or anything throws. Writes send one ContentValues entry through update,
 * and removes use delete. Each of these first checks isAvailable, so init must run before any of
 * them can reach the provider.
 */
package com.bytedance.sdk.openadsdk.multipro.storage;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.multipro.ProviderConfig;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.HashSet;
import java.util.Set;

public class MultiProcessClient {

    /**
     * Set by init; while it is null, isAvailable returns false, so every read returns its default
     * and every write or remove is skipped.
     */
    public static Context appContext;


    /**
     * Reads an int from the text the provider returns as the URI's type. Text that is not a valid
     * int makes parseInt throw, and the catch turns that into defValue.
     */
    public static int getInt(String key, String pathSegment, int defValue) {

        if (!isAvailable()) {
            return defValue;
        }

        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                // getType carries data here, not a MIME type: the provider splits this path into a
                // type piece and a key, and answers with the stored value as a string.
                String value = resolver.getType(
                        Uri.parse(getBaseUri() + StringDecoder.decode("")
                                + StringDecoder.decode("") + pathSegment + toPathSegment(key)));
                // A null answer, or one equal to the decoded marker, counts as absent and falls
                // through to defValue.
                if (value != null && !value.equals(StringDecoder.decode(""))) {
                    return Integer.parseInt(value);
                }
            }
        } catch (Throwable ignore) {
        }
        return defValue;
    }


    /**
     * Passes null as the key and this method's key as the path segment. toPathSegment(null) adds
     * nothing, so the given key ends the URI.
     */
    public static long getLong(String key, long defValue) {
        return getLong(null, key, defValue);
    }

    public static long getLong(String key, String pathSegment, long defValue) {

        if (!isAvailable()) {
            return defValue;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                String value = resolver.getType(
                        Uri.parse(getBaseUri() + StringDecoder.decode("") +
                                StringDecoder.decode("") + pathSegment + toPathSegment(key)));
                if (value != null && !value.equals(StringDecoder.decode(""))) {
                    return Long.parseLong(value);
                }
            }
        } catch (Throwable ignore) {
        }
        return defValue;
    }


    /**
     * Stores the application context of the given one, or SdkContext's context when the argument
     * is null.
     */
    public static void init(Context context) {
        appContext = context != null ? context.getApplicationContext() : SdkContext.getContext();
    }


    /**
     * Like the other two-argument writers, this puts the given key into the segment slot of the
     * three-argument form with a null key. All writers are synchronized on the class, so writes
     * from this process go out one at a time.
     */
    public static synchronized void putInt(String key, Integer value) {
        putInt(null, key, value);
    }

    public static synchronized void putLong(String key, Long value) {
        putLong(null, key, value);
    }


    public static synchronized void putString(String key, String value) {
        putString(null, key, value);
    }


    /**
     * The second parameter becomes the segment before the key, as in the getters. The Boolean goes
     * into ContentValues under a decoded column name, and the provider's update hands it to
     * insert, which stores it. Any failure is swallowed, so the caller cannot tell whether the
     * write landed.
     */
    public static synchronized void putBoolean(String key, String value, Boolean bool) {

        if (!isAvailable()) {
            return;
        }

        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                Uri uri = Uri.parse(getBaseUri() + StringDecoder.decode("")
                        + StringDecoder.decode("") + value + toPathSegment(key));
                ContentValues contentValues = new ContentValues();
                contentValues.put(StringDecoder.decode(""), bool);
                resolver.update(uri, contentValues, null, null);
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * Same URI and column as putBoolean, carrying a Float instead.
     */
    public static synchronized void putFloat(String key, String value, Float bool) {
        if (!isAvailable()) {
            return;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                Uri uri = Uri.parse(getBaseUri() + StringDecoder.decode("")
                        + StringDecoder.decode("") + value + toPathSegment(key));
                ContentValues contentValues = new ContentValues();
                contentValues.put(StringDecoder.decode(""), bool);
                resolver.update(uri, contentValues, null, null);
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * A null Integer is put into ContentValues as null. The provider's insert skips null values,
     * so nothing is stored for it.
     */
    public static synchronized void putInt(String key, String value, Integer bool) {

        if (!isAvailable()) {
            return;
        }

        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                Uri uri = Uri.parse(getBaseUri() + StringDecoder.decode("")
                        + StringDecoder.decode("") + value + toPathSegment(key));
                ContentValues contentValues = new ContentValues();
                contentValues.put(StringDecoder.decode(""), bool);
                resolver.update(uri, contentValues, null, null);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Same pattern as putInt, for a Long.
     */
    public static synchronized void putLong(String key, String value, Long bool) {

        if (!isAvailable()) {
            return;
        }

        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                Uri uri = Uri.parse(getBaseUri() + StringDecoder.decode("")
                        + StringDecoder.decode("") + value + toPathSegment(key));
                ContentValues contentValues = new ContentValues();
                contentValues.put(StringDecoder.decode(""), bool);
                resolver.update(uri, contentValues, null, null);
            }
        } catch (Throwable ignore) {
        }
    }


    /**
     * Same pattern, sending the String as is.
     */
    public static synchronized void putString(String key, String value, String bool) {

        if (!isAvailable()) {
            return;
        }

        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                Uri uri = Uri.parse(getBaseUri() + StringDecoder.decode("")
                        + StringDecoder.decode("") + value + toPathSegment(key));
                ContentValues contentValues = new ContentValues();
                contentValues.put(StringDecoder.decode(""), bool);
                resolver.update(uri, contentValues, null, null);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Sends the whole set as one string, in the bracketed toString form of a HashSet, for example
     * [a, b]. getStringSet parses that form back.
     */
    public static synchronized void putStringSet(String key, String value, Set<String> strings) {

        if (!isAvailable()) {
            return;
        }

        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                Uri uri = Uri.parse(getBaseUri() + StringDecoder.decode("")
                        + StringDecoder.decode("") + value + toPathSegment(key));
                ContentValues contentValues = new ContentValues();
                // A HashSet collapses elements that become equal after the replacement below into
                // one entry.
                Set<String> target = new HashSet<>();
                // A null set throws here, and the catch drops the write.
                for (String s : strings) {
                    s = s.replace(StringDecoder.decode(""), StringDecoder.decode(""));
                    target.add(s);
                }
                // the set is sent as its toString() form
                contentValues.put(StringDecoder.decode(""), target.toString());
                resolver.update(uri, contentValues, null, null);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Falls back to SdkContext's context until init has run.
     */
    public static Context getContext() {
        return appContext == null ? SdkContext.getContext() : appContext;
    }

    /**
     * Needs both the stored context and SdkContext's context to be non-null. Otherwise a decoded
     * message is logged and callers return early.
     */
    public static boolean isAvailable() {
        if (MultiProcessClient.appContext != null && SdkContext.getContext() != null) {
            return true;
        } else {
            LogUtils.log(StringDecoder.decode(""));
            return false;
        }
    }


    /**
     * Boolean.parseBoolean does not throw: any text other than "true", ignoring case, gives false.
     * So a stored non-boolean value reads as false rather than defValue.
     */
    public static boolean getBoolean(String key, String pathSegment, boolean defValue) {

        if (!isAvailable()) {

            return defValue;
        }
        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                String value = resolver.getType(
                        Uri.parse(getBaseUri() + StringDecoder.decode("")
                                + StringDecoder.decode("") + pathSegment + toPathSegment(key))
                );
                if (value != null && !value.equals(StringDecoder.decode(""))) {
                    return Boolean.parseBoolean(value);
                }
            }
        } catch (Throwable ignore) {
        }
        return defValue;
    }

    /**
     * Returns null when storage is unavailable or getContentResolver throws; each caller checks
     * for null before use.
     */
    public static ContentResolver getResolver() {
        try {
            if (isAvailable()) {
                return getContext().getContentResolver();
            }
        } catch (Throwable ignore) {
        }
        return null;
    }


    /**
     * Deletes with a shorter URI than the two-argument remove: only the base, one decoded piece
     * and the key segment, with no second decoded piece or file segment.
     */
    public static void remove(String key) {

        if (!isAvailable()) {
            return;
        }

        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                resolver.delete(Uri.parse(getBaseUri() + StringDecoder.decode("") + toPathSegment(key)),
                        null, null);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * For a null or empty key it returns an empty string, so the URI just ends after the previous
     * piece; otherwise the key gets a decoded prefix.
     */
    public static String toPathSegment(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        } else {
            return StringDecoder.decode("") + key;
        }
    }


    /**
     * As with getLong, the given key takes the path-segment slot and the key slot gets null.
     */
    public static String getString(String key, String defValue) {
        return getString(null, key, defValue);
    }

    /**
     * Returns the provider's text unparsed, so any non-null answer other than the decoded marker
     * is passed straight back.
     */
    public static String getString(String key, String pathSegment, String defValue) {

        if (!isAvailable()) {
            return defValue;
        }

        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                String value = resolver.getType(
                        Uri.parse(getBaseUri() + StringDecoder.decode("")
                                + StringDecoder.decode("") + pathSegment + toPathSegment(key))
                );
                if (value != null && !value.equals(StringDecoder.decode(""))) {
                    return value;
                }
            }
        } catch (Throwable ignore) {
        }
        return defValue;
    }


    /**
     * Parses the form written by putStringSet. The answer must match a decoded pattern, or
     * defValue is returned. The remainder is split on a decoded separator and each piece gets a
     * decoded replacement. For example, "[a, b]" becomes "a, b" before the split.
     */
    @TargetApi(11)
    public static Set<String> getStringSet(String key, String pathSegment, Set<String> defValue) {

        if (!isAvailable()) {
            return defValue;
        }

        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                String value = resolver.getType(
                        Uri.parse(getBaseUri() + StringDecoder.decode("")
                                + StringDecoder.decode("") + pathSegment + toPathSegment(key))
                );
                if (value != null && !value.equals(StringDecoder.decode(""))) {
                    if (!value.matches(StringDecoder.decode(""))) {
                        return defValue;
                    }
                    // strip the surrounding brackets of the toString() form
                    String[] targets = value.substring(1, value.length() - 1).split(StringDecoder.decode(""));
                    // A fresh set is built and returned, so later changes to it do not reach
                    // storage.
                    Set<String> set = new HashSet<>();
                    for (String target : targets) {
                        target = target.replace(StringDecoder.decode(""), StringDecoder.decode(""));
                        set.add(target);
                    }

                    return set;
                }
            }
        } catch (Throwable ignore) {
        }
        return defValue;
    }

    /**
     * Builds the same URI shape as the getters, so the provider sees the segment and key in the
     * same positions.
     */
    public static void remove(String key, String pathSegment) {

        if (!isAvailable()) {
            return;
        }

        try {
            ContentResolver resolver = getResolver();
            if (resolver != null) {
                resolver.delete(Uri.parse(getBaseUri() + StringDecoder.decode("")
                        + StringDecoder.decode("") + pathSegment + toPathSegment(key)), null, null);
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Every request URI begins with this: ProviderConfig's content URI prefix followed by three
     * decoded pieces.
     */
    public static String getBaseUri() {
        return ProviderConfig.contentUriPrefix + StringDecoder.decode("") + StringDecoder.decode("")
                + StringDecoder.decode("");
    }
}
