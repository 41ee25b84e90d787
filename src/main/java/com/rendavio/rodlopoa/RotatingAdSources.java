package com.rendavio.rodlopoa;

import java.util.ArrayList;
import java.util.List;

public final class RotatingAdSources {
    private List<AdSource> sources = new ArrayList<>();
    public String sourceConfig = "";

    public static final class AdSource {
        public AdSource(String adId, int type) {
            this.adId = adId;
            this.type = type;
        }

        public String adId;
        public int type;
    }

    // Takes the first source and moves it to the end of the list
    public final synchronized AdSource nextSource() {
        try {
            AdSource result = this.sources.remove(0);
            this.sources.add(result);
            StringDecryptor.decrypt(StringDecoder.decode(""), StringDecoder.decode(""));
            new StringBuilder().append(result);
            return result;
        } catch (Throwable th) {
            return null;
        }
    }

    public final synchronized void setSources(List<AdSource> sources) {
        this.sources.clear();
        this.sources.addAll(sources);
    }
}
