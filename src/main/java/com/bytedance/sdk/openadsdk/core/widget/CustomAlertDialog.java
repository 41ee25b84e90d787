package com.bytedance.sdk.openadsdk.core.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

/** The SDK's alert dialog, set up in one chain; its two buttons report to an ActionListener with the dialog. */
public class CustomAlertDialog extends AlertDialog {
    private String positiveText;
    private String negativeText;
    private ActionListener actionListener;

    public interface ActionListener {
        void onPositiveClick(Dialog dialog);

        void onNegativeClick(Dialog dialog);
    }

    public CustomAlertDialog(Activity activity) {
        super(activity);
    }

    public CustomAlertDialog withTitle(String title) {
        setTitle(title);
        return this;
    }

    public CustomAlertDialog withMessage(String message) {
        setMessage(message);
        return this;
    }

    public CustomAlertDialog withPositiveText(String text) {
        positiveText = text;
        return this;
    }

    public CustomAlertDialog withNegativeText(String text) {
        negativeText = text;
        return this;
    }

    public CustomAlertDialog withIcon(Drawable icon) {
        if (icon != null) {
            setIcon(icon);
        }
        return this;
    }

    public CustomAlertDialog withActionListener(ActionListener listener) {
        actionListener = listener;
        return this;
    }

    public CustomAlertDialog withCancelListener(DialogInterface.OnCancelListener listener) {
        setOnCancelListener(listener);
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setButton(BUTTON_POSITIVE, positiveText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (actionListener != null) {
                    actionListener.onPositiveClick(CustomAlertDialog.this);
                }
            }
        });
        setButton(BUTTON_NEGATIVE, negativeText, new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (actionListener != null) {
                    actionListener.onNegativeClick(CustomAlertDialog.this);
                }
            }
        });
        super.onCreate(savedInstanceState);
    }
}
