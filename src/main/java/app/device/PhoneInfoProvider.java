/*
 * Adds the network type that NetworkUtils.networkType reports for the stored context to the
 * caller's JSON object under one decoded key, through IdManager.putIfNotEmpty; load always returns
 * true.
 */
package app.device;

import android.annotation.SuppressLint;
import android.content.Context;

import com.rendavio.rodlopoa.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneInfoProvider extends IdSource {

	public final Context context;

	public PhoneInfoProvider(Context context) {
		super(true, true);
		this.context = context;
	}

	@SuppressLint("MissingPermission")
	@Override
	public boolean load(JSONObject data) throws JSONException {
		String network = NetworkUtils.networkType(context);
		IdManager.putIfNotEmpty(data, StringDecoder.decode("BlAHAwEG"), network);
		return true;
	}
}
