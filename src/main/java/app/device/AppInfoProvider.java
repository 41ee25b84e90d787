/*
 * Copies the map that PrefsHelper.loadAllFromPrefs builds from the source's SharedPreferences into
 * a nested JSON object, stored under one decoded key of the caller's data object. load returns
 * true only when that map is non-null. When the map is null, load returns false and leaves data
 * untouched.
 */
package app.device;

import android.content.Context;
import android.content.SharedPreferences;

import com.rendavio.rodlopoa.StringDecoder;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoProvider extends IdSource {

	public final Context context;
	public final HeaderSource source;

	public AppInfoProvider(Context context, HeaderSource source) {
		super(true, false);
		this.context = context;
		this.source = source;
	}

	@Override
	public final boolean load(JSONObject data) throws JSONException {
		SharedPreferences sp = source.getPreferences();

		Map<String, String> map = PrefsHelper.loadAllFromPrefs(context, sp);

		if (null != map) {
			JSONObject appJson = new JSONObject(map);
			data.put(StringDecoder.decode(""), appJson);
			return true;
		}
		return false;
	}

}
