package app.mediation.dsp.adapter;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.ad.mediation.internal.DspWeight;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DspWeightParser {
    public static void parseWeights(List<DspWeight> all, JSONArray pWeights) {
        if (pWeights != null) {
            all.clear();
            for (int i = 0; i < pWeights.length(); i++) {
                JSONObject obj = pWeights.optJSONObject(i);
                DspWeight dspWeight = new DspWeight(obj.optString(StringDecoder.decode(""), ""), obj.optInt(StringDecoder.decode(""), 0));
                dspWeight.setPlacementId(obj.optString(StringDecoder.decode(""), ""));
                all.add(dspWeight);
            }
        }
    }
}
