/*
 * Derives an int key from a URL and an extra string. It formats both into a decoded pattern,
 * hex-digests the result and returns that string's hashCode. It returns 0 when either input or the
 * digest is empty.
 */
package app.download.callback;

import android.text.TextUtils;

import app.download.service.IdResolver;
import app.download.util.DownloadUtils;
import com.rendavio.rodlopoa.StringDecoder;

public class TaskKeyHasher implements IdResolver {
    @Override
    public int computeKeyHash(String url, String extra) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(extra)) {
            return 0;
        }
        String expression = StringDecoder.decode("");
        String key = String.format(expression, url, extra);
        String variable = DownloadUtils.digestHex(key);
        if (TextUtils.isEmpty(variable))
            return 0;
        return variable.hashCode();
    }
}
