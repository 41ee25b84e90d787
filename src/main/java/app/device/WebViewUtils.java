package app.device;

import android.webkit.WebView;

/** Web views whose URL is not collected: those marked with the ignore tag. */
public class WebViewUtils {
    public static boolean shouldIgnore(WebView view) {
        return ViewUtils.isIgnored(view);
    }
}
