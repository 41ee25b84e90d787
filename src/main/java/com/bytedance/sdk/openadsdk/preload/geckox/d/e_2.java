package com.bytedance.sdk.openadsdk.preload.geckox.d;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.utils.k;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This chain node scans sub directories of the configured parent directories.
 * It will collect sub directory names and their size.
 * <p>
 * IN: String, only logged.
 * OUT: Map of dir_name to List of Pair(sub_dir_name, dir_size)
 */
public class e_2 extends com.bytedance.sdk.openadsdk.preload.a.d_2 {
    public File d;
    public List<String> e;

    @Override
    public void a(Object... args) {
        super.a(args);
        d = (File) args[0];
        e = (List) args[1];
    }

    public Object a(com.bytedance.sdk.openadsdk.preload.a.b_2<Map<String, List<Pair<String, Long>>>> chain, String input) {
        Object[] logArgs = {StringDecoder.decode(""), input};
        com.bytedance.sdk.openadsdk.preload.geckox.h.b_2.a(StringDecoder.decode(""), logArgs);
        Map<String, List<Pair<String, Long>>> result = new HashMap<>();
        for (String dirName : e) {
            File itemRoot = new File(d, dirName);
            String[] items = itemRoot.list();
            List<Pair<String, Long>> item = new ArrayList<>();
            if (items != null && items.length > 0) {
                for (String itemName : items) {
                    File itemFile = new File(itemRoot, itemName);
                    if (itemFile.isDirectory()) {
                        Long size = k.a(itemFile);
                        if (size != null) {
                            item.add(new Pair<>(itemName, size));
                        }
                    }
                }
            }
            result.put(dirName, item);
        }
        return chain.a(result);
    }

    @Override
    public Object a_(com.bytedance.sdk.openadsdk.preload.a.b_2 chain, Object input) {
        return a(chain, (String) input);
    }
}
