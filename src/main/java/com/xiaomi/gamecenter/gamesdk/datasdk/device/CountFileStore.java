/*
 * Keeps small pieces of SDK state in the app's private files directory. A per-day counter record
 * is written whole by saveCount and read back by loadDayIndex, which parses it with Gson and
 * resets the index to 1 once the stored date differs from today's compact date. Other helpers
 * build paths from filesDir plus a subdirectory: nextAvailableName probes numbered names until one
 * is free, and writeFileAtomically writes to a random temporary file before renaming it onto the
 * target. deleteFile, createFilesDir and externalFileExists each wrap simple File checks.
 */
package com.xiaomi.gamecenter.gamesdk.datasdk.device;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.gamecenter.gamesdk.datasdk.bean.CountBean;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

/**
 * 文件存储类
 *
 */
public class CountFileStore {
    private final static String cacheDirName = StringDecoder.decode("");
    // 计数的存储文件
    private final static String countFileName = StringDecoder.decode("");

    /**
     * Static-only holder; the constructor throws, so no instance can be made, even through
     * reflection.
     */
    private CountFileStore() {
        throw new UnsupportedOperationException(StringDecoder.decode(""));
    }

    /**
     * 获得当前消息索引值
     */
    public static int loadDayIndex(Context context) {
        int curIndex;
        StringBuilder builder = new StringBuilder();
        FileInputStream inputStream ;
        InputStreamReader inputStreamReader;
        BufferedReader bufferedReader = null;
        try {
            // A missing file raises FileNotFoundException, which is an IOException, so a first run
            // falls through with an empty builder.
            inputStream = context.openFileInput(countFileName);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // Lines are joined without separators, and the result is parsed as one JSON text.
                builder.append(line);
            }
        } catch (IOException e) {
            // 读取失败时按无记录处理
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                }
                bufferedReader = null;
            }
        }
        // Gson returns null for empty input, so a missing or unreadable file yields null here;
        // content that is not valid JSON for CountBean makes Gson throw, and that exception
        // reaches the caller.
        CountBean countBean = new Gson().fromJson(builder.toString(), CountBean.class);
        // Example: a stored date equal to today's compact string with dIndex 5 returns 5, while an
        // earlier stored date, an empty date or no record returns 1.
        if (countBean == null || TextUtils.isEmpty(countBean.getDate()) || !DateUtils.getCurrentCompactString().equals(countBean.getDate())) {
            //表示新的一天开始了
            curIndex = 1;
        } else {
            curIndex = countBean.getdIndex();
        }
        return curIndex;
    }

    /**
     * 下一个可用的名字
     * 从传入的编号开始递增，直到对应的文件不存在为止
     *
     * @param path 存储目录
     * @param id   起始编号
     */
    public static String nextAvailableName(String path, long id) {
        StringBuilder sb = new StringBuilder();
        sb.append(ActivityTracker.getApplication().getFilesDir().getAbsolutePath());
        sb.append(File.separator);
        sb.append(path);
        sb.append(File.separator);
        // Starting at id, each pass builds filesDir/path/id plus the suffix and stops at the first
        // name with no file. Example: with files for 7 and 8 present and id 7, the loop checks 7,
        // 8 and 9, then returns 9 plus the suffix.
        while (true) {
            final String name = sb.append(id).append(StringDecoder.decode("")).toString();
            File file = new File(name);
            if (!file.exists()) {
                break;
            }
            id++;
            // The append above mutated the builder, so the prefix is rebuilt before the next id is
            // tried.
            sb = new StringBuilder();
            sb.append(ActivityTracker.getApplication().getFilesDir().getAbsolutePath());
            sb.append(File.separator);
            sb.append(path);
            sb.append(File.separator);
        }
        // Only the file name is returned, not the full path, so callers must join it with the same
        // directory themselves.
        return id + StringDecoder.decode("");
    }

    /**
     * 存储计数bean
     */
    public static void saveCount(Context context, CountBean item) {
        FileOutputStream outputStream;
        BufferedWriter bufferedWriter = null;

        try {
            // item must be non-null. Its toString output becomes the whole file content, and
            // loadDayIndex can only read it back if that text is JSON that Gson maps onto
            // CountBean.
            String content = item.toString();
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            // MODE_PRIVATE truncates the previous file, so only the latest record survives.
            outputStream = context.openFileOutput(countFileName, Context.MODE_PRIVATE);
            bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream));
            bufferedWriter.write(content);
        } catch (IOException e) {
        } finally {
            if (bufferedWriter != null) {
                try {
                    bufferedWriter.close();
                } catch (IOException e) {
                }
                bufferedWriter = null;
            }
        }
    }

    /**
     * 采用临时文件再重命名机制，实现原子写
     */
    public static void writeFileAtomically(String path, String fileName, String content) {
        StringBuilder sb = new StringBuilder();
        sb.append(ActivityTracker.getApplication().getFilesDir().getAbsolutePath());
        sb.append(File.separator);
        sb.append(path);
        sb.append(File.separator);
        // The temporary file goes in the same directory as the target, so the final rename stays
        // within one directory.
        String dir = sb.toString();
        String fileDest = sb.append(fileName).toString();
        // A random UUID name makes a clash with an existing file practically impossible, so
        // exists() normally fails and createNewFile makes the file.
        File fileGuid = new File(dir + UUID.randomUUID().toString());
        File fileDestF = new File(fileDest);

        FileWriter fWriter = null;
        try
        {
            // createNewFile throws IOException when the directory does not exist; that is caught
            // below and nothing is written.
            if ((fileGuid.exists()) || (fileGuid.createNewFile()))
            {
                // The writer is closed before the rename so all content is in the temporary file
                // when it replaces the target, and readers of the destination see either the old
                // file or the complete new one.
                fWriter = new FileWriter(fileGuid, true);
                fWriter.write(content);
                fWriter.flush();
                try {
                    fWriter.close();
                } catch (IOException ioe) {
                    StringDecoder.decode("");
                }
                fWriter = null;
                // If the rename fails, the temporary file stays in the directory and the
                // destination is unchanged.
                if (!fileGuid.renameTo(fileDestF))
                {
                    StringBuilder logCatbuilder = new StringBuilder();
                    logCatbuilder.append(StringDecoder.decode(""));
                    logCatbuilder.append(fileDestF.getName());
                }
            }
        }
        catch (IOException e)
        {
            StringDecoder.decode("");
        }
        finally
        {
            // The writer is still open here only when write or flush threw before the explicit
            // close.
            if (fWriter != null) {
                try {
                    fWriter.close();
                } catch (IOException ioe) {
                    StringDecoder.decode("");
                }
                fWriter = null;
            }
        }
    }

    /**
     * 删除文件
     *
     * @param filePath
     *            文件路径
     */
    public static boolean deleteFile(String filePath) {
        File file = new File(filePath);

        // Returns true only when the path names an existing regular file that was then deleted;
        // directories and missing paths give false.
        return file.isFile() && file.exists() && file.delete();

    }

    /**
     * 创建存储文件目录
     */
    public static void createFilesDir(Context context) {
        File filesDir = new File(context.getFilesDir(), StringDecoder.decode(""));
        // Creates the subdirectory together with any missing parents, and does nothing when it
        // already exists.
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }

    }

    public static boolean externalFileExists(Context context) {
        try {
            String updateFilePath = "";
            if (StringDecoder.decode("").equals(Environment.getExternalStorageState())) {
                // getExternalFilesDir can return null; the resulting NullPointerException is
                // caught below, so the method then returns false.
                updateFilePath = context.getExternalFilesDir(StringDecoder.decode("")).getAbsolutePath() + File.separator + StringDecoder.decode("");
            }
            File f = new File(updateFilePath);
            return (f.exists());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
