package com.miui.zeus.mimo.sdk.utils.io;

import com.miui.zeus.mimo.sdk.utils.Log2;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public final class IoUtils {
    public static final String TAG = StringDecoder.decode("");

    public static byte[] readStreamToBytes(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            int readLength;
            while ((readLength = inputStream.read(buffer, 0, 8192)) > 0) {
                outputStream.write(buffer, 0, readLength);
            }
            return outputStream.toByteArray();
        } catch (Exception e) {
            Log2.log(TAG, StringDecoder.decode(""), e);
            return null;
        } finally {
            closeQuietly(inputStream);
            closeQuietly(outputStream);
        }
    }

    public static String bytesToHex(byte[] value) {
        if (value == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (byte b : value) {
            String gh = Integer.toHexString(b & 255);
            // left-pad to two hex digits
            while (gh.length() < 2) {
                gh = StringDecoder.decode("") + gh;
            }
            builder.append(gh);
        }
        return builder.toString();
    }

    public static byte[] readBytes(InputStream inputStream) throws IOException {
        return readBytesWithBufferSize(inputStream, 1024);
    }

    public static byte[] readBytesWithBufferSize(InputStream inputStream, int bufferSize) throws IOException {
        if (inputStream == null) {
            return null;
        }
        if (bufferSize <= 0) {
            bufferSize = 1;
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[bufferSize];
        while (true) {
            int read = inputStream.read(buffer);
            if (read == -1) {
                break;
            }
            byteArrayOutputStream.write(buffer, 0, read);
        }
        byteArrayOutputStream.close();
        inputStream.close();
        return byteArrayOutputStream.toByteArray();
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                Log2.log(TAG, StringDecoder.decode(""), e);
            }
        }
    }

    public static boolean isSameContent(InputStream input1, InputStream input2) {
        if (input1 == null || input2 == null) {
            return false;
        }
        if (input1 == input2) {
            return true;
        }
        long t = System.currentTimeMillis();
        try {
            byte[] buffer1 = new byte[1024];
            byte[] buffer2 = new byte[1024];
            while (true) {
                int readLength1 = readFully(input1, buffer1);
                int readLength2 = readFully(input2, buffer2);
                if (readLength1 != readLength2) {
                    return false;
                } else if (readLength1 < 0) {
                    return true;
                } else {
                    for (int i = 0; i < readLength1; i++) {
                        if (buffer1[i] != buffer2[i]) {
                            return false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log2.log(TAG, StringDecoder.decode(""), e);
            return false;
        } finally {
            // logs the elapsed time on every exit
            StringBuilder append4 = new StringBuilder().append(StringDecoder.decode(""));
            Log2.log(TAG, append4.append(System.currentTimeMillis() - t).toString());
        }
    }

    private static int readFully(InputStream in, byte[] buf) throws IOException {
        int total = 0;
        while (total < buf.length) {
            int n = in.read(buf, total, buf.length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total == 0 ? -1 : total;
    }

    public static boolean unzipFile(File file, String destPath) {
        ZipFile zipFile = null;
        try {
            try {
                if (destPath != null) {
                    if (destPath.endsWith(StringDecoder.decode(""))) {
                        zipFile = new ZipFile(file);
                        Enumeration<? extends ZipEntry> zList = zipFile.entries();
                        byte[] buffer = new byte[1024];
                        while (zList.hasMoreElements()) {
                            ZipEntry ze = zList.nextElement();
                            Log2.logValues(TAG, new Object[]{StringDecoder.decode(""), ze.getName()});
                            File target = resolveEntry(destPath, ze.getName());
                            if (ze.isDirectory()) {
                                ensureDirectory(destPath, ze.getName());
                            } else {
                                ensureParentDirectory(destPath, ze.getName());
                                FileOutputStream os = new FileOutputStream(target);
                                InputStream is = null;
                                try {
                                    is = new BufferedInputStream(zipFile.getInputStream(ze));
                                    while (true) {
                                        int readLen = is.read(buffer, 0, 1024);
                                        if (readLen == -1) {
                                            break;
                                        }
                                        os.write(buffer, 0, readLen);
                                    }
                                } finally {
                                    closeQuietly(is);
                                    closeQuietly(os);
                                }
                            }
                        }
                        return true;
                    }
                }
                throw new IllegalArgumentException(StringDecoder.decode(""));
            } catch (Exception e) {
                Log2.log(TAG, StringDecoder.decode(""), e);
                return false;
            }
        } finally {
            closeQuietly(zipFile);
        }
    }

    public static boolean unzipMatchingFiles(File file, String destPath, String patternCon) {
        ZipFile zipFile = null;
        try {
            try {
                if (destPath != null && destPath.endsWith(StringDecoder.decode(""))) {
                    Pattern pattern = Pattern.compile(patternCon);
                    zipFile = new ZipFile(file);
                    Enumeration<? extends ZipEntry> zList = zipFile.entries();
                    byte[] buffer = new byte[1024];
                    while (zList.hasMoreElements()) {
                        ZipEntry ze = zList.nextElement();
                        Log2.logValues(TAG, new Object[]{StringDecoder.decode(""), ze.getName()});
                        Matcher matcher = pattern.matcher(ze.getName());
                        if (matcher != null && matcher.find()) {
                            File target = resolveEntry(destPath, ze.getName());
                            if (ze.isDirectory()) {
                                ensureDirectory(destPath, ze.getName());
                            } else {
                                ensureParentDirectory(destPath, ze.getName());
                                FileOutputStream os = new FileOutputStream(target);
                                InputStream is = null;
                                try {
                                    is = new BufferedInputStream(zipFile.getInputStream(ze));
                                    while (true) {
                                        int readLen = is.read(buffer, 0, 1024);
                                        if (readLen == -1) {
                                            break;
                                        }
                                        os.write(buffer, 0, readLen);
                                    }
                                } finally {
                                    closeQuietly(is);
                                    closeQuietly(os);
                                }
                            }
                        }
                    }
                    return true;
                }
                throw new IllegalArgumentException(StringDecoder.decode(""));
            } catch (Exception e) {
                Log2.log(TAG, StringDecoder.decode(""), e);
                return false;
            }
        } finally {
            closeQuietly(zipFile);
        }
    }

    private static File resolveEntry(String destPath, String entryName) throws IOException {
        File base = new File(destPath).getCanonicalFile();
        File target = new File(destPath + entryName).getCanonicalFile();
        String basePrefix = base.getPath();
        if (!basePrefix.endsWith(File.separator)) {
            basePrefix = basePrefix + File.separator;
        }
        if (!target.equals(base) && !target.getPath().startsWith(basePrefix)) {
            throw new IOException("Entry outside destination: " + entryName);
        }
        return target;
    }

    public static void ensureDirectory(String basePath, String absolutePath) {
        File dirF = new File(basePath + StringDecoder.decode("") + absolutePath);
        if (!dirF.isDirectory()) {
            dirF.mkdirs();
        }
    }

    public static void ensureParentDirectory(String basePath, String absolutePath) {
        if (absolutePath == null) {
            return;
        }
        int end = absolutePath.lastIndexOf(StringDecoder.decode(""));
        if (end >= 0) {
            String dir = absolutePath.substring(0, end + 1);
            File dirF = new File(basePath + StringDecoder.decode("") + dir);
            if (!dirF.isDirectory()) {
                dirF.mkdirs();
            }
        }
    }

    public static boolean unzipStream(InputStream inputStream, String destPath) {
        ZipInputStream zipInputStream = null;
        try {
            try {
                if (destPath == null || !destPath.endsWith(StringDecoder.decode(""))) {
                    throw new IllegalArgumentException(StringDecoder.decode(""));
                }
                byte[] buffer = new byte[1024];
                zipInputStream = new ZipInputStream(inputStream);
                while (true) {
                    ZipEntry ze = zipInputStream.getNextEntry();
                    if (ze == null) {
                        break;
                    }
                    Log2.logValues(TAG, new Object[]{StringDecoder.decode(""), ze.getName()});
                    File target = resolveEntry(destPath, ze.getName());
                    if (ze.isDirectory()) {
                        String name = ze.getName();
                        ensureDirectory(destPath, name);
                    } else {
                        ensureParentDirectory(destPath, ze.getName());
                        FileOutputStream os = new FileOutputStream(target);
                        try {
                            while (true) {
                                int readLen = zipInputStream.read(buffer, 0, 1024);
                                if (readLen == -1) {
                                    break;
                                }
                                os.write(buffer, 0, readLen);
                            }
                            zipInputStream.closeEntry();
                            os.close();
                        } finally {
                            closeQuietly(os);
                        }
                    }
                }
                zipInputStream.close();
                return true;
            } catch (Exception e) {
                Log2.log(TAG, StringDecoder.decode(""), e);
                return false;
            }
        } finally {
            closeQuietly(zipInputStream);
            closeQuietly(inputStream);
        }
    }
}
