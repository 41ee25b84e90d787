/*
 * Frees external storage for a download task when a backoff policy asks for space. execute checks
 * the task's settings through canRun, records the cleanup time, measures free space on external
 * storage, clears caches, and may sleep once and measure again if the requirement is still unmet.
 * The result is logged, reported against the task found by taskId, and passed to the listener on
 * success. setTaskId must be called before execute, since both the settings and the reported task
 * are looked up by that id.
 */
package app.cache.clean;

import app.cache.loader.AppContext;
import app.cache.loader.EventLogger;
import app.cache.loader.TaskManager;
import app.download.DownloadTask;
import app.download.util.DownloadUtils;
import app.download.listener.BackoffPolicy;
import app.download.listener.SyncListener;
import app.download.data.AppRepository;
import app.download.settings.SettingsStore;
import app.core.FileProvider2;

import android.os.Environment;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;

public class CacheCleaner implements BackoffPolicy{
    /**
     * Id used to obtain the task's SettingsStore and to find the DownloadTask in reportStats; it
     * stays 0 until setTaskId is called.
     */
    public int taskId;

    /**
     * Returns 0 when the space query throws, so callers treat a failed measurement as no free
     * space.
     */
    public final long freeSpaceOf(String lan){
        try {
            return DownloadUtils.getAvailableSpace(lan);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return 0;
    }

    /**
     * The provider clean is skipped when no FileProvider2 is registered; the two file sweeps run
     * in every case.
     */
    public final void clearCaches(){
        FileProvider2 provider = AppContext.getFileProvider();
        if( provider !=null ){
            provider.clean();
        }
        CacheFiles.deleteExpiredFiles();
        CacheFiles.deleteStaleTaskFiles();
        return;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * Returns without reporting when the repository has no task for taskId. Success here means
     * strictly more free bytes than required.
     */
    public final void reportStats(long before, long after, long required, long duration, long sleeped){
        DownloadTask task = AppRepository.getInstance( AppContext.getContext() ).getTask( this.taskId );
        if( task == null ){
            return;
        }
        boolean isSuccess = after > required;
        try {
            TaskManager.getInstance().reportTransferStats( task, before, after, required, duration, sleeped, isSuccess );
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return;
    }

    @Override
    public boolean execute(long bytes, long required, SyncListener listener){
        SettingsStore store = SettingsStore.obtain( this.taskId );
        if( !this.canRun( store ) ){
            return false;
        }
        long start = System.currentTimeMillis();
        // Marking the time before measuring means the interval in canRun starts from this attempt
        // even if it frees nothing, so a second call within the interval is refused.
        CacheManager.getInstance().markCleanupTime();
        File external = Environment.getExternalStorageDirectory();
        long before = freeSpaceOf( external.toString() );
        this.clearCaches();
        long after = freeSpaceOf( external.toString() );
        long end = System.currentTimeMillis();
        long sleepMs = 0;
        // not enough space freed: wait a little and measure again
        if( after < required ){
            sleepMs = this.sleepBeforeCleaning( store );
            if( sleepMs > 0 ){
                after = freeSpaceOf( external.toString() );
            }
        }
        // The message carries required bytes, final free bytes and freed bytes; e.g. 100 MB before
        // and 130 MB after gives 30 MB, and the figure can be negative if other writes used space
        // meanwhile.
        String msg = StringDecoder.decode("") + required + StringDecoder.decode("") + after + StringDecoder.decode("") + ( after - before );
        EventLogger.log( StringDecoder.decode(""), msg, null);
        // The duration end - start covers only the measure, clean and measure span, not the
        // optional sleep.
        this.reportStats( before, after, required, end - start, sleepMs );
        if( after >= required ){
            if( listener != null ){
                listener.onComplete();
            }
            return true;
        }
        return false;
    }

    /**
     * The state value must be exactly 1, and the interval defaults to 600000 ms when unset; with a
     * last cleanup at time t, running is allowed from t + 600000. While lastCleanupTime is still 0
     * the interval check passes.
     */
    public final boolean canRun( SettingsStore store){
        int state = store.getInt( StringDecoder.decode(""), 0);
        if( state != 1 ){
            return false;
        }
        // runs only once the minimum interval since the last cleanup has passed
        long waitTime = store.getLong( StringDecoder.decode(""), 600000L);
        if( System.currentTimeMillis() - CacheManager.getInstance().getLastCleanupTime() >= waitTime ){
            return true;
        }
        return false;
    }

    /**
     * The delay is capped at 5000 ms, so a setting of 8000 sleeps and returns 5000; zero or
     * negative returns 0 without sleeping or logging, which makes execute skip the second
     * measurement. An interrupt is printed and the capped delay is still returned. The sleep
     * blocks the calling thread.
     */
    public final long sleepBeforeCleaning( SettingsStore store ){
        long delay = store.getLong( StringDecoder.decode(""), 0L);
        if( delay <= 0 ){
            return 0;
        }
        if( delay > 5000 ){
            delay = 5000;
        }
        EventLogger.log( StringDecoder.decode(""), StringDecoder.decode("") + delay, null);
        try{
            Thread.sleep( delay );
        }catch (InterruptedException ex){
            ex.printStackTrace();
        }
        EventLogger.log( StringDecoder.decode(""), StringDecoder.decode(""), null);
        return delay;
    }

}
