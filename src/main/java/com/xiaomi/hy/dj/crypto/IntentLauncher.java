/*
 * Routes a URI string to the right way of opening it based on the scheme type UiUtils reports: a
 * browser intent for HTTP, a checked intent with an optional confirm dialog for game-center links,
 * a package launch or service intent for the service SDK scheme, and an in-app intent or error
 * toast otherwise. The IntentCallback, when non-null, hears about each successful open. The dialog
 * path hands control to ConfirmClickListener and CancelClickListener, which call back into
 * openUri.
 */
package com.xiaomi.hy.dj.crypto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.com.wali.basetool.log.Logger;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.gamecenter.sdk.anti.AccountHelper;
import com.xiaomi.gamecenter.sdk.ui.UiUtils;
import com.xiaomi.gamecenter.sdk.utils.ToastUtil;

public class IntentLauncher {

    /**
     * Same as openUriWithFallback with no fallback, so an unavailable game-center target does
     * nothing.
     */
    public static void openUri(final Context activity, final String uri, final IntentCallback callback) {
        openUriWithFallback(activity, uri, null, callback);
    }

    public static void openUriWithFallback(Context context, String uri, final String fallback, final IntentCallback callback) {
        // Null or empty input is ignored silently, with no callback and no toast.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        UiUtils.SchemeType schemeType = UiUtils.getSchemeType(uri);
        if (schemeType == UiUtils.SchemeType.HTTP) {
            Intent browserIntent = new Intent(StringDecoder.decode(""));
            browserIntent.setData(Uri.parse(uri));
            // Not wrapped in try, so a missing browser surfaces as an exception to the caller.
            context.startActivity(browserIntent);
            if (callback != null) {
                callback.onHttpOpened(uri);
            }
        } else if (schemeType == UiUtils.SchemeType.GAMECENTER) {
            final Intent intent = new Intent(StringDecoder.decode(""));
            intent.setData(Uri.parse(uri));
            // Only this branch uses fallback; other scheme types ignore it.
            startIntentOrShowDialog(context, intent, fallback, callback);
        } else if (schemeType == UiUtils.SchemeType.MISERVICESDK) {
            openMiServiceUri(context, uri, callback);
        } else {
            Logger.debug(uri);
            // Matching URIs are pinned to this app's own package, so they open only activities of
            // the host app.
            if (uri.startsWith(StringDecoder.decode(""))) {
                Intent launcherIntent = new Intent();
                launcherIntent.setData(Uri.parse(uri));
                launcherIntent.setPackage(context.getPackageName());
                // With no current activity the intent is dropped with no toast.
                if (AccountHelper.getActivity() != null) {
                    AccountHelper.getActivity().startActivity(launcherIntent);
                }
            } else {
                // Any other scheme that fails the prefix test ends here with a long toast.
                UiUtils.showToast(context, StringDecoder.decode(""), 1);
            }
        }
    }

    /**
     * Resolves the package's launch intent; if the package has none, for example it is not
     * installed, a toast is shown and no callback fires.
     */
    private static void launchPackage(Context context, final String packageName, final IntentCallback callback) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        Intent launcherIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launcherIntent != null) {
            context.startActivity(launcherIntent);
            if (callback != null) {
                callback.onPackageLaunched(packageName);
            }
        } else {
            ToastUtil.showToast(context, StringDecoder.decode(""), 0);
        }
    }

    /**
     * Reachable from openUriWithFallback only after the same scheme test, so the early return
     * below guards direct use only.
     */
    private static void openMiServiceUri(Context context, String uri, IntentCallback callback) {
        UiUtils.SchemeType schemeType = UiUtils.getSchemeType(uri);
        if (schemeType != UiUtils.SchemeType.MISERVICESDK) {
            return;
        }
        Uri tempUri = Uri.parse(uri);
        final String packageName;
        if (tempUri.getHost().equals(StringDecoder.decode(""))) {
            // If the query parameter is absent, packageName is null and launchPackage returns
            // without action.
            packageName = tempUri.getQueryParameter(StringDecoder.decode(""));
            launchPackage(context, packageName, callback);
        } else {
            Intent launcherIntent;
            // Unlike the HTTP branch, a failed start here is caught and turned into a toast.
            try {
                launcherIntent = new Intent(StringDecoder.decode(""));
                launcherIntent.setData(tempUri);
                context.startActivity(launcherIntent);
                if (callback != null) {
                    callback.onMiServiceOpened(uri);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.showToast(context, StringDecoder.decode(""), 0);
            }
        }
    }

    /**
     * Starts intent when something can handle it; otherwise, if alternateUri is non-empty, asks
     * the user whether to open that instead.
     */
    private static void startIntentOrShowDialog(final Context context, final Intent intent, final String alternateUri, final IntentCallback callback) {
        if (UiUtils.isIntentAvailable(context, intent)) {
            try {
                context.startActivity(intent);
                if (callback != null) {
                    Uri uri = intent.getData();
                    // The callback receives only the URI path, or null when the intent has no
                    // data.
                    callback.onIntentOpened(uri == null ? null : uri.getPath());
                }
            } catch (Exception e) {
                ToastUtil.showToast(context, StringDecoder.decode(""), 0);
                e.printStackTrace();
            }
        } else if (TextUtils.isEmpty(alternateUri)) {
            // No handler and no fallback: returns without feedback.
            return;
        } else {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
            dialogBuilder.setTitle(StringDecoder.decode(""));
            dialogBuilder.setMessage(StringDecoder.decode(""));
            // Cancelling by back or outside touch closes the dialog without either listener's
            // report.
            dialogBuilder.setCancelable(true);
            dialogBuilder.setPositiveButton(StringDecoder.decode(""), new ConfirmClickListener(context, alternateUri, callback));
            dialogBuilder.setNegativeButton(StringDecoder.decode(""), new CancelClickListener());
            AlertDialog alert = dialogBuilder.create();
            alert.show();
        }
    }

    /**
     * Every method is optional in practice because each call site checks the callback for null
     * first; one method fires per successful open.
     */
    public interface IntentCallback {
        void onHttpOpened(String url);

        void onIntentOpened(String pagePath);

        void onPackageLaunched(String packageName);

        void onDialogConfirmed(String url);

        void onMiServiceOpened(String url);
    }

}
