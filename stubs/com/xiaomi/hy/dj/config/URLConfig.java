// Stands in for the pay SDK's server addresses, which are not in this tree: settings, empty until the host
// (or a test) points them at a server.
package com.xiaomi.hy.dj.config;

public class URLConfig {
    public static String URL_CREATE_ORDER = "";
    public static String URL_GET_PAYINFO = "";
    public static String URL_QUERY_ORDER = "";
    public static String LOGIN_URL_ANONYMOUS = "";
    /** Where network.ApiClient.sendStatInfo posts. */
    public static String URL_STAT_INFO = "";
}
