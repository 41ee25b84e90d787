package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the openadsdk's custom-UI types: the description of a dialog that a host app may show in its
 * own style, and the listener of its three outcomes.
 */
public class TTCustomUI {
    public interface DialogListener {
        void onDialogYes();

        void onDialogNo();

        void onDialogCancel();
    }

    public static class DialogInfo {
        public String title;
        public String message;
        public boolean cancelableOnTouchOutside;
        public DialogListener dialogListener;

        public static DialogInfo obtain() {
            return new DialogInfo();
        }

        public DialogInfo setTitle(String title) {
            this.title = title;
            return this;
        }

        public DialogInfo setMessage(String message) {
            this.message = message;
            return this;
        }

        public DialogInfo setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public DialogInfo setDialogListener(DialogListener listener) {
            this.dialogListener = listener;
            return this;
        }
    }
}
