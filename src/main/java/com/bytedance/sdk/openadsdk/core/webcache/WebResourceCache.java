package com.bytedance.sdk.openadsdk.core.webcache;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;

import com.bytedance.sdk.openadsdk.core.AdConfig;
import com.bytedance.sdk.openadsdk.core.AdCryptoUtils;
import com.bytedance.sdk.openadsdk.core.ConfigKeyProvider;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.network.DownloadLoader;
import com.bytedance.sdk.openadsdk.utils.FileUtils;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.UrlUtils;
import com.bytedance.sdk.openadsdk.utils.ZipUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import net.lib.http.core.download.Downloader;
import app.log.Response2;

import org.json.JSONObject;

/**
 * 静态Web资源本地缓存管理器
 * 负责下载资源压缩包，并为web请求提供本地缓存的响应。
 */
public class WebResourceCache {
    public static volatile WebResourceCache instance;


    /**
     * 缓存的web资源根目录位置
     */
    public String cacheDir;

    /**
     * 异步加载完成后的回调
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    /**
     * 单次加载耗费的时间
     */
    public static class LoadStats {
        public long startTime; //请求开始的时间
        public long endTime; //请求结束的时间
        public long downloadStart; //解压开始时间
        public long downloadEnd; //解压结束时间

        private LoadStats() {
        }

        public long getTotalDuration() {
            return endTime - startTime;
        }

        public LoadStats setStartTime(long startTime) {
            this.startTime = startTime;
            return this;
        }

        public long getDownloadDuration() {
            return downloadEnd - downloadStart;
        }

        public LoadStats setEndTime(long endTime) {
            this.endTime = endTime;
            return this;
        }

        public LoadStats setDownloadStart(long downloadStart) {
            this.downloadStart = downloadStart;
            return this;
        }

        public LoadStats setDownloadEnd(long downloadEnd) {
            this.downloadEnd = downloadEnd;
            return this;
        }
    }

    /**
     * 每个广告的加载耗时统计
     */
    public Map<AdInfo, LoadStats> statsMap = Collections.synchronizedMap(new HashMap<AdInfo, LoadStats>());

    /**
     * 资源目录名到其签名文件内容的缓存
     */
    public Map<String, JSONObject> metaCache = Collections.synchronizedMap(new HashMap<String, JSONObject>());
    public AtomicBoolean enabled = new AtomicBoolean(false);
    public Set<String> loadingUrls = Collections.synchronizedSet(new HashSet<String>());
    public Handler handler = new Handler(Looper.getMainLooper());

    public static WebResourceCache getInstance() {
        if (instance == null) {
            synchronized (WebResourceCache.class) {
                if (instance == null) {
                    instance = new WebResourceCache();
                }
            }
        }
        return instance;
    }


    public void initCache() {
        if (enabled.get()) {
            return;
        }
        ExecutorManager.getInstance().executeWrappedOnIoPool(new Runnable() {
            @Override
            public void run() {
                try {
                    String dir = getResourceDir();
                    if (TextUtils.isEmpty(dir)) {
                        return;
                    }
                    File file = new File(dir);
                    if (!file.exists() || !file.isDirectory()) {
                        return;
                    }
                    File[] files = file.listFiles();
                    if (files == null) {
                        return;
                    }
                    for (File f : files) {
                        try {
                            loadMeta(new File(f, StringDecoder.decode("")), true);
                        } catch (Throwable ignored) {
                        }
                    }
                } catch (Throwable ignored) {
                }
                enabled.set(true);
            }
        }, 5);


    }

    private String getRootDir() {
        if (TextUtils.isEmpty(cacheDir)) {
            String mountedState = StringDecoder.decode("");
            try {
                File cacheFile = null;
                //使用外部目录
                if (mountedState.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()) {
                    cacheFile = SdkContext.getContext().getExternalCacheDir();
                }
                //未使用外部目录时，使用内部目录
                if (cacheFile == null) {
                    cacheFile = SdkContext.getContext().getCacheDir();
                }
                cacheFile = new File(cacheFile, StringDecoder.decode(""));
                if (!cacheFile.exists()) {
                    cacheFile.mkdirs();
                }
                cacheDir = cacheFile.getAbsolutePath();
            } catch (Throwable e) {
                LogUtils.logError(StringDecoder.decode(""), StringDecoder.decode("") + e);
            }
        }
        return cacheDir;
    }

