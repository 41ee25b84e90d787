/*
 * Queues download tasks until a bound service reports itself ready, then hands them to the storage
 * provider's callbacks. While active is false, enqueueTask stores each task under its task id in
 * pendingTasks and asks the subclass to bind. start sets active, and flushTasks drains the queue
 * into notifyTask calls. The serviceRef weak reference, set through setServiceRef, lets the
 * foreground and notification methods reach the service without keeping it alive. Every read and
 * write of the queue happens under the pendingTasks monitor.
 */
package app.download.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.SparseArray;

import com.rendavio.rodlopoa.StringDecoder;

import app.download.model.DownloadInfo;
import app.download.callback.DownloadCallbacks;
import app.download.util.FeatureFlags;
import app.download.log.Logger2;

import java.lang.ref.WeakReference;

/**
 * 下载服务基类，封装服务控制、任务调度与Binder生命周期相关的通用逻辑
 */
public abstract class DownloadServiceBase implements DownloadServiceController {

    public static final String TAG = StringDecoder.decode("");

    /**
     * Keyed by task id, so enqueuing the same id again keeps the first queued instance.
     */
    public final SparseArray<DownloadInfo> pendingTasks = new SparseArray<>();

    /**
     * Only start sets this and only deactivate clears it; volatile so enqueueTask, stopIfIdle and
     * idleStopper see the latest value from any thread.
     */
    public volatile boolean active = false;
    /**
     * True only after startForeground has returned without throwing, and cleared by
     * stopForegroundCompat.
     */
    public volatile boolean foreground;
    public WeakReference<Service> serviceRef;

    /**
     * 是否已发起过一次服务绑定
     */
    public volatile boolean scheduled = false;

    // 延迟检查并在服务未就绪时重新绑定
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * enqueueTask posts this 10 ms after the latest not-ready enqueue; if start still has not run
     * by then, it requests another bind.
     */
    public Runnable idleStopper = new Runnable() {
        @Override
        public void run() {
            if (Logger2.isDebugEnabled()) {
                Logger2.debug(getTag(), StringDecoder.decode(""));
            }
            if (!active) {
                if (Logger2.isDebugEnabled()) {
                    Logger2.debug(getTag(), StringDecoder.decode(""));
                }
                bindService(DownloadManager2.getAppContext(), null);
            }
        }
    };
    /**
     * 返回日志 Tag
     */
    public static String getTag() {
        return TAG;
    }


