package a.b.a.a.a.c;

import app.core.model.DefaultDownloadConfig;

/** How the download layer handles an ad's download (link and download modes), as the ad SDK sets it. */
public class b_2 extends DefaultDownloadConfig {
}
