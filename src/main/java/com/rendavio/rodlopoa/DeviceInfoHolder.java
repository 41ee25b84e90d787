package com.rendavio.rodlopoa;

import java.net.NetworkInterface;
import java.util.Collections;

/** Device values read once for the app: the Wi-Fi MAC address when the system exposes it. */
public class DeviceInfoHolder {
    public static DeviceInfoHolder instance;
    public final Info info = new Info();

    public static synchronized DeviceInfoHolder getInstance() {
        if (instance == null) {
            instance = new DeviceInfoHolder();
        }
        return instance;
    }

    public static class Info {
        public String getMac() {
            try {
                for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                    byte[] mac = nif.getHardwareAddress();
                    if (mac == null || mac.length == 0 || nif.isLoopback()) {
                        continue;
                    }
                    StringBuilder sb = new StringBuilder();
                    for (byte b : mac) {
                        if (sb.length() > 0) {
                            sb.append(':');
                        }
                        sb.append(String.format("%02x", b));
                    }
                    return sb.toString();
                }
            } catch (Exception ignored) {
            }
            return "";
        }
    }
}
