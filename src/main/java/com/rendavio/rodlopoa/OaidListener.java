package com.rendavio.rodlopoa;

/** Hears the OAID once the id providers have been asked. */
public interface OaidListener {
    void onOaidLoaded(OaidResult result);

    class OaidResult {
        public final String oaid;

        public OaidResult(String oaid) {
            this.oaid = oaid;
        }
    }
}
