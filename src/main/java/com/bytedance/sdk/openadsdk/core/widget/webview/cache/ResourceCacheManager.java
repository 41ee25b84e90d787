/*
 * Keeps a local directory of downloaded web resources in step with a bundle description fetched
 * from the SDK's config source. The single instance is created lazily. Its constructor queues a
 * background job that loads the stored bundle, clears initPending, checks each listed file against
 * its expected hash to set allReady, and then runs a first sync. A sync compares the remote bundle
 * with the stored one, downloads new or changed items one at a time, deletes dropped ones, saves
 * the new bundle and verifies again. The syncing flag lets only one sync run at a time. Forced
 * requests that arrive during a sync are counted and replayed afterwards if the last sync is old
 * enough.
 */
package com.bytedance.sdk.openadsdk.core.widget.webview.cache;

import lib.net.core.http.request.FileDownloadRequest;
import lib.net.core.http.request.ResultFuture;

import android.os.Environment;

import app.log.Response2;

import com.bytedance.sdk.openadsdk.core.ErrorMessages;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.core.model.MaterialBundle;
import com.bytedance.sdk.openadsdk.executor.ExecutorManager;
import com.bytedance.sdk.openadsdk.network.DownloadLoader;
import com.bytedance.sdk.openadsdk.report.EventReporter;
import com.bytedance.sdk.openadsdk.report.model.BaseEvent;
import com.bytedance.sdk.openadsdk.utils.HashUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 资源缓存管理类
 * 单例模式实现，负责管理WebView资源的缓存、同步和预加载逻辑
 * 支持异步初始化、智能同步检测和资源完整性校验
 */
public class ResourceCacheManager {
    /** 初始化未完成标志 */
    public AtomicBoolean initPending = new AtomicBoolean(true);
    /** 同步状态标志 */
    public AtomicBoolean syncing = new AtomicBoolean(false);
    /** 资源校验通过标志 */
    public boolean allReady = false;
    /** 同步进行中积压的请求数量 */
    public AtomicInteger pendingCount = new AtomicInteger(0);
    /** 最后同步时间 */
    public AtomicLong lastSyncTime = new AtomicLong();
    /** 缓存文件目录 */
    public static File cacheDir = null;
    /** 单例实例 */
    public volatile static ResourceCacheManager instance = null;

