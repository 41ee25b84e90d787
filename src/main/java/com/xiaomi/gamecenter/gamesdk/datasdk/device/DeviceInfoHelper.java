/*
 * Builds a device description from system properties and offers certificate and property helpers.
 * getSystemProperty reads properties through a getter found by reflection and substitutes a
 * default for blank values. buildVersionInfo picks one label from three build checks, and
 * getDeviceInfo joins several properties with that version string once, caching the result for the
 * process. Separately, certPublicKeyFromString and certPublicKeyFromBytes wrap their input in a
 * stream and let parseCertPublicKey read one certificate and return its public key.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.device;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/**
 * 提供基础设备信息的类
 *
 */
public class DeviceInfoHelper {
    /**
     * 生成deviceInfo的缓存
     */
    private static String cachedDeviceInfo = null;

    /**
     * 私有化构造器
     */
    private DeviceInfoHelper() {
    }

    /**
     * 获取系统版本信息
     */
    private static String buildVersionInfo() {
        // Joins a property, a separator, one label and Build.VERSION.INCREMENTAL. The label comes
        // from the first check that passes, in the order hasPropertySuffix,
        // incrementalMatchesPattern, isMatchingBuildType, with a fourth label used when none
        // passes.
        StringBuffer buildVesionInfoSb = new StringBuffer();
        buildVesionInfoSb
                .append(getSystemProperty(StringDecoder.decode("")))
                .append(StringDecoder.decode(""))
                .append(StringDecoder.decode(hasPropertySuffix() ? "" : (incrementalMatchesPattern() ? "" : (isMatchingBuildType() ? "" : ""))))
                .append(StringDecoder.decode(""))
                .append(Build.VERSION.INCREMENTAL);
        return buildVesionInfoSb.toString();
    }

    /**
     * 获取设备信息
     *
     * @return device info
     */
    public static String getDeviceInfo(Context context) {
        // Computed on the first call and reused afterwards; racing first calls each build the same
        // string, and the last assignment wins.
        if (cachedDeviceInfo == null) {
            StringBuffer device = new StringBuffer();
            // The order is fixed: two properties, the version string, then three more properties,
            // each joined by a separator.
            device.append(getSystemProperty(StringDecoder.decode(""))).append(StringDecoder.decode(""))
                    .append(getSystemProperty(StringDecoder.decode(""))).append(StringDecoder.decode(""))
                    .append(buildVersionInfo()).append(StringDecoder.decode(""))
                    .append(getSystemProperty(StringDecoder.decode(""))).append(StringDecoder.decode(""))
                    .append(getSystemProperty(StringDecoder.decode(""))).append(StringDecoder.decode(""))
                    .append(getSystemProperty(StringDecoder.decode("")));
            cachedDeviceInfo = device.toString();
        }
        return cachedDeviceInfo;
    }

    /**
     * 通过证书流字节流获得公钥
     *
     * @param bais certificate stream to use
     * @return certificate's public key
     * @throws java.security.cert.CertificateException if there's a problem with the certificate.
     */
    private static PublicKey parseCertPublicKey(InputStream bais) throws CertificateException {
        PublicKey modulusPublicKey = null;

        CertificateFactory certFactory = CertificateFactory.getInstance(StringDecoder.decode(""));
        // generateCertificate reads one certificate from the stream; malformed data raises
        // CertificateException to the caller.
        modulusPublicKey = certFactory.generateCertificate(bais).getPublicKey();

        return modulusPublicKey;
    }

    /**
     * 通过证书字符串 获得证书公钥
     *
     * @param certText string of a certificate
     * @return certificate's public key
     * @throws java.security.cert.CertificateException if there's a problem with the certificate.
     */
    public static PublicKey certPublicKeyFromString(String certText) throws CertificateException {
        // getBytes encodes the text with the platform default charset.
        InputStream bais = new ByteArrayInputStream(certText.getBytes());
        return parseCertPublicKey(bais);
    }

    /**
     * 通过证书字节数组 获得证书公钥
     *
     * @param certBytes bytes of a certificate
     * @return certificate's public key
     * @throws java.security.cert.CertificateException if there's a problem with the certificate.
     */
    public static PublicKey certPublicKeyFromBytes(byte[] certBytes) throws CertificateException {
        ByteArrayInputStream bais = new java.io.ByteArrayInputStream(certBytes);
        return parseCertPublicKey(bais);
    }

    /**
     * 通过反射调用获取系统属性
     *
     * @param propName property name
     * @return property value or default value
     */
    public static String getSystemProperty(String propName) {
        String line = null;
        try {
            // The property class and its getter are found by name at runtime; invoking with a null
            // target requires the getter to be static.
            Class<?> clazz = Class
                    .forName(StringDecoder.decode(""));
            Method method = clazz.getMethod(StringDecoder.decode(""), new Class[]{String.class});
            line = (String) method.invoke(null, propName);
        } catch (Throwable t) {
            t.printStackTrace();
            line = "";
        }

        // Null, empty or whitespace-only values are replaced by the decoded default, so a blank
        // property never reaches callers as such.
        if (((line != null) && (TextUtils.getTrimmedLength(line) > 0))) {
            return line;
        }
        return StringDecoder.decode("");
    }

    private static boolean hasPropertySuffix() {
        try {
            String propertyValue = getSystemProperty(StringDecoder.decode(""));
            // True only when the property value ends with the decoded suffix; an exception during
            // the check counts as false.
            if (propertyValue.endsWith(StringDecoder.decode(""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean incrementalMatchesPattern() {
        try {
            String versionName = Build.VERSION.INCREMENTAL;
            // String.matches requires the whole incremental string to match; an empty value gives
            // false without any matching.
            if (!TextUtils.isEmpty(versionName) &&
                    versionName.matches(StringDecoder.decode(""))) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isMatchingBuildType() {
        // Requires the build type to equal the decoded value and the incremental check to fail;
        // inside buildVersionInfo, incrementalMatchesPattern has already returned false when this
        // is reached.
        return StringDecoder.decode("").equals(Build.TYPE) && !incrementalMatchesPattern();
    }
}
