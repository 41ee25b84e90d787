package com.bytedance.sdk.openadsdk.preload.geckox.cache.backend;

import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ArchiveCache extends ResourceCache {

    public ArchiveCache(File rootDir) {
        super(rootDir);
    }

    @Override
    public InputStream openStream(File rootDir, String relativeFilepath) throws IOException {
        File file = new File(relativeFilepath);
        relativeFilepath = file.getCanonicalPath();
        GeckoLogger.debug(StringDecoder.decode(""), StringDecoder.decode(""), relativeFilepath);

        return null;
    }

    @Override
    public boolean contains(File rootDir, String relativeFilepath) throws IOException {
        File fileObj = new File(relativeFilepath);
        relativeFilepath = fileObj.getCanonicalPath();
        return false;
    }
}
