package com.alipay.security.mobile.module.device;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.alipay.security.mobile.module.util.CommonUtils2;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public final class DeviceInfo {
    private static DeviceInfo instance;

    public static DeviceInfo getInstance() {
        return instance;
    }

    static {
        instance = new DeviceInfo();
    }

    private DeviceInfo() {
    }

    public static String getDeviceId(Context context) {
        if (isPermissionDenied(context, StringDecoder.decode(""))) {
            return "";
        }
        String str2 = null;
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
                if (telephonyManager != null) {
                    str2 = telephonyManager.getDeviceId();
                }
            } catch (Throwable th) {
            }
        }
        if (str2 == null) {
            return "";
        }
        return str2;
    }

    public static String getSimSerialNumber2(Context context) {
        if (isPermissionDenied(context, StringDecoder.decode(""))) {
            return "";
        }
        String str = "";
        try {
            str = ((TelephonyManager) context.getSystemService(StringDecoder.decode(""))).getSimSerialNumber();
            if (str == null || (str != null && str.length() == 0)) {
                str = "";
            }
        } catch (Throwable th) {
        }
        return str;
    }

    public static String getSerial() {
        String serial = readSerialLine();
        if (!CommonUtils2.isBlank(serial)) {
            return serial;
        }
        return findSerialEntry();
    }

    // Reads the first line of a file and returns it trimmed, or "" when blank or unreadable.
    private static String readSerialLine() {
        String str = StringDecoder.decode("");
        String result = "";
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(str);
            bufferedReader = new BufferedReader(fileReader, 8192);
            String readLine = bufferedReader.readLine();
            if (!CommonUtils2.isBlank(readLine)) {
                result = readLine.trim();
            }
        } catch (Throwable th) {
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable th) {
                }
            }
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Throwable th) {
                }
            }
        }
        return result;
    }

    // Scans "key<separator>value" lines and returns the value of the first matching key.
    private static String findSerialEntry() {
        String str = StringDecoder.decode("");
        String str2 = "";
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(str);
            bufferedReader = new BufferedReader(fileReader, 8192);
            while (true) {
                String readLine = bufferedReader.readLine();
                if (readLine == null) {
                    break;
                } else if (!CommonUtils2.isBlank(readLine)) {
                    String[] split = readLine.split(StringDecoder.decode(""));
                    if (split != null && split.length > 1 && split[0].contains(StringDecoder.decode(""))) {
                        str2 = split[1].trim();
                        break;
                    }
                }
            }
        } catch (Throwable th) {
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Throwable th) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable th) {
                }
            }
        }
        return str2;
    }

    public static String getNetworkOperatorName(Context context) {
        String str = null;
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
                if (telephonyManager != null) {
                    str = telephonyManager.getNetworkOperatorName();
                }
            } catch (Throwable th) {
            }
        }
        if (str == null || StringDecoder.decode("").equals(str)) {
            return "";
        }
        return str;
    }

    public static String getKernelVersion() {
        String str = "";
        BufferedReader bufferedReader = null;
        FileReader fileReader = null;
        try {
            fileReader = new FileReader(StringDecoder.decode(""));
            bufferedReader = new BufferedReader(fileReader);
            String[] split = bufferedReader.readLine().split(StringDecoder.decode(""), 2);
            if (split != null && split.length > 1) {
                str = split[1];
            }
        } catch (Throwable th) {
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Throwable th) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable th) {
                }
            }
        }
        return str;
    }

    public static String getUptime() {
        try {
            return "" + SystemClock.elapsedRealtime();
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getBootTime() {
        try {
            long currentTimeMillis = System.currentTimeMillis() - SystemClock.elapsedRealtime();
            return "" + (currentTimeMillis - (currentTimeMillis % 1000));
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getBuildSerial() {
        String str = "";
        try {
            str = Build.SERIAL;
        } catch (Throwable th) {
        }
        if (str == null) {
            return "";
        }
        return str;
    }

    public static String getSubscriberId(Context context) {
        String str = "";
        if (isPermissionDenied(context, StringDecoder.decode(""))) {
            return "";
        }
        if (context != null) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
                if (telephonyManager != null) {
                    str = telephonyManager.getSubscriberId();
                }
            } catch (Throwable th) {
            }
        }
        if (str == null) {
            return "";
        }
        return str;
    }

    public static String getSensorsHash(Context context) {
        String str = null;
        if (context != null) {
            try {
                SensorManager sensorManager = (SensorManager) context.getSystemService(StringDecoder.decode(""));
                if (sensorManager != null) {
                    List<Sensor> sensorList = sensorManager.getSensorList(-1);
                    if (sensorList != null && sensorList.size() > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (Sensor sensor : sensorList) {
                            stringBuilder.append(sensor.getName());
                            stringBuilder.append(sensor.getVersion());
                            stringBuilder.append(sensor.getVendor());
                        }
                        str = CommonUtils2.digestHex(stringBuilder.toString());
                    }
                }
            } catch (Throwable th) {
            }
        }
        if (str == null) {
            return "";
        }
        return str;
    }

    public static String getLocale() {
        String str = "";
        try {
            str = Locale.getDefault().toString();
        } catch (Throwable th) {
        }
        if (str == null) {
            return "";
        }
        return str;
    }

    public static String getNetworkType(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode(""));
            if (telephonyManager != null) {
                return String.valueOf(telephonyManager.getNetworkType());
            }
        } catch (Throwable th) {
        }
        return "";
    }

    public static String getTimeZone() {
        String str = "";
        try {
            str = TimeZone.getDefault().getDisplayName(false, 0);
        } catch (Throwable th) {
        }
        if (str == null) {
            return "";
        }
        return str;
    }

    public static String getAndroidId(Context context) {
        String str = "";
        try {
            str = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(""));
        } catch (Throwable th) {
        }
        if (str == null) {
            return "";
        }
        return str;
    }

    public static String getCpuModel() {
        String str = StringDecoder.decode("");
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        LineNumberReader lineNumberReader = null;
        try {
            fileInputStream = new FileInputStream(new File(StringDecoder.decode("")));
            inputStreamReader = new InputStreamReader(fileInputStream);
            lineNumberReader = new LineNumberReader(inputStreamReader);
            for (int i = 1; i < 100; i++) {
                String str2 = lineNumberReader.readLine();
                if (str2 == null) {
                    break;
                } else if (str2.indexOf(StringDecoder.decode("")) >= 0) {
                    str = str2.substring(str2.indexOf(StringDecoder.decode("")) + 1, str2.length()).trim();
                    break;
                }
            }
        } catch (Throwable th) {
        } finally {
            if (lineNumberReader != null) {
                try {
                    lineNumberReader.close();
                } catch (Throwable th) {
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (Throwable th) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Throwable th) {
                }
            }
        }
        if (str == null) {
            return "";
        }
        return str;
    }

    public static String getBatteryStatus(Context context) {
        try {
            Intent registerReceiver = context.registerReceiver(null, new IntentFilter(StringDecoder.decode("")));
            int intExtra = registerReceiver.getIntExtra(StringDecoder.decode(""), -1);
            int intExtra2 = registerReceiver.getIntExtra(StringDecoder.decode(""), -1);
            boolean z = intExtra2 == 2 || intExtra2 == 5;
            return new StringBuilder().append(StringDecoder.decode(z ? "" : "")).append(StringDecoder.decode(""))
                    .append(intExtra).toString();
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getScreenResolution(Context context) {
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return Integer.toString(displayMetrics.widthPixels) + StringDecoder.decode("") + Integer.toString(displayMetrics.heightPixels);
        } catch (Throwable th) {
            return "";
        }
    }

    public static String getScreenWidth(Context context) {
        String str = "";
        try {
            str = str + context.getResources().getDisplayMetrics().widthPixels;
        } catch (Throwable th) {
        }
        return str;
    }

    public static String getScreenHeight(Context context) {
        String str = "";
        try {
            str = str + context.getResources().getDisplayMetrics().heightPixels;
        } catch (Throwable th) {
        }
        return str;
    }

    public static String getAndroidIdFallback(Context context) {
        if (isPermissionDenied(context, StringDecoder.decode(""))) {
            return "";
        }
        String str = getBluetoothMacAddress();
        try {
            if (str == null || str.length() == 0 || StringDecoder.decode("").equals(str)) {
                str = Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode(""));
            }
            if (str == null) {
                str = "";
            }
        } catch (Throwable th) {
        }
        return str;
    }

    private static String getBluetoothMacAddress() {
        String str = "";
        BluetoothAdapter bluetoothAdapter = null;
        try {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                return "";
            }
            str = bluetoothAdapter.getAddress();
        } catch (Throwable th) {
        }
        // Fall back to reading the address through the adapter's internal service object.
        if (str == null || str.endsWith(StringDecoder.decode(""))) {
            try {
                str = getBluetoothAddressViaService(bluetoothAdapter);
            } catch (Throwable th) {
            }
        }
        return str == null ? "" : str;
    }

    private static String getBluetoothAddressViaService(BluetoothAdapter bluetoothAdapter) {
        try {
            Field declaredField = BluetoothAdapter.class.getDeclaredField(StringDecoder.decode(""));
            declaredField.setAccessible(true);
            Object obj = declaredField.get(bluetoothAdapter);
            if (obj != null) {
                Method declaredMethod = obj.getClass().getDeclaredMethod(StringDecoder.decode(""), new Class[0]);
                declaredMethod.setAccessible(true);
                Object invoke = declaredMethod.invoke(obj, new Object[0]);
                if (invoke == null || !(invoke instanceof String)) {
                    return null;
                }
                return (String) invoke;
            }
            return null;
        } catch (Throwable th) {
            return null;
        }
    }

    public static String getWifiBssid(Context context) {
        String str = "";
        if (isPermissionDenied(context, StringDecoder.decode(""))) {
            return "";
        }
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(StringDecoder.decode(""));
            if (wifiManager.isWifiEnabled()) {
                str = wifiManager.getConnectionInfo().getBSSID();
            }
        } catch (Throwable th) {
        }
        if (str == null) {
            return "";
        }
        return str;
    }

    public static String getWifiMacAddress(Context context) {
        if (isPermissionDenied(context, StringDecoder.decode(""))) {
            return "";
        }
        String str = "";
        try {
            str = ((WifiManager) context.getSystemService(StringDecoder.decode(""))).getConnectionInfo().getMacAddress();
            if (str == null || str.length() == 0 || StringDecoder.decode("").equals(str)) {
                return getMacAddressFromInterface();
            }
        } catch (Throwable th) {
        }
        return str;
    }

    public static String getReflectedStringValue() {
        String str = "";
        try {
            Class<?> cls = Class.forName(StringDecoder.decode(""));
            Object target = cls.newInstance();
            str = (String) cls.getMethod(StringDecoder.decode(""), String.class, String.class)
                    .invoke(target, StringDecoder.decode(""), StringDecoder.decode(""));
        } catch (Throwable th) {
        }
        return str == null ? "" : str;
    }

    // Returns true when the given permission is not granted to this package.
    private static boolean isPermissionDenied(Context context, String str) {
        return context.getPackageManager().checkPermission(str, context.getPackageName()) != 0;
    }

    private static String getMacAddressFromInterface() {
        try {
            List<NetworkInterface> list = Collections.list(NetworkInterface.getNetworkInterfaces());
            if (list != null) {
                for (NetworkInterface networkInterface : list) {
                    if (networkInterface != null && networkInterface.getName() != null
                            && networkInterface.getName().equalsIgnoreCase(StringDecoder.decode(""))) {
                        byte[] hardwareAddress = networkInterface.getHardwareAddress();
                        if (hardwareAddress == null) {
                            return StringDecoder.decode("");
                        }
                        StringBuilder stringBuilder = new StringBuilder();
                        for (byte b : hardwareAddress) {
                            stringBuilder.append(String.format(StringDecoder.decode(""), Integer.valueOf(b & 255)));
                        }
                        if (stringBuilder.length() > 0) {
                            stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                        }
                        return stringBuilder.toString();
                    }
                }
            }
        } catch (Throwable th) {
        }
        return StringDecoder.decode("");
    }

    public static String getNetworkInfo(Context context) {
        String str = "";
        try {
            String networkTypeName = getNetworkTypeName(context);
            String localIpAddress = getLocalIpAddress();
            if (CommonUtils2.isNotBlank(networkTypeName) && CommonUtils2.isNotBlank(localIpAddress)) {
                str = networkTypeName + StringDecoder.decode("") + getLocalIpAddress();
            }
        } catch (Throwable th) {
        }
        return str;
    }

    private static String getNetworkTypeName(Context context) {
        if (isPermissionDenied(context, StringDecoder.decode(""))) {
            return "";
        }
        String str = null;
        try {
            NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getSystemService(StringDecoder.decode("")))
                    .getActiveNetworkInfo();
            if (activeNetworkInfo == null) {
                return str;
            }
            String str2;
            if (activeNetworkInfo.getType() == 1) {
                str2 = "";
            } else if (activeNetworkInfo.getType() != 0) {
                return str;
            } else {
                int subtype = activeNetworkInfo.getSubtype();
                if (subtype == 4 || subtype == 1 || subtype == 2 || subtype == 7 || subtype == 11) {
                    str2 = "";
                } else if (subtype == 3 || subtype == 5 || subtype == 6 || subtype == 8 || subtype == 9
                        || subtype == 10 || subtype == 12 || subtype == 14 || subtype == 15) {
                    str2 = "";
                } else if (subtype == 13) {
                    str2 = "";
                } else {
                    str2 = "";
                }
            }
            return StringDecoder.decode(str2);
        } catch (Throwable th) {
            return str;
        }
    }

    private static String getLocalIpAddress() {
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            while (networkInterfaces.hasMoreElements()) {
                Enumeration<InetAddress> inetAddresses = networkInterfaces.nextElement().getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress inetAddress = inetAddresses.nextElement();
                    if (!inetAddress.isLoopbackAddress() && (inetAddress instanceof Inet4Address)) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (Throwable th) {
        }
        return "";
    }

    public static String getTotalMemory() {
        long j = 0;
        String str = StringDecoder.decode("");
        FileReader fileReader = null;
        BufferedReader bufferedReader = null;
        try {
            fileReader = new FileReader(str);
            bufferedReader = new BufferedReader(fileReader, 8192);
            String readLine = bufferedReader.readLine();
            if (readLine != null) {
                j = (long) Integer.parseInt(readLine.split(StringDecoder.decode(""))[1]);
            }
        } catch (Throwable th) {
        } finally {
            if (fileReader != null) {
                try {
                    fileReader.close();
                } catch (Throwable th) {
                }
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable th) {
                }
            }
        }
        return String.valueOf(j);
    }

    public static String getDataTotalSize() {
        long size = 0;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = (long) statFs.getBlockSize();
            size = ((long) statFs.getBlockCount()) * blockSize;
        } catch (Throwable th) {
        }
        return String.valueOf(size);
    }

    public static String getDataAvailableSize() {
        long size = 0;
        try {
            StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = (long) statFs.getBlockSize();
            size = ((long) statFs.getAvailableBlocks()) * blockSize;
        } catch (Throwable th) {
        }
        return String.valueOf(size);
    }

    public static String getExternalTotalSize() {
        long size = 0;
        try {
            if (StringDecoder.decode("").equals(Environment.getExternalStorageState())) {
                File externalStorageDirectory = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(externalStorageDirectory.getPath());
                size = (long) statFs.getBlockSize() * statFs.getBlockCount();
            }
        } catch (Throwable th) {
        }
        return String.valueOf(size);
    }

    public static String getExternalAvailableSize() {
        long size = 0;
        try {
            if (StringDecoder.decode("").equals(Environment.getExternalStorageState())) {
                File storageDirectory = CommonUtils2.getExternalStorageDir();
                StatFs statFs = new StatFs(storageDirectory.getPath());
                size = (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
            }
        } catch (Throwable th) {
        }
        return String.valueOf(size);
    }

    public static String getSensorsJson(Context context) {
        JSONArray jSONArray = new JSONArray();
        if (context != null) {
            try {
                SensorManager sensorManager = (SensorManager) context.getSystemService(StringDecoder.decode(""));
                if (sensorManager != null) {
                    List<Sensor> sensorList = sensorManager.getSensorList(-1);
                    if (sensorList != null && sensorList.size() > 0) {
                        for (Sensor sensor : sensorList) {
                            if (sensor != null) {
                                JSONObject jSONObject = new JSONObject();
                                jSONObject.put(StringDecoder.decode(""), sensor.getName());
                                jSONObject.put(StringDecoder.decode(""), sensor.getVersion());
                                jSONObject.put(StringDecoder.decode(""), sensor.getVendor());
                                jSONArray.put(jSONObject);
                            }
                        }
                    }
                }
            } catch (Throwable th) {
            }
        }
        return jSONArray.toString();
    }

    public static String getAudioVolumes(Context context) {
        JSONObject jSONObject = new JSONObject();
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(StringDecoder.decode(""));
            int i = audioManager.getRingerMode() == 0 ? 1 : 0;
            int streamVolume = audioManager.getStreamVolume(0);
            int streamVolume2 = audioManager.getStreamVolume(1);
            int streamVolume3 = audioManager.getStreamVolume(2);
            int streamVolume4 = audioManager.getStreamVolume(3);
            int streamVolume5 = audioManager.getStreamVolume(4);
            jSONObject.put(StringDecoder.decode(""), String.valueOf(i));
            jSONObject.put(StringDecoder.decode(""), String.valueOf(streamVolume));
            jSONObject.put(StringDecoder.decode(""), String.valueOf(streamVolume2));
            jSONObject.put(StringDecoder.decode(""), String.valueOf(streamVolume3));
            jSONObject.put(StringDecoder.decode(""), String.valueOf(streamVolume4));
            jSONObject.put(StringDecoder.decode(""), String.valueOf(streamVolume5));
        } catch (Throwable th) {
        }
        return jSONObject.toString();
    }

    public static String getLockScreenTimestamp(Context context) {
        try {
            boolean keyguardSecure = ((KeyguardManager) context.getSystemService(StringDecoder.decode("")))
                    .isKeyguardSecure();
            long j = 0;
            if (!keyguardSecure) {
                return StringDecoder.decode("");
            }
            String str2 = StringDecoder.decode("");
            String str3 = StringDecoder.decode("");
            String str4 = StringDecoder.decode("");
            String str5 = StringDecoder.decode("");
            String str6 = StringDecoder.decode("");
            // Latest modification time among the given files.
            for (String path : new String[]{str2, str3, str4, str5, str6}) {
                long j2 = -1;
                try {
                    j2 = new File(path).lastModified();
                } catch (Throwable th) {
                }
                j = Math.max(j2, j);
            }
            return new StringBuilder(StringDecoder.decode("")).append(j).toString();
        } catch (Throwable th2) {
            return "";
        }
    }

    public static String getSystemSettingFlag(Context context) {
        int i = 0;
        try {
            i = Settings.System.getInt(context.getContentResolver(), StringDecoder.decode(""), 0);
        } catch (Throwable th) {
        }
        return StringDecoder.decode(i == 1 ? "" : "");
    }

    public static String getHookFrameworkFlags() {
        String str = StringDecoder.decode("");
        String[] classNames = {StringDecoder.decode("")};
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str);
        stringBuilder.append(StringDecoder.decode(""));
        for (String str3 : classNames) {
            try {
                Class.forName(str3);
                stringBuilder.append(StringDecoder.decode(""));
            } catch (Throwable e) {
                stringBuilder.append(StringDecoder.decode(""));
            }
        }
        return stringBuilder.toString();
    }

    public static String getRootFlags() {
        try {
            String str = StringDecoder.decode("");
            StringBuilder stringBuilder = new StringBuilder();
            String[] paths = {StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""),
                    StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode(""), StringDecoder.decode("")};
            stringBuilder.append(str + StringDecoder.decode(""));
            for (String str3 : paths) {
                stringBuilder.append(StringDecoder.decode(new File(str3).exists() ? "" : ""));
            }
            return stringBuilder.toString();
        } catch (Throwable th) {
            return "";
        }
    }

    public final String countMatchingFiles() {
        try {
            return String.valueOf(new File(StringDecoder.decode("")).listFiles(new FileNameFilter(this)).length);
        } catch (Throwable th) {
            return StringDecoder.decode("");
        }
    }

    public static String getPlaceholder() {
        return "";
    }

    // One '1' or '0' per file, telling whether any line of it contains the mapped text.
    public static String getSystemFileFlags() {
        String str = StringDecoder.decode("");
        StringBuilder stringBuilder = new StringBuilder();
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        stringBuilder.append(str + StringDecoder.decode(""));
        for (String str3 : linkedHashMap.keySet()) {
            LineNumberReader lineNumberReader = null;
            char flag = '0';
            try {
                lineNumberReader = new LineNumberReader(new InputStreamReader(new FileInputStream(str3)));
                String readLine;
                while ((readLine = lineNumberReader.readLine()) != null) {
                    if (readLine.toLowerCase().contains(linkedHashMap.get(str3))) {
                        flag = '1';
                        break;
                    }
                }
            } catch (Throwable th) {
                stringBuilder.append('0');
                if (lineNumberReader != null) {
                    try {
                        lineNumberReader.close();
                    } catch (Throwable th2) {
                    }
                }
                continue;
            }
            stringBuilder.append(flag);
            try {
                lineNumberReader.close();
            } catch (Throwable th) {
            }
        }
        return stringBuilder.toString();
    }

    // One '1' or '0' per Build field, telling whether its lower-cased value contains the mapped text.
    public static String getBuildFieldFlags() {
        String str = StringDecoder.decode("");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str + StringDecoder.decode(""));
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        for (String str4 : linkedHashMap.keySet()) {
            char flag = '0';
            try {
                Field field = Build.class.getField(str4);
                String lowerValue = null;
                String str6 = (String) field.get(null);
                String str7 = linkedHashMap.get(str4);
                if (str6 != null) {
                    lowerValue = str6.toLowerCase();
                }
                if (lowerValue != null && lowerValue.contains(str7)) {
                    flag = '1';
                }
            } catch (Throwable th) {
            }
            stringBuilder.append(flag);
        }
        return stringBuilder.toString();
    }

    public static String getBuildStringFlags() {
        String str = StringDecoder.decode("");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(str + StringDecoder.decode(""));
        Map<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        linkedHashMap.put(StringDecoder.decode(""), StringDecoder.decode(""));
        for (String str4 : linkedHashMap.keySet()) {
            char flag = '0';
            String str6 = linkedHashMap.get(str4);
            String invokeStaticStringMethod = CommonUtils2.invokeStaticStringMethod(str4, "");
            if (invokeStaticStringMethod != null && invokeStaticStringMethod.contains(str6)) {
                flag = '1';
            }
            stringBuilder.append(flag);
        }
        return stringBuilder.toString();
    }
}
