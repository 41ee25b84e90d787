/*
 * For each configured directory name under a root, lists its entries and keeps every subdirectory
 * for which FileSizes.getLatestVersion returns a value. Each configured name is mapped to a list
 * of (subdirectory name, version) pairs. A missing, unreadable or empty directory still gets an
 * entry with an empty list. The chain input is only logged.
 */
package com.bytedance.sdk.openadsdk.preload.geckox.d;

import android.util.Pair;

import com.bytedance.sdk.openadsdk.preload.geckox.utils.FileSizes;
import com.bytedance.sdk.openadsdk.preload.chain.Chain;
import com.bytedance.sdk.openadsdk.preload.chain.ChainNode;
import com.bytedance.sdk.openadsdk.preload.geckox.log.GeckoLogger;
import com.rendavio.rodlopoa.StringDecoder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This chain node scans sub directories of the configured parent directories.
 * It will collect sub directory names and their latest local version.
 * <p>
 * IN: String, only logged.
 * OUT: Map of dir_name to List of Pair(sub_dir_name, latest_version)
 */
public class e_2 extends ChainNode {
    /**
     * Root directory that holds the configured directories. It is set from the first setup
     * argument.
     */
    public File d;
    /**
     * Names of the directories to scan, relative to d. Duplicate names only rewrite the same map
     * key.
     */
    public List<String> e;

    @Override
    public void setup(Object... args) {
        // The arguments must be a File followed by a List, in that order.
        super.setup(args);
        d = (File) args[0];
        e = (List) args[1];
    }

    public Object a(Chain<Map<String, List<Pair<String, Long>>>> chain, String input) {
        Object[] logArgs = {StringDecoder.decode(""), input};
        GeckoLogger.log(StringDecoder.decode(""), logArgs);
        Map<String, List<Pair<String, Long>>> result = new HashMap<>();
        for (String dirName : e) {
            File itemRoot = new File(d, dirName);
            // File.list returns null when the path is not a directory or cannot be read, and that
            // case is handled below.
            String[] items = itemRoot.list();
            List<Pair<String, Long>> item = new ArrayList<>();
            if (items != null && items.length > 0) {
                for (String itemName : items) {
                    File itemFile = new File(itemRoot, itemName);
                    // Plain files are skipped, and only subdirectories are treated as version
                    // holders.
                    if (itemFile.isDirectory()) {
                        Long size = FileSizes.getLatestVersion(itemFile);
                        // Subdirectories with no version are left out, unlike d_2, which records 0
                        // for them.
                        if (size != null) {
                            item.add(new Pair<>(itemName, size));
                        }
                    }
                }
            }
            // The name is put even when its list is empty, so every name from e appears as a key.
            result.put(dirName, item);
        }
        return chain.proceed(result);
    }

    @Override
    public Object execute(Chain chain, Object input) {
        // The input must be a String, otherwise ClassCastException.
        return a(chain, (String) input);
    }
}
