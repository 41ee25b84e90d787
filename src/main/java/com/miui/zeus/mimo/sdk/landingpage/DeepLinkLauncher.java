/*
 * Turns a URI string, a package name, or both into an activity intent and starts it, falling back
 * between a resolved and an unresolved form. parseLinkIntent builds every URI intent.
 * launchUriWithPackage adds the package or a launch intent and hands off to launchIntent.
 * tryLaunch runs the same building steps but only reports whether a target package can be found.
 * Failures are logged under TAG and reported as false.
 */
package com.miui.zeus.mimo.sdk.landingpage;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.Log2;
import com.miui.zeus.mimo.sdk.utils.android.AndroidUtils2;
import com.rendavio.rodlopoa.StringDecoder;

import java.net.URISyntaxException;

public class DeepLinkLauncher implements IntentLauncher {
    public static final String TAG = StringDecoder.decode("");

    /**
     * Catches any exception from startActivity, such as when no activity matches, and turns it
     * into false.
     */
    private boolean startActivitySafely(Intent intent, Context context) {
        boolean execute = false;
        try {
            context.startActivity(intent);
            execute =true;
        } catch (Exception e) {
            Log2.error(TAG, StringDecoder.decode(""), e);
        }
        return execute;
    }

    @Override
    public boolean launchIntent(Context context, Intent intent) {
        boolean result = false;
        if (context != null && intent != null) {
            // When the intent names no package, a copy is pinned to the best-matching app and
            // tried first; using a copy leaves the caller's intent unchanged for the fallback
            // below.
            if (TextUtils.isEmpty(intent.getPackage())) {
                Intent target = new Intent(intent);
                IntentResolver.setPackageForIntent(target, context);
                result = startActivitySafely(target, context);
            }

            // If pinning found no app, the pinned launch failed, or the intent already had a
            // package, the original intent is started as given.
            if (result) {
                return true;
            } else {
                return startActivitySafely(intent, context);
            }
        } else {
            Log2.error(TAG, StringDecoder.decode(""));
            return false;
        }
    }

    @Override
    public boolean launchUri(Context context, String uri) {
        return this.launchUriWithPackage(context, uri, (String) null);
    }

    /**
     * Forces the browsable category and clears the component, the selector and the URI-grant
     * flags. The string can then only reach activities that accept browsable links, and it cannot
     * carry URI permission grants.
     */
    private static Intent parseLinkIntent(String uri) throws URISyntaxException {
        Intent intent = Intent.parseUri(uri, 0);
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.setComponent(null);
        intent.setSelector(null);
        intent.setFlags(intent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        return intent;
    }

    @Override
    public boolean launchUriWithPackage(Context context, String uri, String packageName) {
        Intent i = null;
        if (!TextUtils.isEmpty(uri)) {
            try {
                i = parseLinkIntent(uri);
            } catch (URISyntaxException e) {
                Log2.error(TAG, StringDecoder.decode(""), e);
            }
        }

        // A package that is not installed is ignored. An installed one either pins the parsed
        // intent or, when no URI was usable, supplies the app's own launch intent, which can be
        // null.
        if (!TextUtils.isEmpty(packageName) && AndroidUtils2.isPackageInstalled(context, packageName)) {
            if (i == null) {
                i = context.getPackageManager().getLaunchIntentForPackage(packageName);
            } else {
                i.setPackage(packageName);
            }
        }

        if (i != null) {
            // Needed because the context may not be an Activity, and starting an activity from any
            // other context requires a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return this.launchIntent(context, i);
        } else {
            return false;
        }
    }

    @Override
    public boolean tryLaunch(Context context, String uri, String packageName) {
        if (context == null) {
            return false;
        } else if (TextUtils.isEmpty(uri) && TextUtils.isEmpty(packageName)) {
            Log2.error(TAG, StringDecoder.decode(""));
            return false;
        } else {
            Intent i = null;
            if (!TextUtils.isEmpty(uri)) {
                try {
                    i = parseLinkIntent(uri);
                } catch (URISyntaxException e) {
                    Log2.error(TAG, StringDecoder.decode(""), e);
                }
            }

            if (!TextUtils.isEmpty(packageName) && AndroidUtils2.isPackageInstalled(context, packageName)) {
                if (i == null) {
                    i = context.getPackageManager().getLaunchIntentForPackage(packageName);
                } else {
                    i.setPackage(packageName);
                }
            }

            if (i != null) {
                // An intent that already names a package counts as launchable without any
                // resolution query.
                if (TextUtils.isEmpty(i.getPackage())) {
                    Intent target = new Intent(i);
                    IntentResolver.setPackageForIntent(target, context);
                    if (TextUtils.isEmpty(target.getPackage())) {
                        Log2.error(TAG, StringDecoder.decode(""));
                    }

                    return !TextUtils.isEmpty(target.getPackage());
                } else {
                    return true;
                }
            } else {
                // Reached when the URI did not parse and no installed package supplied an intent.
                Log2.error(TAG, StringDecoder.decode(""));
                return false;
            }
        }
    }
}
