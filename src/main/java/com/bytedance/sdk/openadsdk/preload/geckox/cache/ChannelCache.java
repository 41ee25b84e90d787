/*
 * Serves the files of one sub-channel from the newest version folder under baseDir/channel. The
 * first read resolves that version under a directory lock and registers a process file lock on it.
 * It then picks a backend: an unpacked directory or a zip archive. versionDir, version and backend
 * are reused for every later request. close, which finalize also calls, releases the registered
 * lock once and schedules the channel folder for deletion.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.cache;

import com.bytedance.sdk.openadsdk.preload.geckox.cache.backend.ArchiveCache;
import com.bytedance.sdk.openadsdk.preload.geckox.cache.backend.DirectoryCache;
import com.bytedance.sdk.openadsdk.preload.geckox.cache.backend.ResourceCache;
import com.bytedance.sdk.openadsdk.preload.geckox.clean.FileCleaner;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.DirLock;
import com.bytedance.sdk.openadsdk.preload.geckox.lock.FileLockRegistry;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.ErrorReporter;
import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileSizes;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 从本地硬盘读取channel资源
 */
public class ChannelCache {
    public String channel;

    /**
     * Set by resolveVersionDir and read by deleteChannel; null means no version has been resolved
     * yet.
     */
    public volatile File versionDir;
    /**
     * Latest version number; -1 means the lookup found none, so later calls skip the disk scan and
     * fail fast.
     */
    public volatile Long version;

    public String baseDir;

    public AtomicBoolean closed = new AtomicBoolean(false);

    /**
     * Created lazily by openBackend under this object's monitor and kept for the cache's lifetime.
     */
    public volatile ResourceCache backend;

    public ChannelCache(String rootChannel, String baseDir, String channel) {
        this.baseDir = baseDir;
        this.channel = channel;
    }

    private String stripPrefix(String gurdChannel, String accessKey) {
        // Drops the channel name plus one following character: for channel "main", a key of
        // "main", one separator character and "a.js" yields "a.js". A key no longer than the
        // channel name makes substring throw.
        return accessKey.substring(gurdChannel.length() + 1);
    }

    private void deleteChannel() {
        String key = baseDir + File.separator + channel + File.separator + StringDecoder.decode("");
        DirLock lock = DirLock.lock(key);

        GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""));
        try {
            // With no resolved version there is no registry lock to release, and this early return
            // also skips the folder deletion below.
            if (versionDir == null) {
                return;
            }
            String relDir = versionDir.getAbsolutePath() + File.separator + StringDecoder.decode("");
            // Balances the FileLockRegistry.acquire from resolveVersionDir, so the registry can
            // drop its file lock once the count reaches zero.
            FileLockRegistry.release(relDir);
        } finally {
            lock.unlock();
        }
        // Runs only after the directory lock has been released.
        FileCleaner.deleteDirectoryAsync(baseDir + File.separator + channel);
    }

    private ResourceCache openBackend(String channel) throws FileNotFoundException {
        synchronized (this) {
            if (backend == null) {
                // resolveVersionDir is synchronized on this same object, so this nested call
                // re-enters the monitor already held here.
                File loadFile = resolveVersionDir(channel);

                if (loadFile == null) {
                    throw new FileNotFoundException(StringDecoder.decode("") + channel);
                }

                File fileFolder = new File(loadFile, StringDecoder.decode(""));
                File dirFolder = new File(loadFile, StringDecoder.decode(""));
                // The directory form is checked first, so when both exist the unpacked folder wins
                // over the archive.
                if (dirFolder.exists() && dirFolder.isDirectory()) {
                    backend = new DirectoryCache(loadFile);
                } else if (fileFolder.exists() && fileFolder.isFile()) {
                    backend = new ArchiveCache(fileFolder);
                } else {
                    // A version folder with neither form surfaces as an unchecked exception rather
                    // than a FileNotFoundException.
                    throw new RuntimeException(StringDecoder.decode("") + loadFile.getAbsolutePath());
                }
            }
            return backend;
        }
    }

    private synchronized File resolveVersionDir(String channel) {
        if (versionDir != null) {
            return versionDir;
        }
        if (version != null && version == -1) {
            return null;
        }
        // The channel-level DirLock keeps version lookup and lock registration from interleaving
        // with deleteChannel, which builds its lock key the same way.
        DirLock channelLock = DirLock.lock(baseDir + File.separator + channel + File.separator + StringDecoder.decode(""));
        try {
            if (version == null) {
                version = FileSizes.getLatestVersion(new File(baseDir, channel));
            }

            if (version == null) {
                version = -1L;
                return null;
            }

            // loadFile is a named entry inside baseDir/channel/version; its parent, the version
            // folder, is what gets cached as versionDir.
            File loadFile = new File(baseDir, File.separator + channel + File.separator + version + File.separator + StringDecoder.decode(""));
            versionDir = loadFile.getParentFile();

            // Registers a per-process lock on that entry, so removeDirectory in FileLockRegistry
            // sees this version as in use.
            FileLockRegistry.acquire(loadFile.getAbsolutePath());
            return versionDir;
        } finally {
            channelLock.unlock();
        }
    }

    public final InputStream openStream(String accessKey) throws IOException {
        return openBackend(channel).getInputStream(stripPrefix(channel, accessKey));
    }

    public void close() {
        // Only the first close runs deleteChannel; a second call from finalize returns at once.
        if (closed.getAndSet(true)) {
            return;
        }
        deleteChannel();
    }


    public final boolean contains(String accessKey) throws IOException {
        return openBackend(channel).exists(stripPrefix(channel, accessKey));
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
        // Exceptions from close during finalization are reported instead of propagated.
        try {
            close();
        } catch (Exception e) {
            ErrorReporter.report(e);
        }
    }
}
