/*
 * Stores cache entries keyed by sign in two tiers: a byte-budgeted LruCache in memory, in front of
 * a table reached through MultiProcessDb. Reads try memory first and fill it from the database on
 * a miss. Writes query for an existing row to choose between update and insert, then refresh
 * memory. Deletes clear both tiers key by key. cachedKeys collects every sign that loads and saves
 * place into memory, and row columns map one to one onto CacheEntry setters.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.LruCache;

import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.CacheEntry;
import com.bytedance.sdk.openadsdk.multipro.db.MultiProcessDb;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 离线素材存储：条目的数据库与内存缓存
 */
public class WebResourceCache2 {

  public static volatile WebResourceCache2 instance = null;

  /**
   * Capacity is 512 * 1024 units, charged per entry by sizeOf below.
   */
  public LruCache<String, CacheEntry> memoryCache =
      new LruCache<String, CacheEntry>(512 * 1024) {
        @Override
        protected int sizeOf(String key, CacheEntry value) {
          // Sums the default-charset byte lengths of the non-empty string fields, then adds
          // lastUpdate narrowed to a byte, which ranges from -128 to 127. Example: a 32-byte sign,
          // a 40-byte url and a 3-byte version give 75 before the timestamp term.
          int size = 0;
          if (value != null) {
            if (!TextUtils.isEmpty(value.getSign())) {
              try {
                size += value.getSign().getBytes().length;
              } catch (Throwable ignored) {
              }
            }
            if (!TextUtils.isEmpty(value.getResource())) {
              try {
                size += value.getResource().getBytes().length;
              } catch (Throwable ignored) {
              }
            }
            if (!TextUtils.isEmpty(value.getSlotId())) {
              try {
                size += value.getSlotId().getBytes().length;
              } catch (Throwable ignored) {
              }
            }
            if (!TextUtils.isEmpty(value.getUrl())) {
              try {
                size += value.getUrl().getBytes().length;
              } catch (Throwable ignored) {
              }
            }
            if (!TextUtils.isEmpty(value.getVersion())) {
              try {
                size += value.getVersion().getBytes().length;
              } catch (Throwable ignored) {
              }
            }
            if (!TextUtils.isEmpty(value.getMd5())) {
              try {
                size += value.getMd5().getBytes().length;
              } catch (Throwable ignored) {
              }
            }
            if (value.getLastUpdate() != null) {
              try {
                size += value.getLastUpdate().byteValue();
              } catch (Throwable ignored) {
              }
            }
          }
          // A sum of zero or less falls back to the base size of 1, so every entry's charge stays
          // positive.
          return size <= 0 ? super.sizeOf(key, value) : size;
        }
      };
  public Set<String> cachedKeys = Collections.synchronizedSet(new HashSet<String>());

  public static WebResourceCache2 getInstance() {
    if (instance == null) {
      synchronized (WebResourceCache2.class) {
        if (instance == null) {
          instance = new WebResourceCache2();
        }
      }
    }
    return instance;
  }

  /**
   * Concatenates a series of decoded fragments into one string.
   */
  public static String buildTableName() {
    return StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("")
        + StringDecoder.decode("");
  }

  private void removeFromMemory(String key) {
    if (TextUtils.isEmpty(key)) {
      return;
    }
    // Removal is skipped while the memory cache is empty.
    if (memoryCache != null && memoryCache.size() > 0) {
      memoryCache.remove(key);
    }
  }

