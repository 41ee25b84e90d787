package app.download.install;

import android.content.Context;

/** Makes the app downloader's confirm dialogs. */
public abstract class ConfirmDialogBase {
    public abstract DialogBuilderBase createBuilder(Context context);

    public abstract boolean isEnabled();
}
