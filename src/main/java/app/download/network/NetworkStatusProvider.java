package app.download.network;

/** Classifies the download bandwidth last measured by the BandwidthSampler. */
public class NetworkStatusProvider {
    private static final NetworkStatusProvider INSTANCE = new NetworkStatusProvider();

    private volatile double kbps = -1;

    public static NetworkStatusProvider getInstance() {
        return INSTANCE;
    }

    public void addSample(double kbps) {
        this.kbps = kbps;
    }

    public NetworkSnapshot getCurrentStatus() {
        double value = kbps;
        if (value < 0) {
            return NetworkSnapshot.UNKNOWN;
        }
        if (value < 150) {
            return NetworkSnapshot.POOR;
        }
        if (value < 550) {
            return NetworkSnapshot.MODERATE;
        }
        if (value < 2000) {
            return NetworkSnapshot.GOOD;
        }
        return NetworkSnapshot.EXCELLENT;
    }
}
