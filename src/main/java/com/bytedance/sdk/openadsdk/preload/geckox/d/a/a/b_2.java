/*
 * Downloads one package URL into a file-backed Buffer2 under a per-version directory, then runs
 * the rest of the chain with that buffer. setup must supply, in order, the object used to create
 * the buffer and run the download, and the root directory. The target path is
 * root/accessKey/channel/version plus a suffix, then a subdirectory, then the file name taken from
 * the URL. The buffer is closed on both paths: right away if the download fails, or after the rest
 * of the chain returns or throws.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.d.a.a;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.Buffer2;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.BufferFactory;
import com.bytedance.sdk.openadsdk.preload.geckox.buffer.stream.BufferOutputStream;
import com.bytedance.sdk.openadsdk.preload.geckox.exception.DownloadException;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;

/**
 * This chain node downloads full package file or patch file.
 * It represents the downloaded package as a buffer.
 * It will close the downloaded buffer anyway at end of chain (by close method of buffer).
 * <p>
 * IN: Pair(URL of package, UpdatePackage)
 * OUT: Pair(buffer, UpdatePackage)
 */
public class b_2 extends ChainNode {
    /**
     * Set from the first setup argument. Its a() result is passed to BufferFactory.create and its
     * h() performs the download.
     */
    public com.bytedance.sdk.openadsdk.preload.geckox.b_2 d;
    /**
     * Root directory under which the per-version package directories are created. It is set from
     * the second setup argument.
     */
    public File e;

    @Override
    public void setup(Object... args) {
        super.setup(args);
        // Needs at least two arguments in this order. A wrong type fails with ClassCastException,
        // and fewer arguments fail with an index exception.
        d = (com.bytedance.sdk.openadsdk.preload.geckox.b_2) args[0];
        e = (File) args[1];
    }

    /**
     * Returns the last path segment of the given URL.
     */
    public static String a(UpdatePackage upi, String url) {
        // A null or empty URL is rejected before any search, and the message names the channel.
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException(StringDecoder.decode("") + upi.getChannel());
        }
        // The name is the text after the last separator. With no separator (-1), or a separator as
        // the last character (empty remainder, checked below), a RuntimeException is thrown.
        int sep = url.lastIndexOf(StringDecoder.decode(""));
        if (sep == -1) {
            throw new RuntimeException(StringDecoder.decode("") + url);
        }
        String name = url.substring(sep + 1);
        if (TextUtils.isEmpty(name)) {
            throw new RuntimeException(StringDecoder.decode("") + url);
        }
        return name;
    }

    public Object a(Chain<Pair<Buffer2, UpdatePackage>> chain,
                    Pair<Uri, UpdatePackage> input) {
        Object[] logArgs = {StringDecoder.decode(""), input.second.getChannel()};
        GeckoLogger.log(StringDecoder.decode(""), logArgs);
        UpdatePackage upi = input.second;
        String fileUrl = input.first.toString();
        // The full package length is used both to size the buffer and as the expected length for
        // the download.
        long fileLength = upi.getFullPackage().getLength();
        File packageDir = new File(e, upi.getAccessKey() + File.separator + upi.getChannel() + File.separator + upi.getVersion() + StringDecoder.decode(""));
        // The result is not checked, and an already existing directory is the normal case on a
        // repeat download.
        packageDir.mkdirs();
        // The file sits one level below packageDir, which is why c_2 climbs two parents to reach
        // packageDir.
        File targetFile = new File(packageDir, StringDecoder.decode("") + File.separator + a(upi, fileUrl));
        Buffer2 buffer = BufferFactory.create(d.a(), targetFile, fileLength);
        try {
            d.h().download(fileUrl, fileLength, new BufferOutputStream(buffer));
        } catch (Throwable e) {
            // On this path the finally below is never reached, so the buffer must be closed here
            // before the DownloadException is thrown. The catch variable shadows the field e.
            buffer.close();
            throw new DownloadException(StringDecoder.decode("") + fileUrl + StringDecoder.decode("") + upi.getChannel() + StringDecoder.decode("") + upi.getFullPackage().getId() + StringDecoder.decode("") + e.getMessage(), e);
        }
        try {
            return chain.proceed(new Pair<>(buffer, upi));
        } catch (Exception e) {
            // Rethrows unchanged, and the finally still closes the buffer.
            throw e;
        } finally {
            try {
                // A failing close is only logged, so it cannot replace the chain's result or its
                // exception.
                buffer.close();
            } catch (Exception e) {
                GeckoLogger.error(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
    }

    @Override
    public Object execute(Chain chain, Object input) {
        return a(chain, (Pair) input);
    }
}
