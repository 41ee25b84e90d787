/*
 * Turns landing-page resource descriptions into cache entries and keeps the cache within its count
 * limit. cacheAd and cacheResource collect sign, url, resource, md5 and version, then hand
 * storeResource to the IO pool. storeResource, locked on the singleton, either saves the fields
 * directly or first fetches them as JSON from the url. Every save goes through WebResourceCache2
 * and is followed by trimCache. A resync of ResourceCacheManager is requested when the offered
 * version is newer than OfflineConfigStore's config, or when WebResourceCache reports the cache is
 * not ready.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import app.log.Response2;
import sdk.net.core.http.toolbox.RequestFuture;
import sdk.net.core.http.toolbox.StringRequest;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.CacheEntry;
import com.bytedance.sdk.openadsdk.core.settings.SlotOverride;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.network.DownloadLoader;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * 离线素材：缓存管理（负责从配置创建/删除 entry 以及调用下载器）
 */
public class OfflineResourceManager {

  /**
   * Lazily created singleton; the volatile field lets the double-checked locking in getInstance
   * publish a fully built object.
   */
  public static volatile OfflineResourceManager instance = null;
  public AtomicBoolean trimming = new AtomicBoolean(false);

  public static OfflineResourceManager getInstance() {
    if (instance == null) {
      synchronized (OfflineResourceManager.class) {
        if (instance == null) {
          instance = new OfflineResourceManager();
        }
      }
    }
    return instance;
  }

  /**
   * 从 url 拉取 json，并保存元数据
   */
  private void fetchAndSave(String url, String slotId, String sign) {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    // 同步请求 json
    JSONObject jsonObj = fetchJson(url);
    if (jsonObj == null) {
      return;
    }

    // The JSON must carry non-empty resource, version and md5 under the decoded keys; otherwise
    // nothing is saved and no sync is requested here.
    String resource = jsonObj.optString(StringDecoder.decode(""));
    String version = jsonObj.optString(StringDecoder.decode(""));
    String md5 = jsonObj.optString(StringDecoder.decode(""));

    if (!TextUtils.isEmpty(resource) && !TextUtils.isEmpty(version) && !TextUtils.isEmpty(md5)) {
      // 创建 entry 并保存
      CacheEntry item =
          new CacheEntry()
              .setSlotId(slotId)
              .setSign(sign)
              .setResource(resource)
              .setUrl(url)
              .setMd5(md5).setVersion(version)
              .setLastUpdate(System.currentTimeMillis());
      WebResourceCache2.getInstance().saveEntry(item);
      trimCache();
      // 检查是否需要下载（通过 OfflineConfigStore 判断）
      boolean needDownload = OfflineConfigStore.isNewerVersion(version);
      // A resync is requested here when the fetched version is newer than the stored bundle, and
      // storeResource runs its own check afterwards.
      if (needDownload) {
        item.setVersion(version);
        ResourceCacheManager.getInstance().syncResources(true);
      }
    }
  }

  /**
   * 直接把传入的参数保存为 entry（不包含预先下载的 json 信息）。
   */
  private void saveResource(
      final String slotId,
      final String sign,
      final String resource,
      final String url,
      final String md5,
      final String version) {
    CacheEntry item =
        new CacheEntry()
            .setSlotId(slotId)
            .setSign(sign)
            .setResource(resource)
            .setUrl(url)
            .setMd5(md5)
            .setVersion(version)
            .setLastUpdate(System.currentTimeMillis());
    WebResourceCache2.getInstance().saveEntry(item);
    trimCache();

  }

