package app.device;

import java.util.ArrayList;

/** Records enqueued before the EventManager is initialised; handed on once it is. */
public class RecordBuffer {
    public static final ArrayList<DataRecord> buffer = new ArrayList<>();

    public static void add(DataRecord record) {
        synchronized (buffer) {
            buffer.add(record);
        }
    }

    public static void flush() {
        ArrayList<DataRecord> records;
        synchronized (buffer) {
            records = new ArrayList<>(buffer);
            buffer.clear();
        }
        for (DataRecord record : records) {
            EventManager.enqueue(record);
        }
    }
}
