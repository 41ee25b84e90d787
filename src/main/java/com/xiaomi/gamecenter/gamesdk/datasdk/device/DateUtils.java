/*
 * Formats a time with a decoded pattern in the China locale and parses the formatted text as a
 * long. The pattern must therefore yield digits only, or NumberFormatException follows. The string
 * variant turns that long back into text, so any leading zeros are dropped.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.device;

import com.rendavio.rodlopoa.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static long millisToCompactLong(long millis) {
        return Long.parseLong(new SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(millis));
    }

    public static String getCurrentCompactString() {
        Date date = new Date();
        return new StringBuilder().append(Long.parseLong(new SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(date))).toString();
    }

    public static long getCurrentCompactLong() {
        Date date = new Date();
        return Long.parseLong(new SimpleDateFormat(StringDecoder.decode(""), Locale.CHINA).format(date));
    }
}
