package app.download.network;

import android.net.TrafficStats;
import android.os.SystemClock;

/** Measures the bytes this device received while downloads run and hands the rate to the NetworkStatusProvider. */
public class BandwidthSampler {
    private static final BandwidthSampler INSTANCE = new BandwidthSampler();

    private int running;
    private long startBytes;
    private long startMillis;

    public static BandwidthSampler getInstance() {
        return INSTANCE;
    }

    public synchronized void start() {
        if (running++ == 0) {
            startBytes = TrafficStats.getTotalRxBytes();
            startMillis = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void stop() {
        if (running == 0 || --running > 0) {
            return;
        }
        long bytes = TrafficStats.getTotalRxBytes();
        long millis = SystemClock.elapsedRealtime() - startMillis;
        if (startBytes != TrafficStats.UNSUPPORTED && bytes != TrafficStats.UNSUPPORTED && millis > 0) {
            NetworkStatusProvider.getInstance().addSample((bytes - startBytes) * 8.0 / millis);
        }
    }
}