    @Override
    public void onStartCommand(Intent intent, int flags, int startId) {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public IBinder onBind(android.content.Intent intent) {
        Logger2.debug(TAG, StringDecoder.decode(""));
        // Returns a new plain Binder on each call, with no reference back to this controller.
        return new Binder();
    }

    @Override
    public void enqueueTask(final DownloadInfo download) {
        if (download == null) {
            return;
        }
        if (!active) {
            // Service 未就绪时缓存任务并绑定服务
            if (Logger2.isDebugEnabled()) {
                Logger2.debug(TAG, StringDecoder.decode(""));
            }

            // 首次直接绑定，之后改为延迟 10ms 再检查
            if (FeatureFlags.isEnabled(262144)){
                // removeCallbacks before postDelayed keeps at most one pending idleStopper, so a
                // burst of enqueues gives a single retry bind. Example: three enqueues 2 ms apart
                // after the first bind give one idleStopper run about 10 ms after the third.
                synchronized (pendingTasks) {
                    addTask(download);
                    if (!scheduled) {
                        if (Logger2.isDebugEnabled()) {
                            Logger2.debug(TAG, StringDecoder.decode(""));
                        }
                        bindService(DownloadManager2.getAppContext(), null);
                        // Nothing in this class resets scheduled, so every later not-ready enqueue
                        // takes the delayed branch.
                        scheduled = true;
                    } else {
                        handler.removeCallbacks(idleStopper);
                        handler.postDelayed(idleStopper, 10L);
                    }
                }
            } else {
                // With the flag off, every enqueue made before readiness binds again immediately.
                addTask(download);
                bindService(DownloadManager2.getAppContext(), null);
            }

        } else {
            // A queued task with the same id is removed first, so the flushTasks call below does
            // not deliver that id a second time.
            synchronized (pendingTasks) {
                if (pendingTasks.get(download.getTaskId()) != null) {
                    synchronized (pendingTasks) {
                        if (pendingTasks.get(download.getTaskId()) != null) {
                            pendingTasks.remove(download.getTaskId());
                        }
                    }
                }
            }

            // Service 已启动，直接通知外部监听
            DownloadCallbacks callbacks = DownloadManager2.getStorageProvider();
            if (callbacks != null) {
                // With no provider set, the task is neither notified nor queued.
                callbacks.notifyTask(download);
            }

            // Delivers tasks queued before start ran, or added by enqueues that ran while active
            // was still false.
            flushTasks();
        }
    }

    /**
     * Puts the task only when its id is absent, so an earlier queued instance is kept. Null is
     * ignored.
     */
    public void addTask(DownloadInfo download){
        if (download == null) {
            return;
        }

        synchronized (pendingTasks) {
            Logger2.debug(TAG, StringDecoder.decode("") + pendingTasks.size() + StringDecoder.decode("") + download.getTaskId());

            if (pendingTasks.get(download.getTaskId()) == null) {
                synchronized (pendingTasks) {
                    if (pendingTasks.get(download.getTaskId()) == null) {
                        pendingTasks.put(download.getTaskId(), download);
                    }
                }
            }
            Logger2.debug(TAG, StringDecoder.decode("") + pendingTasks.size());
        }

    }

    /**
     * 绑定服务，由子类实现
     */
    public abstract void bindService(Context appContext, ServiceConnection serviceConnection);

    /**
     * Clones and clears the queue under the lock, then calls notifyTask outside it. Tasks go out
     * in ascending task id order, because SparseArray keeps its keys sorted. When callbacks is
     * null, the cleared tasks are not delivered.
     */
    public void flushTasks() {
        synchronized (pendingTasks) {
            Logger2.debug(TAG, StringDecoder.decode("") + pendingTasks.size());
        }

        SparseArray<DownloadInfo> tasksToProcess;
        synchronized (pendingTasks) {
            tasksToProcess = pendingTasks.clone();
            pendingTasks.clear();
        }
        DownloadCallbacks callbacks = DownloadManager2.getStorageProvider();
        if (callbacks != null) {
            for (int i = 0; i < tasksToProcess.size(); i++) {
                DownloadInfo download = tasksToProcess.get(tasksToProcess.keyAt(i));
                if (download != null) {
                    callbacks.notifyTask(download);
                }
            }
        }
    }

    @Override
    public void showForeground(int id, Notification notification) {
        if (serviceRef != null && serviceRef.get() != null) {
            Logger2.info(TAG, StringDecoder.decode("") + id + StringDecoder.decode("") + serviceRef.get() + StringDecoder.decode("") + active);
            try {
                // Any exception is printed and swallowed, and foreground then stays unchanged.
                serviceRef.get().startForeground(id, notification);
                foreground = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            Logger2.warn(TAG, StringDecoder.decode(""));
        }
    }

    @Override
    public void stopForegroundCompat(boolean removeNotify) {
        if (serviceRef != null && serviceRef.get() != null) {
            Logger2.info(TAG, StringDecoder.decode("") + serviceRef.get() + StringDecoder.decode("") + active);
            try {
                // Cleared before stopForeground runs, so it reads false even if that call throws.
                foreground = false;
                serviceRef.get().stopForeground(removeNotify);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void cancelNotification(int id) {
        Service service = serviceRef != null ? serviceRef.get() : null;
        // Does nothing once the service has been collected or no reference has been set.
        if (service != null) {
            ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
        }
    }

    @Override
    public void start() {
        // Active is set before flushing, so enqueues made from here on notify directly instead of
        // queueing.
        active = true;
        flushTasks();
    }

    @Override
    public void deactivate() {
        active = false;
    }

    @Override
    public void stopIfIdle() {
        // Requests a bind at once, as idleStopper does, but without its delay.
        if (!active) {
            if (Logger2.isDebugEnabled()) {
                Logger2.debug(TAG, StringDecoder.decode(""));
            }
            bindService(DownloadManager2.getAppContext(), null);
        }
    }

    @Override
    public void onTaskRemoved(DownloadInfo download) {
    }

    @Override
    public void onRecord(DownloadServiceListener listener) {
    }

    @Override
    public boolean isActive() {
        return active;
    }


    @Override
    public boolean isForeground() {
        Logger2.info(TAG, StringDecoder.decode("") + foreground);
        return foreground;
    }

    /**
     * 设置 Service 的弱引用
     */
    @Override
    public void setServiceRef(WeakReference ref) {
        // The reference is stored as given; each service call reads it again and checks for a
        // cleared target.
        this.serviceRef = ref;
    }
}
