/*
 * Makes room for a download and resumes it once enough space is free. run finds the task's
 * SyncRecord, reports, computes how many more bytes the task needs, calls the space handler's
 * prepare, runs the CacheFiles sweeps and, when a flag is set, clears the external cache, then
 * compares free space with the need. With enough space it stores a session token, saves and
 * reports the record and resumes the task; otherwise it asks the space handler for the bytes, or
 * sends a JSON report when no handler exists.
 */
package app.cache.clean;

import app.cache.entry.SyncRecord;
import app.cache.loader.AppContext;
import app.cache.loader.DownloadRepository;
import app.cache.loader.ConfigReader;
import app.cache.loader.JsonReporter;
import app.cache.loader.TaskRegistry;
import app.download.DownloadTask;
import app.download.util.DownloadUtils;
import app.download.data.AppRepository;

import android.os.Environment;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CleanTask implements Runnable{

    public DownloadTask task;

    public CleanTask(DownloadTask task){
        this.task = task;
    }

    @Override
    public void run(){
        if( this.task == null ){
            return;
        }
        // Without a record nothing is reported, cleaned or resumed.
        SyncRecord record = TaskRegistry.getInstance().findRecord( this.task );
        if( record == null ){
            return;
        }
        JsonReporter.getInstance().reportWithRecord( StringDecoder.decode(""), record);
        File external = Environment.getExternalStorageDirectory();
        // Reserve is the file size scaled by one plus the configured ratio, truncated to whole
        // bytes; e.g. 100 MB with ratio 0.2 gives 120 MB, and with 30 MB already downloaded rest
        // is 90 MB.
        long reserve = (long) ( ( (double) ( 1d + ConfigReader.getRatio( this.task.getTaskIdOrCreate() ) ) ) * ( (double) this.task.getFileSize() ) );
        long rest = reserve - this.task.getTotalBytes();
        if( AppContext.getSpaceHandler() != null ){
            AppContext.getSpaceHandler().prepare();
        }
        CacheFiles.deleteExpiredFiles();
        CacheFiles.deleteStaleTaskFiles();
        // The flag is looked up by the record's page index.
        if( ConfigReader.isIntFlagEnabled( record.getPageIndex() ) ){
            CacheFiles.clearExternalCache( AppContext.getContext() );
        }
        long avail = 0;
        try {
            avail = DownloadUtils.getAvailableSpace(external.toString());
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // A failed space query leaves avail at 0, which takes the else branch unless rest is 0 or
        // less.
        boolean isOut = avail >= rest;
        // The record is marked verified on both branches, but only the success branch saves it
        // here.
        record.setVerified( true );
        if( isOut ){
            record.setSessionToken( StringDecoder.decode("") );
            DownloadRepository.getInstance().saveRecord( record );
            JsonReporter.getInstance().reportWithRecord( StringDecoder.decode(""), record);
            AppRepository.getInstance( AppContext.getContext() ).resumeTask( this.task.getTaskIdOrCreate() );
        }else{
            if( AppContext.getSpaceHandler() != null ) {
                record.setIgnored( false );
                // The empty callback stays in CacheManager's map under the record's URL until
                // removeListener is called with that URL.
                CacheManager.getInstance().addListener( record.getUrl(), new EventCallback() {
                });
                AppContext.getSpaceHandler().requestSpace( this.task.getTaskIdOrCreate(), this.task.getUrl(), rest);
            }else{
                // Without a space handler the shortfall is only reported, and the task is not
                // resumed.
                JSONObject obj = new JSONObject();
                try {
                    obj.putOpt(StringDecoder.decode(""), 3);
                }catch(JSONException ex){
                    ex.printStackTrace();
                }
                JsonReporter.getInstance().sendCustomWithJson(StringDecoder.decode(""), obj, record);
            }
        }
    }

}
