package com.ss.android.socialbase.downloader.impls;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;

import app.download.DownloadTask;
import app.download.callback.RetryScheduler;
import app.download.service.DownloadManager2;

/** The retry scheduler's JobScheduler route: a job per failed task that runs its retry once the delay is over. */
public class RetryJobSchedulerService extends JobService {

    /** Schedules the retry of the task after the delay (ms); on Wi-Fi only when asked. */
    public static void ֏(DownloadTask task, int delay, boolean wifiOnly, int networkType) {
        Context context = DownloadManager2.getAppContext();
        if (task == null || context == null) {
            return;
        }
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (scheduler == null) {
            return;
        }
        JobInfo job = new JobInfo.Builder(task.getTaskIdOrCreate(), new ComponentName(context, RetryJobSchedulerService.class))
                .setMinimumLatency(Math.max(0, delay))
                .setRequiredNetworkType(wifiOnly ? JobInfo.NETWORK_TYPE_UNMETERED : JobInfo.NETWORK_TYPE_ANY)
                .build();
        scheduler.schedule(job);
    }

    @Override
    public boolean onStartJob(JobParameters params) {
        DownloadManager2.setAppContext(getApplicationContext());
        RetryScheduler.getInstance().executeRetry(params.getJobId());
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
