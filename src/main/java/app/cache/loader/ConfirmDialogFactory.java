/*
 * Supplies confirmation dialogs: createBuilder returns a DialogBuilder tied to the given context,
 * and DialogHolder wraps the resulting Dialog behind DialogHandle. The static tag is read by
 * DialogBuilder as the log tag when a dialog is shown.
 */
package app.cache.loader;

import app.download.install.ConfirmDialogBase;
import app.download.install.DialogBuilderBase;
import app.download.install.DialogHandle;

import android.app.Dialog;
import android.content.Context;

public class ConfirmDialogFactory extends ConfirmDialogBase {

    /**
     * Stays null until something assigns it, and is passed to the logger as it is.
     */
    public static String tag;

    public static String getTag() {
        return tag;
    }

    @Override
    public DialogBuilderBase createBuilder(Context context) {
        return new DialogBuilder(this, context);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    public static class DialogHolder implements DialogHandle {

        public Dialog dialog;

        /**
         * Shows the dialog at once on construction. A null dialog leaves the holder empty, so show
         * does nothing and isShowing returns false.
         */
        public DialogHolder(Dialog dialog) {
            if (dialog != null) {
                this.dialog = dialog;
                show();
            }
        }

        @Override
        public void show() {
            if (dialog != null) {
                dialog.show();
            }
        }

        @Override
        public boolean isShowing() {
            if (dialog != null) {
                return dialog.isShowing();
            }
            return false;
        }
    }

}
