package com.bytedance.sdk.openadsdk.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.sdk.openadsdk.core.EventFilter;
import com.bytedance.sdk.openadsdk.core.SdkContext;
import com.bytedance.sdk.openadsdk.utils.CollectionUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 事件批处理调度器
 * <p>
 * 在后台线程中对事件进行缓冲、去重与批量发送：
 * <ul>
 * <li>批量触发：缓冲数达到 maxBatchSize 或距上次刷新超过 flushInterval 时发送</li>
 * <li>结果处理：根据评估结果删除、退避重试或丢弃数据</li>
 * </ul>
 *
 * @param <T> 事件类型（必须实现 {@link CacheRecord}）
 */
public class EventBatcher<T extends CacheRecord> extends HandlerThread implements Handler.Callback {

    /**
     * 日志 TAG
     */
    public static String logTag;

    /**
     * 后台线程名称
     */
    public static String threadName = EventBatcher.class.getSimpleName();

    /**
     * 调度配置
     */
    public static class Config {
        public final int maxBatchSize;
        public final long flushIntervalMs;
        public final long retryIntervalMs;
        public final int maxRetries;
        public final long maxAgeMs;
        public final long backoffBaseMs;

        /**
         * 构造批处理配置
         *
         * @param maxBatchSize    触发批量发送的缓冲条数
         * @param flushIntervalMs 最大等待时间（毫秒）
         * @param retryIntervalMs 发送条件不满足时的重试间隔（毫秒）
         * @param maxRetries      最大重试次数
         * @param maxAgeMs        事件最大生命周期（毫秒）
         * @param backoffBaseMs   重试退避基数（毫秒）
         */
        public Config(int maxBatchSize, long flushIntervalMs, long retryIntervalMs,
                      int maxRetries, long maxAgeMs, long backoffBaseMs) {
            this.maxBatchSize = maxBatchSize;
            this.flushIntervalMs = flushIntervalMs;
            this.retryIntervalMs = retryIntervalMs;
            this.maxRetries = maxRetries;
            this.maxAgeMs = maxAgeMs;
            this.backoffBaseMs = backoffBaseMs;
        }

        /**
         * 默认配置（批量 1，间隔 120s）
         *
         * @return 默认配置
         */
        public static Config defaultConfig() {
            return new Config(1, 120_000L, 15_000L, 5, 2 * 24 * 60 * 60 * 1000L, 5 * 60 * 1000L);
        }

        /**
         * 批量 3，间隔 120s 的配置
         *
         * @return 配置
         */
        public static Config aggressiveConfig() {
            return new Config(3, 120_000L, 15_000L, 5, 2 * 24 * 60 * 60 * 1000L, 5 * 60 * 1000L);
        }
    }

    // ======= 核心字段 =======
    public final Config config;
    public final SendCondition sendCondition;
    public final RecordMatcher<T> eventStore;
    public Handler handler;

    public EventFilter<T> eventFilter;

    // ======= 公共状态 =======
    public long lastFlushTime;
    public boolean finished;
    public int retryCount;

    // 内存缓冲区
    public final List<T> pending;

    public boolean retryEnabled;

    // 基础消息类型
    protected static final int MSG_EVENT = 1;          // 新事件
    protected static final int MSG_FLUSH_TIMEOUT = 2;  // 定时发送
    protected static final int MSG_RETRY = 3;           // 重试定时
    protected static final int MSG_INITIALIZE = 5;   // 初始化

    /**
     * 发送条件：使用方注入
     * <p>返回 true 表示允许本批执行发送，否则稍后重试</p>
     */
    public interface SendCondition {
        boolean isSendAllowed();
    }

    public EventBatcher(RecordMatcher<T> recordMatcher, EventFilter<T> eventFilter,
                        Config config, SendCondition sendCondition) {
        super(threadName);
        this.config = config;
        this.sendCondition = sendCondition;
        this.eventStore = recordMatcher;
        this.eventFilter = eventFilter;
        this.pending = Collections.synchronizedList(new LinkedList<>());
        this.retryEnabled = false;
    }

    public EventBatcher(String threadName, String logTag, RecordMatcher<T> recordMatcher,
                        EventFilter<T> eventFilter, Config config, SendCondition sendCondition) {
        super(threadName);
        EventBatcher.logTag = logTag;
        this.config = config;
        this.sendCondition = sendCondition;
        this.eventStore = recordMatcher;
        this.eventFilter = eventFilter;
        this.pending = Collections.synchronizedList(new LinkedList<>());
        this.retryEnabled = false;
    }

    /**
     * 线程循环准备完成回调：
     * <p>记录 lastFlushTime，并使用当前 Looper 构建 handler</p>
     */
    @Override
    public void onLooperPrepared() {
        lastFlushTime = System.currentTimeMillis();
        handler = new Handler(getLooper(), this);
    }

