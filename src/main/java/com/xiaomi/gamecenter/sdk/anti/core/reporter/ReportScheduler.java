package com.xiaomi.gamecenter.sdk.anti.core.reporter;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.com.wali.basetool.log.Logger;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.gamecenter.sdk.anti.AccountHelper;
import com.xiaomi.gamecenter.sdk.anti.LimitType;
import com.xiaomi.gamecenter.sdk.anti.ReportConfig;
import com.xiaomi.gamecenter.sdk.anti.model.AppInfo2;
import com.xiaomi.gamecenter.sdk.anti.model.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;
import com.xiaomi.gamecenter.sdk.anti.core.AntiManager;
import com.xiaomi.gamecenter.sdk.anti.core.NetworkUtils;

import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportScheduler implements Handler.Callback, ReportCallback {

    /**
     * 五分钟毫秒数
     */
    public static final int FIVE_MINUTES_MS = 5 * 60 * 1000;

    /**
     * 十分钟毫秒数
     */
    public static final int TEN_MINUTES_MS = 10 * 60 * 1000;

    public static final int TOLERANCE_MS = 60 * 1000;

    /**
     * 短延迟时长
     */
    static final int SHORT_DELAY_MS = 5 * 1000;
    /**
     * 一分钟毫秒数
     */
    static final int ONE_MINUTE_MS = 60 * 1000;

    public static final int NIGHT_HOUR = 22;

    private Context appContext;

    /**
     * 上报任务处理线程
     */
    private HandlerThread handlerThread;
    private Handler workHandler;
    private Handler mainHandler;

    /**
     * 计算下次上报延迟时间的随机因子
     *
     * @see #scheduleRandomReport(String)
     */
    private Random random = new Random();

    /**
     * 上传任务处理消息：根据逻辑生成上报任务
     */
    private static final int MSG_SCHEDULE = 1;
    /**
     * 上传任务处理消息：上报
     */
    private static final int MSG_REPORT = 2;
    /**
     * 上传任务处理消息：回调
     */
    private static final int MSG_CALLBACK = 3;
    /**
     * 上传任务处理消息：主动请求上报
     */
    private static final int MSG_MANUAL_REQUEST = 4;
    /**
     * 上传任务执行线程池
     */
    private ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * 上报结果缓存。key为上报的包名
     */
    private ConcurrentHashMap<String, ReportResult> resultCache = new ConcurrentHashMap<String, ReportResult>();

    /**
     * 上一次收到上报请求的时间
     */
    private long lastRequestTime = 0L;

    /**
     * 当前需要上报的包名
     */
    private volatile String currentPackage;


    public ReportScheduler(Context context) {
        appContext = context.getApplicationContext();
        handlerThread = new HandlerThread(getClass().getSimpleName());
        handlerThread.start();
        workHandler = new Handler(handlerThread.getLooper(), this);
        mainHandler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * 执行上报
     *
     * @param reportResult       待上报
     * @param packageName
     * @param useUserInfoExpired true:清除内存中缓存的用户信息
     * @see ReportScheduler#scheduleReport(String, long)
     */
    private ReportResult performReport(ReportResult reportResult, String packageName, boolean useUserInfoExpired) {
        UserInfo userInfo = AntiManager.getInstance().getUserInfo();
        DeviceInfo deviceInfo = AntiManager.getInstance().getDeviceInfo();
        AppInfo2 appInfo = AntiManager.getInstance().getAppInfo();
        if (useUserInfoExpired) {
            //移除缓存在内存中的用户信息
            AntiManager.getInstance().setUserInfo((UserInfo) null);
        }

        if (NetworkUtils.isConnected(appContext)) {
            //有联网的情况,先判断是否有离线上报的数据,有的话优先上报离线的信息
            long timeSubmit = 0L;
            if (reportResult == null || reportResult.isOffline()) {
                //得到需要上报的离线的数据
                long[] minsAndFuid = LocalDBReporter.getInstance().getOfflineData(appContext, packageName);
                if (minsAndFuid != null && LocalDBReporter.getInstance().isRecordValid(minsAndFuid[1], System.currentTimeMillis())) {
                    //有离线数据
                    timeSubmit = minsAndFuid[0];
                }
            }

            //当有离线数据的时候,不使用缓存的结果
            ReportResult oldReportResult = timeSubmit <= 0 ? reportResult : null;

            ReportResult newReportResult = TimeReporter.sendTimeReport(appContext, oldReportResult, userInfo, deviceInfo, appInfo, packageName, timeSubmit);

            if (newReportResult != null) {
                LocalDBReporter.getInstance().clearOfflineData(appContext, userInfo, deviceInfo, packageName);
                resultCache.remove(packageName);
            }
            return newReportResult;
        } else {
            ReportResult r = null;
            if (ReportConfig.curfewStartMillis > 0  && ReportConfig.curfewEndMillis > 0 && ReportConfig.holidayLimitMillis > 0 && ReportConfig.dailyLimitMillis > 0) {
                r = LocalDBReporter.getInstance().saveOfflineReport(appContext, reportResult,userInfo, deviceInfo, packageName);
            }
            return r;
        }
    }

    /**
     * 给下一次上报生成延迟上报的任务
     *
     * @param packageName
     * @param delay       毫秒数
     */
    private void scheduleReport(String packageName, long delay) {
        workHandler.removeMessages(MSG_SCHEDULE);
        Message m = workHandler.obtainMessage(MSG_SCHEDULE);
        m.obj = packageName;
        workHandler.sendMessageDelayed(m, delay);
        Logger.debug(StringDecoder.decode(""), packageName + StringDecoder.decode("") + delay);
    }

    /**
     * 刷新待上报
     * @param report 传给上报任务,为true时清除内存中的用户信息
     * @param force 为true时才处理待上报的任务
     */
    private void flushPending(boolean report, boolean force) {
        if (force && !TextUtils.isEmpty(currentPackage) && workHandler.hasMessages(MSG_SCHEDULE)) {
            ReportResult rr = resultCache.get(currentPackage);
            if (rr != null) {
                //一分钟内有过上报请求
                boolean recentRequest = SystemClock.elapsedRealtime() - lastRequestTime < ONE_MINUTE_MS;
                //剩余时长接近提醒点
                boolean nearReminder = rr.getLeftMillis() - FIVE_MINUTES_MS <= ONE_MINUTE_MS
                        || rr.getLeftMillis() - TEN_MINUTES_MS <= ONE_MINUTE_MS
                        || rr.getLeftMillis() - 20 * ONE_MINUTE_MS <= ONE_MINUTE_MS;

                if (recentRequest && !nearReminder) {
                    resultCache.remove(currentPackage);
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
                } else {
                    Message m = workHandler.obtainMessage(MSG_REPORT);
                    m.arg1 = report ? 1 : 0;
                    m.obj = currentPackage;
                    m.sendToTarget();
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
                }
            } else {
                resultCache.remove(currentPackage);
                Logger.info(StringDecoder.decode(""), StringDecoder.decode(""));
            }

        }
        workHandler.removeMessages(MSG_SCHEDULE);
        mainHandler.removeMessages(MSG_CALLBACK);


        currentPackage = null;
    }

    /**
     * 处理上报结果
     *
     * @param result 结果
     */
    private boolean handleReportResult(ReportResult result, String packageName) {
        Message m = mainHandler.obtainMessage(MSG_CALLBACK);
        if (result == null) {
            return false;

        } else if (result.getRetCode() == 200) {
            return false;
        } else if (result.getRetCode() == 6001) {
            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + result.getLimitType());

            switch (result.getLimitType()) {
                case 0:
                    onForegroundChanged(false);
                    return true;
                case 1:
                    m.arg1 = LimitType.FORBIDDEN.getValue();
                    break;
                case 2:
                    if(ReportConfig.dailyLimitMillis>0){
                        m.arg1 = LimitType.PLAY_TIME_OVER.getValue();
                        break;
                    }
                    return true;
                case 3:
                    if(ReportConfig.holidayLimitMillis>0){
                    m.arg1 = LimitType.PLAY_TIME_OVER.getValue();
                        break;
                    }
                    return true;
                case 4:
                    if(ReportConfig.curfewEndMillis>0&&ReportConfig.curfewStartMillis>0){
                        m.arg1 = LimitType.CURFEW_REACHED.getValue();
                        break;
                    }
                    return true;
                default:
                    break;
            }
        }
        m.obj = result;
        mainHandler.removeMessages(m.what);
        m.sendToTarget();
        return true;

    }

    /**
     * 给下一次上报生成随机延迟的上报任务
     *
     * @param packageName
     */
    private void scheduleRandomReport(String packageName) {
        scheduleReport(packageName, FIVE_MINUTES_MS + random.nextInt(ONE_MINUTE_MS));
    }

    @Override
    public void release() {
        workHandler.removeCallbacksAndMessages(null);
        handlerThread.quit();
        mainHandler.removeCallbacksAndMessages(null);
        executor.shutdown();
    }

    @Override
    public void onReportRequest(String packageName) {
        long cur = SystemClock.elapsedRealtime();
        if (lastRequestTime != 0 && cur - lastRequestTime < 200) {
            return;
        }
        lastRequestTime = cur;
        UserInfo userInfo = AntiManager.getInstance().getUserInfo();
        if (userInfo == null || userInfo.isExpired()) {
            //用户信息为空或已过期
            return;
        }
        currentPackage = packageName;
        Logger.info(StringDecoder.decode(""), packageName + StringDecoder.decode(""));

        long firstDelay = 0L;
        if (AccountHelper.isLoginFree()) {
            firstDelay = 30L * 1000;
        }

        scheduleReport(packageName, firstDelay);
    }

    @Override
    public void onForegroundChanged(boolean visible) {
        Logger.info(StringDecoder.decode(""), currentPackage + StringDecoder.decode(""));
        if (ReportConfig.flushOnForegroundChange) {
            flushPending(visible, true);
        }

    }

    public void requestReport(String packageName) {
        currentPackage = packageName;
        Message m = workHandler.obtainMessage(MSG_MANUAL_REQUEST);
        m.obj = packageName;
        m.sendToTarget();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_REPORT:
                String pn2 = (String) msg.obj;
                Logger.info(StringDecoder.decode(""), pn2 + StringDecoder.decode(""));
                executor.execute(new ReportTask((String) msg.obj, msg.arg1 == 1));
                break;
            case MSG_SCHEDULE:
                if (TextUtils.isEmpty(currentPackage)) {
                    return true;
                }
                executor.execute(new ScheduleTask((String) msg.obj));
                break;
            case MSG_CALLBACK:
                if (TextUtils.isEmpty(currentPackage)) {
                    return true;
                }
                if (AntiManager.getInstance().getReportListener() == null) {
                    throw new IllegalStateException(StringDecoder.decode(""));
                }
                ReportResult reportResult = (ReportResult) msg.obj;
                if (TextUtils.equals(currentPackage, reportResult.getPackageName())) {
                    AntiManager.getInstance().getReportListener().onTimeUpdate(reportResult.getPackageName(), LimitType.fromValue(msg.arg1), reportResult);
                }
                break;
            case MSG_MANUAL_REQUEST:
                executor.execute(new FallbackTask((String) msg.obj));
                break;
            default:
                break;
        }
        return true;
    }

    class ReportTask implements Runnable {
        private String packageName;
        private boolean useUserInfoExpired;

        public ReportTask(String packageName, boolean useUserInfoExpired) {
            this.packageName = packageName;
            this.useUserInfoExpired = useUserInfoExpired;
        }

        @Override
        public void run() {
            ReportResult r;
            r = resultCache.get(packageName);
            resultCache.remove(packageName);
            performReport(r, packageName, useUserInfoExpired);
        }
    }

    class FallbackTask implements Runnable {
        private String packageName;

        public FallbackTask(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void run() {
            Logger.debug(StringDecoder.decode(""), packageName + StringDecoder.decode(""));
            handleReportResult(performReport(null, packageName, false), packageName);
        }
    }

    /**
     * 计时上报任务
     */
    class ScheduleTask implements Runnable {
        private String packageName;

        public ScheduleTask(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public void run() {
            Logger.debug(StringDecoder.decode(""), packageName + StringDecoder.decode(""));
            //执行上报
            ReportResult reportResult = performReport(resultCache.get(packageName), packageName, false);
            //用户信息
            UserInfo userInfo = AccountHelper.getUserInfo();
            boolean userInfoVisitor = userInfo != null ? userInfo.isVisitor() : false;
            long ld;
            ReportResult lastRr = reportResult;
            if (reportResult != null) {
                //服务端返回正常的上报结果
                resultCache.put(packageName, reportResult);
                if (handleReportResult(reportResult, packageName)) {
                    //处理有意义的结果成功,不用回调onTimeUpdate
                    return;
                }
                ld = reportResult.getLeftMillis();
            } else {
                lastRr = resultCache.get(packageName);
                if (lastRr != null && lastRr.getRetCode() == 200) {
                    //本次上报没有结果,用上次成功的结果推算剩余时长
                    ld = lastRr.getLeftMillis() - (System.nanoTime() / 1000000L - lastRr.getReceivedTime());

                } else {
                    //没拿到可用的上报结果,5-6分钟后再上报
                    // ,此时不用回调onTimeUpdate
                    scheduleRandomReport(packageName);
                    return;
                }
            }

            Message rm = mainHandler.obtainMessage(MSG_CALLBACK);

            Calendar.getInstance().setTimeInMillis(lastRr.getServerTimeStamp());
            // 上报结果中服务器时间当天的零点
            Calendar midnight = Calendar.getInstance();
            midnight.setTimeInMillis(lastRr.getServerTimeStamp());
            midnight.set(Calendar.HOUR_OF_DAY, 0);
            midnight.set(Calendar.MINUTE, 0);
            midnight.set(Calendar.SECOND, 0);
            midnight.set(Calendar.MILLISECOND, 0);

            long clock = lastRr.getServerTimeStamp() - midnight.getTimeInMillis();// 距当天零点的时长

            long clock2 = ReportConfig.curfewEndMillis < ReportConfig.curfewStartMillis && clock < ReportConfig.curfewEndMillis
                    ? 0 : ReportConfig.curfewStartMillis - clock;// 距限制开始时刻还有多久
            boolean hasNightLimit = ReportConfig.curfewStartMillis > 0  && ReportConfig.curfewEndMillis>0;

            Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + userInfoVisitor);
            if (hasNightLimit && clock2 < ld && !userInfoVisitor) {
                // 设置了时段限制,距限制开始的时长小于剩余时长,且不是游客
                Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + clock2);
                if (clock2 <= 0) {//已锁
                    mainHandler.removeMessages(MSG_CALLBACK);
                    rm.arg1 = LimitType.CURFEW_REACHED.getValue();
                    rm.obj = lastRr;

                    //立即发送回调给外界
                    mainHandler.sendMessage(rm);
                    return;
                } else if (clock2 >= 20 * ONE_MINUTE_MS && clock2 <= 25 * ONE_MINUTE_MS) {
                    //距锁剩余20分钟
                    mainHandler.removeMessages(MSG_CALLBACK);
                    rm.arg1 = LimitType.CURFEW_IN_20_MINUTES.getValue();
                    rm.obj = lastRr;
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + (clock2 - 20 * ONE_MINUTE_MS));

                    //发送回调给外界,(还剩多久-20分)+5秒
                    mainHandler.sendMessageDelayed(rm, (clock2 - 20 * ONE_MINUTE_MS + SHORT_DELAY_MS));

                    //给下次上报安排随机的延迟
                    scheduleRandomReport(packageName);
                    return;
                } else if (clock2 >= TEN_MINUTES_MS && clock2 <= 15 * ONE_MINUTE_MS) {
                    //距锁剩余10分钟
                    mainHandler.removeMessages(MSG_CALLBACK);
                    rm.arg1 = LimitType.CURFEW_IN_10_MINUTES.getValue();
                    rm.obj = lastRr;
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + (clock2 - TEN_MINUTES_MS));

                    //发送回调给外界
                    mainHandler.sendMessageDelayed(rm, (clock2 - TEN_MINUTES_MS + SHORT_DELAY_MS));

                    //give next report a random time
                    scheduleRandomReport(packageName);
                    return;
                } else if (clock2 < TEN_MINUTES_MS && clock2 >= FIVE_MINUTES_MS) {
                    //距锁剩余5分钟
                    mainHandler.removeMessages(MSG_CALLBACK);
                    rm.arg1 = LimitType.CURFEW_IN_5_MINUTES.getValue();
                    rm.obj = lastRr;
                    Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + (clock2 - FIVE_MINUTES_MS));

                    //发送回调给外界
                    mainHandler.sendMessageDelayed(rm, (clock2 - FIVE_MINUTES_MS + SHORT_DELAY_MS));

                    //give next report a random time
                    scheduleRandomReport(packageName);
                    return;
                } else if (clock2 < FIVE_MINUTES_MS) {
                    //距锁剩余小于5分钟,设置下次上报时间
                    scheduleReport(packageName, clock2 + SHORT_DELAY_MS);
                    return;
                } else {
                    //give next report a random time
                    scheduleRandomReport(packageName);
                    return;
                }
            }


            if (ld >= 20 *
                    ONE_MINUTE_MS &&
                    ld <= 25 *
                            ONE_MINUTE_MS) {
                //剩余时长约20分钟
                //给下次上报安排随机的延迟
                scheduleRandomReport(packageName);


                rm.arg1 = LimitType.TIME_LEFT_20_MINUTES.getValue();
                rm.obj = lastRr;

                Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + (ld - 20 * ONE_MINUTE_MS));
                //给外界一个回调
                mainHandler.sendMessageDelayed(rm, (ld - 20 * ONE_MINUTE_MS + SHORT_DELAY_MS));
            } else if (ld >= TEN_MINUTES_MS && ld <= 15* ONE_MINUTE_MS) {
                //give next report a random time
                scheduleRandomReport(packageName);

                mainHandler.removeMessages(MSG_CALLBACK);
                rm.arg1 = LimitType.TIME_LEFT_10_MINUTES.getValue();
                rm.obj = lastRr;
                Logger.info(StringDecoder.decode(""), StringDecoder.decode("") + (ld -TEN_MINUTES_MS));
                mainHandler.sendMessageDelayed(rm, ld - TEN_MINUTES_MS + SHORT_DELAY_MS);
            } else if (ld >= TEN_MINUTES_MS) {
                //give next report a random time
                scheduleRandomReport(packageName);
            } else if (ld >= FIVE_MINUTES_MS) {
                mainHandler.removeMessages(MSG_CALLBACK);
                rm.arg1 = LimitType.TIME_LEFT_5_MINUTES.getValue();
                rm.obj = lastRr;
                mainHandler.sendMessageDelayed(rm, ld - FIVE_MINUTES_MS + SHORT_DELAY_MS);
                Logger.debug(StringDecoder.decode(""), packageName + StringDecoder.decode("") + ld);
                scheduleRandomReport(packageName);
            } else if (ld == 0 && lastRr.getRetCode() == 200) {
                Logger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
                scheduleRandomReport(packageName);
            } else {
                scheduleReport(packageName, ld <= 0 ? (reportResult == null ? SHORT_DELAY_MS : 0) : ld);
                Logger.debug(StringDecoder.decode(""), packageName + StringDecoder.decode(""));
            }
        }
    }
}
