/*
 * Records the screen density in dpi, a label for the dpi group it falls in, and the pixel size
 * written as height, separator, width, all into the given JSON object. The label is chosen by a
 * switch on exact dpi values and only afterwards passed through StringDecoder.decode.
 */
package app.device;

import android.content.Context;
import android.util.DisplayMetrics;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class DisplayInfo extends IdSource {
    /**
     * Used only to reach the current resources' display metrics.
     */
    public final Context context;

    public DisplayInfo(Context context) {
        super(true, false);
        this.context = context;
    }

    @Override
    public boolean load(JSONObject json) throws JSONException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int density = metrics.densityDpi;
        String densityStr;
        // Cases match exact values only, so 300 and 320 share a label while 330 or 213 fall
        // through to the default label.
        switch (density) {
            case 120:
                densityStr = "";
                break;
            case 240:
                densityStr = "";
                break;
            case 260:
            case 280:
            case 300:
            case 320:
                densityStr = "";
                break;
            case 340:
            case 360:
            case 400:
            case 420:
            case 440:
            case 480:
                densityStr = "";
                break;
            case 560:
            case 640:
                densityStr = "";
                break;
            default:
                densityStr = "";
                break;
        }
        densityStr = StringDecoder.decode(densityStr);
        json.put(StringDecoder.decode(""), density);
        json.put(StringDecoder.decode(""), densityStr);
        // Height comes first, so a portrait screen of 1080 by 2340 pixels gives 2340, then the
        // separator, then 1080.
        String displayStr = metrics.heightPixels + StringDecoder.decode("") + metrics.widthPixels;
        json.put(StringDecoder.decode(""), displayStr);
        return true;
    }
}
