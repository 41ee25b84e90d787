package app.device;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.bytedance.embedapplog.collector.Collector;
import com.rendavio.rodlopoa.ConfigGate;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class EventManager implements Handler.Callback, Comparator {
    private static final int MSG_INIT = 1;
    private static final int MSG_SCHEDULE_TASKS = 2;
    private static final int MSG_SAVE_TIMEOUT = 4;
    private static final int MSG_SAVE_TRIGGER = 5;
    private static final int MSG_SAVE_ADD_SESSION = 7;
    private static final int MSG_TASK = 6;

    public static EventManager instance;

    public static void enqueue(DataRecord dataRecord) {
        if (instance == null) {
            ErrorLogger.warn(StringDecoder.decode(""), null);
            RecordBuffer.add(dataRecord);
        } else {
            if (dataRecord.time == 0) {
                ErrorLogger.logThrowable(null);
            }
            EventManager eventManager = instance;
            if (dataRecord instanceof ProfileRecord) {
                ((ProfileRecord) dataRecord).profileValue = eventManager.config.getProfileValue();
            }
            int size;
            synchronized (instance.pendingRecords) {
                size = instance.pendingRecords.size();
                instance.pendingRecords.add(dataRecord);
            }
            if (size % 10 == 0 && instance.workHandler != null) {
                instance.workHandler.removeMessages(MSG_SAVE_TIMEOUT);
                instance.workHandler.sendEmptyMessageDelayed(MSG_SAVE_TIMEOUT, size == 0 ? 500 : 250);
            }
        }
    }

    public static void sendStrings(String[] strings) {
        if (instance == null) {
            ErrorLogger.logThrowable(new RuntimeException(StringDecoder.decode("")));
        } else {
            Handler handler = instance.workHandler;
            if (handler != null) {
                handler.removeMessages(MSG_SAVE_TIMEOUT);
                instance.workHandler.obtainMessage(MSG_SAVE_TRIGGER, strings).sendToTarget();
            }
        }
    }

    public static void flush() {
        if (instance != null) {
            instance.processRecords(null);
        }
    }

    public static EventManager getInstance() {
        if (instance == null) {
            synchronized (EventManager.class) {
                if (instance == null) {
                    instance = new EventManager();
                }
            }
        }
        return instance;
    }

    public static String getSessionId() {
        EventFilter eventFilter = getFilter();
        return eventFilter != null ? eventFilter.sessionId : null;
    }

    public static EventFilter getFilter() {
        if (instance != null) {
            return instance.filter;
        }
        ErrorLogger.logThrowable(null);
        return null;
    }

    public int compareByTime(DataRecord dataRecord, DataRecord dataRecord2) {
        long j = dataRecord.time - dataRecord2.time;
        if (j < 0) {
            return -1;
        }
        return j > 0 ? 1 : 0;
    }

    public EventFilter filter;
    public Handler reportHandler;
    public EventStore store;
    public final ArrayList<DataRecord> pendingRecords = new ArrayList(32);
    public boolean uploadPending;
    public Application app;
    public AppConfig config;
    public IdManager settings;
    public PeriodicTask periodicTask;
    public Handler workHandler;

    public void init(Application application, AppConfig appConfig, IdManager idManager, PageInfo lifecycleCallbacks) {
        app = application;
        store = new EventStore(app, idManager, appConfig);
        config = appConfig;
        settings = idManager;
        filter = new EventFilter(settings, config);
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        HandlerThread thread = new HandlerThread(StringDecoder.decode(""));
        thread.start();
        workHandler = new Handler(thread.getLooper(), this);
        workHandler.sendEmptyMessage(MSG_INIT);
        Checks.setActive(appConfig.getProfileValue() != 0);
    }

    public final void processRecords(String[] strings) {
        ArrayList pending;
        synchronized (pendingRecords) {
            pending = (ArrayList) pendingRecords.clone();
            pendingRecords.clear();
        }
        if (strings != null) {
            pending.ensureCapacity(pending.size() + strings.length);
            for (String record : strings) {
                pending.add(DataRecord.parse(record));
            }
        }
        boolean validated = config.shouldFlush(pending);
        if (pending.size() <= 0) {
            return;
        }
        if (!config.isMainProcess()) {
            Intent collectorIntent = new Intent(app, Collector.class);
            String[] recordStrings = new String[pending.size()];
            int totalLength = 0;
            for (int i = 0; i < recordStrings.length; i++) {
                recordStrings[i] = ((DataRecord) pending.get(i)).toTransferJson().toString();
                totalLength += recordStrings[i].length();
            }
            if (totalLength >= 307200) {
                ErrorLogger.logThrowable(null);
            }
            collectorIntent.putExtra(StringDecoder.decode(""), recordStrings);
            try {
                app.sendBroadcast(collectorIntent);
            } catch (Exception e) {
                ErrorLogger.logThrowable(e);
            }
        } else if (validated || pending.size() > 100) {
            Collections.sort(pending, this);
            ArrayList<DataRecord> toStore = new ArrayList<>(pending.size());
            boolean hasExitEvent = false;
            boolean hasLaunchEvent = false;
            Iterator iterator = pending.iterator();
            EventFilter eventFilter;
            while (iterator.hasNext()) {
                DataRecord record = (DataRecord) iterator.next();
                eventFilter = filter;
                if (eventFilter.handleRecord(record, toStore)) {
                    scheduleTasks();
                }
                if (record instanceof LaunchRecord) {
                    hasExitEvent = EventFilter.isSessionEnd(record);
                    hasLaunchEvent = true;
                }
            }
            if (hasLaunchEvent) {
                if (hasExitEvent) {
                    workHandler.removeMessages(MSG_SAVE_ADD_SESSION);
                } else {
                    workHandler.sendEmptyMessageDelayed(MSG_SAVE_ADD_SESSION, config.getSessionTimeout());
                }
            }
            store.save(toStore);
            eventFilter = filter;
            if (!uploadPending && eventFilter.isActive() && reportHandler != null && ConfigGate.isEnabled()) {
                scheduleUpload();
            }
        } else {
            synchronized (pendingRecords) {
                pendingRecords.addAll(pending);
            }
        }
    }

    public boolean scheduleUpload() {
        uploadPending = true;
        SessionTask task = new SessionTask(app, settings);
        Handler handler = reportHandler;
        if (handler != null) {
            Message message = handler.obtainMessage(MSG_TASK, task);
            message.sendToTarget();
            return true;
        }
        return false;
    }

    public boolean isConfigEnabled() {
        EventManager manager = instance;
        return manager != null && manager.config != null && manager.config.isEnabled();
    }

    public final void updatePeriodicTask() {
        if (config.isPeriodicEnabled()) {
            if (periodicTask == null) {
                periodicTask = new PeriodicTask(app, settings, config);
                reportHandler.obtainMessage(MSG_TASK, periodicTask).sendToTarget();
            }
            return;
        }
        ScheduledTask task = periodicTask;
        if (task != null) {
            task.stop();
            periodicTask = null;
        }
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareByTime((DataRecord) obj, (DataRecord) obj2);
    }

    public final void scheduleTasks() {
        if (ErrorLogger.debugEnabled) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode(""));
            sb.append(filter.sessionId);
            sb.append(StringDecoder.decode(""));
            sb.append(filter.isActive());
            ErrorLogger.debug(sb.toString(), null);
        }
        Handler handler = reportHandler;
        if (handler != null) {
            handler.sendMessage(workHandler.obtainMessage(MSG_TASK, new ReportOnceTask(app, settings, store)));
            reportHandler.sendMessage(workHandler.obtainMessage(MSG_TASK, new DelayedSyncTask(app, store, config, settings)));
        }
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            case MSG_INIT:
                ErrorLogger.logEnabled = config.isLogEnabled();
                if (settings.loaded) {
                    if (config.isMainProcess()) {
                        HandlerThread thread = new HandlerThread(StringDecoder.decode(""));
                        thread.start();
                        reportHandler = new Handler(thread.getLooper(), this);
                        reportHandler.sendEmptyMessage(MSG_SCHEDULE_TASKS);
                        if (pendingRecords.size() > 0) {
                            workHandler.removeMessages(MSG_SAVE_TIMEOUT);
                            workHandler.sendEmptyMessageDelayed(MSG_SAVE_TIMEOUT, 1000);
                        }
                        ErrorLogger.info(StringDecoder.decode(""), null);
                    }
                } else {
                    workHandler.removeMessages(MSG_INIT);
                    workHandler.sendEmptyMessageDelayed(MSG_INIT, 1000);
                }
                RecordBuffer.flush();
                break;
            case MSG_SCHEDULE_TASKS:
                ArrayList<ScheduledTask> tasks = new ArrayList<ScheduledTask>(4);
                tasks.add(new EventFilterTask(app, settings, filter));
                tasks.add(new ConfigTask(app, settings, filter));
                tasks.add(new ReportTask(app, settings, store));
                tasks.add(new BatchUploadTask(app, store, config, settings));
                for (ScheduledTask task : tasks) {
                    long delay = task.getDelay();
                    if (delay < 864000000) {
                        reportHandler.sendMessageDelayed(workHandler.obtainMessage(MSG_TASK, task), delay);
                    }
                }
                updatePeriodicTask();
                break;
            case MSG_SAVE_TIMEOUT:
                processRecords(null);
                break;
            case MSG_SAVE_TRIGGER:
                processRecords((String[]) message.obj);
                break;
            case MSG_TASK:
                ScheduledTask task2 = (ScheduledTask) message.obj;
                if (!task2.execute()) {
                    long delay2 = task2.getDelay();
                    if (delay2 < 864000000) {
                        reportHandler.sendMessageDelayed(workHandler.obtainMessage(MSG_TASK, task2), delay2);
                    }
                    updatePeriodicTask();
                    return true;
                }
                return true;
            case MSG_SAVE_ADD_SESSION:
                synchronized (pendingRecords) {
                    pendingRecords.add(EventFilter.createSessionEndRecord());
                }
                processRecords(null);
                break;
            default:
                ErrorLogger.logThrowable(null);
                return true;
        }
        return true;
    }
}
