/*
 * Adds a hex digest of the app's first signing certificate to a JSON object through
 * HexUtils.digestHex. The key is left out when the certificate or digest is unavailable, and load
 * returns true either way.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

// Reports a hex digest of the first signing certificate.
public class SignatureInfoCollector extends IdSource {
    public final Context context;

    public SignatureInfoCollector(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    public boolean load(JSONObject json) throws JSONException {
        Signature[] sigs = null;
        PackageManager pm = context.getPackageManager();
        try {
            // Flag 64 is GET_SIGNATURES; a lookup failure is logged and leaves sigs null.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 64);
            if (pi != null) {
                sigs = pi.signatures;
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        String digest = null;
        if (sigs != null && sigs.length > 0) {
            Signature cn = sigs[0];
            if (cn != null) {
                digest = HexUtils.digestHex(cn.toByteArray());
            }
        }
        // digestHex returns null for empty bytes or a digest error, so the key is skipped rather
        // than written as null.
        if (digest != null) {
            json.put(StringDecoder.decode(""), digest);
        }
        return true;
    }
}
