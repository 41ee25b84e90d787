package app.download.lib.core.impl.model;

import app.download.lib.api.base.source.MirrorSource;
import app.sdk.download.cache.store.model.AdDownloadParams;

import org.json.JSONObject;

/** An ad download model rebuilt from a download record. */
public class Request extends AdDownloadParams {

    public static class RequestBuilder {
        private final Request request = new Request();

        public RequestBuilder setId(long id) {
            request.id = id;
            return this;
        }

        public RequestBuilder setCreatedAt(long time) {
            request.createdAt = time;
            return this;
        }

        public RequestBuilder setName(String name) {
            request.name = name;
            return this;
        }

        public RequestBuilder setType(String type) {
            request.type = type;
            return this;
        }

        public RequestBuilder setExtras(JSONObject extras) {
            request.extras = extras;
            return this;
        }

        public RequestBuilder setEnabled(boolean enabled) {
            request.enabled = enabled;
            return this;
        }

        public RequestBuilder setCategory(int category) {
            request.category = category;
            return this;
        }

        public RequestBuilder setSource(String source) {
            request.source = source;
            return this;
        }

        public RequestBuilder setUrl(String url) {
            request.downloadUrl = url;
            return this;
        }

        public RequestBuilder setPriority(int priority) {
            request.priority = priority;
            return this;
        }

        public RequestBuilder setGroupKey(String key) {
            request.groupKey = key;
            return this;
        }

        public RequestBuilder setHash(String hash) {
            request.hash = hash;
            return this;
        }

        public RequestBuilder setMirrorSource(MirrorSource source) {
            request.mirrorSource = source;
            return this;
        }

        public Request build() {
            return request;
        }
    }
}
