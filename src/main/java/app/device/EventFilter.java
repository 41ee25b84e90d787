package app.device;

import android.os.Bundle;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.UUID;

/**
 * The session of the event SDK: a session starts with the first page shown after the last one
 * ended, and ends when the EventManager enqueues the session-end record (no page for the session
 * timeout). Every record passing through gets the session id.
 */
public class EventFilter {
    public final IdManager ids;
    public final AppConfig config;
    public volatile String sessionId;
    public long sessionStart;
    public long lastPageTime;
    public volatile boolean active;

    public EventFilter(IdManager ids, AppConfig config) {
        this.ids = ids;
        this.config = config;
    }

    /** Adds the record (and a session-start record when it opens a session) to out; true when a session started. */
    public boolean handleRecord(DataRecord record, ArrayList<DataRecord> out) {
        boolean started = false;
        if (record instanceof AppRecord && ((AppRecord) record).isClosing) {
            if (sessionId == null) {
                return false;
            }
            record.sessionId = sessionId;
            record.timestamp = lastPageTime;
            out.add(record);
            sessionId = null;
            active = false;
            return false;
        }
        if (record instanceof LaunchRecord) {
            LaunchRecord page = (LaunchRecord) record;
            lastPageTime = page.time;
            if (page.isResume()) {
                if (sessionId == null) {
                    sessionId = UUID.randomUUID().toString();
                    sessionStart = page.time;
                    AppRecord launch = new AppRecord();
                    launch.time = page.time;
                    launch.timestamp = page.time;
                    launch.sessionId = sessionId;
                    out.add(launch);
                    started = true;
                }
                active = true;
            } else {
                active = false;
            }
        }
        record.sessionId = sessionId;
        out.add(record);
        return started;
    }

    public boolean isActive() {
        return active;
    }

    /** Day hours (7 to 22 local time). */
    public boolean isDaytime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 7 && hour < 23;
    }

    /** The current session's id, start and length (capped at maxDuration ms), or null outside a session. */
    public Bundle getBundle(long now, long maxDuration) {
        String session = sessionId;
        if (session == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putString(StringDecoder.decode(""), session);
        bundle.putLong(StringDecoder.decode(""), sessionStart);
        bundle.putLong(StringDecoder.decode(""), Math.min(Math.max(0, now - sessionStart), maxDuration));
        return bundle;
    }

    /** True for a page-shown record: the pending session end is called off. */
    public static boolean isSessionEnd(DataRecord record) {
        return record instanceof LaunchRecord && ((LaunchRecord) record).isResume();
    }

    public static DataRecord createSessionEndRecord() {
        AppRecord end = new AppRecord();
        end.isClosing = true;
        return end;
    }
}