    private String getResourceDir() {
        File dirFile = new File(getRootDir(), StringDecoder.decode(""));
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        return dirFile.getAbsolutePath();
    }

    /**
     * 拦截web端的请求，根据本地资源root目录，检查本地目录下是否包含需要的请求。
     * 1.本地资源目录不能为空
     * 2.hash目录下必须包含指定的入口文件
     * 3.匹配到文件后，校验文件hash
     *
     * @param url 请求的静态web资源url
     * @return 可用的WebResourceResponse信息，如果本地未命中，则返回null
     */
    public WebResourceResponse shouldInterceptRequest(String resHash, String baseUrl, String url) {
        try {
            if (!enabled.get()) {
                //NOT READY
                return null;
            }
            if (TextUtils.isEmpty(resHash) || TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(url)) {
                return null;
            }

            try {
                if (url.startsWith(StringDecoder.decode("")) && url.contains(StringDecoder.decode(""))) {
                    String[] split = url.split(StringDecoder.decode(""));
                    url = split[0];
                    if (url.endsWith(StringDecoder.decode(""))) {
                        url = url.substring(0, url.length() - 1);
                    }
                }
            } catch (Throwable ignored) {

            }
            //先获取mimetype
            String mime = UrlUtils.getMimeType(SdkContext.getContext(), url);
            if (TextUtils.isEmpty(mime)) {
                return null;
            }
            //获取资源hash对应的目录名
            String hashName = HashUtils.hash(resHash);
            if (TextUtils.isEmpty(hashName)) {
                return null;
            }
            File rootDir = new File(getResourceDir());
            //如果文件夹都没有，后面全无必要
            File resHashDir = new File(rootDir, hashName);
            if (!containsEntry(resHashDir)) {
                return null;
            }

            String cleanBaseUrl = cleanUrl(baseUrl);
            if (TextUtils.isEmpty(cleanBaseUrl)) {
                return null;
            }
            String uri = url.replace(cleanBaseUrl, "");
            if (TextUtils.isEmpty(uri)) {
                return null;
            }

            File resFile = new File(resHashDir, uri);
            //必须有效
            if (!isChecksumValid(hashName, uri, resFile)) {
                return null;
            }
            return new WebResourceResponse(mime, StringDecoder.decode(""), new FileInputStream(resFile));
        } catch (Throwable throwable) {
            LogUtils.logException(StringDecoder.decode(""), StringDecoder.decode(""), throwable);
        }
        return null;
    }

    private boolean containsEntry(File hashDir) {
        if (hashDir == null) {
            return false;
        }
        if (hashDir.isDirectory()) {
            String[] list = hashDir.list();
            return (list != null && list.length > 0 && Arrays.asList(list).contains(StringDecoder.decode("")));
        }
        return false;
    }

    /**
     * 整理baseUrl，得到要从请求url中去掉的前缀。
     */
    private String cleanUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        String[] split = url.split(StringDecoder.decode(""));
        if (split != null && split.length == 2) {
            if (split[0] != null && split[0].endsWith(StringDecoder.decode(""))) {
                url = url.substring(0, split[0].length() - 1);
            }

            if (split[0] != null && split[0].endsWith(StringDecoder.decode(""))) {
                url = split[0];
            }
        }

