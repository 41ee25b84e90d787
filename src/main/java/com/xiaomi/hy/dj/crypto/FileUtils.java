/*
 * Holds helpers over the app's private files directory and its assets, plus a channel lookup.
 * getChannel tries three sources in order and stops at the first non-empty value: a static method
 * found by reflection and called with the Context, then a JSON file in the assets, then a fixed
 * default. The file helpers resolve names against the same private files directory. They report
 * failure through false or empty results and printed stack traces rather than by throwing.
 */
package com.xiaomi.hy.dj.crypto;

import android.content.Context;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.hy.dj.log.Logger2;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class FileUtils {

  public static String getChannel(Context context) {
    String channel = null;
    try {
      // The class and method are resolved by name at run time and invoked with a null target, as a
      // static method. A non-String result, or any Throwable such as a missing class, leaves
      // channel null.
      Method method =
          Class.forName(StringDecoder.decode("")).getMethod(StringDecoder.decode(""), Context.class);
      method.setAccessible(true);
      Object channelObj = method.invoke(null, context);
      if (channelObj instanceof String) {
        channel = (String) channelObj;
      }
    } catch (Throwable e) {
      Logger2.logError(e);
    }

    if (TextUtils.isEmpty(channel)) {
      InputStream inputStream = null;
      try {
        inputStream = context.getAssets().open(StringDecoder.decode(""));
        // available() is taken as the whole asset size and one read fills the buffer; the bytes
        // are then decoded with the named charset and parsed as JSON.
        byte[] buffer = new byte[inputStream.available()];
        inputStream.read(buffer);
        String configuration = new String(buffer, StringDecoder.decode(""));
        JSONObject configurationJson = new JSONObject(configuration);
        // getString throws when the key is absent, which the empty catch treats the same as a
        // missing asset.
        channel = configurationJson.getString(StringDecoder.decode(""));
      } catch (Throwable e) {
        // fall back to the default channel below
      } finally {
        if (inputStream != null) {
          try {
            inputStream.close();
          } catch (IOException ex) {
            ex.printStackTrace();
          }
        }
      }
    }

    if (TextUtils.isEmpty(channel)) {
      channel = StringDecoder.decode("");
    }
    return channel;
  }

  public static boolean fileExists(Context context, String fileName) {
    File file = new File(context.getFilesDir(), fileName);
    if (file.exists()) {
      return true;
    }
    return false;
  }

  /**
   * Creates or truncates the named private file and writes the content in the platform default
   * charset; any exception returns false.
   */
  public static boolean writeFile(Context context, String fileName, String content) {
    try {
      FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
      outputStream.write(content.getBytes());
      outputStream.close();
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Returns false both when the file is absent and when the delete fails.
   */
  public static boolean deleteFile(Context context, String fileName) {
    File file = new File(context.getFilesDir(), fileName);
    if (file.exists()) {
      return file.delete();
    }
    return false;
  }

  /**
   * Returns the empty string when the file cannot be opened or read, so a missing file looks the
   * same as an empty one.
   */
  public static String readFile(Context context, String fileName) {
    String content = "";
    try {
      FileInputStream inputStream = context.openFileInput(fileName);
      byte[] buffer = new byte[inputStream.available()];
      inputStream.read(buffer);
      content = new String(buffer, StringDecoder.decode(""));
      inputStream.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return content;
  }

  /**
   * Copies the asset of the same name into the files directory only when no file exists there yet,
   * so an existing copy is never refreshed. On failure the partial file is deleted, and the
   * absolute path is returned whether or not the copy succeeded.
   */
  public static String copyAssetToFile(Context context, String fileName) {
    File file = new File(context.getFilesDir(), fileName);
    if (!file.exists()) {
      try {
        OutputStream outputStream = new FileOutputStream(file);
        InputStream inputStream = context.getAssets().open(fileName);
        byte[] buffer = new byte[1024];
        int count = -1;
        // read returns -1 at end of stream, and the > 0 test ends the loop there.
        while ((count = inputStream.read(buffer)) > 0) {
          outputStream.write(buffer, 0, count);
        }
        outputStream.flush();
        inputStream.close();
        outputStream.close();
      } catch (Exception e) {
        file.delete();
        e.printStackTrace();
      }
    }
    return file.getAbsolutePath();
  }
}
