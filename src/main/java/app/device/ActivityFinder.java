package app.device;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** The Activity behind a view's context, or null. */
public class ActivityFinder {
    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
