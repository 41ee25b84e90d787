package com.bytedance.sdk.openadsdk.preload.geckox.option;

import com.bytedance.sdk.openadsdk.preload.geckox.clean.FileCleaner;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The policy of a {@link RequestOptions}: around each update run it keeps at most the options'
 * limit of channel folders under each access key (when the limit is above 0), dropping the least
 * recently changed ones when the run ends.
 */
public class UpdateMode {
    public static final UpdateMode DEFAULT = new UpdateMode();

    private RequestOptions options;
    private File cacheDir;
    private List<String> accessKeys;

    public void start(RequestOptions options, File cacheDir, List<String> accessKeys) {
        this.options = options;
        this.cacheDir = cacheDir;
        this.accessKeys = accessKeys;
    }

    public void finish() {
        if (options == null || options.getLimit() <= 0 || accessKeys == null) {
            return;
        }
        for (String accessKey : accessKeys) {
            File[] channels = new File(cacheDir, accessKey).listFiles(File::isDirectory);
            if (channels == null || channels.length <= options.getLimit()) {
                continue;
            }
            Arrays.sort(channels, Comparator.comparingLong(File::lastModified));
            for (int i = 0; i < channels.length - options.getLimit(); i++) {
                // emptied under the folder's locks; the folder itself goes only when nothing else is in it
                if (FileCleaner.deleteDirectoryLocked(channels[i].getAbsolutePath())) {
                    channels[i].delete();
                }
            }
        }
    }
}
