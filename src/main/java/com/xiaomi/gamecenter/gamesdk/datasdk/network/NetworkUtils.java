/*
 * Answers network questions through the Application stored by ActivityTracker. Calls that reach
 * getApplication throw unless ActivityTracker.init has run. It reads the active connection from
 * ConnectivityManager and maps mobile subtypes to coarse generation labels. It also queries the
 * telephony and Wi-Fi services, resolves host names, and scans network interfaces for a local IPv4
 * address. getUserAgent keeps the WebView user agent in a static field once it has been read.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.network;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebView;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.gamecenter.gamesdk.datasdk.device.ActivityTracker;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Enumeration;

public final class NetworkUtils {
    private static final String TAG = StringDecoder.decode("");
    public static final String NET_2G = StringDecoder.decode("");
    public static final String NET_3G = StringDecoder.decode("");
    public static final String NET_4G = StringDecoder.decode("");
    public static final String NET_OTHER = StringDecoder.decode("");
    public static final String NET_UNKNOWN = StringDecoder.decode("");
    public static final String NET_WIFI = StringDecoder.decode("");
    private static String cachedUserAgent;

    private NetworkUtils() {
        throw new UnsupportedOperationException(StringDecoder.decode(""));
    }

    public static String resolveHost(String domain) {
        try {
            // Blocks while the name is resolved. Only UnknownHostException is caught, and it
            // yields null.
            return InetAddress.getByName(domain).getHostAddress();
        } catch (UnknownHostException e) {
            StringDecoder.decode("");
            return null;
        }
    }

    private static NetworkInfo getActiveNetworkInfo() {
        // Returns null when no network is active; each caller below checks for that before using
        // the result.
        return ((ConnectivityManager) ActivityTracker.getApplication().getSystemService(StringDecoder.decode(""))).getActiveNetworkInfo();
    }

    public static void setWifiEnabled(boolean enabled) {
        WifiManager wm = (WifiManager) ActivityTracker.getApplication().getSystemService(StringDecoder.decode(""));
        // Changes the Wi-Fi state only when it differs from the requested one, so a call that
        // matches the current state does nothing.
        if (enabled) {
            if (!wm.isWifiEnabled()) {
                wm.setWifiEnabled(true);
            }
        } else if (wm.isWifiEnabled()) {
            wm.setWifiEnabled(false);
        }
    }

    public static boolean isNetworkConnected() {
        NetworkInfo ni = getActiveNetworkInfo();
        return ni != null && ni.isConnected();
    }

    public static boolean isMobileDataEnabled() {
        boolean ret = false;
        try {
            TelephonyManager tm = (TelephonyManager) ActivityTracker.getApplication().getSystemService(StringDecoder.decode(""));
            // Looks up a decoded method declared on the concrete TelephonyManager class and
            // invokes it with no arguments. Any failure, such as the method being absent or
            // returning null, is caught and yields false.
            Method method = tm.getClass().getDeclaredMethod(StringDecoder.decode(""));
            if (method != null) {
                return ((Boolean) method.invoke(tm)).booleanValue();
            }
        } catch (Exception e) {
            StringDecoder.decode("");
        }
        return ret;
    }

    public static boolean isLte() {
        NetworkInfo ni = getActiveNetworkInfo();
        // Checks only that the active network is available and has the LTE subtype (13). The
        // connection type itself is not checked.
        return ni != null && ni.isAvailable() && ni.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE;
    }

    public static boolean isWifiEnabled2() {
        return ((WifiManager) ActivityTracker.getApplication().getSystemService(StringDecoder.decode(""))).isWifiEnabled();
    }

    public static boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) ActivityTracker.getApplication().getSystemService(StringDecoder.decode(""));
        // The active network is requested twice. The result is true only when its type is Wi-Fi,
        // and whether it is connected is not checked.
        return manager != null && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getOperatorName() {
        String simOperatorName = "";
        TelephonyManager tm = (TelephonyManager) ActivityTracker.getApplication().getSystemService(StringDecoder.decode(""));
        if (tm != null) {
            // Phone type 2 is PHONE_TYPE_CDMA. For CDMA phones the numeric SIM operator code is
            // returned instead of the network operator's display name.
            if (tm.getPhoneType() == 2) {
                return tm.getSimOperator();
            }
            return tm.getNetworkOperatorName();
        }
        return simOperatorName;
    }

    public static String getNetworkType() {
        // Stays NET_UNKNOWN when no network is active or the network is unavailable. Types other
        // than Wi-Fi and mobile, such as Ethernet, become NET_OTHER.
        String netType = NET_UNKNOWN;
        NetworkInfo networkInfo = getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isAvailable()) {
            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                netType = NET_WIFI;
            } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                // Subtypes are TelephonyManager NETWORK_TYPE values. For example, 2 (EDGE) maps to
                // 2G, 8 (HSDPA) maps to 3G, and 13 (LTE) and 18 (IWLAN) map to 4G. 20 (NR) is not
                // listed and takes the default branch.
                switch (networkInfo.getSubtype()) {
                    case 1:
                    case 2:
                    case 4:
                    case 7:
                    case 11:
                    case 16:
                        netType = NET_2G;
                        break;
                    case 3:
                    case 5:
                    case 6:
                    case 8:
                    case 9:
                    case 10:
                    case 12:
                    case 14:
                    case 15:
                    case 17:
                        netType = NET_3G;
                        break;
                    case 13:
                    case 18:
                        netType = NET_4G;
                        break;
                    default:
                        // Unlisted subtypes fall back to the subtype name, which is compared
                        // case-insensitively with three decoded names. Anything else becomes
                        // NET_OTHER.
                        String subtypeName = networkInfo.getSubtypeName();
                        if (subtypeName.equalsIgnoreCase(StringDecoder.decode("")) || subtypeName.equalsIgnoreCase(StringDecoder.decode("")) || subtypeName.equalsIgnoreCase(StringDecoder.decode(""))) {
                            netType = NET_3G;
                            break;
                        } else {
                            netType = NET_OTHER;
                            break;
                        }
                }
            } else {
                netType = NET_OTHER;
            }
        }
        return netType;
    }

    public static String getLocalIpAddress() {
        try {
            // Returns the first non-loopback address without a colon, in enumeration order, from
            // the first interface that is up and has one. Returns null if no interface has such an
            // address.
            Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
            while (nis.hasMoreElements()) {
                NetworkInterface ni = nis.nextElement();
                if (ni.isUp()) {
                    Enumeration<InetAddress> addrs = ni.getInetAddresses();
                    while (addrs.hasMoreElements()) {
                        InetAddress addr = addrs.nextElement();
                        if (!addr.isLoopbackAddress()) {
                            String ipAddress = addr.getHostAddress();
                            // only IPv4 addresses (no ':')
                            if ((ipAddress.indexOf(':') < 0 ? 1 : 0) != 0) {
                                return ipAddress;
                            }
                        }
                    }
                }
            }
            return null;
        } catch (SocketException e) {
            StringDecoder.decode("");
            return null;
        }
    }

    public static String getUserAgent() {
        // Only the first call with an empty cache builds a throwaway WebView to read its default
        // user agent; later calls return the stored string.
        if (TextUtils.isEmpty(cachedUserAgent)) {
            cachedUserAgent = new WebView(ActivityTracker.getApplication()).getSettings().getUserAgentString();
        }
        return cachedUserAgent;
    }
}
