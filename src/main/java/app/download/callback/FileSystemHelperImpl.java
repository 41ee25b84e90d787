package app.download.callback;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import app.download.service.DownloadServiceBase;

import com.ss.android.socialbase.downloader.downloader.DownloadService;

/** Controller of the download Service of this process (DownloadService). */
public class FileSystemHelperImpl extends DownloadServiceBase {
    @Override
    public void bindService(Context context, ServiceConnection connection) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, DownloadService.class);
        if (connection != null) {
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
        context.startService(intent);
    }

    /** The Service runs in this process: there is no separate download process whose priority could be set. */
    @Override
    public void setPriority(int priority) {
    }
}
