/*
 * A directory of files is drained through the http client b, and under the instance lock a() sends
 * one file and then deletes the entries sorted before it. A file named with today's date is left
 * alone. b() runs c_2 on a fresh thread, so the upload happens off the caller's thread. The static
 * a(b_2) forwards to a() for callers outside the instance, and the lock keeps two runs from
 * sending and deleting at once.
 */
package com.alipay.security.mobile.module.d;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取目录中最新的文件并交由 b 提交, 随后删除较早的文件
 */
public final class b_2 {
    private File a = null;
    private com.alipay.security.mobile.module.http.v2.a_2 b = null;

    public b_2(String path, com.alipay.security.mobile.module.http.v2.a_2 httpClient) {
        this.a = new File(path);
        this.b = httpClient;
    }

    /**
     * Wraps the file text in a JSON object that holds a fixed decoded key/value pair plus the text
     * under a second decoded key. A failure while building it gives an empty string, which is
     * still passed to the client.
     */
    private static String a(String data) {
        JSONObject parsed = new JSONObject();
        try {
            parsed.put(StringDecoder.decode(""), StringDecoder.decode(""));
            parsed.put(StringDecoder.decode(""), data);
        } catch (Exception e) {
            return "";
        }
        return parsed.toString();
    }

    private static void a(b_2 owner) throws JSONException {
        owner.a();
    }

    /**
     * 在新线程中运行 c_2
     */
    private void b() {
        new Thread(new c_2(this)).start();
    }

    /**
     * 提交目录中的文件内容并删除较早的文件
     *
     * @throws JSONException
     */
    final void a() throws JSONException {
        synchronized (this) {
            if (this.a == null) {
                return;
            }
            if (this.a.exists() && this.a.isDirectory()) {
                String[] dirlist = this.a.list();
                if (dirlist.length == 0) {
                    return;
                }
                List<String> arraylist = new ArrayList<>();
                for (String list : this.a.list()) {
                    arraylist.add(list);
                }
                // The sort is lexical, and the last entry is treated as the newest. That holds
                // when names are fixed-width dates, such as the name built below for comparison.
                Collections.sort(arraylist);
                String str2 = arraylist.get(arraylist.size() - 1);
                // size is the number of leading sorted entries deleted at the end. Starting at the
                // full count means the submitted file itself is deleted too.
                int size = arraylist.size();
                String format = new SimpleDateFormat(
                        StringDecoder.decode(""))
                        .format(Calendar.getInstance().getTime()) + StringDecoder.decode("");
                // 当天的文件不处理, 改用前一个
                if (str2.equals(format)) {
                    if (arraylist.size() < 2) {
                        return;
                    } else {
                        str2 = arraylist.get(arraylist.size() - 2);
                    }
                    // Example with names [d1, d2, d3] where d3 is today's: d2 is sent and size
                    // becomes 2. A successful send deletes d1 and d2, while a failed send also
                    // leaves d2 for a later attempt. Without today's file, size is 3, so success
                    // deletes all three and failure keeps d3.
                    size--;
                }
                String content = a(com.alipay.security.mobile.module.util.FileUtils.readFileText(this.a.getAbsolutePath(), str2));
                // A false result from the client keeps the submitted file by shortening the
                // deletion range by one.
                if (!this.b.a(content)) {
                    size--;
                }
                for (int i = 0; i < size; i++) {
                    String str = arraylist.get(i);
                    File file = new File(this.a, str);
                    // A failed delete is ignored, and that file is seen again on the next run.
                    file.delete();
                }
            }
        }
    }
}
