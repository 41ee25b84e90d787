/*
 * Holds the data a response dialog shows: code, title, message, footer, icon address, button
 * labels and cancel and dismiss flags. Values are written straight into the builder's public
 * fields and build() copies them into a new ApiResponse. The ResponseData getters then return
 * those copies, except subtitle, status and JSON, which return fixed values. The class is marked
 * deprecated.
 */
package app.net.response;

import org.json.JSONObject;

@Deprecated
public class ApiResponse implements ResponseData {
    public String code;
    public boolean cancelable;
    public boolean dismissible;

    public String message;
    public Object extra;
    public String footer;

    public String title;
    public String negativeLabel;
    public String positiveLabel;
    public String neutralLabel;
    public String iconUrl;

    /**
     * Copies the builder's values into this instance by way of the builder's static accessors; the
     * builder itself is not kept.
     */
    public ApiResponse(final ApiResponseBuilder builder) {
        this.title = ApiResponseBuilder.getTitle(builder);
        this.cancelable = ApiResponseBuilder.isCancelable(builder);
        this.message = ApiResponseBuilder.getMessage(builder);
        this.positiveLabel = ApiResponseBuilder.getPositiveLabel(builder);
        this.negativeLabel = ApiResponseBuilder.getNegativeLabel(builder);
        this.neutralLabel = ApiResponseBuilder.getNeutralLabel(builder);
        this.iconUrl = ApiResponseBuilder.getIconUrl(builder);
        final String subtitle = ApiResponseBuilder.getSubtitle(builder);
        final String hint = ApiResponseBuilder.getHint(builder);
        final String tag = ApiResponseBuilder.getTag(builder);
        this.footer = ApiResponseBuilder.getFooter(builder);
        this.extra = ApiResponseBuilder.getExtra(builder);
        this.dismissible = ApiResponseBuilder.isDismissible(builder);
        final boolean trackable = ApiResponseBuilder.isTrackable(builder);
        final boolean logged = ApiResponseBuilder.isLogged(builder);
        final String metadata = ApiResponseBuilder.getMetadata(builder);
        this.code = ApiResponseBuilder.getCode(builder);
    }

    @Override
    public String getCode() {
        return this.code;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    /**
     * Returns null for every instance, whatever subtitle the builder held.
     */
    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public String getMessage() {
        return this.message;
    }

    @Override
    public String getPositiveLabel() {
        return this.positiveLabel;
    }

    @Override
    public String getNegativeLabel() {
        return this.negativeLabel;
    }

    @Override
    public String getNeutralLabel() {
        return this.neutralLabel;
    }

    @Override
    public String getIconUrl() {
        return this.iconUrl;
    }

    @Override
    public String getFooter() {
        return this.footer;
    }

    @Override
    public Object getExtra() {
        return this.extra;
    }

    /**
     * Every instance reports status 0.
     */
    @Override
    public int getStatus() {
        return 0;
    }

    /**
     * Every instance returns null here rather than a JSON form of its fields.
     */
    @Override
    public JSONObject getJson() {
        return null;
    }

    /**
     * Defaults to false, because the builder's boolean field starts false unless assigned, unlike
     * DialogParams where cancelable starts true.
     */
    @Override
    public boolean isCancelable() {
        return this.cancelable;
    }

    @Override
    public boolean isDismissible() {
        return this.dismissible;
    }


    /**
     * Has no setters: callers assign the public fields directly and then call build().
     */
    public static final class ApiResponseBuilder {
        public String code;
        public boolean cancelable;
        public String hint;
        public String message;
        public String positiveLabel;
        public String negativeLabel;
        public String neutralLabel;
        public String iconUrl;
        public String subtitle;
        public String title;
        public String tag;
        public Object extra;
        public String footer;
        public boolean dismissible;
        public boolean trackable;
        public boolean logged;
        public String metadata;

        /**
         * Leaves the builder unchanged, so later changes to its fields affect only responses built
         * afterwards.
         */
        public final ApiResponse build() {
            return new ApiResponse(this);
        }

        /**
         * Static accessors that the ApiResponse constructor uses to read each builder field.
         */
        public static String getTitle(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.title; }
        public static boolean isCancelable(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.cancelable; }
        public static String getSubtitle(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.subtitle; }
        public static String getMessage(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.message; }
        public static String getHint(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.hint; }
        public static String getTag(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.tag; }
        public static String getPositiveLabel(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.positiveLabel; }
        public static String getNegativeLabel(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.negativeLabel; }
        public static String getNeutralLabel(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.neutralLabel; }
        public static String getIconUrl(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.iconUrl; }
        public static String getFooter(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.footer; }
        public static Object getExtra(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.extra; }
        public static boolean isDismissible(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.dismissible; }
        public static String getMetadata(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.metadata; }
        public static boolean isTrackable(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.trackable; }
        public static boolean isLogged(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.logged; }
        public static String getCode(final ApiResponseBuilder apiResponseBuilder) { return apiResponseBuilder.code; }
    }

}
