package app.cache.loader;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/** Opens an ad's deep link in the app that handles it. */
public class OpenHelper {
    public static OpenResult openUrl(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return new OpenResult(2, "empty url");
        }
        return openUri(context, Uri.parse(url));
    }

    public static OpenResult openUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return new OpenResult(1, "no context or uri");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return new OpenResult(3, "no app handles " + uri);
        }
        try {
            context.startActivity(intent);
            return new OpenResult(5, null);
        } catch (ActivityNotFoundException e) {
            return new OpenResult(4, e.toString());
        }
    }
}
