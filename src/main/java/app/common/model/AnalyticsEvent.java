/*
 * Builds immutable-style analytics event records through a builder that normalises their data
 * once, in build(). build() fills in a default name when none is set and merges the builder's
 * defaults map into params. It then wraps params in a new JSON object, nested as an object or
 * serialised to a string when the event is persistent. For sticky events it also derives a flat
 * metadata object and copies screen into screenName. The event constructor then copies the
 * builder's final state through the builder's static accessors, so the event reflects whatever
 * build() left in the builder.
 */
package app.common.model;

import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsEvent {
    public final String action;
    public final String screen;
    /**
     * Unlike the other fields this one is not final; when the event comes from build() it is never
     * null or empty, because a missing name is replaced there.
     */
    public String name;
    public final boolean persistent;
    public final boolean sticky;
    public final long timestamp;
    public final long duration;
    public final String value;
    /**
     * Filled by build() only for sticky events; otherwise it holds whatever was assigned to the
     * builder's public field, null by default.
     */
    public final JSONObject metadataJson;
    public final String screenName;
    /**
     * After build() this is the wrapper object created there, with the caller's params nested
     * inside it, not the object passed to setParams.
     */
    public final JSONObject params;
    public final List<String> tags;
    public final Object payload;

    public String getAction() {
        return this.action;
    }

    public String getScreen() {
        return this.screen;
    }

    public boolean isPersistent() {
        return this.persistent;
    }

    public JSONObject getParams() {
        return this.params;
    }

    public boolean isSticky() {
        return this.sticky;
    }

    public final int priority;

    /**
     * Reads the builder as it stands, so passing a builder that has not gone through build() skips
     * the name default, the defaults merge and the params wrapping.
     */
    public AnalyticsEvent(final AnalyticsEventBuilder builder) {
        this.name = AnalyticsEventBuilder.getName(builder);
        this.action = AnalyticsEventBuilder.getAction(builder);
        this.screen = AnalyticsEventBuilder.getScreen(builder);
        this.persistent = AnalyticsEventBuilder.isPersistent(builder);
        this.timestamp = AnalyticsEventBuilder.getTimestamp(builder);
        this.value = AnalyticsEventBuilder.getValue(builder);
        this.duration = AnalyticsEventBuilder.getDuration(builder);
        this.params = AnalyticsEventBuilder.getParams(builder);
        this.tags = AnalyticsEventBuilder.getTags(builder);
        this.priority = AnalyticsEventBuilder.getPriority(builder);
        this.payload = AnalyticsEventBuilder.getPayload(builder);
        this.sticky = AnalyticsEventBuilder.isSticky(builder);
        this.screenName = AnalyticsEventBuilder.getScreenName(builder);
        this.metadataJson = AnalyticsEventBuilder.getMetadataJson(builder);
        final String label = AnalyticsEventBuilder.getLabel(builder);
    }

    @Override
    public String toString() {
        // Joins every field with decoded separators; tags, payload and metadataJson print as empty
        // text when null, while the other null fields print as "null" through
        // StringBuilder.append.
        return new StringBuilder().append(StringDecoder.decode("")).append(this.name).append(StringDecoder.decode("")).append(this.action).append(StringDecoder.decode("")).append(this.screen).append(StringDecoder.decode("")).append(this.persistent).append(StringDecoder.decode("")).append(this.timestamp).append(StringDecoder.decode("")).append(this.value).append(StringDecoder.decode("")).append(this.duration).append(StringDecoder.decode("")).append(this.params).append(StringDecoder.decode("")).append((this.tags != null) ? this.tags.toString() : "").append(StringDecoder.decode("")).append(this.priority).append(StringDecoder.decode("")).append((this.payload != null) ? this.payload.toString() : "").append(StringDecoder.decode("")).append(this.sticky).append(StringDecoder.decode("")).append(this.screenName).append(StringDecoder.decode("")).append((this.metadataJson != null) ? this.metadataJson.toString() : "").toString();
    }


    /**
     * Setters return the same builder for chaining; name, screenName, metadataJson and defaults
     * have no setter and are assigned through their public fields.
     */
    public static class AnalyticsEventBuilder {
        public String name;
        public String action;
        public String screen;
        public boolean persistent = false;
        public boolean sticky = false;
        /**
         * timestamp, duration and priority stay 0 unless set, and build() copies them as they are.
         */
        public long timestamp;
        public long duration;
        public String value;
        /**
         * Merged into params by build(), and only for keys params does not already contain.
         */
        public Map<String, Object> defaults;
        public JSONObject params;
        public List<String> tags;
        public int priority;
        public Object payload;
        public String screenName;
        public JSONObject metadataJson;
        public String label;

        public AnalyticsEventBuilder setPriority(final int priority) {
            this.priority = priority;
            return this;
        }

        public AnalyticsEventBuilder setTimestamp(final long timestamp) {
            this.timestamp = timestamp;
            return this;
        }

        public AnalyticsEventBuilder setPayload(final Object payload) {
            this.payload = payload;
            return this;
        }

        public AnalyticsEventBuilder setAction(final String action) {
            this.action = action;
            return this;
        }

        public AnalyticsEventBuilder setTags(final List<String> tags) {
            this.tags = tags;
            return this;
        }

        public AnalyticsEventBuilder setParams(final JSONObject params) {
            this.params = params;
            return this;
        }

        public AnalyticsEventBuilder setSticky(final boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        /**
         * build() changes the builder itself, so a second call on the same builder wraps the
         * already wrapped params again.
         */
        public AnalyticsEvent build() {
            // TextUtils.isEmpty is true for both null and "", so either case gets the decoded
            // default name.
            if (TextUtils.isEmpty(this.name)) {
                this.name = StringDecoder.decode("");
            }
            // This fresh object becomes the event's params; the collected params go inside it
            // under a decoded key.
            final JSONObject params = new JSONObject();
            // A params object passed to setParams is not copied, so the defaults merge below
            // writes into the caller's own object.
            if (this.params == null) {
                this.params = new JSONObject();
            }
            // On any JSON error the collected params are kept unwrapped.
            try {
                if (this.defaults != null && !this.defaults.isEmpty()) {
                    for (final Map.Entry<String, Object> entry : this.defaults.entrySet()) {
                        // Existing params win over defaults; putOpt also skips entries whose value
                        // is null.
                        if (!this.params.has(entry.getKey())) {
                            this.params.putOpt(entry.getKey(), entry.getValue());
                        }
                    }
                }
                if (this.sticky) {
                    this.screenName = this.screen;
                    this.metadataJson = new JSONObject();
                    final Iterator<String> keys = this.params.keys();
                    while (keys.hasNext()) {
                        final String key = keys.next();
                        // The copy happens after the defaults merge, so metadata sees the defaults
                        // too; the puts below overwrite any param that uses the same key.
                        this.metadataJson.put(key, this.params.get(key));
                    }
                    // name, action, timestamp and duration are always written, with timestamp and
                    // duration as 0 when they were never set.
                    this.metadataJson.put(StringDecoder.decode(""), this.name);
                    this.metadataJson.put(StringDecoder.decode(""), this.action);
                    this.metadataJson.put(StringDecoder.decode(""), this.timestamp);
                    this.metadataJson.put(StringDecoder.decode(""), this.duration);
                    if (!TextUtils.isEmpty(this.label)) {
                        this.metadataJson.put(StringDecoder.decode(""), this.label);
                    }
                    if (this.persistent) {
                        // value is added only when it is non-empty and the key is not already
                        // present, for example from a copied param.
                        if (!this.metadataJson.has(StringDecoder.decode("")) && !TextUtils.isEmpty(this.value)) {
                            this.metadataJson.put(StringDecoder.decode(""), this.value);
                        }
                        this.metadataJson.put(StringDecoder.decode(""), StringDecoder.decode(""));
                    }
                }
                // Persistent events carry params as a JSON string, e.g. {"a":1} becomes the text
                // {"a":1}; others nest the object itself, as done in the else branch.
                if (this.persistent) {
                    params.put(StringDecoder.decode(""), this.params.toString());
                    // The check looks at the collected params, not the wrapper, so a param with
                    // this key keeps value out of the wrapper.
                    if (!this.params.has(StringDecoder.decode("")) && !TextUtils.isEmpty(this.value)) {
                        params.put(StringDecoder.decode(""), this.value);
                    }
                    params.put(StringDecoder.decode(""), StringDecoder.decode(""));
                } else {
                    params.put(StringDecoder.decode(""), this.params);
                }
                // The label is added to the wrapper only when non-empty, for both persistent and
                // non-persistent events.
                if (!TextUtils.isEmpty(this.label)) {
                    params.putOpt(StringDecoder.decode(""), this.label);
                }
                // Assigned only after every put succeeds, so the constructor sees either the full
                // wrapper or the collected params.
                this.params = params;
            } catch (Exception ignored) {
            }
            return new AnalyticsEvent(this);
        }

        public AnalyticsEventBuilder setDuration(final long duration) {
            this.duration = duration;
            return this;
        }

        public AnalyticsEventBuilder setScreen(final String screen) {
            this.screen = screen;
            return this;
        }

        public AnalyticsEventBuilder setPersistent(final boolean persistent) {
            this.persistent = persistent;
            return this;
        }

        public AnalyticsEventBuilder setValue(final String value) {
            this.value = value;
            return this;
        }

        public AnalyticsEventBuilder setLabel(final String label) {
            this.label = label;
            return this;
        }

        /**
         * Static accessors that the AnalyticsEvent constructor uses to read each builder field.
         */
        public static String getName(final AnalyticsEventBuilder builder) { return builder.name; }
        public static String getScreenName(final AnalyticsEventBuilder builder) { return builder.screenName; }
        public static JSONObject getMetadataJson(final AnalyticsEventBuilder builder) { return builder.metadataJson; }
        public static String getAction(final AnalyticsEventBuilder builder) { return builder.action; }
        public static String getLabel(final AnalyticsEventBuilder builder) {return builder.label;}
        public static String getScreen(final AnalyticsEventBuilder builder) { return builder.screen; }
        public static String getValue(final AnalyticsEventBuilder builder) { return builder.value; }
        public static List<String> getTags(final AnalyticsEventBuilder builder) { return builder.tags; }
        public static Object getPayload(final AnalyticsEventBuilder builder) { return builder.payload; }

        public static long getDuration(final AnalyticsEventBuilder builder) { return builder.duration; }
        public static long getTimestamp(final AnalyticsEventBuilder builder) { return builder.timestamp; }

        public static int getPriority(final AnalyticsEventBuilder builder) { return builder.priority; }

        public static boolean isPersistent(final AnalyticsEventBuilder builder) { return builder.persistent; }
        public static boolean isSticky(final AnalyticsEventBuilder builder) { return builder.sticky; }

        public static JSONObject getParams(final AnalyticsEventBuilder builder) { return builder.params; }
    }
}
