package app.cache.loader;

import app.common.model.DialogParams;

import android.content.DialogInterface;

/** Hands the clicks of a shown dialog to the listeners its builder was given. */
public class DialogClickAdapter implements DialogParams.DialogListener {
    private final DialogBuilder builder;

    public DialogClickAdapter(DialogBuilder builder) {
        this.builder = builder;
    }

    /** The negative button. */
    @Override
    public void onShow(DialogInterface dialog) {
        if (builder.negativeListener != null) {
            builder.negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }

    /** The dialog was cancelled. */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (builder.cancelListener != null) {
            builder.cancelListener.onCancel(dialog);
        }
    }

    /** The positive button. */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (builder.positiveListener != null) {
            builder.positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
