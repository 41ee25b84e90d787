/*
 * Holds the offline material bundle as a static in-memory config and mirrors it to one file in the
 * resource cache directory. loadConfig parses that file into the field, saveConfig writes the
 * field back through a sibling temporary file, and clearConfig deletes the file, each item's
 * hashed file and the field. findConfigItem and isNewerVersion read the config through the
 * synchronized getter. loadConfig and saveConfig read or assign the field without that lock, and
 * clearConfig resets it directly.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.model.MaterialBundle;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONObject;

public class OfflineConfigStore {

  public static MaterialBundle config = null;

  /**
   * Linear scan that returns the first item whose id equals itemId. It returns null for an empty
   * id, no config, no item list, an invalid config or no match.
   */
  public static MaterialBundle.MaterialItem findConfigItem(String itemId) {
    if (TextUtils.isEmpty(itemId)) {
      return null;
    }
    if (getConfig() == null || getConfig().getItems() == null || !getConfig().isValid()) {
      return null;
    }

    for (MaterialBundle.MaterialItem materialEntry : getConfig().getItems()) {
      if (materialEntry.getItemId() != null && materialEntry.getItemId().equals(itemId)) {
        return materialEntry;
      }
    }

    return null;
  }

  /**
   * 从本地缓存文件加载离线素材配置。
   */
  public static void loadConfig() {
    FileInputStream fis = null;
    try {
      MaterialBundle cfg = null;
      File cacheFile = new File(ResourceCacheManager.getCacheDir(), StringDecoder.decode(""));
      long fileLength = cacheFile.length();
      // A missing file reports length 0, so the first test already covers absence; the later
      // checks also reject directories.
      if (fileLength <= 0 || !cacheFile.exists() || !cacheFile.isFile()) {
        String msg = StringDecoder.decode("");
        LogUtils.debug(StringDecoder.decode(""), msg);
        return;
      }
      byte[] buff = new byte[(int) fileLength];
      fis = new FileInputStream(cacheFile);
      fis.read(buff);
      String json = new String(buff, StringDecoder.decode(""));
      JSONObject json2 = new JSONObject(json);
      cfg = MaterialBundle.fromJson(json2);
      // A failed parse keeps the previous config. The field is assigned directly, without the
      // validity check or lock that setConfig applies.
      if (cfg != null) {
        config = cfg;
        String log = StringDecoder.decode("");
        LogUtils.debug(StringDecoder.decode(""),
            log + config.getBundleName());
      }
    } catch (Throwable throwable) {
      LogUtils.error(StringDecoder.decode(""), StringDecoder.decode(""),
          throwable);
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException ignored) {
          // ignored
        }
      }
    }
  }

  /**
   * 设置（内存）配置的便捷方法
   */
  public static synchronized void setConfig(final MaterialBundle cfg) {
    if (cfg != null && cfg.isValid()) {
      config = cfg;
    }
  }

  public static synchronized MaterialBundle getConfig() {
    return config;
  }

  /**
   * 判断传入版本号是否比当前版本号更新
   */
  public static boolean isNewerVersion(String newVersion) {
    // Compares newVersion to the stored bundle version segment by segment. A longer segment wins
    // outright, and segments of equal length compare as strings. When every shared segment
    // matches, the version with more segments is newer. Example: new {"1","10"} against old
    // {"1","9"} has equal first segments, then lengths 2 versus 1, so the result is true;
    // {"1","2"} against {"1","2","0"} gives false.
    try {
      // With no stored config or no stored version, any offered version counts as newer, even an
      // empty one.
      if (getConfig() == null
          || TextUtils.isEmpty(getConfig().getBundleVersion())) {
        return true;
      }
      if (TextUtils.isEmpty(newVersion)) {
        return false;
      }
      String oldVersion = getConfig().getBundleVersion();

      String[] split0 = newVersion.split(StringDecoder.decode(""));
      String[] split1 = oldVersion.split(StringDecoder.decode(""));
      // If either split yields no segments, the loop never runs and the method falls through to
      // false, as it also does after any exception.
      int length = Math.min(split0.length, split1.length);
      for (int i = 0; i < length; i++) {
        int diff = split0[i].length() - split1[i].length();
        if (diff == 0) {
          int diff2 = split0[i].compareTo(split1[i]);
          if (diff2 > 0) {
            return true;
          } else if (diff2 < 0) {
            return false;
          }
          if (i == length - 1) {
            if (split0.length > split1.length) {
              return true;
            }
            return false;
          }
          continue;
        } else {
          return diff > 0;
        }
      }
    } catch (Throwable ignored) {
    }
    return false;
  }

  /**
   * 将当前内存配置持久化到缓存文件（先写入临时文件，再替换配置文件）。
   */
  public static void saveConfig() {
    MaterialBundle cfg = config;
    if (cfg == null) {
      LogUtils.debug(StringDecoder.decode(""),
          StringDecoder.decode(""));
      return;
    }
    String jsonStr = cfg.toJson();
    if (TextUtils.isEmpty(jsonStr)) {
      LogUtils.debug(StringDecoder.decode(""),
          StringDecoder.decode(""));
      return;
    }
    FileOutputStream fos = null;
    File file1 = new File(ResourceCacheManager.getCacheDir(), StringDecoder.decode(""));
    File file2 = new File(file1 + StringDecoder.decode(""));
    if (file2.exists()) {
      file2.delete();
    }
    try {
      fos = new FileOutputStream(file2);
      fos.write(jsonStr.getBytes(StringDecoder.decode("")));
      // The old config file is removed only after the new content has been written, and then the
      // temporary file is renamed into its place; if writing throws, the old file stays.
      if (file1.exists()) {
        file1.delete();
      }
      file2.renameTo(file1);
    } catch (Throwable throwable) {
      LogUtils.error(StringDecoder.decode(""), StringDecoder.decode(""),
          throwable);
    } finally {
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException ignored) {
          // ignored
        }
      }
    }
  }

  /**
   * 清理本地配置和已下载的离线素材（删除所有本地项）。
   */
  public static void clearConfig() {
    MaterialBundle cfg = getConfig();
    // Without an in-memory config nothing is deleted, since the item file names come from its
    // items.
    if (cfg == null) {
      return;
    }
    File cacheDir = ResourceCacheManager.getCacheDir();
    // 移除配置文件
    try {
      File configFile = new File(cacheDir, StringDecoder.decode(""));
      configFile.delete();
    } catch (Throwable ignored) {
    }

    // 遍历并删除缓存项文件
    if (cfg.getItems() != null) {
      for (MaterialBundle.MaterialItem item : cfg.getItems()) {
        try {
          // Each item's file is named by the hash of its item id. A failure on one item is
          // swallowed and the loop moves on.
          String fileName = HashUtils.hash(item.getItemId());
          File file = new File(cacheDir, fileName);
          file.delete();
        } catch (Throwable ignored) {
        }
      }
    }
    config = null;
  }
}
