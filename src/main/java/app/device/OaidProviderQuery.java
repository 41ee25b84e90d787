/*
 * Asks a content provider for an OAID by calling a named method on it and reading the returned
 * Bundle. Support is reported for API levels above 28. A result code of 0 yields an IdInfo with
 * only oaid set; any other code, a missing provider, a null Bundle or any exception gives null.
 */
package app.device;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

public final class OaidProviderQuery implements IdProvider {

    @Override
    public final boolean isSupported(Context context) {
        return Build.VERSION.SDK_INT > 28;
    }

    @Override
    public final IdProvider.IdInfo queryOaid(Context context) {
        Uri oaidUri = Uri.parse(StringDecoder.decode(""));
        try {
            Bundle result;
            // Above API 17 the call goes through an acquired ContentProviderClient, which must be
            // given back afterwards; older levels call the resolver directly.
            if (Build.VERSION.SDK_INT > 17) {
                ContentProviderClient client = context.getContentResolver()
                    .acquireContentProviderClient(oaidUri);
                if (client == null) {
                    return null;
                }
                result = client.call(StringDecoder.decode(""), null, null);
                // close() exists only from API 24; release() is the older call that frees the same
                // client.
                if (Build.VERSION.SDK_INT >= 24) {
                    client.close();
                } else {
                    client.release();
                }
            } else {
                result = context.getContentResolver().call(oaidUri, 
                    StringDecoder.decode(""), null, null);
            }
            if (result == null) {
                return null;
            }
            // A Bundle without the code key reads as -1, so it is handled like any other non-zero
            // code and yields null.
            int code = result.getInt(StringDecoder.decode(""), -1);
            if (code == 0) {
                IdProvider.IdInfo info = new IdProvider.IdInfo();
                info.oaid = result.getString(StringDecoder.decode(""));
                return info;
            }
            String msg = result.getString(StringDecoder.decode(""));
            if (!TextUtils.isEmpty(msg)) {
                String tag = OaidManager.tag;
            }
        } catch (Exception e) {
            // Any failure, such as a SecurityException from the provider, is printed and turns
            // into a null result.
            e.printStackTrace();
        }
        return null;
    }
}
