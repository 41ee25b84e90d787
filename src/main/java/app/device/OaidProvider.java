/*
 * Asks a vendor service for a device identifier, using this app's package name and a hex digest of
 * its first signing certificate. It first checks that the vendor package is installed, then binds
 * through ServiceBinder, which blocks until the service connects. When a fallback provider is set
 * and the package check fails, both isSupported and queryOaid hand the work to the fallback. The
 * answer is wrapped in an IdInfo whose oaid may be null.
 */
package app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bytedance.embedapplog.br;
import com.rendavio.rodlopoa.StringDecoder;

import java.security.MessageDigest;

/*
 * Identifier provider that binds to a vendor service and queries it with this
 * app's package name and signing-certificate digest. Defers to a fallback
 * provider when the vendor package check fails.
 */
public final class OaidProvider implements IdProvider {
    /**
     * Null when built with the no-argument constructor; in that case the vendor path is tried even
     * when the package check fails.
     */
    public final IdProvider fallback;

    // Checks that the vendor service package is installed with a version code of at least 1.
    public Invoker<Boolean> packageChecker = new Invoker<Boolean>() {
        @Override
        public Boolean compute(Object... args) {
            try {
                Context ctx = (Context) args[0];
                String pkg = StringDecoder.decode("");
                PackageManager pm = ctx.getPackageManager();
                // A package that is not installed throws NameNotFoundException, which lands in the
                // catch and yields false.
                PackageInfo pi = pm.getPackageInfo(pkg, 0);
                if (pi != null) {
                    // getLongVersionCode exists only from API 28; older releases expose only the
                    // int versionCode.
                    long ver = Build.VERSION.SDK_INT >= 28
                            ? pi.getLongVersionCode()
                            : (long) pi.versionCode;
                    return ver >= 1L;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    };

    public OaidProvider() {
        this(null);
    }

    public OaidProvider(IdProvider fallback) {
        this.fallback = fallback;
    }

    @Override
    public final boolean isSupported(final Context ctx) {
        if (ctx == null) return false;
        boolean ok = packageChecker.invoke(ctx);
        // Without a fallback, a failed check is simply returned as false.
        if (fallback != null && !ok) return fallback.isSupported(ctx);
        return ok;
    }

    @Override
    public final IdProvider.IdInfo queryOaid(final Context ctx) {
        // Defer to the fallback when the vendor package check fails.
        if (fallback != null && !packageChecker.invoke(ctx)) {
            return fallback.queryOaid(ctx);
        }
        // An explicit component plus action restricts the bind to that one vendor service.
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(StringDecoder.decode(""), StringDecoder.decode("")));
        intent.setAction(StringDecoder.decode(""));

        // execute returns null on the main thread or when binding or the remote call fails, so
        // oaid can be null here.
        String oaid = new ServiceBinder<br, String>(
                ctx, intent,
                new ServiceBinder.ServiceBridge<br, String>() {
                    public br toService(IBinder binder) {
                        return br.a_2.a(binder);
                    }
                    public String invokeRemote(br svc) throws RemoteException {
                        if (svc == null) return null;
                        // The digest is computed on each remote call; if it cannot be read, the
                        // remote call is skipped and the result is null.
                        String sig = OaidProvider.this.signatureDigest(ctx);
                        if (!TextUtils.isEmpty(sig)) {
                            String pkg = ctx.getPackageName();
                            return svc.a(pkg, sig, StringDecoder.decode(""));
                        }
                        return null;
                    }
                }).execute();

        IdProvider.IdInfo info = new IdProvider.IdInfo();
        info.oaid = oaid;
        return info;
    }

    // Returns the lowercase hex digest of the app's first signing certificate,
    // or null when it cannot be read.
    public final String signatureDigest(Context ctx) {
        Signature[] sigs = null;
        try {
            PackageManager pm = ctx.getPackageManager();
            // Flag 64 is PackageManager.GET_SIGNATURES, which is what fills pi.signatures.
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 64);
            if (pi != null) sigs = pi.signatures;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only the first certificate is hashed; any others are ignored.
        if (sigs != null && sigs.length > 0) {
            byte[] raw = sigs[0].toByteArray();
            try {
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(""));
                if (md != null) {
                    byte[] d = md.digest(raw);
                    StringBuilder sb = new StringBuilder();
                    for (byte b : d) {
                        // OR-ing with 0x100 forces three hex digits and substring(1, 3) keeps the
                        // last two, so byte 0x0a becomes "10a" and then "0a", zero-padding every
                        // byte.
                        String h = Integer.toHexString((b & 0xFF) | 0x100).substring(1, 3);
                        sb.append(h);
                    }
                    return sb.toString();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
