/*
 * Static sweeps over downloaded task files and the app's external cache directory, holding no
 * state between calls. deleteExpiredFiles and deleteStaleTaskFiles each derive a per-task lifetime
 * in hours from the task's settings, falling back to seven days, and wipe files older than that;
 * the stale sweep also wipes files for which PackageUtils.isNewerOrEqualApk is true. wipeFile
 * overwrites a file's content with a decoded string before deleting it, and deleteRecursively
 * removes a directory tree depth first.
 */
package app.cache.clean;

import app.cache.loader.AppContext;
import app.cache.loader.PackageUtils;
import app.download.DownloadTask;
import app.download.install.DownloadManager2;
import app.download.data.AppRepository;
import app.download.settings.SettingsStore;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class CacheFiles {

    public static void deleteExpiredFiles(){
        List<DownloadTask> tasks = DownloadManager2.getInstance().getTasks( AppContext.getContext() );
        if( tasks != null && tasks.size() > 0 ){
            for( int i=0; i<tasks.size(); i++ ){
                DownloadTask task = tasks.get(i);
                // The path is built from the folder path and name-only getters, whereas
                // deleteStaleTaskFiles uses getDirPath and getFileName.
                File taskFile = new File( task.getFolderPath(), task.getFileNameOnly() );
                // lastModified gives 0 for a missing file, but such a file never passes the isFile
                // check below.
                long modifiTime = taskFile.lastModified();
                SettingsStore store = SettingsStore.obtain( task.getTaskIdOrCreate() );
                // The setting counts hours, so 48 gives 172800000 ms; the long literal keeps the
                // product in long arithmetic. Zero or unset falls back to 604800000 ms, seven
                // days, which still fits in an int.
                long maxLifeTime = ( 60 * 60 * 1000L ) * store.getInt( StringDecoder.decode(""), 0 );
                if( maxLifeTime <= 0 ) {
                    maxLifeTime = 1000 * 60 * 60 * 24 * 7;
                }
                if( taskFile.isFile() ){
                    if( !taskFile.exists() || ( System.currentTimeMillis() - modifiTime < maxLifeTime ) ){
                        continue;
                    }
                    wipeFile( taskFile );
                    // The repository is told after the wipe so its record of the task matches the
                    // removed file; directories and missing files never reach this.
                    AppRepository.getInstance( AppContext.getContext() ).onTaskFileDeleted( task.getTaskIdOrCreate() );
                }
            }
        }
    }

    /**
     * A null context or a missing external cache directory does nothing. Exceptions are printed,
     * so a tree can be left partly deleted.
     */
    public static void clearExternalCache(Context context){
        if( context != null ){
            File cacheDir = context.getExternalCacheDir();
            if( cacheDir == null ){
                return;
            }
            String path = cacheDir.getPath();
            try{
                deleteRecursively(path);
            }catch (Exception ex){
                ex.printStackTrace();
            }
            return;
        }
        return;
    }

    /**
     * Opening the stream truncates the file before the decoded string is written, so the old
     * content is gone even if the write fails. The delete runs after any failure and its result is
     * ignored.
     */
    public static void wipeFile(File file){
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(file);
            String wipeString = StringDecoder.decode("");
            output.write(wipeString.getBytes());
            output.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }finally{
            if( output != null ){
                try {
                    output.close();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        }
        file.delete();
    }

    /**
     * The separator check avoids a doubled separator when the path already ends with one. A null
     * listing abandons that directory. If a child cannot be deleted the parent stays non-empty and
     * its own delete fails without notice.
     */
    public static void deleteRecursively(String path){
        File file = new File( path );
        if( !file.exists() ){
            return;
        }else{
            if( file.isFile() ){
                file.delete();
                return;
            }
            String[] children = file.list();
            if( children == null ){
                return;
            }
            for( String child : children ){
                if( child == null ){
                    continue;
                }
                String childPath;
                if( path.endsWith( File.separator) ){
                    childPath = path + child;
                }else{
                    childPath = path + File.separator + child;
                }
                File childFile = new File(childPath);
                if( childFile.isFile() ){
                    childFile.delete();
                }
                if( childFile.isDirectory() ){
                    deleteRecursively( childPath );
                }
            }
            file.delete();
            return;
        }
    }

    public static void deleteStaleTaskFiles(){
        // Tasks are selected by a decoded query string passed to the repository.
        List<DownloadTask> tasks = AppRepository.getInstance( AppContext.getContext() ).queryTasks( StringDecoder.decode("") );
        if( tasks == null || tasks.isEmpty() ){
            return;
        }
        for( int i=0; i<tasks.size(); i++ ){
            DownloadTask task = tasks.get(i);
            if( task == null ){
                continue;
            }
            String filePath = task.getDirPath() + File.separator + task.getFileName();
            File file = new File( filePath );
            if( !file.exists() ){
                continue;
            }
            long livePeriod = System.currentTimeMillis() - file.lastModified();

            SettingsStore store = SettingsStore.obtain( task.getTaskIdOrCreate() );
            long maxLive = ( 60 * 60 * 1000L ) * store.getInt( StringDecoder.decode(""), 0 );
            if( maxLive <= 0 ){
                maxLive = 1000 * 60 * 60 * 24 * 7;
            }
            // E.g. a file 3 days old with a 48-hour lifetime is expired; with the seven-day
            // default it is not, and the package check decides.
            boolean isExpired = livePeriod >= maxLive;
            // The package check runs only for files that are not already expired, so expired files
            // are never inspected.
            boolean slowApk = !isExpired && PackageUtils.isNewerOrEqualApk( AppContext.getContext(), filePath );
            if( !isExpired && !slowApk ){
                continue;
            }
            // Unlike deleteExpiredFiles, the repository is not notified after this wipe.
            wipeFile( file );
        }
    }

}
