/*
 * Static entry points that link WebView resource loading to the offline caches. loadCachedResponse
 * serves a request from a local file only when ResourceCacheManager reports a verified bundle and
 * the matching item's file still hashes to its expected value. Most other methods forward to
 * OfflineResourceManager for per-ad entries or to WebResourceCache2 for persistence, and
 * cleanCache wipes the stored bundle and the cache directory tree.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.CacheEntry;
import com.bytedance.sdk.openadsdk.core.model.MaterialBundle;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.utils.FileUtils;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.util.Set;

/**
 * WebView资源缓存管理类
 * 提供资源缓存的加载、保存、清理等功能
 */
public class WebResourceCache {

    /**
     * 根据URL从缓存中加载资源
     *
     * @param url 资源URL
     * @param mimeTypeSource MIME类型来源
     * @return 资源响应对象，如果无缓存则返回null
     */
    public static WebResourceResponse loadCachedResponse(String url, WebResourceRequest.MimeTypeSource mimeTypeSource) {
        // Stays null unless a matching item's file passes the hash check; a null return tells the
        // caller nothing was served from cache.
        File cacheFile = null;
        // 检查缓存是否就绪
        if (isCacheReady()) {
            // 从资源列表中查找匹配的资源
            for (MaterialBundle.MaterialItem item : getResourceConfig().getItems()) {
                // Items are matched by exact string equality between the id and the URL, so any
                // difference in the URL, even in the query string, misses the cache.
                if (item.getItemId() != null && item.getItemId().equals(url)) {
                    // 生成缓存文件名
                    String fileName = HashUtils.hashString(item.getItemId());
                    File cacheDir = ResourceCacheManager.getCacheDir();
                    File resourceFile = new File(cacheDir, fileName);
                    // 校验文件完整性
                    String fileHash = HashUtils.hashFile(resourceFile);
                    if (item.getItemName() != null && item.getItemName().equals(fileHash)) {
                        cacheFile = resourceFile;
                    }
                    // Stops at the first item with this id, even if its hash check failed.
                    break;
                }
            }
        }
        // 如果找到缓存文件，创建响应对象
        if (cacheFile != null) {
            // A missing file or a throwing MIME lookup is logged and becomes a null return.
            try {
                // 获取MIME类型
                String mimeType = mimeTypeSource.getMimeType();
                // 创建文件输入流
                FileInputStream fileInputStream = new FileInputStream(cacheFile);
                // 创建并返回资源响应
                return new WebResourceResponse(mimeType, StringDecoder.decode(""), fileInputStream);
            } catch (Throwable e) {
                // 记录错误日志
                LogUtils.logException(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
        // 未找到缓存或发生错误，返回null
        return null;
    }

    /**
     * 获取缓存条目
     *
     * @param url 资源URL
     * @return 缓存条目，包含资源信息
     */
    public static CacheEntry getEntry(String url) {
        return OfflineResourceManager.getInstance().getResource(url);
    }

    /**
     * 初始化缓存相关的单例
     */
    public static void clearAll() {
        // 初始化资源缓存管理器
        ResourceCacheManager.getInstance();
        // 初始化离线资源管理器
        OfflineResourceManager.getInstance();
    }

    /**
     * 保存资源到缓存
     *
     * @param adInfo 广告信息对象
     */
    public static void saveAdEntry(AdInfo adInfo) {
        OfflineResourceManager.getInstance().cacheAd(adInfo);
    }

    /**
     * 刷新缓存时间戳
     *
     * @param adInfo 广告信息对象
     * @return 更新后的缓存条目
     */
    public static CacheEntry refreshTimestamp(AdInfo adInfo) {
        // Entries are keyed by the landing info's sign value; a null ad or landing info returns
        // null without a lookup.
        if (adInfo != null && adInfo.getLandingInfo() != null) {
            String sign = adInfo.getLandingInfo().getSign();

            CacheEntry entry = OfflineResourceManager.getInstance().getResource(sign);
            // A found entry gets the current time and is queued for saving; a missing entry comes
            // back as null, untouched.
            if (entry != null) {
                // 更新加载时间戳
                entry.setTimestamp(Long.valueOf(System.currentTimeMillis()));
                // 安排延迟刷新任务
                scheduleRefresh(entry);
            }
            return entry;
        }
        return null;
    }

    /**
     * 获取指定名称对应的URL集合
     *
     * @param tbName 名称
     * @return URL集合
     */
    public static Set<String> getUrls(String tbName) {
        return OfflineResourceManager.getInstance().getUrlsByName(tbName);
    }

    /**
     * 安排延迟刷新任务
     *
     * @param entry 缓存条目
     */
    public static void scheduleRefresh(CacheEntry entry) {
        // 使用线程池执行延迟任务
        ExecutorManager.getInstance().executeWrappedOnIoPool(new Runnable() {
            @Override
            public final void run() {
                // Runs later on the IO pool with the same entry object, so changes made to it
                // before the task runs are saved as well.
                WebResourceCache2.getInstance().saveEntry(entry);
            }
        }, 10);
    }

    /**
     * 清理所有缓存
     */
    public static void cleanCache() {
        // Errors are swallowed, so a partly finished delete leaves no trace in the logs.
        try {
            // 清除离线配置
            OfflineConfigStore.clearConfig();
            // 删除缓存文件
            File cacheDir2 = ResourceCacheManager.getCacheDir();
            // When a parent exists, the parent is deleted too, removing the whole bundle tree
            // rather than just the innermost folder.
            if (cacheDir2 != null && cacheDir2.exists()) {
                // 优先删除缓存目录的父目录
                if (cacheDir2.getParentFile() != null)
                    FileUtils.deleteFile(cacheDir2.getParentFile());
                else {
                    FileUtils.deleteFile(cacheDir2);
                }
            }
        } catch (Throwable e) {
        }
    }

    /**
     * 获取WebResourceCache2生成的名称
     *
     * @return 名称
     */
    public static String getCacheDirPath() {
        // Delegates the name entirely to WebResourceCache2.buildTableName.
        return WebResourceCache2.buildTableName();
    }

    /**
     * 获取缓存配置
     *
     * @return 缓存配置对象
     */
    public static MaterialBundle getResourceConfig() {
        // getInstance creates the manager on first use, which starts its background load.
        return ResourceCacheManager.getInstance().getConfig();
    }

    /**
     * 检查缓存是否就绪
     *
     * @return 如果缓存已准备好使用返回true，否则返回false
     */
    public static boolean isCacheReady() {
        // On first use this triggers initialization, so early requests see a cache that is not
        // ready and get no cached responses.
        return ResourceCacheManager.getInstance().isReady();
    }
}
