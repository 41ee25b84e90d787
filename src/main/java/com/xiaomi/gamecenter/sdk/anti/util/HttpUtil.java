/*
 * Blocking HTTP GET and POST helpers built on URLConnection that return the response body as one
 * string. Each call opens a fresh connection, sets fixed request headers, reads the body line by
 * line and closes its streams in finally. Failures are logged and swallowed, so callers get
 * whatever was read before the error, often an empty string, and never null.
 */
package com.xiaomi.gamecenter.sdk.anti.util;

import cn.com.wali.basetool.log.Logger;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;
import java.util.Set;

public class HttpUtil {

    /**
     * params is appended to url after a fixed separator without any encoding, so it must already
     * be encoded. Response headers are logged before the body is read. Lines are joined without
     * their line breaks, and the reader uses the platform default charset.
     */
    public static String httpGet(String url, String params) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            String fullUrl = url + StringDecoder.decode("") + params;
            URLConnection connection = new URL(fullUrl).openConnection();
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), "");
            connection.connect();
            Map headerFields = connection.getHeaderFields();
            for (String key : (Set<String>) headerFields.keySet()) {
                Logger.debug(key + StringDecoder.decode("") + headerFields.get(key));
            }
            bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode("") + e);
            e.printStackTrace();
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }

    /**
     * params is written as the raw request body in the platform default charset once the headers
     * are set; setDoOutput must come before getOutputStream, which opens the connection.
     */
    public static String httpPost(String url, String params) {
        StringBuilder sb = new StringBuilder();
        PrintWriter printWriter = null;
        BufferedReader bufferedReader = null;
        try {
            URLConnection connection = new URL(url).openConnection();
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), StringDecoder.decode(""));
            connection.setRequestProperty(StringDecoder.decode(""), "");
            connection.setRequestProperty(StringDecoder.decode(""),
                    StringDecoder.decode(""));
            connection.setDoOutput(true);
            connection.setDoInput(true);
            printWriter = new PrintWriter(connection.getOutputStream());
            printWriter.print(params);
            // Flushing pushes the body out before getInputStream waits for the response.
            printWriter.flush();
            bufferedReader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            while (true) {
                String line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line);
            }
        } catch (Exception e) {
            Logger.error(StringDecoder.decode("") + e);
            e.printStackTrace();
        } finally {
            try {
                if (printWriter != null) {
                    printWriter.close();
                }
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

}
