/*
 * Reads a whole text file in the decoded charset and returns its lines joined with no separators,
 * or null when the file does not exist.
 */
package com.alipay.security.mobile.module.util;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public final class FileUtils {
    public static String readFileText(String dir, String name) {
        StringBuilder sb = new StringBuilder();
        BufferedReader bufferedReader = null;
        try {
            try {
                File file = new File(dir, name);
                if (!file.exists()) {
                    // A missing file gives null, whereas an empty file gives "".
                    return null;
                }
                bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StringDecoder.decode("")));
                while (true) {
                    String line = bufferedReader.readLine();
                    if (line == null) {
                        break;
                    }
                    // readLine drops line terminators, so a file containing "a\nb" comes back as
                    // "ab".
                    sb.append(line);
                }
            } catch (IOException e) {
            }
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable t) {
                }
            }
            // After an IOException during reading, the text read so far is returned and no
            // exception is raised.
            return sb.toString();
        } catch (Throwable t) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Throwable closeError) {
                }
            }
            // Any other throwable closes the reader first and is then rethrown to the caller.
            throw t;
        }
    }
}
