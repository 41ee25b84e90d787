/*
 * Static helpers for local files: existence checks, reading to a string, writing strings, bytes
 * and streams, copying, renaming, permission changes and recursive deletion. Most failures are
 * logged and reported as false or an empty result, not thrown, so callers must check return
 * values. Copies go through writeStream, which deletes an existing destination first and syncs
 * data to disk before closing.
 */
package com.miui.zeus.mimo.sdk.utils.io;

import android.os.Environment;
import android.text.TextUtils;

import com.miui.zeus.mimo.sdk.utils.Log2;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {
    public static final String TAG = StringDecoder.decode("");
    public static final int BUFFER_SIZE = 1024;

    public static boolean fileExists(File f) {
        return f != null && f.exists();
    }

    public static boolean pathExists(String path) {
        if (!TextUtils.isEmpty(path)) {
            return fileExists(new File(path));
        }
        return false;
    }

    public static String readToString(File f) {
        StringBuilder builder = new StringBuilder();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            byte[] buffer = new byte[BUFFER_SIZE];
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int len;
            // The whole file is gathered in memory in BUFFER_SIZE chunks; the String uses the
            // platform default charset.
            while ((len = fis.read(buffer)) > 0) {
                bytes.write(buffer, 0, len);
            }
            builder.append(new String(bytes.toByteArray()));
        } catch (Exception e) {
            Log2.error(TAG, StringDecoder.decode(""));
        } finally {
            IoUtils.closeQuietly(fis);
        }
        return builder.toString();
    }

    public static boolean writeString(String text, File file) {
        if (text == null) {
            return false;
        }
        String fileContent = text + "";
        return writeBytes(fileContent.getBytes(), file);
    }

    public static boolean writeBytes(byte[] bytes, File file) {
        if (bytes == null) {
            return false;
        }
        boolean success = false;
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates an existing file, so a failed write would leave it
            // partial; the catch deletes it instead.
            fos = new FileOutputStream(file);
            fos.write(bytes);
            fos.flush();
            success = true;
        } catch (Exception e) {
            Log2.error(TAG, StringDecoder.decode(""), e);
            if (file.exists()) {
                file.delete();
            }
        } finally {
            IoUtils.closeQuietly(fos);
        }
        return success;
    }

    public static String addSuffixIfMissing(String path) {
        // The suffix is appended only when missing, so calling this twice does not double it.
        if (path.endsWith(StringDecoder.decode(""))) {
            return path;
        } else {
            return path + StringDecoder.decode("");
        }
    }

    public static void makeFullyAccessible(File file) {
        // false for ownerOnly grants each permission to all users, not just the owner.
        file.setReadable(true, false);
        file.setWritable(true, false);
        file.setExecutable(true, false);
    }

    public static void makeReadable(File file) {
        file.setReadable(true, false);
    }

    public static void makeReadableWritable(File file) {
        file.setReadable(true, false);
        file.setWritable(true, false);
    }

    public static void makeReadableExecutable(File file) {
        file.setReadable(true, false);
        file.setExecutable(true, false);
    }

    public static boolean renameFile(File srcFile, File destFile) {
        boolean success = false;
        try {
            // renameTo reports most failures by returning false; the catch covers thrown cases
            // such as a null destination.
            success = srcFile.renameTo(destFile);
        } catch (Exception e) {
            Log2.error(TAG, StringDecoder.decode(""), e);
        }
        return success;
    }

    public static boolean copyFile(File srcFile, File destFile) {
        try {
            // A source that cannot be opened returns false; the source stream is closed whether
            // writeStream succeeds or not.
            InputStream is = new FileInputStream(srcFile);
            try {
                return writeStream(is, destFile);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFileByPath(String srcPath, String destPath) {
        if (TextUtils.isEmpty(srcPath) || TextUtils.isEmpty(destPath)) {
            return false;
        }
        File srcFile = new File(srcPath);
        File destFile = new File(destPath);
        return copyFile(srcFile, destFile);
    }

    public static boolean writeStream(InputStream is, File file) {
        try {
            // An existing destination is removed first; if that delete fails, nothing is written.
            if (file.exists()) {
                if (!file.delete()) {
                    return false;
                }
            }
            Log2.debug(TAG, StringDecoder.decode("") + Environment.getExternalStorageDirectory().getAbsolutePath()
                    + StringDecoder.decode("") + file.getAbsolutePath() + " " + file.exists());
            FileOutputStream os = new FileOutputStream(file);
            try {
                byte[] data = new byte[BUFFER_SIZE * 4];
                int size;
                // Copies 4096-byte chunks until read returns -1; the input stream stays open for
                // the caller to close.
                while ((size = is.read(data)) >= 0) {
                    os.write(data, 0, size);
                }
            } finally {
                os.flush();
                try {
                    // A sync failure is only printed, so the method can still return true.
                    os.getFD().sync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                IoUtils.closeQuietly(os);
            }
            return true;
        } catch (IOException e) {
            Log2.error(TAG, StringDecoder.decode(""), e);
            return false;
        }
    }

    public static boolean writeStreamToPath(InputStream is, String destPath) {
        File destFile = new File(destPath);
        return writeStream(is, destFile);
    }

    public static void deleteChildren(File dir) {
        if (dir == null) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            // Subdirectories are emptied first because File.delete removes only empty directories;
            // dir itself is kept.
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteChildren(file);
                }
                file.delete();
            }
        }
    }

    public static void deleteRecursively(File dir) {
        if (dir == null) {
            return;
        }
        // Unlike deleteChildren, the given path is deleted too, after its contents; a plain file
        // is deleted directly.
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    deleteRecursively(file);
                }
            }
        }
        dir.delete();
    }

    public static void deleteFileByPath(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        File file = new File(filePath);
        deleteRecursively(file);
    }

    public static String getFileName(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return null;
        }
        // For example, "a/b/c.txt" gives "c.txt". A path with no separator returns null, and a
        // trailing separator gives "".
        int index = filePath.lastIndexOf(File.separator);
        if (index >= 0) {
            return filePath.substring(index + 1);
        }
        return null;
    }
}
