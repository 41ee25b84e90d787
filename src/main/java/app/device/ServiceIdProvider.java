package app.device;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;

import com.bytedance.embedapplog.a_2;
import com.rendavio.rodlopoa.StringDecoder;

public final class ServiceIdProvider extends ServiceConnector<a_2> {

    public ServiceIdProvider() {
        super(StringDecoder.decode(""));
    }

    @Override
    public final ServiceBinder.ServiceBridge<a_2, String> createBridge() {
        return new ServiceBinder.ServiceBridge<a_2, String>() {
            @Override
            public a_2 toService(IBinder binder) {
                return a_2.a_3.a(binder);
            }

            @Override
            public String invokeRemote(a_2 service) throws RemoteException {
                return service == null ? null : service.c();
            }
        };
    }

    public final void startIdService(Context context, String packageName) {
        Intent intent = new Intent();
        intent.setClassName(
                StringDecoder.decode(""),
                StringDecoder.decode("")
        );
        intent.setAction(StringDecoder.decode(""));
        intent.putExtra(StringDecoder.decode(""), packageName);
        try {
            intent.putExtra(StringDecoder.decode(""), true);
            context.startService(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final IdProvider.IdInfo fetchId(Context context) {
        startIdService(context, context.getPackageName());
        return super.fetchId(context);
    }

    @Override
    public final Intent buildIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(
                StringDecoder.decode(""),
                StringDecoder.decode("")
        );
        intent.setAction(StringDecoder.decode(""));
        String packageName = context.getPackageName();
        intent.putExtra(StringDecoder.decode(""), packageName);
        return intent;
    }
}
