/*
 * Supplies what a ServiceConnector needs to reach one vendor identifier service. buildIntent names
 * the service by package and class. The bridge converts the raw binder into a c_2 interface and
 * returns the string from its a() method.
 */
package app.device;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.bytedance.embedapplog.c_2;
import com.rendavio.rodlopoa.StringDecoder;

/*
 * Binds to a vendor service by class name and reads its identifier through c_2.
 */
public final class OaidServiceHelper extends ServiceConnector<c_2> {
    public OaidServiceHelper() {
        super(StringDecoder.decode(""));
    }

    @Override
    public final ServiceBinder.ServiceBridge<c_2, String> createBridge() {
        return new ServiceBinder.ServiceBridge<c_2, String>() {
            public c_2 toService(IBinder b) {
                return c_2.a_2.a(b);
            }
            public String invokeRemote(c_2 svc) throws RemoteException {
                return svc.a();
            }
        };
    }

    @Override
    public final Intent buildIntent(Context ctx) {
        Intent it = new Intent();
        // setClassName takes the package name first and the class name second.
        it.setClassName(
                StringDecoder.decode(""),
                StringDecoder.decode(""));
        return it;
    }
}
