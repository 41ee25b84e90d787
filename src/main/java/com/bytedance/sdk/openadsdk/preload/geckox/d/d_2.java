package com.bytedance.sdk.openadsdk.preload.geckox.d;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileSizes;
import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This chain node traverses files under a target directory and collects their latest local version.
 * <p>
 * IN: List of string representing file name
 * OUT: List of Pair(file_name, latest_version), 0 when there is none
 */
public class d_2 extends ChainNode {
    public File d;
    public String e;

    @Override
    public void setup(Object... args) {
        super.setup(args);
        d = (File) args[0];
        e = (String) args[1];
    }

    public Object a(Chain<List<Pair<String, Long>>> chain, List<String> input) {
        Object[] logArgs = {StringDecoder.decode(""), input};
        GeckoLogger.log(StringDecoder.decode(""), logArgs);
        File targetDir = new File(d, e);
        List<Pair<String, Long>> result = new ArrayList<>();
        for (String fileName : input) {
            File file = new File(targetDir, fileName);
            Long fileSize = FileSizes.getLatestVersion(file);
            if (fileSize == null) {
                fileSize = 0L;
            }
            result.add(new Pair<>(fileName, fileSize));
        }
        return chain.proceed(result);
    }

    @Override
    public Object execute(Chain chain, Object input) {
        return a(chain, (List) input);
    }
}
