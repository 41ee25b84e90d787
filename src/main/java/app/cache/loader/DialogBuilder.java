/*
 * Collects dialog settings into a DialogParams builder through chained setters and turns them into
 * a Dialog on show. Button labels are looked up from string resources. The click and cancel
 * callbacks are kept in public fields rather than passed to the params builder. show passes the
 * builder itself to a DialogClickAdapter, sets it as the listener, logs, builds the dialog and
 * wraps it in a holder that shows it.
 */
package app.cache.loader;

import app.common.model.DialogParams;

import app.download.install.DialogBuilderBase;
import app.download.install.DialogHandle;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.rendavio.rodlopoa.StringDecoder;

public class DialogBuilder implements DialogBuilderBase {
    public final Context context;
    public DialogParams.DialogParamsBuilder builder;
    public DialogInterface.OnCancelListener cancelListener;
    public DialogInterface.OnClickListener positiveListener, negativeListener;

    /**
     * The factory argument is not stored; only the context is kept, for resource lookups.
     */
    public DialogBuilder(ConfirmDialogFactory factory, Context context) {
        this.context = context;
        builder = new DialogParams.DialogParamsBuilder(this.context);
    }

    @Override
    public DialogHandle show() {
        // The listener is set here, after all earlier setter calls, and again on every call to
        // show.
        builder.setListener(new DialogClickAdapter(this));

        EventLogger.log(ConfirmDialogFactory.getTag(), StringDecoder.decode(""), null);
        builder.setTheme(3);
        // Each call to show builds a new dialog, and the holder's constructor shows it
        // immediately.
        Dialog dialog = AppContext.getDialogFactory().buildDialog(builder.create());
        return new ConfirmDialogFactory.DialogHolder(dialog);
    }

    @Override
    public DialogBuilderBase setTitle(int rid) {
        builder.setTitle(context.getResources().getString(rid));
        return this;
    }

    @Override
    public DialogBuilderBase setNegativeButton(int rid, DialogInterface.OnClickListener cb) {
        builder.setNegativeLabel(context.getResources().getString(rid));
        // Only the label goes into the params; the callback is held in a field.
        negativeListener = cb;
        return this;
    }

    @Override
    public DialogBuilderBase setOnCancelListener(DialogInterface.OnCancelListener cb) {
        // Stores the callback only; nothing is set on the params builder.
        cancelListener = cb;
        return this;
    }

    @Override
    public DialogBuilderBase setMessage(String msg) {
        builder.setMessage(msg);
        return this;
    }

    @Override
    public DialogBuilderBase setCancelable(boolean status) {
        builder.setCancelable(status);
        return this;
    }

    @Override
    public DialogBuilderBase setPositiveButton(int rid, DialogInterface.OnClickListener cb) {
        builder.setPositiveLabel(context.getResources().getString(rid));
        positiveListener = cb;
        return this;
    }
}
