package app.lib.net.core.config;

import android.content.Context;
import android.location.Address;

import java.util.Map;

/** What the host app tells the network SDK about itself; the host implements it and hands it to Sdk.setDeviceInfo. */
public interface DeviceInfoProvider {
    Address getAddress(Context context);

    int getVersionCode();

    String getVersionName();

    String getAppKey();

    int getSdkVersion();

    String getChannel();

    String[] getConfigUrls();

    String getString(Context context, String key, String defValue);

    void putAll(Context context, Map<String, String> values);
}
