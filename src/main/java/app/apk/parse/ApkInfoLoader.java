package app.apk.parse;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.TypedValue;

import com.rendavio.rodlopoa.StringDecoder;

import app.download.util.FeatureFlags;
import app.download.telemetry.DownloadMonitor;
import app.download.service.DownloadManager2;
import app.download.settings.SettingsStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ApkInfoLoader {

    public static PackageInfo loadPackageInfo(Context context, File apkFile, int flags) {
        PackageInfo info = null;

        // 设置项为 1 时，先通过反射调用解析器解析
        int flag1 = SettingsStore.getInstance().getInt(StringDecoder.decode(""), 0);
        if (flag1 == 1) {
            info = loadPackageInfoFromPath(context, apkFile.getAbsolutePath(), flags);
            if (info == null) {
                // 反射失败才上报
                ApkInfoLoader.reportError(StringDecoder.decode(""), StringDecoder.decode(""));
            }
        }

        if (info == null) {
            if (FeatureFlags.isEnabled(0x10000000)) {
                // API 21-25: 自己解析 APK 内的二进制 XML
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                        && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                    try {
                        return parseArchivePackageInfo(apkFile);
                    } catch (Throwable e) {
                        ApkInfoLoader.reportError(StringDecoder.decode(""), e.getMessage());
                    }
                }
            }
            // 标志未设置、API 不在范围内或前面都失败：回退到 PackageManager
            return loadPackageInfoFallback(context, apkFile, flags);
        }
        return info;
    }

    /**
     * 通过反射调用解析器解析 APK 的 PackageInfo
     */
    public static PackageInfo loadPackageInfoFromPath(Context context, String filepath, int param) {
        try {
            Object parser = ReflectPackageParser.createPackageParser(filepath);
            Object pkg = ReflectPackageParser.invokeNoArgMethodCompat(parser, filepath, 0);

            if (pkg == null) {
                return null;
            }

            PackageInfo result = null;

            if (param != 0) {
                int flags = param;
                if ((flags & 0x000C0000) == 0) {
                    flags |= 0x000C0000;
                }
                result = ReflectPackageParser.callPackageParser(parser, pkg, flags);
            }

            if (result == null) {
                result = buildPackageInfo(pkg, param);
            }

            return result;

        } catch (Exception e) {
            reportError(StringDecoder.decode(""), e.getMessage());
            return null;
        }
    }

    /**
     * 纯 Java 解析 APK 内的二进制 XML，提取 PackageInfo
     */
    public static PackageInfo parseArchivePackageInfo(File apkFile) {
        ZipFile zipFile = null;
        InputStream is = null;
        BinaryXmlReader reader = null;
        FileInputStream fis = null;
        ZipInputStream zis = null;

        try {
            ZipEntry manifestEntry = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                fis = new FileInputStream(apkFile);
                zis = new ZipInputStream(fis);

                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null) {
                    if (!entry.isDirectory() && StringDecoder.decode("").equals(entry.getName())) {
                        manifestEntry = entry;
                        is = zis;
                        break;
                    }
                    try {
                        zis.closeEntry();
                    } catch (Throwable ignored) {
                    }
                }
            } else {
                zipFile = new ZipFile(apkFile);
                Enumeration<? extends ZipEntry> entries = zipFile.entries();

                ZipEntry entry;
                while (entries.hasMoreElements()) {
                    entry = entries.nextElement();
                    if (entry.isDirectory()) {
                        continue;
                    }
                    if (StringDecoder.decode("").equals(entry.getName())) {
                        manifestEntry = entry;
                        is = zipFile.getInputStream(entry);
                        break;
                    }
                }
            }

            if (manifestEntry == null) {
                throw new XmlParseException(StringDecoder.decode(""));
            }

            reader = new BinaryXmlReader();
            reader.open(is);

            String versionName = null;
            String packageName = null;
            String versionCode = null;

            while (true) {
                int token = reader.nextToken();
                // 1: 文档结束
                if (token == 1) {
                    throw new XmlParseException(StringDecoder.decode(""));
                }

                // 2: 开始标签，只读取第一个
                if (token == 2) {
                    int attrCount = reader.getStringCount();
                    for (int i = 0; i < attrCount; i++) {
                        String attrName = reader.getString(i);
                        if (StringDecoder.decode("").equals(attrName)) {
                            versionName = readEntryValue(reader, i);
                        } else if (StringDecoder.decode("").equals(attrName)) {
                            versionCode = readEntryValue(reader, i);
                        } else if (StringDecoder.decode("").equals(attrName)) {
                            packageName = readEntryValue(reader, i);
                        }
                    }

                    long code = -1;
                    try {
                        code = Long.parseLong(versionCode);
                    } catch (XmlParseException ignored) {
                    }

                    if (code == -1) {
                        throw new XmlParseException(StringDecoder.decode("") + versionCode);
                    }

                    PackageInfo pi = new PackageInfo();
                    pi.versionName = versionName;
                    pi.versionCode = (int) code;
                    pi.packageName = packageName;
                    if (zis != null) {
                        try {
                            zis.closeEntry();
                        } catch (Throwable ignored) {
                        }
                    }
                    return pi;
                }
            }

        } catch (Throwable e) {
            throw new XmlParseException(StringDecoder.decode("") + e.getMessage() + e.toString());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Throwable ignored) {
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (Throwable ignored) {
                }
            }
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (Throwable ignored) {
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * 从解析结果对象构建 PackageInfo
     */
    public static PackageInfo buildPackageInfo(Object pkg, int flags)
            throws IllegalAccessException, NoSuchFieldException {

        PackageInfo pi = new PackageInfo();

        String str = (String) ReflectPackageParser.getFieldValue(pkg, StringDecoder.decode(""));
        if (str != null) pi.packageName = str;

        str = (String) ReflectPackageParser.getFieldValue(pkg, StringDecoder.decode(""));
        if (str != null) pi.versionName = str;

        pi.versionCode = (Integer) ReflectPackageParser.getFieldValue(pkg, StringDecoder.decode(""));

        if ((flags & 0x1000) != 0) {
            @SuppressWarnings("unchecked")
            ArrayList<String> perms = (ArrayList<String>) ReflectPackageParser.getFieldValue(pkg,
                    StringDecoder.decode(""));
            if (perms != null) {
                pi.requestedPermissions = perms.toArray(new String[0]);
            }
        }

        pi.applicationInfo = (ApplicationInfo) ReflectPackageParser.getFieldValue(pkg,
                StringDecoder.decode(""));

        return pi;
    }

    public static String typeName(int type) {
        return (type >>> 24) == 1 ? StringDecoder.decode("") : "";
    }

    public static String readEntryValue(BinaryXmlReader reader, int pos) {
        int valueType = reader.getType(pos);
        int data = reader.getData(pos);
        if (valueType == TypedValue.TYPE_STRING) {
            return reader.getStringValue(pos);
        }
        if (valueType == TypedValue.TYPE_ATTRIBUTE) {
            return String.format(StringDecoder.decode(""), typeName(data), data);
        }
        if (valueType >= TypedValue.TYPE_FIRST_INT && valueType <= TypedValue.TYPE_LAST_INT) {
            return String.valueOf(data);
        }
        return String.format(StringDecoder.decode(""), data, valueType);
    }

    public static void reportError(String url, String errorMsg) {
        DownloadMonitor reporter = DownloadManager2.getReporter();
        if (reporter == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put(StringDecoder.decode(""), errorMsg);
        } catch (JSONException ignored) {
        }
        reporter.onEvent(url, data);
    }

    public static PackageInfo loadPackageInfoFallback(Context context, File apkFile, int flags) {
        PackageManager pm = context.getPackageManager();
        if (pm == null) {
            ApkInfoLoader.reportError(StringDecoder.decode(""), StringDecoder.decode(""));
            return null;
        }
        try {
            return pm.getPackageArchiveInfo(apkFile.getPath(), flags);
        } catch (Throwable e) {
            String errMsg = StringDecoder.decode("") + e.getMessage();
            ApkInfoLoader.reportError(StringDecoder.decode(""), errMsg);
        }
        return null;
    }
}
