/*
 * Adds locale and time-zone details to a JSON object: the language from the context's
 * configuration, the country from the default Locale, the default zone's raw offset in whole
 * hours, the zone ID, and the total offset in seconds at this moment. Text values go through
 * IdManager.putIfNotEmpty; numbers are put directly.
 */
package app.device;

import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class LocaleInfo extends IdSource {
    public final Context context;

    public LocaleInfo(Context context) {
        super(true, true);
        this.context = context;
    }

    @Override
    public boolean load(JSONObject json) throws JSONException {
        String lang = context.getResources().getConfiguration().locale.getLanguage();
        IdManager.putIfNotEmpty(json, StringDecoder.decode(""), lang);

        // Raw offset in whole hours, clamped to [-12, 12].
        int timezoneOffset = TimeZone.getDefault().getRawOffset() / 3600000;
        // Integer division truncates toward zero, so +5:30 (19800000 ms) gives 5 and -3:30 gives
        // -3; the clamp changes only zones beyond twelve hours, e.g. +13 or +14 become 12.
        if (timezoneOffset < -12) {
            timezoneOffset = -12;
        }
        if (timezoneOffset > 12) {
            timezoneOffset = 12;
        }
        json.put(StringDecoder.decode(""), timezoneOffset);

        String country = Locale.getDefault().getCountry();
        IdManager.putIfNotEmpty(json, StringDecoder.decode(""), country);

        Calendar calendar = Calendar.getInstance();
        TimeZone tz = calendar.getTimeZone();
        String tzId = tz.getID();
        IdManager.putIfNotEmpty(json, StringDecoder.decode(""), tzId);

        // Dividing and multiplying by 1000 drops the milliseconds of the current instant before
        // the offset lookup.
        long nowSeconds = System.currentTimeMillis() / 1000;
        // Unlike the raw offset, getOffset includes any daylight saving in force now, e.g. a zone
        // with raw +1h during summer time yields 7200.
        int offsetSeconds = tz.getOffset(nowSeconds * 1000) / 1000;
        json.put(StringDecoder.decode(""), offsetSeconds);

        return true;
    }
}
