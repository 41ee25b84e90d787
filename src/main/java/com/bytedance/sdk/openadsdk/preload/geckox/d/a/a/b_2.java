package com.bytedance.sdk.openadsdk.preload.geckox.d.a.a;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.chain.d_2;
import com.bytedance.sdk.openadsdk.preload.geckox.model.UpdatePackage;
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
public class b_2 extends d_2 {
    public com.bytedance.sdk.openadsdk.preload.geckox.b_2 d;
    public File e;

    @Override
    public void a(Object... args) {
        super.a(args);
        d = (com.bytedance.sdk.openadsdk.preload.geckox.b_2) args[0];
        e = (File) args[1];
    }

    /**
     * Returns the last path segment of the given URL.
     */
    public static String a(UpdatePackage upi, String url) {
        if (TextUtils.isEmpty(url)) {
            throw new RuntimeException(StringDecoder.decode("") + upi.getChannel());
        }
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

    public Object a(com.bytedance.sdk.openadsdk.preload.a.b_2<Pair<com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2, UpdatePackage>> chain,
                    Pair<Uri, UpdatePackage> input) {
        Object[] logArgs = {StringDecoder.decode(""), input.second.getChannel()};
        com.bytedance.sdk.openadsdk.preload.geckox.h.b_2.a(StringDecoder.decode(""), logArgs);
        UpdatePackage upi = input.second;
        String fileUrl = input.first.toString();
        long fileLength = upi.getFullPackage().getLength();
        File packageDir = new File(e, upi.getAccessKey() + File.separator + upi.getChannel() + File.separator + upi.getVersion() + StringDecoder.decode(""));
        packageDir.mkdirs();
        File targetFile = new File(packageDir, StringDecoder.decode("") + File.separator + a(upi, fileUrl));
        com.bytedance.sdk.openadsdk.preload.geckox.buffer.a_2 buffer = com.bytedance.sdk.openadsdk.preload.geckox.buffer.impl.a_2.a(d.a(), targetFile, fileLength);
        try {
            d.h().a(fileUrl, fileLength, new com.bytedance.sdk.openadsdk.preload.geckox.buffer.a.b_2(buffer));
        } catch (Throwable e) {
            buffer.e();
            throw new com.bytedance.sdk.openadsdk.preload.geckox.b.a_2(StringDecoder.decode("") + fileUrl + StringDecoder.decode("") + upi.getChannel() + StringDecoder.decode("") + upi.getFullPackage().getId() + StringDecoder.decode("") + e.getMessage(), e);
        }
        try {
            return chain.a(new Pair<>(buffer, upi));
        } catch (Exception e) {
            throw e;
        } finally {
            try {
                buffer.e();
            } catch (Exception e) {
                com.bytedance.sdk.openadsdk.preload.geckox.h.b_2.a(StringDecoder.decode(""), StringDecoder.decode(""), e);
            }
        }
    }

    @Override
    public Object a_(com.bytedance.sdk.openadsdk.preload.a.b_2 chain, Object input) {
        return a(chain, (Pair) input);
    }
}
