/*
 * Holds four flags and three long values and converts them to and from a JSONObject. Parsing reads
 * each field with optBoolean or optLong, so a missing or mistyped key yields false or 0 instead of
 * failing; the a_3 interface lets a caller supply an instance.
 */
package com.bytedance.sdk.openadsdk.multipro.b;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONObject;

public class a_2 {

    public boolean a;
    public boolean b;
    public boolean c;
    public boolean d;

    public long e;
    public long f;
    public long g;


    /**
     *  from Json  transform Entity
     */
    public static a_2 a(JSONObject jsonObject){
        // A null object gives null rather than an all-default instance.
        if (jsonObject == null){
            return null;
        }

        a_2 state = new a_2();
        state.b(jsonObject.optBoolean(StringDecoder.decode("")));
        state.c(jsonObject.optBoolean(StringDecoder.decode("")));
        state.d(jsonObject.optBoolean(StringDecoder.decode("")));

        state.a(jsonObject.optLong(StringDecoder.decode("")));
        state.b(jsonObject.optLong(StringDecoder.decode("")));
        state.c(jsonObject.optLong(StringDecoder.decode("")));

        state.a(jsonObject.optBoolean(StringDecoder.decode("")));

        return state;
    }

    /**
     * transform JsonObject
     */
    public JSONObject a(){
        JSONObject jsonObject = new JSONObject();
        // Any exception from put is swallowed, so a partly filled object may be returned.
        try {
            jsonObject.put(StringDecoder.decode(""),a);
            jsonObject.put(StringDecoder.decode(""),b);
            jsonObject.put(StringDecoder.decode(""),c);
            jsonObject.put(StringDecoder.decode(""),e);
            jsonObject.put(StringDecoder.decode(""),f);
            jsonObject.put(StringDecoder.decode(""),g);
            jsonObject.put(StringDecoder.decode(""),d);
        } catch (Exception e) {
        }
        return jsonObject;
    }



    /**
     * Setter names are shifted from the fields: b(boolean) sets a, c(boolean) sets b, d(boolean)
     * sets c and a(boolean) sets d; each returns this for chaining.
     */
    public a_2 b(boolean a) {
        this.a = a;
        return this;
    }

    public a_2 c(boolean b) {
        this.b = b;
        return this;
    }

    public a_2 d(boolean c) {
        this.c = c;
        return this;
    }

    public a_2 a(boolean d) {
        this.d = d;
        return this;
    }

    /**
     * The long setters map a to e, b to f and c to g.
     */
    public a_2 a(long e) {
        this.e = e;
        return this;
    }

    public a_2 b(long f) {
        this.f = f;
        return this;
    }

    public a_2 c(long g) {
        this.g = g;
        return this;
    }

    public interface a_3{
        a_2 a();
    }
}
