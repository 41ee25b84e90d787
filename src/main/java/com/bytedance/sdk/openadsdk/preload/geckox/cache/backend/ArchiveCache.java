/*
 * Reads resources out of a single zip file and normalises each requested path before looking up
 * its entry. openStream returns a stream that owns its ZipFile, while contains opens and closes
 * the archive for one lookup.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.cache.backend;

import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ArchiveCache extends ResourceCache {

    public ArchiveCache(File rootDir) {
        super(rootDir);
    }

    @Override
    public InputStream openStream(File rootDir, String relativeFilepath) throws IOException {
        File file = new File(File.separator, relativeFilepath);
        // Resolving against the filesystem root and dropping the leading separator collapses "."
        // and ".." segments: "a/../b.js" becomes "/b.js", then "b.js". A path like "../x" cannot
        // climb above the root, so it becomes "x".
        relativeFilepath = file.getCanonicalPath().substring(1);
        GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""), relativeFilepath);

        final ZipFile archive = new ZipFile(rootDir);
        ZipEntry entry = archive.getEntry(relativeFilepath);
        if (entry == null) {
            // Closed here because no stream will take ownership of the archive.
            archive.close();
            throw new FileNotFoundException(relativeFilepath);
        }
        // The wrapper closes the ZipFile when the caller closes the stream, so callers must close
        // the stream to free the file handle.
        return new FilterInputStream(archive.getInputStream(entry)) {
            @Override
            public void close() throws IOException {
                super.close();
                archive.close();
            }
        };
    }

    @Override
    public boolean contains(File rootDir, String relativeFilepath) throws IOException {
        File fileObj = new File(File.separator, relativeFilepath);
        relativeFilepath = fileObj.getCanonicalPath().substring(1);
        try (ZipFile archive = new ZipFile(rootDir)) {
            return archive.getEntry(relativeFilepath) != null;
        }
    }
}