  public CacheEntry loadEntry(String key) {
    if (TextUtils.isEmpty(key)) {
      return null;
    }
    final String k = String.valueOf(key);
    // A memory hit returns without touching the database.
    CacheEntry entry = memoryCache.get(k);
    if (entry != null) {
      return entry;
    }

    // On a miss, the table is queried with the key as the single selection argument, and only the
    // first row is used.
    Cursor cursor =
        MultiProcessDb.query(
            SdkContext.getContext(),
            StringDecoder.decode(""),
            null,
            StringDecoder.decode(""),
            new String[]{k},
            null,
            null,
            null);

    if (cursor != null) {
      try {
        if (cursor.moveToNext()) {
          String slotId =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          String sign =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          String resource =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          String url =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          String md5 =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          String version =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          long lastUpdate =
              cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));
          // The rebuilt entry is cached in memory under the row's sign and recorded in cachedKeys,
          // so the next lookup for that sign skips the query.
          final CacheEntry item =
              new CacheEntry()
                  .setSlotId(slotId)
                  .setSign(sign)
                  .setResource(resource)
                  .setUrl(url)
                  .setMd5(md5)
                  .setVersion(version)
                  .setLastUpdate(lastUpdate);
          // put into memory
          memoryCache.put(sign, item);
          cachedKeys.add(sign);
          return item;
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    // Null when the query gave no cursor or no rows.
    return null;
  }

  public void saveEntry(CacheEntry item) {
    if (item == null) {
      return;
    }
    // The sign is both the row key and the memory key, so entries without one are dropped.
    if (TextUtils.isEmpty(item.getSign())) {
      return;
    }
    Cursor cursor = null;
    // Starts true and is cleared when the query returns no cursor or no rows, so a null cursor
    // leads to an insert.
    boolean exists = true;
    // 默认认为存在数据
    cursor =
        MultiProcessDb.query(
            SdkContext.getContext(),
            StringDecoder.decode(""),
            null,
            StringDecoder.decode(""),
            new String[]{item.getSign()},
            null,
            null,
            null);
    if (cursor == null || cursor.getCount() <= 0) {
      exists = false;
    }
    // The cursor is needed only for its row count and is closed before writing.
    if (cursor != null) {
      try {
        cursor.close();
      } catch (Throwable ignored) {
      }
    }
    ContentValues values = new ContentValues();
    String slotId = item.getSlotId();
    values.put(StringDecoder.decode(""), slotId);
    String sign = item.getSign();
    values.put(StringDecoder.decode(""), sign);
    String resource = item.getResource();
    values.put(StringDecoder.decode(""), resource);
    String url = item.getUrl();
    values.put(StringDecoder.decode(""), url);
    String md5 = item.getMd5();
    values.put(StringDecoder.decode(""), md5);
    String version = item.getVersion();
    values.put(StringDecoder.decode(""), version);
    // last update time
    Long updateTime = item.getLastUpdate();
    values.put(StringDecoder.decode(""), updateTime);

    // An existing row is updated by sign; otherwise a new row is inserted. Memory is refreshed
    // afterwards, replacing any older entry for the same sign.
    if (exists) {
      MultiProcessDb.update(
          SdkContext.getContext(),
          StringDecoder.decode(""),
          values,
          StringDecoder.decode(""),
          new String[]{item.getSign()});
    } else {
      MultiProcessDb.insert(
          SdkContext.getContext(), StringDecoder.decode(""), values);
    }

    // memory cache
    memoryCache.put(item.getSign(), item);
    cachedKeys.add(item.getSign());
  }

  public void deleteEntries(Set<String> keys) {
    // A null or empty key set does nothing.
    if (keys == null || keys.isEmpty()) {
      return;
    }
    // The keys are copied into an array. Each key is then removed from memory and deleted from the
    // table by its own delete call.
    String[] arr = keys.toArray(new String[keys.size()]);
    if (arr.length > 0) {
      for (int i = 0; i < arr.length; i++) {
        // memory
        removeFromMemory(arr[i]);
        // db
        MultiProcessDb.delete(
            SdkContext.getContext(),
            StringDecoder.decode(""),
            StringDecoder.decode(""),
            new String[]{arr[i]});
      }
    }
  }

  /**
   * 返回所有缓存项，并同步预热内存缓存。
   */
  public List<CacheEntry> loadAllEntries() {
    // Queries the whole table with no selection and builds one entry per row, warming memory with
    // each entry.
    final List<CacheEntry> list = new ArrayList<>();
    Cursor cursor =
        MultiProcessDb.query(
            SdkContext.getContext(),
            StringDecoder.decode(""),
            null,
            null,
            null,
            null,
            null,
            null);

    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          String slotId =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          String sign =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          String resource =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          String url =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          String md5 =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          String version =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          long lastUpdate =
              cursor.getLong(cursor.getColumnIndex(StringDecoder.decode("")));
          list.add(
              new CacheEntry()
                  .setSlotId(slotId)
                  .setSign(sign)
                  .setResource(resource)
                  .setUrl(url)
                  .setMd5(md5)
                  .setVersion(version)
                  .setLastUpdate(lastUpdate));
          // The entry just added is cached under its sign. After a full load every row is in
          // memory, unless the byte budget has evicted some.
          memoryCache.put(sign, list.get(list.size() - 1));
          cachedKeys.add(sign);
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }

    // An empty list comes back when the query yields no cursor or no rows, never null, so
    // trimCache can call isEmpty on it.
    return list;
  }

  /**
   * 根据 name 查询所有匹配的 key 集合。
   */
  public Set<String> getKeysByName(String name) {
    // Returns null for an empty name or when the query yields no cursor. Otherwise it returns a
    // set of signs, which may be empty.
    if (TextUtils.isEmpty(name)) {
      return null;
    }

    // Only the sign column of each matching row is collected, and duplicates collapse in the set.
    final Set<String> keys = new HashSet<>();
    Cursor cursor =
        MultiProcessDb.query(
            SdkContext.getContext(),
            StringDecoder.decode(""),
            null,
            StringDecoder.decode(""),
            new String[]{name},
            null,
            null,
            null);

    if (cursor != null) {
      try {
        while (cursor.moveToNext()) {
          String sign =
              cursor.getString(cursor.getColumnIndex(StringDecoder.decode("")));
          keys.add(sign);
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }

      return keys;
    }

    return null;
  }
}
