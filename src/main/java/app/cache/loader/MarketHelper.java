package app.cache.loader;

import android.content.Context;
import android.net.Uri;

import com.rendavio.rodlopoa.StringDecoder;

/** Opens an ad's app in the app market instead of its deep link. */
public class MarketHelper {
    public static boolean tryOpen(DownloadRepository.ModelBundle bundle) {
        Context context = AppContext.getContext();
        if (bundle == null || bundle.info == null || context == null) {
            return false;
        }
        OpenResult result = OpenHelper.openUri(context, Uri.parse("market://details?id=" + bundle.info.getPackageName()));
        if (result.getCode() == 5) {
            JsonReporter.getInstance().sendBundleEvent(StringDecoder.decode(""), null, bundle);
            return true;
        }
        return false;
    }
}
