package app.download.lib.api.base.source;

/** An ad's deep link: the URL that opens the app, with the web page and title to fall back on. */
public class MirrorSource {
    private final String url;
    private final String webUrl;
    private final String webTitle;

    public MirrorSource(String url, String webUrl, String webTitle) {
        this.url = url;
        this.webUrl = webUrl;
        this.webTitle = webTitle;
    }

    public String getUrl() {
        return url;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public String getWebTitle() {
        return webTitle;
    }
}
