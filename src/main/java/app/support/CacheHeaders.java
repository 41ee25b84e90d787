/*
 * Turns response headers into cache entries and converts between header lists and maps.
 * buildCacheEntry reads several headers from the response's map, parses dates with
 * parseDateToMillis and tokens from one directive header, then derives soft and hard expiry times
 * from the current clock. createDateFormat builds a new US-locale formatter in a fixed time zone
 * on every call, so no formatter is shared between threads.
 */
package app.support;

import app.net.Cache.CacheEntry;
import app.log.Header;
import app.log.ErrorCause;
import app.log.Logger2;

import com.rendavio.rodlopoa.u27a;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public class CacheHeaders {

    /**
     * A value that fails to parse, including null, is logged and yields 0, which later code treats
     * as no date.
     */
    public static long parseDateToMillis(String dateValue) {
        try {
            SimpleDateFormat dateFormatter = createDateFormat();
            return dateFormatter.parse(dateValue).getTime();
        } catch (Throwable e) {
            Logger2.logException(e, u27a.֏(""), dateValue);
            return 0;
        }
    }

    /**
     * Returns null when the directive header holds either of two tokens, so no entry is built;
     * otherwise every entry field is set, with 0 for absent times.
     */
    public static CacheEntry buildCacheEntry(ErrorCause response) {
        long now = System.currentTimeMillis();

        Map<String, String> headers = response.responseHeaders;
        long serverDate = 0;
        String serverEtag = null;
        String headerValue;

        headerValue = headers.get(u27a.֏(""));
        if (headerValue != null) {
            serverDate = parseDateToMillis(headerValue);
        }

        long maxAge = 0;
        long staleWhileRevalidate = 0;
        boolean hasCacheControl = false;
        boolean mustRevalidate = false;

        headerValue = headers.get(u27a.֏(""));
        if (headerValue != null) {
            hasCacheControl = true;
            // Tokens are trimmed before comparison, so spaces after separators do not matter;
            // unknown tokens are ignored.
            String[] tokens = headerValue.split(u27a.֏(""), 0);
            for (int i = 0; i < tokens.length; i++) {
                String token = tokens[i].trim();
                if (token.equals(u27a.֏("")) || token.equals(u27a.֏(""))) {
                    return null;
                } else if (token.startsWith(u27a.֏(""))) {
                    try {
                        // The first 8 characters are the directive prefix; a non-numeric remainder
                        // leaves maxAge at 0.
                        maxAge = Long.parseLong(token.substring(8));
                    } catch (Exception e) {
                    }
                } else if (token.startsWith(u27a.֏(""))) {
                    try {
                        // Same as above with a 23-character prefix; a bad number leaves
                        // staleWhileRevalidate at 0.
                        staleWhileRevalidate = Long.parseLong(token.substring(23));
                    } catch (Exception e) {
                    }
                } else if (token.equals(u27a.֏("")) || token.equals(u27a.֏(""))) {
                    mustRevalidate = true;
                }
            }
        }

        long serverExpires = 0;
        long softExpire = 0;
        long finalExpire = 0;

        headerValue = headers.get(u27a.֏(""));
        if (headerValue != null) {
            serverExpires = parseDateToMillis(headerValue);
        }

        long lastModified = 0;

        headerValue = headers.get(u27a.֏(""));
        if (headerValue != null) {
            lastModified = parseDateToMillis(headerValue);
        }

        serverEtag = headers.get(u27a.֏(""));

        // The directive header wins whenever present, even with no numeric token. Example: maxAge
        // 60 and staleWhileRevalidate 30 give softExpire = now + 60000 and finalExpire = now +
        // 90000, or now + 60000 for both when mustRevalidate is set.
        if (hasCacheControl) {
            softExpire = now + maxAge * 1000;
            finalExpire = mustRevalidate
                    ? softExpire
                    : softExpire + staleWhileRevalidate * 1000;

        } else if (serverDate > 0 && serverExpires >= serverDate) {
            // Only the gap between the two server dates is used, so server clock skew does not
            // shift it: dates 10:00:00 and 10:05:00 give now + 300000. With neither source both
            // expiries stay 0.
            softExpire = now + (serverExpires - serverDate);
            finalExpire = softExpire;
        }

        CacheEntry entry = new CacheEntry();
        entry.data = response.data;
        entry.key = response.key;
        entry.etag = serverEtag;
        entry.softTtl = softExpire;
        entry.ttl = finalExpire;
        entry.serverDate = serverDate;
        entry.lastModified = lastModified;
        entry.headers = headers;
        entry.allResponseHeaders = response.allResponseHeaders;

        return entry;
    }

    public static String formatDate(long millis) {
        return createDateFormat().format(new Date(millis));
    }

    public static String getDirectiveValue(Map<String, String> headers) {
        return findDirectiveValue(headers, u27a.֏(""));
    }

    /**
     * Skips the first token, then returns the second part of the first later token that splits
     * into exactly two parts with the expected name; otherwise defaultValue.
     */
    public static String findDirectiveValue(Map<String, String> headers, String defaultValue) {
        String headerValue = headers.get(u27a.֏(""));
        if (headerValue != null) {
            String[] tokens = headerValue.split(u27a.֏(""), 0);
            for (int i = 1; i < tokens.length; ++i) {
                String[] parts = tokens[i].trim().split(u27a.֏(""), 0);
                if (parts.length == 2 && parts[0].equals(u27a.֏(""))) {
                    return parts[1];
                }
            }
        }
        return defaultValue;
    }

    public static SimpleDateFormat createDateFormat() {
        SimpleDateFormat dateFormatter = new SimpleDateFormat(u27a.֏(""), Locale.US);
        dateFormatter.setTimeZone(TimeZone.getTimeZone(u27a.֏("")));
        return dateFormatter;
    }

    public static Map<String, String> toHeaderMap(List<Header> headers) {
        // Case-insensitive ordering makes lookups ignore header-name case; repeated names keep
        // only the last value.
        Map<String, String> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        if (headers != null) {
            for (Header header: headers) {
                map.put(header.getName(), header.getValue());
            }
        }
        return map;
    }

    public static List<Header> toHeaderList(Map<String, String> headersMap) {
        // A null map gives an empty list instead of null.
        if (headersMap == null) {
            return new ArrayList<>();
        }

        List<Header> headerList = new ArrayList<>(headersMap.size());
        for (Map.Entry<String, String> header: headersMap.entrySet()) {
            headerList.add(new Header(header.getKey(), header.getValue()));
        }

        return headerList;
    }
}