        return url.replace(StringDecoder.decode(""), "");
    }

    /**
     * 校验文件的hash
     *
     * @param resHashName 资源目录名
     * @param url 资源相对路径
     * @param resFile 资源文件
     * @return true, 如果文件是有效的
     */
    private boolean isChecksumValid(String resHashName, String url, File resFile) {
        if (resFile == null || !resFile.exists()) {
            return false;
        }
        JSONObject meta = metaCache.get(resHashName);
        if (meta == null) {
            return false;
        }
        String localCheckSum = meta.optString(url);
        return localCheckSum != null && localCheckSum.equalsIgnoreCase(HashUtils.hash(resFile));
    }

    /**
     * 缓存文件检测，资源使用频率
     * 避免被系统删除。
     */
    private void evictFile(File staticDir) {
        touchFile(staticDir);
        try {
            //设置缓存监听器中的缓存文件
            AdConfig.getInstance().getCacheListener().clean(staticDir);
        } catch (Throwable ignored) {
        }
    }


    /**
     * 读取meta文件静态资源文件列表
     *
     * @param meta  资源签名文件
     * @param cache true 加入到缓存
     */
    private JSONObject loadMeta(File meta, boolean cache) {
        try {
            if (meta == null || !meta.exists() || !meta.isFile() || !meta.canRead()) {
                return null;
            }
            byte[] bytes = FileUtils.readBytes(meta);
            if (bytes == null || bytes.length <= 0) {
                return null;
            }
            String decrypt = AdCryptoUtils.decrypt(new String(bytes), ConfigKeyProvider.getKey());
            if (TextUtils.isEmpty(decrypt)) {
                return null;
            }
            JSONObject metaJson = new JSONObject(decrypt);
            if (cache && metaJson.length() > 0) {
                metaCache.put(meta.getParentFile().getName(), metaJson);
            }
            return metaJson;
        } catch (Throwable ignored) {
        }
        return null;
    }

    private void notifyResult(final ResultCallback callback, final boolean success) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (callback != null) {
                callback.onResult(success);
            }
        } else if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onResult(success);
                    }
                }
            });
        }
    }

    /**
     * 调用此方法将触发下载压缩包。
     */
    public void preload(final AdInfo ad, final ResultCallback callback) {
        if (ad == null || ad.getRuleConfig() == null || TextUtils.isEmpty(ad.getRuleConfig().getResourceUrl())) {
            CacheEventLogger.logErrorEvent(SdkContext.getContext(), ad, -701, null);
            notifyResult(callback, false);
            return;
        }
        String resourceUrl = ad.getRuleConfig().getResourceUrl();
        if (loadingUrls.contains(resourceUrl)) {
            notifyResult(callback, false);
            return;
        }
        statsMap.put(ad, new LoadStats().setStartTime(System.currentTimeMillis()));

        //埋点上传
        CacheEventLogger.logEvent(SdkContext.getContext(), ad);

        String hashFileName = HashUtils.hash(resourceUrl);
        final File resHashDir = new File(getResourceDir(), hashFileName);

        //如果目录下包含文件，说明存在缓存文件，直接使用已经的文件。
        if (containsEntry(resHashDir)) {

            //埋点上传
            CacheEventLogger.logErrorEvent(SdkContext.getContext(), ad, -702, null);

            touchFile(resHashDir);
            statsMap.remove(ad);
            notifyResult(callback, true);
        } else {
            try {
                FileUtils.delete(resHashDir);
            } catch (Throwable ignored) {
            }

            loadingUrls.add(resourceUrl);
            //开始下载，此处可能会异步
            DownloadLoader.getInstance(SdkContext.getContext()).download(resourceUrl, new ResourceDownloadListener(this, hashFileName, resourceUrl, ad, resHashDir, callback));
        }
    }

    /**
     * 资源压缩包下载的回调
     */
    private static class ResourceDownloadListener implements Downloader.Listener {
        private final WebResourceCache cache;
        private final String hashName;
        private final String url;
        private final AdInfo adInfo;
        private final File targetDir;
        private final ResultCallback callback;

        public ResourceDownloadListener(WebResourceCache cache, String hashName, String url, AdInfo adInfo, File targetDir, ResultCallback callback) {
            this.cache = cache;
            this.hashName = hashName;
            this.url = url;
            this.adInfo = adInfo;
            this.targetDir = targetDir;
            this.callback = callback;
        }

        @Override
        public void onSuccess(Response2<File> response) {
            cache.loadingUrls.remove(url);
            //耗时统计
            LoadStats stats = cache.statsMap.remove(adInfo);
            if (stats != null) {
                stats.setEndTime(System.currentTimeMillis());
            }

            if (response != null && response.result != null) {
                ExecutorManager.getInstance().executeWrappedOnIoPool(new FileCopyTask(this, stats, response), 5);
            } else {
                //埋点上传
                CacheEventLogger.logErrorEvent(SdkContext.getContext(), adInfo, response == null || response.ttl == 0 ? -700 : (int) response.ttl, null);

                cache.notifyResult(callback, false);
            }
        }

        @Override
        public File getCachedFile(String url) {
            return null;
        }

        @Override
        public void onFileSaved(String url, File saveFile) {
        }

        @Override
        public void onProgress(long totalBytes, long downloadbytes) {
        }

        @Override
        public File getTargetFile(String eTag) {
            return new File(cache.getRootDir(), hashName + StringDecoder.decode(""));
        }

        @Override
        public void onError(Response2<File> response) {
            cache.loadingUrls.remove(url);
            //耗时统计
            cache.statsMap.remove(adInfo);

            //埋点上传
            String message = null;
            int errorCode = -700;
            if (response != null) {
                if (response.ttl == 0) {
                    if (response.error == null || response.error.cause == null || response.error.cause.statusCode == 0) {
                        errorCode = -700;
                    } else {
                        errorCode = response.error.cause.statusCode;
                    }
                } else {
                    errorCode = (int) response.ttl;
                }

                if (response.error != null) {
                    message = response.error.getMessage();
                }
            }
            CacheEventLogger.logErrorEvent(SdkContext.getContext(), adInfo, errorCode, message);

            cache.notifyResult(callback, false);
        }

        private static class FileCopyTask implements Runnable {
            private final ResourceDownloadListener listener;
            private final LoadStats stats;
            private final Response2<File> response;

            public FileCopyTask(ResourceDownloadListener listener, LoadStats stats, Response2<File> response) {
                this.listener = listener;
                this.stats = stats;
                this.response = response;
            }

            @Override
            public void run() {
                boolean success = false;
                try {
                    if (stats != null) {
                        stats.setDownloadStart(System.currentTimeMillis());
                    }
                    //开始处理zip包
                    ZipUtils.unzip(response.result.getAbsolutePath(), listener.cache.getResourceDir());
                    if (stats != null) {
                        stats.setDownloadEnd(System.currentTimeMillis());
                    }

                    //埋点上传
                    long totalDuration = 0, downloadDuration = 0;
                    if (stats != null) {
                        totalDuration = stats.getTotalDuration();
                        downloadDuration = stats.getDownloadDuration();
                    }
                    CacheEventLogger.logTimingEvent(SdkContext.getContext(), listener.adInfo, totalDuration, downloadDuration);
                    success = true;

                    //标记最新使用时间，避免被清除
                    listener.cache.evictFile(listener.targetDir);
                } catch (Throwable e) {
                    LogUtils.logException(StringDecoder.decode(""), StringDecoder.decode(""), e);

                    //埋点上传
                    CacheEventLogger.logErrorEvent(SdkContext.getContext(), listener.adInfo, -704, e.getMessage());
                    success = false;
                }
                if (success) {
                    try {
                        File meta = new File(listener.targetDir, StringDecoder.decode(""));
                        listener.cache.loadMeta(meta, true);
                    } catch (Throwable ignored) {
                    }
                }
                try {
                    //清除临时zip包,所有流程走完后清理操作
                    if (response.result != null) {
                        response.result.delete();
                    }
                } catch (Throwable ignored) {
                }
                listener.cache.notifyResult(listener.callback, success);
            }

        }
    }

    /**
     * 检测指定广告是否有可用的缓存  【缓存服务】
     */
    public boolean isCached(AdInfo ad) {
        if (!enabled.get()) {
            return false;
        }
        if (ad == null || ad.getRuleConfig() == null || ad.getRuleConfig().getResourceUrl() == null) {
            return false;
        }
        try {
            String hashName = HashUtils.hash(ad.getRuleConfig().getResourceUrl());
            JSONObject meta = metaCache.get(hashName);
            if (meta == null) {
                return false;
            }
            File hashFile = new File(getResourceDir(), hashName);
            return containsEntry(hashFile);
        } catch (Throwable ignored) {
        }
        return false;
    }


    /**
     * 标记最新资源的时间
     */
    private void touchFile(File file) {
        try {
            if (!file.exists()) {
                return;
            }
            long currentTime = System.currentTimeMillis();
            if (file.setLastModified(currentTime)) {
                return;
            }
            //部分系统不支持，尝试使用rename
            file.renameTo(file);
            if (file.lastModified() >= currentTime) {
                return;
            }
            LogUtils.logMessage(StringDecoder.decode(""), StringDecoder.decode("") + new Date(file.lastModified()) + StringDecoder.decode("") + file.getAbsolutePath());
        } catch (Throwable ignored) {
        }
    }
}
