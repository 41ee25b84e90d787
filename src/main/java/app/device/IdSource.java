/*
 * Base for collectors that IdManager.refreshIds runs. Each load writes into the shared JSON object
 * and returns success, which refreshIds stores in enabled. ignoreErrors keeps a failure from
 * blocking loaded, alwaysRefresh forces a rerun after success, and defaultEnabled feeds
 * isSourceEnabled. readOrCreateFileId keeps an id in a file on external storage and reuses a valid
 * stored value or writes def.
 */
package app.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Id采集源
 *
 */
public abstract class IdSource {
    public boolean ignoreErrors;
    public boolean alwaysRefresh;
    /**
     * Set by refreshIds from load's result; it starts false, so every source runs on the first
     * refresh.
     */
    public boolean enabled;
    public boolean defaultEnabled;

    public IdSource(boolean ignoreErrors, boolean alwaysRefresh) {
        this.ignoreErrors = ignoreErrors;
        this.alwaysRefresh = alwaysRefresh;
        this.defaultEnabled = false;
    }

    public IdSource(boolean ignoreErrors, boolean alwaysRefresh,
                    boolean defaultEnabled) {
        this.ignoreErrors = ignoreErrors;
        this.alwaysRefresh = alwaysRefresh;
        this.defaultEnabled = defaultEnabled;
    }

    //返回是否加载成功
    public abstract boolean load(JSONObject ret) throws JSONException;

    public String readOrCreateFileId(String sub, String def) {
        String ret = null;
        String state = Environment.getExternalStorageState();
        // Any storage state other than the decoded expected one returns def without touching
        // files.
        if (!StringDecoder.decode("").equals(state)) {
            return def;
        }
        File rootDir = Environment.getExternalStorageDirectory();
        String parentPath = rootDir.getPath()
                + StringDecoder.decode("");
        String idFilePath = parentPath + StringDecoder.decode("") + sub;
        RandomAccessFile raf = null;
        FileLock fl = null;
        try {
            File dir = new File(parentPath);
            if (!dir.exists()) {
                if (!dir.mkdirs()) {
                    return def;
                }
            }
            File file = new File(idFilePath);
            raf = new RandomAccessFile(file, StringDecoder.decode(""));
            FileChannel fileChannel = raf.getChannel();
            // FileChannel.lock blocks until an exclusive lock is held, which serializes readers
            // and writers across processes.
            fl = fileChannel.lock();
            if (file.isFile()) {
                // 129 bytes detect overlong content: a read of 1 to 128 bytes is decoded and
                // reused if isValidId accepts it, while 129 bytes or an invalid id lead to a
                // rewrite.
                byte[] b = new byte[129];
                int len = raf.read(b, 0, b.length);
                if (len > 0 && len < b.length) {
                    ret = new String(b, 0, len, StringDecoder.decode(""));
                    if (IdManager.isValidId(ret)) {
                        return ret;
                    }
                }
            }
            // Truncates first, so no bytes of a longer old value remain after def. def must be
            // non-null here.
            byte[] bytes = def.getBytes(StringDecoder.decode(""));
            raf.setLength(0);
            raf.write(bytes);
            ret = def;
            return ret;
        } catch (IOException e) {
            // On API 23 and above, a missing decoded permission turns the IOException into a
            // SecurityException, which refreshIds counts. Otherwise the error is logged and def is
            // returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Context ctx = SdkRuntime.getInstance().context;
                int permission = ctx.checkSelfPermission(
                        StringDecoder.decode(""));
                if (permission != PackageManager.PERMISSION_GRANTED) {
                    throw new SecurityException(e);
                }
                ErrorLogger.error(e);
            }
        } finally {
            // The lock is released before the file is closed, and each step swallows its own
            // error, so one failure does not skip the other.
            try {
                if (fl != null) {
                    fl.release();
                }
            } catch (Exception e2) {
            }
            try {
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e2) {
            }
        }
        ret = def;
        return ret;
    }

}
