package com.bytedance.sdk.openadsdk.preload.geckox.model;

import java.util.List;
import java.util.Map;

/** The update server's answer: per access key, the versions to install and which local versions to clean up. */
public class ComponentModel {
    public Map<String, List<UpdatePackage>> packages;
    public Map<String, ComponentPackage> universalStrategies;

    public Map<String, List<UpdatePackage>> getPackages() {
        return packages;
    }

    public Map<String, ComponentPackage> getUniversalStrategies() {
        return universalStrategies;
    }

    public static class ComponentPackage {
        public List<ComponentVersion> versions;
    }

    /** A channel's clean-up: 1 the listed versions, 2 those below the first listed, 3 the whole channel. */
    public static class ComponentVersion {
        public String name;
        public int updateType;
        public List<Long> versionIds;
    }
}
