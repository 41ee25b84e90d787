package ad.mediation.loader;

/** The start settings taken from a MIMOAdSdkConfig. */
public class SdkInitConfig extends SdkConfig {
    public boolean staging;
}
