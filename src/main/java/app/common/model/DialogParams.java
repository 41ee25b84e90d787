/*
 * Holds the settings for a dialog: context, title, message, button labels, icon, theme, cancel
 * behaviour and a listener. The builder takes the context up front, gathers the rest through
 * chained setters and create() copies them into a new DialogParams. Nothing here displays a dialog
 * or calls the listener.
 */
package app.common.model;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.View;

public class DialogParams {
    /**
     * Defaults to true here and in the builder, so a dialog stays cancelable unless
     * setCancelable(false) is called.
     */
    public boolean cancelable = true;
    public String message;

    public Drawable icon;
    public String title;
    public String positiveLabel;
    public String negativeLabel;
    public int theme;
    public Context context;
    public DialogListener listener;

    /**
     * Copies through the builder's static accessors, except theme, which is read from the field
     * directly; the result has no link back to the builder.
     */
    public DialogParams(final DialogParamsBuilder builder) {
        this.context = DialogParamsBuilder.getContext(builder);
        this.title = DialogParamsBuilder.getTitle(builder);
        this.message = DialogParamsBuilder.getMessage(builder);
        this.positiveLabel = DialogParamsBuilder.getPositiveLabel(builder);
        this.negativeLabel = DialogParamsBuilder.getNegativeLabel(builder);
        this.cancelable = DialogParamsBuilder.isCancelable(builder);
        this.icon = DialogParamsBuilder.getIcon(builder);
        this.listener = DialogParamsBuilder.getListener(builder);
        this.theme = builder.theme;
    }

    /**
     * Callbacks for the dialog's show, dismiss and cancel events; nothing in this file invokes
     * them.
     */
    public interface DialogListener {
        void onShow(DialogInterface dialogInterface);
        void onDismiss(DialogInterface dialogInterface);
        void onCancel(DialogInterface dialogInterface);
    }


    public static final class DialogParamsBuilder {
        public Context context;
        public String message;
        public DialogListener listener;
        public View view;
        public Drawable icon;
        public String positiveLabel;
        public String negativeLabel;
        /**
         * Stays 0 unless setTheme is called, and 0 is copied to DialogParams unchanged.
         */
        public int theme;
        public String title;
        public boolean cancelable = true;

        /**
         * The context is the only value given at construction; every other field keeps its default
         * until a setter runs.
         */
        public DialogParamsBuilder(Context ctx) {
            context = ctx;
        }

        public final DialogParamsBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public final DialogParamsBuilder setMessage(final String message) {
            this.message = message;
            return this;
        }

        public final DialogParamsBuilder setPositiveLabel(final String positiveLabel) {
            this.positiveLabel = positiveLabel;
            return this;
        }

        public final DialogParamsBuilder setNegativeLabel(final String negativeLabel) {
            this.negativeLabel = negativeLabel;
            return this;
        }

        public final DialogParamsBuilder setIcon(final Drawable icon) {
            this.icon = icon;
            return this;
        }

        public final DialogParamsBuilder setTitle(final String title) {
            this.title = title;
            return this;
        }

        public final DialogParamsBuilder setCancelable(final boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public final DialogParamsBuilder setListener(final DialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does not change the builder, so it can be called again; each result shares the same
         * context, icon and listener references.
         */
        public final DialogParams create() {
            return new DialogParams(this);
        }

        public static String getTitle(final DialogParamsBuilder dialogParamsBuilder) { return dialogParamsBuilder.title; }
        public static boolean isCancelable(final DialogParamsBuilder dialogParamsBuilder) { return dialogParamsBuilder.cancelable; }
        public static String getMessage(final DialogParamsBuilder dialogParamsBuilder) { return dialogParamsBuilder.message; }
        public static String getPositiveLabel(final DialogParamsBuilder dialogParamsBuilder) { return dialogParamsBuilder.positiveLabel; }
        public static String getNegativeLabel(final DialogParamsBuilder dialogParamsBuilder) { return dialogParamsBuilder.negativeLabel; }
        public static Drawable getIcon(final DialogParamsBuilder dialogParamsBuilder) { return dialogParamsBuilder.icon; }
        public static Context getContext(final DialogParamsBuilder dialogParamsBuilder) { return dialogParamsBuilder.context; }
        public static DialogListener getListener(final DialogParamsBuilder dialogParamsBuilder) { return dialogParamsBuilder.listener; }

    }
}