    /**
     * 初始化：清理存储，恢复状态；已停止时按退避延迟调度发送，否则读取记录并处理队列
     */
    private void initialize() {
        eventStore.prune(config.maxRetries, config.maxAgeMs);
        finished = eventStore.isFinished();
        retryCount = eventStore.getRetryCount();
        if (finished) {
            logMessage(StringDecoder.decode("") + retryCount);
            scheduleFlush();
        } else {
            // 从存储读取记录并去重合并到缓冲区
            List<T> initial = eventStore.query(100, StringDecoder.decode(""));
            mergeUnique(initial);
            logMessage(StringDecoder.decode(""));
            logMessage(StringDecoder.decode("") + pending.size());
            processQueue();
        }
    }

    private void scheduleMessage(int what, long delayMs) {
        Message message = handler.obtainMessage();
        message.what = what;
        handler.sendMessageDelayed(message, delayMs);
    }

    /**
     * 从存储取出一批记录发送，并根据评估结果删除、退避重试或回落到存储
     */
    private void flushBatch() {
        if (!sendCondition.isSendAllowed()) {
            scheduleMessage(MSG_FLUSH, config.retryIntervalMs);
            logMessage(StringDecoder.decode(""));
            return;
        }
        List<T> batch = eventStore.queryAll();
        trimBatch(batch);
        if (CollectionUtils.isEmpty(batch)) {
            // 调度下一轮定时发送
            logMessage(StringDecoder.decode(""));
            resetState();
            scheduleNextFlush();
            return;
        }
        FilterResult filterResult = evaluate(batch);
        if (filterResult == null) return;
        if (filterResult.success) {
            logMessage(StringDecoder.decode(""));
            discardPending();
            eventStore.delete(batch);
            restart();
            return;
        }
        if (isQuotaExceeded(filterResult)) {
            retryCount += 1;
            eventStore.setRetryCount(retryCount);
            eventStore.markFailed(batch, config.maxRetries, config.maxAgeMs);
            scheduleFlush();
            logMessage(StringDecoder.decode("") + retryCount);
            return;
        } else if (isDropRequired(filterResult)) {
            discardPending();
            eventStore.delete(batch);
            restart();
            return;
        } else if (!retryEnabled) {
            scheduleMessage(MSG_FLUSH, config.retryIntervalMs);
            logMessage(StringDecoder.decode(""));
            return;
        }
        retryCount += 1;
        eventStore.setRetryCount(retryCount);
        eventStore.markFailed(batch, config.maxRetries, config.maxAgeMs);
        stopAndClear();
    }

    /**
     * 按记录键去重后合并到缓冲区
     */
    private void mergeUnique(List<T> respEvents) {
        try {
            if (respEvents != null && respEvents.size() != 0) {
                Set<Object> keys = new HashSet<>();
                for (T p : pending) {
                    keys.add(p.getId());
                }
                for (T p : respEvents) {
                    if (!keys.contains(p.getId())) {
                        pending.add(p);
                    }
                }
            } else {
                logMessage(StringDecoder.decode(""));
            }
        } catch (Exception e) {
            // 合并失败时忽略
        }
    }

    private void logMessage(String s) {
        LogUtils.log(logTag, s);
    }

    /**
     * 结果码为 509 时返回 true
     */
    public static boolean isQuotaExceeded(FilterResult filterResult) {
        return filterResult.code == 509;
    }

    public static boolean isDropRequired(FilterResult filterResult) {
        return filterResult.shouldDrop;
    }

    /**
     * 重试定时到达：未处于停止状态时处理缓冲队列
     */
    private void onRetry() {
        if (finished) return;
        logMessage(StringDecoder.decode(""));
        processQueue();
    }

    /**
     * 重试策略开启时，列表超过 100 条则移除最前面的记录只保留 75 条，并将移除的记录交给存储处理
     */
    private void trimBatch(List<T> events) {
        if (retryEnabled) {
            if (events == null) return;
            if (events.size() <= 100) {
                logMessage(StringDecoder.decode("")
                        + events.size() + StringDecoder.decode("") + 100);
            } else {
                int startIndex = (int) (events.size() - 100 * 0.75f);
                logMessage(StringDecoder.decode("")
                        + events.size() + StringDecoder.decode("") + startIndex);
                // 1. 收集最前面需要移走的记录
                List<T> toStore = new ArrayList<>();
                for (int i = 0; i < startIndex; i++) {
                    toStore.add(events.get(i));
                }
                // 2. 直接使用 removeAll 从原列表中移除这些元素
                events.removeAll(toStore);
                eventStore.delete(toStore);
                logMessage(StringDecoder.decode("") + events.size());
            }
        }
    }

    /**
     * 达到发送间隔触发：未处于停止状态时处理缓冲队列
     */
    private void onFlushTimeout() {
        if (finished) return;
        logMessage(StringDecoder.decode(""));
        processQueue();
    }

