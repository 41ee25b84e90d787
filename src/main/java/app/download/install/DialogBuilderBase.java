package app.download.install;

import android.content.DialogInterface;

/** Builds one confirm dialog. */
public interface DialogBuilderBase {
    DialogBuilderBase setTitle(int resId);

    DialogBuilderBase setMessage(String message);

    DialogBuilderBase setPositiveButton(int resId, DialogInterface.OnClickListener listener);

    DialogBuilderBase setNegativeButton(int resId, DialogInterface.OnClickListener listener);

    DialogBuilderBase setOnCancelListener(DialogInterface.OnCancelListener listener);

    DialogBuilderBase setCancelable(boolean cancelable);

    DialogHandle show();
}
