/*
 * Shows a translucent, non-cancelable dialog whose layout and button ids come from an optional
 * DialogConfig delegate, with library defaults when none is given. The confirm button sets
 * confirmed and dismisses; the cancel button only dismisses. dismiss finishes the host activity
 * and then calls onConfirm or onCancel on the PendingCallback, depending on that flag. The back
 * key is swallowed, so these two buttons are the only ways the user can close it.
 */
package app.sdk.download.core.prompt;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.ss.android.downloadlib.R;

public class PromptDialog extends Dialog implements DialogConfig {

    public Activity activity;
    public PendingCallback callback;
    public View cancelView, confirmView;
    public boolean confirmed;
    public DialogConfig config;

    public PromptDialog(Activity context, PendingCallback callback) {
        this(context, callback, null);
    }

    public PromptDialog(Activity context, PendingCallback callback, DialogConfig config) {
        super(context, R.style.ttdownloader_translucent_dialog);
        this.activity = context;
        this.callback = callback;
        // config must be assigned before setupViews runs, because the id getters it calls read it.
        this.config = config;
        setCancelable(false);

        setupViews();
    }

    @Override
    public int getLayoutId() {
        if (config != null) {
            return config.getLayoutId();
        }
        return R.layout.ttdownloader_dialog_reserve_wifi;
    }

    @Override
    public int getConfirmId() {
        if (config != null) {
            return config.getConfirmId();
        }
        return R.id.confirm_tv;
    }

    @Override
    public int getCancelId() {
        if (config != null) {
            return config.getCancelId();
        }
        return R.id.cancel_tv;
    }

    public final void setupViews() {
        // Inflated from the application context, not the activity, using whichever layout id
        // getLayoutId resolves.
        View layout = LayoutInflater.from(activity.getApplicationContext()).inflate(getLayoutId(), null);
        setContentView(layout);
        confirmView = findViewById(getConfirmId());
        cancelView = findViewById(getCancelId());
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.this.confirm();
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.this.decline();
            }
        });
    }

    /**
     * Every dismissal path ends here, so the callback fires once per dismissal; a dismissal before
     * confirm is reported as a cancel.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (!activity.isFinishing()) {
            activity.finish();
        }
        if (confirmed) {
            callback.onConfirm();
        } else {
            callback.onCancel();
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    public final void confirm() {
        // The flag must be set before dismiss, since dismiss reads it to pick onConfirm.
        confirmed = true;
        dismiss();
    }

    public final void decline() {
        dismiss();
    }
}
