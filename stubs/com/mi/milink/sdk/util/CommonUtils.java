package com.mi.milink.sdk.util;

import java.util.Collection;

/** Stands in for the MiLink SDK's helpers: joins a list for log output. */
public class CommonUtils {
    public static String join(Collection<?> items, String separator) {
        if (items == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Object item : items) {
            if (sb.length() > 0) {
                sb.append(separator);
            }
            sb.append(item);
        }
        return sb.toString();
    }
}
