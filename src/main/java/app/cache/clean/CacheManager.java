/*
 * Process-wide singleton holding the time of the last cleanup, callbacks keyed by string and a map
 * of counts, plus static helpers that delete a task's file when that task's settings enable file
 * clearing. CacheCleaner marks and reads the cleanup time, and CleanTask registers callbacks under
 * a record's URL.
 */
package app.cache.clean;

import app.cache.entry.SyncRecord;
import app.cache.loader.AppContext;
import app.download.DownloadTask;
import app.download.data.AppRepository;
import app.download.settings.SettingsStore;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CacheManager{
    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    public static volatile CacheManager instance;

    /**
     * Plain field with no synchronization; it stays 0 until markCleanupTime, so the first interval
     * check in canRun passes.
     */
    public long lastCleanupTime;
    public ConcurrentHashMap<String, EventCallback> listeners;
    public HashMap<String, Integer> counts;

    /**
     * Records with an id of 0 or less are ignored, and the task is found by the record's page
     * index, not its id.
     */
    public static void deleteCacheFor( SyncRecord record ){
        if( record == null || record.getRecordId() <= 0){
            return;
        }
        DownloadTask task = AppRepository.getInstance( AppContext.getContext() ).getTask( record.getPageIndex() );
        if( task == null ){
            return;
        }
        CacheManager.deleteTaskFile( task );
    }

    public static void deleteTaskFile(DownloadTask task){
        if( task == null ){
            return;
        }
        // Clearing is opt-in: an unset value reads as 0 and leaves the file in place.
        int isFileClearOn = SettingsStore.obtain( task.getTaskIdOrCreate() ).getInt( StringDecoder.decode(""), 0);
        if( isFileClearOn == 0 ){
            return;
        }
        try {
            String filePath = task.getDirPath() + File.separator + task.getFileName();
            if( TextUtils.isEmpty( filePath ) ){
                return;
            }
            File file = new File( filePath );
            // Only a regular file is deleted; a directory at the path is left alone.
            if( file.isFile() && file.exists() ){
                file.delete();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public CacheManager(){
        lastCleanupTime = 0;
        listeners = new ConcurrentHashMap<>();
        new CopyOnWriteArrayList<>();
        counts = new HashMap<>();
    }

    public static CacheManager getInstance(){
        if( instance == null ){
            synchronized(CacheManager.class){
                if( instance == null ){
                    instance = new CacheManager();
                }
            }
        }
        return instance;
    }

    public long getLastCleanupTime(){
        return this.lastCleanupTime;
    }

    public void removeListener(String str){
        if( !TextUtils.isEmpty(str) ){
            this.listeners.remove(str);
        }
    }

    /**
     * An empty or null key is ignored, and a second listener under the same key replaces the
     * first.
     */
    public void addListener(String str, EventCallback listener){
        if( !TextUtils.isEmpty(str) ){
            this.listeners.put(str, listener);
        }
    }

    /**
     * Returns 0 for an empty key or an absent one; the map is recreated if it is null.
     */
    public int getCountFor(String str){
        if( TextUtils.isEmpty(str) ){
            return 0;
        }
        if( this.counts == null ){
            this.counts = new HashMap<>();
        }
        return this.counts.containsKey(str) ? this.counts.get(str) : 0;
    }

    public void markCleanupTime(){
        this.lastCleanupTime = System.currentTimeMillis();
    }

}
