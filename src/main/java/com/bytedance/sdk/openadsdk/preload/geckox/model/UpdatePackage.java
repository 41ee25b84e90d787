package com.bytedance.sdk.openadsdk.preload.geckox.model;

import java.util.List;

/** One channel version the update server offers, as a full package and as a patch. */
public class UpdatePackage {
    public String channel;
    public String accessKey;
    public long version;
    public long localVersion;
    public int packageType;
    public Package fullPackage;
    public Package patch;

    public String getChannel() {
        return channel;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public long getLocalVersion() {
        return localVersion;
    }

    public void setLocalVersion(long localVersion) {
        this.localVersion = localVersion;
    }

    public int getPackageType() {
        return packageType;
    }

    public long getVersion() {
        return version;
    }

    public Package getFullPackage() {
        return fullPackage;
    }

    public Package getPatch() {
        return patch;
    }

    public static class Package {
        public long id;
        public List<String> urlList;
        public String md5;
        public long length;

        public long getId() {
            return id;
        }

        public List<String> getUrlList() {
            return urlList;
        }

        public String getMd5() {
            return md5;
        }

        public long getLength() {
            return length;
        }
    }
}
