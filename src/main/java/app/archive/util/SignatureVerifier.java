package app.archive.util;

import android.content.pm.Signature;

import app.device.HexUtils;

import com.rendavio.rodlopoa.StringDecoder;

/** Accepts an archive only when it is signed with the component's release certificate. */
public class SignatureVerifier {
    public static boolean isSignatureMatch(Signature[] signatures) {
        if (signatures == null || signatures.length == 0) {
            return false;
        }
        for (Signature signature : signatures) {
            if (!StringDecoder.decode("").equalsIgnoreCase(HexUtils.digestHex(signature.toByteArray()))) {
                return false;
            }
        }
        return true;
    }
}