    /**
     * 获取单例实例
     * 使用双重检查锁定确保线程安全的单例
     * @return ResourceCacheManager实例
     */
    public static ResourceCacheManager getInstance() {
        // Double-checked locking: the unlocked check skips the lock once the instance exists, and
        // the volatile field makes the fully built object visible to other threads.
        if (instance == null) {
            synchronized (ResourceCacheManager.class) {
                if (instance == null) {
                    // Construction only queues the background work, so this returns before the
                    // stored bundle is loaded, and isReady reports false until verification has
                    // run.
                    instance = new ResourceCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * 构造函数 - 执行异步初始化
     */
    public ResourceCacheManager() {
        // 异步执行耗时操作
        initAsync();
    }

    /**
     * 异步初始化方法
     * 处理耗时的资源加载操作
     */
    private void initAsync() {
        // 使用线程池执行IO密集型任务
        ExecutorManager.getInstance().executeWrappedOnIoPool(new Runnable() {
            // Order matters here: initPending must be cleared before startSync, because
            // syncResources drops every call while it is set. Verification runs first, so allReady
            // reflects the files already on disk even if the sync then fails.
            @Override
            public void run() {
                // 加载资源配置
                OfflineConfigStore.loadConfig();
                // 标记初始加载完成
                initPending.set(false);
                // 校验本地资源
                verifyResources();
                // 执行首次同步
                startSync();
            }
        }, 10);
    }

    /**
     * 处理同步期间积压的请求
     * 距上次同步超过一定时间时重新同步
     */
    private void flushPendingRequests() {
        // 如果有待处理请求且时间条件满足，触发同步
        int prevCount = pendingCount.getAndSet(0);
        // getAndSet clears the backlog even when no sync follows, so requests queued within
        // 600,000 ms (ten minutes) of the last successful sync are discarded rather than kept.
        if (prevCount > 0 && System.currentTimeMillis() - lastSyncTime.get() > 600000) {
            startSync();
        }
    }

    /**
     * 资源完整性校验
     * 验证所有资源文件是否存在且完整
     */
    private void verifyResources() {
        LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));
        // 获取当前资源配置
        MaterialBundle config = OfflineConfigStore.getConfig();
        // Without a valid stored bundle this returns early, leaving allReady at whatever it last
        // held.
        if (config == null || !config.isValid()) {
            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        // 检查每个资源文件
        boolean validate = true;
        // Stops at the first bad item, so one missing or altered file marks the whole bundle as
        // not ready.
        for (MaterialBundle.MaterialItem item : config.getItems()) {
            String itemId = item.getItemId();
            // 生成资源文件名
            String fileName = HashUtils.hashString(itemId);
            // 确保目录存在
            File cacheDir2 = getCacheDir();
            File itemFile = new File(cacheDir2, fileName);
            // 校验文件存在性和完整性
            String itemHash = HashUtils.hashFile(itemFile);
            // An item passes only if the file named by the hash of its id exists as a regular file
            // and the file's content hash equals the item name; a null item name always fails.
            if (!itemFile.exists() || !itemFile.isFile() || item.getItemName() == null
                    || !item.getItemName().equals(itemHash)) {
                // 资源校验失败，停止检查
                validate = false;
                String msg = StringDecoder.decode("") + itemId + StringDecoder.decode("") + itemFile.getAbsolutePath();
                LogUtils.log(StringDecoder.decode(""), msg);
                break;
            }
        }
        if (!validate) {
            // A failed check also discards the stored bundle, not just the ready flag.
            OfflineConfigStore.clearConfig();
        }
        String msg = StringDecoder.decode("") + validate;
        LogUtils.log(StringDecoder.decode(""), msg);
        // Assigned only after the loop, so it reflects the whole bundle rather than a single item.
        allReady = validate;
    }

    /**
     * 启动同步
     * 无强制同步
     */
    public void startSync() {
        // Not forced, so if a sync is already running this call is neither run nor counted.
        syncResources(false);
    }

    /**
     * 同步资源
     * 读取新配置并与本地配置比较，下载新的或更新的资源
     *
     * @param forceSync 同步进行中时是否记录为待处理请求
     */
    public void syncResources(boolean forceSync) {
        // 如果异步初始化未完成，拒绝同步
        if (initPending.get()) {
            // Calls made before the background initialization finishes are dropped, not queued.
            LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));
            return;
        }
        try {
            // 检查是否已有同步在进行
            if (syncing.get()) {
                // 记录积压的请求
                if (forceSync) {
                    // Only forced requests are counted; however high the count grows,
                    // flushPendingRequests replays at most one sync.
                    pendingCount.getAndIncrement();
                }
                // 记录日志并返回
                String msg = StringDecoder.decode("") + forceSync;
                LogUtils.log(StringDecoder.decode(""), msg);
                return;
            }
            // 标记同步开始
            syncing.set(true);

            // 获取新配置
            MaterialBundle remoteConfig = SdkContext.getConfigSource().fetchBundle();
            // 读取本地配置
            MaterialBundle localConfig = OfflineConfigStore.getConfig();
            // An unusable remote bundle is reported with code 109 and leaves the local files, the
            // stored bundle and lastSyncTime untouched.
            if (remoteConfig == null || !remoteConfig.isValid()) {
                syncing.set(false);
                int errorCode = 109;
                // 发送错误上报
                reportErrorCode(errorCode);
                LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }

            // 检查版本是否更新
            if (!OfflineConfigStore.isNewerVersion(remoteConfig.getBundleVersion())) {
                // 版本无变化，无需更新
                syncing.set(false);
                // An unchanged version still counts as a successful sync and restarts the
                // ten-minute window that flushPendingRequests checks.
                lastSyncTime.set(System.currentTimeMillis());
                LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));
                return;
            }

            // 创建需要下载的资源列表
            List<MaterialBundle.MaterialItem> toDownload = new ArrayList<>();
            // 创建需要删除的资源列表
            List<MaterialBundle.MaterialItem> toDelete = new ArrayList<>();
            // Three cases: no local items means download everything, no remote items means delete
            // everything, and otherwise the two lists are compared item by item.
            if (localConfig == null || localConfig.getItems().isEmpty()) {
                // 本地无配置，全量下载资源
                toDownload.addAll(remoteConfig.getItems());
                String msg1 = StringDecoder.decode("");
                String msg2 = StringDecoder.decode("");
                LogUtils.log(msg1, msg2);
            } else if (remoteConfig.getItems().isEmpty()) {
                // 新配置无资源，删除本地所有资源
                toDelete.addAll(localConfig.getItems());
                String msg1 = StringDecoder.decode("");
                String msg2 = StringDecoder.decode("");
                LogUtils.log(msg1, msg2);
            } else {
                // 比较新配置和本地资源配置
                for (MaterialBundle.MaterialItem remoteItem : remoteConfig.getItems()) {
                    // Membership relies on MaterialItem.equals. A matched item is then looked up
                    // by id in the stored bundle so that its name, the expected content hash, can
                    // be compared.
                    if (localConfig.getItems().contains(remoteItem)) {
                        // 找到同名资源，比较版本
                        MaterialBundle.MaterialItem localItem = OfflineConfigStore.findConfigItem(remoteItem.getItemId());
                        // Re-downloads only when both names are known and differ; a null remote
                        // name keeps the existing file.
                        if (localItem != null && remoteItem.getItemName() != null
                                && !remoteItem.getItemName().equals(localItem.getItemName())) {
                            // 版本不同，需要更新
                            toDownload.add(remoteItem);
                        }
                    } else {
                        // 本地无此资源，需要下载
                        toDownload.add(remoteItem);
                    }
                }
                // 找出需要删除的资源
                for (MaterialBundle.MaterialItem localItem : localConfig.getItems()) {
                    // Local items missing from the remote list are collected here, and their files
                    // are removed only after every download has succeeded.
                    if (!remoteConfig.getItems().contains(localItem)) {
                        toDelete.add(localItem);
                    }
                }
                String msg1 = StringDecoder.decode("");
                String msg2 = StringDecoder.decode("");
                LogUtils.log(msg1, msg2);
            }
            // 执行下载操作
            for (MaterialBundle.MaterialItem item : toDownload) {
                String itemId = item.getItemId();
                // 生成资源文件名
                String fileName = HashUtils.hashString(itemId);

                File cacheDir2 = ResourceCacheManager.getCacheDir();
                File targetFile = new File(cacheDir2, fileName);
                // Companion file named by appending a suffix to the target path; it is removed
                // along with the main file.
                File tempFile = new File(targetFile + StringDecoder.decode(""));
                // 删除旧文件
                if (targetFile.exists()) {
                    // Any old copy is removed before the request, so the download writes a fresh
                    // file at the final path.
                    try {
                        targetFile.delete();
                    } catch (Throwable th) {
                    }
                }
                if (tempFile.exists()) {
                    try {
                        tempFile.delete();
                    } catch (Throwable th) {
                    }
                }
                // 下载资源
                ResultFuture<File> callback = ResultFuture.create();
                // Writes straight to the final cache path. The item id, which WebResourceCache
                // compares with request URLs, is passed as the source.
                FileDownloadRequest request = new FileDownloadRequest(targetFile.getAbsolutePath(), itemId, callback);
                // Queues the request on the shared download queue; the future is completed when
                // the request ends.
                request.build(DownloadLoader.getInstance(SdkContext.getContext()).getRequestQueue());
                // 等待下载完成
                Response2<File> result = null;
                try {
                    // Blocks this IO thread until the download ends; an interrupt or any other
                    // error leaves result null, which counts as a failure.
                    result = callback.awaitResult();
                } catch (Throwable th) {
                }
                // 检查下载结果
                if (result == null || !result.isSuccess()) {
                    // 下载失败，跳过版本更新
                    syncing.set(false);
                    // 清理已下载的文件，并按剩下的文件重新校验本地配置
                    deleteFiles(toDownload);
                    verifyResources();
                    LogUtils.log(StringDecoder.decode(""), StringDecoder.decode(""));
                    return;
                }
            }
            // 删除不再使用的资源文件
            for (MaterialBundle.MaterialItem item : toDelete) {
                String itemId = item.getItemId();
                // 生成资源文件名
                String fileName = HashUtils.hashString(itemId);
                File cacheDir2 = ResourceCacheManager.getCacheDir();
                File targetFile = new File(cacheDir2, fileName);
                File tempFile = new File(targetFile + StringDecoder.decode(""));
                // 删除文件
                if (targetFile.exists()) {
                    try {
                        targetFile.delete();
                    } catch (Throwable th) {
                    }
                }
                if (tempFile.exists()) {
                    try {
                        tempFile.delete();
                    } catch (Throwable th) {
                    }
                }
            }
            // 保存新的配置
            OfflineConfigStore.setConfig(remoteConfig);
            // The new bundle is stored only after all downloads have succeeded and dropped files
            // have been removed.
            OfflineConfigStore.saveConfig();
            String msg3 = StringDecoder.decode("");
            String msg4 = StringDecoder.decode("") + remoteConfig.getBundleName();
            LogUtils.log(msg3, msg4);

            // 验证新下载的资源
            verifyResources();
            // 标记同步结束
            syncing.set(false);
            // 更新最后同步时间
            lastSyncTime.set(System.currentTimeMillis());

            // 处理积压的同步请求
            flushPendingRequests();
        } catch (Throwable th) {
            // Any unexpected error clears the flag so that later syncs are not blocked; allReady
            // and the stored bundle keep whatever state they had reached.
            syncing.set(false);
            LogUtils.logError(StringDecoder.decode(""), StringDecoder.decode(""), th);
        }
    }

    /**
     * 上报错误码
     *
     * @param errorCode 错误码
     */
    private void reportErrorCode(int errorCode) {
        // 创建上报事件
        BaseEvent event = BaseEvent.create()
                .setStatus(errorCode)
                .setLabel(ErrorMessages.getMessage(errorCode));
        // 发送上报
        EventReporter.getInstance().sendClickEvent(event);
    }

    /**
     * 删除文件列表
     *
     * @param items 待删除的资源列表
     */
    private void deleteFiles(List<MaterialBundle.MaterialItem> items) {
        if (items == null || items.isEmpty()) return;
        for (MaterialBundle.MaterialItem item : items) {
            String fileName = HashUtils.hashString(item.getItemId());
            // Uses the same hashed-id naming as syncResources, so it removes the files written
            // there along with their suffixed companions.
            File targetFile = new File(getCacheDir(), fileName);
            File tempFile = new File(targetFile + StringDecoder.decode(""));
            if (targetFile.exists()) {
                try {
                    targetFile.delete();
                } catch (Throwable th) {
                }
            }
            if (tempFile.exists()) {
                try {
                    tempFile.delete();
                } catch (Throwable th) {
                }
            }
        }
    }

    /**
     * 检查资源是否就绪
     *
     * @return 如果所有资源都已校验通过返回true，否则返回false
     */
    public boolean isReady() {
        return allReady;
    }

    /**
     * 获取当前资源配置
     *
     * @return 当前使用的资源配置
     */
    public MaterialBundle getConfig() {
        return OfflineConfigStore.getConfig();
    }

    /**
     * 获取缓存文件目录
     * 优先使用外部缓存目录（如果可用）
     *
     * @return 缓存文件目录
     */
    public static File getCacheDir() {
        // Resolved once and kept in a static field; if resolution throws, it stays null and the
        // next call tries again.
        if (cacheDir == null) {
            String mountedState = StringDecoder.decode("");
            try {
                // 确定缓存目录路径
                File baseDir;
                // 检查外部存储是否已挂载
                boolean mediaMounted = mountedState.equals(Environment.getExternalStorageState());
                // Uses internal storage only when external storage is both unmounted and
                // removable; otherwise it prefers the external cache directory and falls back to
                // internal storage when that is null.
                if (!mediaMounted && Environment.isExternalStorageRemovable()) {
                    // 外部存储未挂载且可移除时，使用内部缓存
                    baseDir = SdkContext.getContext().getCacheDir();
                } else {
                    // 如果无法获取外部缓存目录，使用内部缓存
                    baseDir = SdkContext.getContext().getExternalCacheDir() != null ?
                            SdkContext.getContext().getExternalCacheDir() : SdkContext.getContext().getCacheDir();
                }
                // 创建缓存目录
                File bundleDir = new File(baseDir, StringDecoder.decode(""));
                File cacheDir2 = new File(bundleDir, StringDecoder.decode(""));
                // Creates both nested levels in one call.
                cacheDir2.mkdirs();
                // 初始化完成
                cacheDir = cacheDir2;
            } catch (Throwable th) {
                LogUtils.logException(StringDecoder.decode(""), StringDecoder.decode(""), th);
            }
        }
        // Null if the first resolution threw.
        return cacheDir;
    }
}
