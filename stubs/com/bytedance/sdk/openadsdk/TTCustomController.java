package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the openadsdk's host permission controller: the host app subclasses it to keep the SDK
 * from location, phone state, Wi-Fi state, external storage or the installed-app list; by default it allows each.
 */
public class TTCustomController {
    public boolean isCanUseLocation() {
        return true;
    }

    public boolean isCanUsePhoneState() {
        return true;
    }

    public boolean isCanUseWifiState() {
        return true;
    }

    public boolean isCanUseWriteExternal() {
        return true;
    }

    public boolean alist() {
        return true;
    }
}