  private void storeResource(
      final String sign,
      final String url,
      final String resource,
      final String md5,
      final String version,
      final String slotId) {
    // 判断 entry 是否已存在
    synchronized (this) {
      // There are four cases. An existing entry is overwritten only when md5 and resource are both
      // present; otherwise the method returns before the sync check. A new entry is saved directly
      // when both are present; otherwise its fields are fetched from url.
      CacheEntry entry = getResource(sign);
      if (entry != null) {
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(resource)) {
          return;
        }
        saveResource(slotId, sign, resource, url, md5, version);
      } else {
        if (TextUtils.isEmpty(md5) || TextUtils.isEmpty(resource)) {
          fetchAndSave(url, slotId, sign);
        } else {
          saveResource(slotId, sign, resource, url, md5, version);
        }
      }

      // 通知同步管理器
      boolean newConfig = OfflineConfigStore.isNewerVersion(version);
      // Reached after any save or fetch. A sync is requested when the cache is not ready or the
      // version beats the stored config, which includes the case where no config is stored.
      boolean isCacheReady = WebResourceCache.isCacheReady();
      if (!isCacheReady || newConfig) {
        ResourceCacheManager.getInstance().syncResources(true);
      }
    }
  }

  /**
   * 裁剪缓存：超出上限时按更新时间删除最早的条目。
   */
  private void trimCache() {
    if (SdkContext.getSettings() == null) {
      return;
    }
    // A setting of zero or below falls back to 100.
    int maxCount = SdkContext.getSettings().getMaxCacheCount();
    if (maxCount <= 0) {
      maxCount = 100;
    }
    List<CacheEntry> allEntries = WebResourceCache2.getInstance().loadAllEntries();
    if (allEntries.isEmpty() || maxCount >= allEntries.size()) {
      String msg = StringDecoder.decode("")
          + maxCount
          + StringDecoder.decode("")
          + allEntries.size();
      LogUtils.debug(StringDecoder.decode(""), msg);
      return;
    }
    // TreeMap orders entries by lastUpdate ascending, so the loop below visits the oldest entries
    // first.
    Map<Long, CacheEntry> sortedEntries = new TreeMap<>();
    for (CacheEntry entry : allEntries) {
      sortedEntries.put(entry.getLastUpdate(), entry);
    }
    Set<String> urlsToDelete = new HashSet<>();
    // Trims down to three quarters of the limit. With a limit of 100 and 130 entries, 130 - 75.0
    // gives 55 entries to drop, leaving 75.
    int deleteNum = (int) (allEntries.size() - maxCount * 0.75f);
    int gotNum = 0;
    for (Map.Entry<Long, CacheEntry> entry : sortedEntries.entrySet()) {
      if (entry != null && gotNum < deleteNum) {
        gotNum++;
        entry.getKey();
        CacheEntry cacheEntry = entry.getValue();
        if (cacheEntry != null) {
          // Entries are removed by sign, the key that WebResourceCache2 uses in memory and in the
          // table.
          urlsToDelete.add(cacheEntry.getSign());
        }
      }
    }
    removeResources(urlsToDelete);
    trimming.set(false);
  }

  /**
   * 从 URL 同步获取 JSON
   */
  private JSONObject fetchJson(String url) {
    // Issues the request with caching off on the shared queue and reads the outcome from the
    // future. Only a successful response with a non-null body is parsed, and any exception,
    // including malformed JSON, yields null.
    RequestFuture<String> future = RequestFuture.create();
    new StringRequest(0, url, future)
        .setShouldCache(false)
        .build(DownloadLoader.getInstance(SdkContext.getContext()).getRequestQueue());
    try {
      Response2 response = future.getResponse();
      if (response != null
          && response.isSuccess()
          && response.result != null) {
        JSONObject jsonObj = new JSONObject((String) response.result);
        return jsonObj;
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return null;
  }

  /**
   * 根据 sign 获取 CacheEntry
   */
  public CacheEntry getResource(String sign) {
    // Empty signs short-circuit to null; otherwise the lookup checks memory before the database.
    if (TextUtils.isEmpty(sign)) {
      return null;
    }
    return WebResourceCache2.getInstance().loadEntry(sign);
  }

  /**
   * 将 AdInfo 中的 landingInfo 信息构造成离线缓存 entry。
   */
  public void cacheAd(AdInfo info) {
    if (info == null) {
      return;
    }
    if (info.getLandingInfo() == null) {
      return;
    }
    // 存储离线缓存
    String sign = info.getLandingInfo().getSign();
    String url = info.getLandingInfo().getUrl();
    String resource = info.getLandingInfo().getResource();
    String md5 = info.getLandingInfo().getMd5();
    String version = info.getLandingInfo().getVersion();
    // The slot id comes from the ad key and becomes a non-empty string below, so cacheResource
    // never substitutes the default slot id on this path.
    int slotId = AdUtils.getSlotId(info.getAdKey());

    SlotOverride slotOverride =
        SlotOverride.create()
            .setSign(sign)
            .setResource(resource)
            .setUrl(url)
            .setMd5(md5)
            .setVersion(version);
    String msg = StringDecoder.decode("") + slotId;
    LogUtils.debug(StringDecoder.decode(""), msg);
    cacheResource(slotOverride, "" + slotId);
  }

  /**
   * 对外入口：把 SlotOverride 描述的资源保存为缓存 entry（异步执行）
   */
  public void cacheResource(SlotOverride o, final String slotId) {
    if (o == null) {
      LogUtils.warn(StringDecoder.decode(""),
          StringDecoder.decode(""));
      return;
    }

    final String sign = o.sign;
    final String url = o.url;
    final String resource = o.resource;
    final String md5 = o.md5;
    final String version = o.version;

    // slotId 为空时使用全局配置中的默认值
    final String finalSlotId = TextUtils.isEmpty(slotId) ? AdConfig.getInstance().getDefaultSlotId() : slotId;

    // The sign is the entry key, so a description without one is rejected before any work is
    // scheduled.
    if (TextUtils.isEmpty(sign)) {
      LogUtils.warn(StringDecoder.decode(""),
          StringDecoder.decode(""));
      return;
    }
    // Storage and any network fetch run on the IO pool, so this method returns before the entry
    // exists.
    ExecutorManager.getInstance().executeWrappedOnIoPool(new Runnable() {
      @Override
      public void run() {
        storeResource(sign, url, resource, md5, version, finalSlotId);
      }
    }, 10);
  }

  /**
   * 删除指定 keys 的 entries
   */
  public void removeResources(Set<String> packageNames) {
    // 删除 DB 项
    try {
      // Failures are logged by message and swallowed, so callers such as trimCache carry on.
      WebResourceCache2.getInstance().deleteEntries(packageNames);
    } catch (Throwable e) {
      String msg = e.getMessage();
      LogUtils.debug(StringDecoder.decode(""), msg);
    }
  }

  /**
   * 通过 name 查询匹配的 key 集合
   */
  public Set<String> getUrlsByName(String fileName) {
    // Returns null for an empty name; otherwise it returns whatever WebResourceCache2 finds, which
    // may also be null.
    if (TextUtils.isEmpty(fileName)) {
      return null;
    }
    return WebResourceCache2.getInstance().getKeysByName(fileName);
  }
}
