package app.core.model;

import app.common.data.DownloadConfig;

/** The downloader's handling of one ad download, as the ad's code sets it. */
public class DefaultDownloadConfig implements DownloadConfig {
    public int linkMode;
    public int downloadMode;
    public boolean backDialogEnabled;
    public boolean addToManager;
    public boolean multipleDownloadEnabled;
    public boolean cached;
    public int batchSize;
    public int batchLimit;
    public boolean enabled = true;

    @Override
    public boolean isCached() {
        return cached;
    }

    @Override
    public int getBatchSize() {
        return batchSize;
    }

    @Override
    public int getBatchLimit() {
        return batchLimit;
    }

    @Override
    public int getDownloadMode() {
        return downloadMode;
    }

    @Override
    public int getLinkMode() {
        return linkMode;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    public static class ConfigBuilder {
        protected final DefaultDownloadConfig config;

        public ConfigBuilder() {
            this(new DefaultDownloadConfig());
        }

        protected ConfigBuilder(DefaultDownloadConfig config) {
            this.config = config;
        }

        public ConfigBuilder setLinkMode(int mode) {
            config.linkMode = mode;
            return this;
        }

        public ConfigBuilder setBackDialogEnabled(boolean enabled) {
            config.backDialogEnabled = enabled;
            return this;
        }

        public ConfigBuilder setAddToManager(boolean add) {
            config.addToManager = add;
            return this;
        }

        public ConfigBuilder setMultipleDownloadEnabled(boolean enabled) {
            config.multipleDownloadEnabled = enabled;
            return this;
        }

        public ConfigBuilder setDownloadMode(int mode) {
            config.downloadMode = mode;
            return this;
        }

        public DownloadConfig build() {
            return config;
        }
    }
}
