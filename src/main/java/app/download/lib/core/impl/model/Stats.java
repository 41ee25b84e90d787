package app.download.lib.core.impl.model;

import app.core.model.DefaultDownloadConfig;

/** The download handling kept in a download record, rebuilt for a restart. */
public class Stats extends DefaultDownloadConfig {

    public static class ConfigBuilder {
        private final Stats stats = new Stats();

        public ConfigBuilder setCached(boolean cached) {
            stats.cached = cached;
            return this;
        }

        public ConfigBuilder setBatchSize(int size) {
            stats.batchSize = size;
            return this;
        }

        public ConfigBuilder setBatchLimit(int limit) {
            stats.batchLimit = limit;
            return this;
        }

        public Stats build() {
            return stats;
        }
    }
}
