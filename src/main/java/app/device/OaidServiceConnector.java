/*
 * Describes a binding to a remote service that returns a string: the constructor passes a decoded
 * name to ServiceConnector, buildIntent gives the action and component to bind, and createBridge
 * turns the bound IBinder into an e_2 through e_2.a_2.a and then calls its c() method.
 */
package app.device;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.bytedance.embedapplog.e_2;
import com.rendavio.rodlopoa.StringDecoder;

public final class OaidServiceConnector extends ServiceConnector<e_2> {
    public OaidServiceConnector() {
        super(StringDecoder.decode(""));
    }

    @Override
    public final ServiceBinder.ServiceBridge<e_2, String> createBridge() {
        return new ServiceBinder.ServiceBridge<e_2, String>() {
            @Override
            public final e_2 toService(IBinder binder) {
                return e_2.a_2.a(binder);
            }

            @Override
            public final String invokeRemote(e_2 service) throws RemoteException {
                // A null service yields null instead of a NullPointerException; a RemoteException
                // from the remote call still reaches the caller.
                if (service == null) {
                    return null;
                }
                return service.c();
            }
        };
    }

    @Override
    public final Intent buildIntent(Context context) {
        Intent intent = new Intent();
        intent.setAction(StringDecoder.decode(""));
        // Naming the component makes the intent explicit, tying it to one package and class.
        intent.setComponent(new ComponentName(StringDecoder.decode(""),
            StringDecoder.decode("")));
        return intent;
    }
}
