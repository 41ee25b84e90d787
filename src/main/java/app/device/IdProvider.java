package app.device;

import android.content.Context;

/** A source of the device's OAID (a vendor service or content provider). */
public interface IdProvider {
    boolean isSupported(Context context);

    IdInfo queryOaid(Context context);

    class IdInfo {
        public String oaid;
        public Boolean trackingLimited;
    }
}
