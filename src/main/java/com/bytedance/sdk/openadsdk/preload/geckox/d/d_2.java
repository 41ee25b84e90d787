package com.bytedance.sdk.openadsdk.preload.geckox.d;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.utils.k;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This chain node traverses files under a target directory and collects file size.
 * <p>
 * IN: List of string representing file name
 * OUT: List of Pair(file_name, file_size)
 */
public class d_2 extends com.bytedance.sdk.openadsdk.preload.a.d_2 {
    public File d;
    public String e;

    @Override
    public void a(Object... args) {
        super.a(args);
        d = (File) args[0];
        e = (String) args[1];
    }

    public Object a(com.bytedance.sdk.openadsdk.preload.a.b_2<List<Pair<String, Long>>> chain, List<String> input) {
        Object[] logArgs = {StringDecoder.decode(""), input};
        com.bytedance.sdk.openadsdk.preload.geckox.h.b_2.a(StringDecoder.decode(""), logArgs);
        File targetDir = new File(d, e);
        List<Pair<String, Long>> result = new ArrayList<>();
        for (String fileName : input) {
            File file = new File(targetDir, fileName);
            Long fileSize = k.a(file);
            if (fileSize == null) {
                fileSize = 0L;
            }
            result.add(new Pair<>(fileName, fileSize));
        }
        return chain.a(result);
    }

    @Override
    public Object a_(com.bytedance.sdk.openadsdk.preload.a.b_2 chain, Object input) {
        return a(chain, (List) input);
    }
}
