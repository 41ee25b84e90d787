package com.bytedance.sdk.openadsdk.utils;

import android.content.Context;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.widget.DelegateActivity;
import com.bytedance.sdk.openadsdk.multipro.aidl.b.a_2;

/**
 * The SDK's own dialogs, for code that holds no Activity: DelegateActivity shows the dialog over the screen in
 * front, and its buttons come back through a binder (multipro.aidl.b.a_2), so a dialog asked for in another
 * process is answered there, on the main thread.
 */
public final class DialogUtils {
    private DialogUtils() {}

    /** A dialog's three outcomes: the positive button, the negative one, and the dialog cancelled. */
    public interface DialogActionListener {
        void onConfirm();

        void onCancel();

        void onDismiss();
    }

    /** Asks to confirm the download of an ad's app, under the app's name. */
    public static void showConfirmDialog(String id, String appName, DialogActionListener listener, String tag, String imageUrl, boolean isDownloadAd) {
        show(appName, null, null, null, listener);
    }

    public static void showButtonDialog(String id, String title, String message, String positiveLabel, String negativeLabel, DialogActionListener listener) {
        show(title, message, positiveLabel, negativeLabel, listener);
    }

    public static void showMessageDialog(String id, String title, String message, DialogActionListener listener) {
        show(title, message, null, null, listener);
    }

    private static void show(String title, String message, String positiveLabel, String negativeLabel, DialogActionListener listener) {
        Context context = SdkContext.getContext();
        if (context == null) {
            return;
        }
        Bundle extras = new Bundle();
        extras.putString(DelegateActivity.EXTRA_TITLE, title);
        extras.putString(DelegateActivity.EXTRA_MESSAGE, message);
        extras.putString(DelegateActivity.EXTRA_POSITIVE, positiveLabel);
        extras.putString(DelegateActivity.EXTRA_NEGATIVE, negativeLabel);
        extras.putBinder(DelegateActivity.EXTRA_LISTENER, new a_2(listener));
        DelegateActivity.start(context, DelegateActivity.TYPE_DIALOG, extras);
    }
}