    /**
     * 处理缓冲队列：评估并根据结果删除、停止或稍后重试
     */
    private void processQueue() {
        handler.removeMessages(MSG_RETRY);
        handler.removeMessages(MSG_FLUSH_TIMEOUT);
        if (CollectionUtils.isEmpty(pending)) {
            lastFlushTime = System.currentTimeMillis();
            scheduleNextFlush();
            return;
        }
        // 使用方自定义的外部发送条件判定（例如网络、状态等）
        if (!sendCondition.isSendAllowed()) {
            logMessage(StringDecoder.decode(""));
            scheduleIdleCheck();
            return;
        }
        FilterResult filterResult = evaluate(pending);
        if (filterResult == null) return;
        if (filterResult.success) {
            logMessage(StringDecoder.decode(""));
            discardPending();
            restart();
            return;
        }
        if (isQuotaExceeded(filterResult)) {
            logMessage(StringDecoder.decode(""));
            stopSending();
            return;
        } else if (isDropRequired(filterResult)) {
            discardPending();
            restart();
            return;
        } else if (!finished) {
            if (!retryEnabled) {
                scheduleIdleCheck();
                logMessage(StringDecoder.decode(""));
                return;
            }
            stopAndClear();
        }
    }

    /**
     * 记录刷新时间，重置状态并调度下一次定时发送
     */
    private void restart() {
        lastFlushTime = System.currentTimeMillis();
        resetState();
        scheduleNextFlush();
    }

    /**
     * 将缓冲区交给存储删除并清空缓冲区
     */
    private void discardPending() {
        logMessage(StringDecoder.decode(""));
        eventStore.delete(pending);
        pending.clear();
    }

    /**
     * 按退避延迟调度一次批量发送
     */
    private void scheduleFlush() {
        scheduleMessage(MSG_FLUSH, nextRetryDelay());
    }

    /**
     * 调度一次空闲重试
     */
    private void scheduleIdleCheck() {
        scheduleMessage(MSG_RETRY, config.retryIntervalMs);
    }

    /**
     * 调度下一批定时发送
     */
    private void scheduleNextFlush() {
        scheduleMessage(MSG_FLUSH_TIMEOUT, config.flushIntervalMs);
    }

    /**
     * 标记为 finished 并保存，清空缓冲区，取消定时并按退避延迟调度发送
     */
    private void stopSending() {
        finished = true;
        eventStore.setFinished(true);
        pending.clear();
        handler.removeMessages(MSG_RETRY);
        handler.removeMessages(MSG_FLUSH_TIMEOUT);
        scheduleFlush();
    }

    /**
     * 标记为 finished 并保存，清空缓冲区，取消定时并按退避延迟调度发送
     */
    private void stopAndClear() {
        finished = true;
        eventStore.setFinished(true);
        pending.clear();
        handler.removeMessages(MSG_RETRY);
        handler.removeMessages(MSG_FLUSH_TIMEOUT);
        scheduleFlush();
    }

    /**
     * 按重试次数循环计算退避延迟（基数的 1 至 3 倍）
     */
    private long nextRetryDelay() {
        return ((retryCount % 3) + 1) * config.backoffBaseMs;
    }

    /**
     * 快速判断是否需要立即发送（达到批量或间隔）
     */
    private boolean shouldFlush() {
        return !finished
                && (pending.size() >= config.maxBatchSize
                || System.currentTimeMillis() - lastFlushTime >= config.flushIntervalMs);
    }

    /**
     * 重置状态
     */
    private void resetState() {
        finished = false;
        eventStore.setFinished(false);
        retryCount = 0;
        eventStore.setRetryCount(0);
        handler.removeMessages(MSG_FLUSH);
    }

    /**
     * 评估入口：未设置评估器时先初始化 SDK 上下文
     *
     * @param events 待评估事件列表
     * @return 评估结果；评估器缺失时为 null
     */
    public FilterResult evaluate(List<T> events) {
        if (eventFilter == null) {
            SdkContext.init();
        }
        EventFilter<T> filter = eventFilter;
        if (filter == null) {
            return null;
        }
        return filter.filter(events);
    }

    private boolean handleInitMessage(Message msg) {
        initialize();
        return true;
    }

    private boolean handleFlushTimeoutMessage(Message msg) {
        onFlushTimeout();
        return true;
    }

    private boolean handleBatchMessage(Message msg) {
        flushBatch();
        return true;
    }

    private boolean handleRetryMessage(Message msg) {
        onRetry();
        return true;
    }

    private boolean handleEventMessage(Message msg) {
        enqueue((T) msg.obj);
        return true;
    }

    private void enqueue(T record) {
        trimBatch(pending);
        eventStore.insert(record);
        logMessage(StringDecoder.decode(""));
        if (finished) return;
        logMessage(StringDecoder.decode(""));
        pending.add(record);
        if (shouldFlush()) {
            logMessage(StringDecoder.decode(""));
            processQueue();
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        boolean handled = false;
        switch (msg.what) {
            case MSG_EVENT:
                handled = handleEventMessage(msg);
                break;
            case MSG_FLUSH_TIMEOUT:
                handled = handleFlushTimeoutMessage(msg);
                break;
            case MSG_RETRY:
                handled = handleRetryMessage(msg);
                break;
            case MSG_FLUSH:
                handled = handleBatchMessage(msg);
                break;
            case MSG_INITIALIZE:
                handled = handleInitMessage(msg);
                break;
            default:
                handled = true;
                break;
        }
        return handled;
    }

    // 消息类型
    protected static final int MSG_FLUSH = 4;   // 从存储取出一批发送
}
