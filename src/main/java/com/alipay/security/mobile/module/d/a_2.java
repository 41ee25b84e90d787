/*
 * Holds seven strings given at construction and joins them into one line on each toString call,
 * starting with the current time in a decoded date pattern. Each value follows its own decoded
 * prefix, in constructor order. Nothing is cached, so calls made at different times give different
 * timestamps.
 */
package com.alipay.security.mobile.module.d;

import com.rendavio.rodlopoa.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public final class a_2 {
    /**
     * Fields a to f, plus g declared after the constructor, hold the constructor arguments in
     * order: appId, version, device, user, eventname, eventparams, extra.
     */
    private String a;
    private String b;
    private String c;
    private String d;
    private String e;
    private String f;

    public a_2(String appId, String version, String device, String user, String eventname, String eventparams, String extra) {
        this.a = appId;
        this.b = version;
        this.c = device;
        this.d = user;
        this.e = eventname;
        this.f = eventparams;
        this.g = extra;
    }

    private String g;

    @Override
    public final String toString() {
        String prefix;
        String part;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(StringDecoder.decode(""));
        // Both Calendar.getInstance() and this SimpleDateFormat use the device's default time zone
        // and locale, so the stamp follows device settings.
        StringBuffer stringBuffer = new StringBuffer(simpleDateFormat.format(Calendar.getInstance().getTime()));
        prefix = StringDecoder.decode("");
        // The first four values are appended whole. A null one appends the text "null".
        stringBuffer.append(new StringBuilder(prefix).append(this.a).toString());
        prefix = StringDecoder.decode("");
        stringBuffer.append(new StringBuilder(prefix).append(this.b).toString());
        prefix = StringDecoder.decode("");
        stringBuffer.append(new StringBuilder(prefix).append(this.c).toString());
        prefix = StringDecoder.decode("");
        stringBuffer.append(new StringBuilder(prefix).append(this.d).toString());
        // 较长的值只保留前 20 个字符
        if (!com.alipay.security.mobile.module.util.CommonUtils2.isBlank(this.e) && this.e.length() >= 20) {
            // The test is length >= 20, so a value of exactly 20 characters also takes this branch
            // but is left unchanged by substring(0, 20). A 25-character value loses its last 5
            // characters.
            prefix = StringDecoder.decode("");
            part = new StringBuilder(prefix).append(this.e.substring(0, 20)).toString();
        } else {
            // Blank values and values shorter than 20 characters come here and are appended
            // unchanged after their own prefix.
            prefix = StringDecoder.decode("");
            part = new StringBuilder(prefix).append(this.e).toString();
        }
        stringBuffer.append(part);
        if (!com.alipay.security.mobile.module.util.CommonUtils2.isBlank(this.f) && this.f.length() >= 20) {
            prefix = StringDecoder.decode("");
            part = new StringBuilder(prefix).append(this.f.substring(0, 20)).toString();
        } else {
            prefix = StringDecoder.decode("");
            part = new StringBuilder(prefix).append(this.f).toString();
        }
        stringBuffer.append(part);
        if (!com.alipay.security.mobile.module.util.CommonUtils2.isBlank(this.g) && this.g.length() >= 20) {
            prefix = StringDecoder.decode("");
            part = new StringBuilder(prefix).append(this.g.substring(0, 20)).toString();
        } else {
            prefix = StringDecoder.decode("");
            part = new StringBuilder(prefix).append(this.g).toString();
        }
        stringBuffer.append(part);
        return stringBuffer.toString();
    }
}
