/*
 * Any Throwable from f is swallowed and treated the same as a blank result. The fallback path is
 * built from a decoded directory, the platform separator and the key, and c_2's result is returned
 * as is, even when it is also blank.
 */
package com.alipay.security.mobile.module.c;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;

public final class b_2 {

    /**
     * 先通过 f 读取, 结果为空时改由 c_2 按路径读取
     */
    public static String a(String key) {
        String str;
        String str2 = "";
        try {
            str2 = f.a(key);
        } catch (Throwable th) {
        }
        str = str2;
        if (com.alipay.security.mobile.module.util.CommonUtils2.isBlank(str2)) {
            str = c_2.a(StringDecoder.decode("") + File.separator + key);
        }
        return str;
    }
}
