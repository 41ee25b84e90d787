/*
 * Builds one descriptive string from the platform Build fields once, when the class loads, and
 * exposes it as a constant. Decoded fragments are placed between the parts. The release is
 * appended twice when it is non-empty. The model and the ID are each added only when their own
 * conditions hold.
 */
package app.download.install;

import android.os.Build;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

public class DeviceInfo {
    /**
     * Assigned only in the static block below, so it is computed once per class load and does not
     * change afterwards.
     */
    public static final String DEVICE_INFO;

    static {
        StringBuilder sb = new StringBuilder();
        boolean hasRelease = !TextUtils.isEmpty(Build.VERSION.RELEASE);
        boolean hasId = !TextUtils.isEmpty(Build.ID);
        boolean codenameMatches = StringDecoder.decode("").equals(Build.VERSION.CODENAME);
        boolean modelEmpty = TextUtils.isEmpty(Build.MODEL);
        // The model is only shown for a matching codename with a known model.
        boolean showModel = codenameMatches && !modelEmpty;
        sb.append(StringDecoder.decode(""));
        if (hasRelease) {
            sb.append(StringDecoder.decode(""));
            sb.append(Build.VERSION.RELEASE);
        }
        sb.append(StringDecoder.decode(""));
        if (hasRelease) {
            sb.append(" ");
            sb.append(Build.VERSION.RELEASE);
        }
        // The decoded fragment before the model and ID is written only when at least one of them
        // follows. For example, a non-matching codename and an empty ID skip this whole group.
        if (showModel || hasId) {
            sb.append(StringDecoder.decode(""));
            if (showModel) {
                sb.append(" ");
                sb.append(Build.MODEL);
            }
            if (hasId) {
                sb.append(StringDecoder.decode(""));
                sb.append(Build.ID);
            }
        }
        sb.append(StringDecoder.decode(""));
        DEVICE_INFO = sb.toString();
    }
}
