package a.b.a.a.a.e;

import app.sdk.download.api.core.result.ResultHolder;

/** The state of an ad's download as the ad SDK's listener reads it: a the id, c total and d current bytes, e the file name. */
public class e_2 {
    public long a;
    public int b;
    public long c;
    public long d;
    public String e;

    public static e_2 of(ResultHolder holder) {
        e_2 state = new e_2();
        if (holder != null) {
            state.a = holder.id;
            state.b = holder.status;
            state.c = holder.totalBytes;
            state.d = holder.currentBytes;
            state.e = holder.fileName;
        }
        return state;
    }
}
