package ad.mediation.loader;

/** Switches of the mediation start. */
public class SdkConfig {
    public boolean debugMode;
    public boolean testMode;
}
