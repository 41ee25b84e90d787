package app.device;

import android.content.Context;
import android.content.Intent;

/** An OAID provider that binds to a vendor's service and reads one string from it. */
public abstract class ServiceConnector<T> implements IdProvider {
    public final String packageName;

    public ServiceConnector(String packageName) {
        this.packageName = packageName;
    }

    public abstract ServiceBinder.ServiceBridge<T, String> createBridge();

    public abstract Intent buildIntent(Context context);

    @Override
    public boolean isSupported(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public IdInfo queryOaid(Context context) {
        return fetchId(context);
    }

    public IdInfo fetchId(Context context) {
        String id = new ServiceBinder<T, String>(context, buildIntent(context), createBridge()).execute();
        if (id == null) {
            return null;
        }
        IdInfo info = new IdInfo();
        info.oaid = id;
        return info;
    }
}
