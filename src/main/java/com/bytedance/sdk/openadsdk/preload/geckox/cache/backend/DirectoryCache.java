/*
 * Reads resources from an unpacked version folder, resolving each key under a fixed subfolder of
 * it.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.cache.backend;

import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 缓存目录读取类
 */
public class DirectoryCache extends ResourceCache {

    public DirectoryCache(File directory) {
        super(directory);
    }

    @Override
    public InputStream openStream(File directory, String accessKey) throws IOException {
        File loadFile = new File(directory, StringDecoder.decode("") + File.separator + accessKey);
        // Canonical paths resolve ".." and symlinks, so a key such as "../../x" that lands outside
        // the directory is rejected with an IOException before any file is opened.
        if (!(loadFile.getCanonicalPath().startsWith(directory.getCanonicalPath()))) {
            throw new IOException(StringDecoder.decode(""));
        }

        GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""), loadFile.getAbsolutePath());

        return new FileInputStream(loadFile.getCanonicalFile());
    }

    @Override
    public boolean contains(File directory, String accessKey) {
        File file = new File(directory, StringDecoder.decode("") + File.separator + accessKey);
        // Only checks existence, so a directory at that path also counts as present.
        return file.exists();
    }
}
