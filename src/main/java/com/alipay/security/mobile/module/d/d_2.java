/*
 * Appends log records to one file whose directory, name and header are set through a(String,
 * String, String). Until the name and header are non-blank, every record is dropped. Messages and
 * stack traces are each wrapped in a list and passed to the private writer. The writer builds the
 * header, then each item after a decoded separator, then a newline. Every entry point holds the
 * class lock, so configuration and writes never interleave.
 */
package com.alipay.security.mobile.module.d;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

public final class d_2 {


    /**
     * Configured directory, file name and header line. They stay empty until configured.
     */
    private static String a = "";
    private static String b = "";
    private static String c = "";

    public static synchronized void a(String str) {
        List<String> arrayList = new ArrayList();
        arrayList.add(str);
        a(arrayList);
    }

    public static synchronized void a(String dir, String fileName, String header) {
        // This inner block locks d_2.class, the same lock the static synchronized method already
        // holds, so it simply re-enters it.
        synchronized (d_2.class) {
            d_2.a = dir;
            d_2.b = fileName;
            d_2.c = header;
        }
    }

    public static synchronized void a(Throwable th) {
        synchronized (d_2.class) {
            List<String> arrayList = new ArrayList();
            String str = "";
            // A null Throwable still produces a record, with an empty body.
            if (th != null) {
                StringWriter stringWriter = new StringWriter();
                th.printStackTrace(new PrintWriter(stringWriter));
                str = stringWriter.toString();
            }
            arrayList.add(str);
            a(arrayList);
        }
    }


    private static void a(List<String> logContent) {
        synchronized (d_2.class) {
            if (com.alipay.security.mobile.module.util.CommonUtils2.isBlank(b) || com.alipay.security.mobile.module.util.CommonUtils2.isBlank(c)) {
                return;
            }
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(c);
            for (String content : logContent) {
                stringBuffer.append(new StringBuilder(StringDecoder.decode("") + content).toString());
            }
            stringBuffer.append("\n");

            File dir;
            try {
                dir = new File(a);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File file = new File(a, b);
                if (!file.exists()) {
                    file.createNewFile();
                }
                long length = file.length();
                FileWriter fileWriter;
                // 不超过 51200 时追加, 否则覆盖原文件
                if (((long) stringBuffer.length()) + length <= 51200) {
                    fileWriter = new FileWriter(file, true);
                } else {
                    fileWriter = new FileWriter(file);
                }
                fileWriter.write(stringBuffer.toString());
                fileWriter.flush();
                fileWriter.close();
            } catch (Exception e) {
                // Any I/O error drops the record silently.
                return;
            }
        }
    }
}
