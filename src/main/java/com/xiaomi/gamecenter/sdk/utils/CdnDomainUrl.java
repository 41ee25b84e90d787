/*
 * Builds an image URL from a path. A path that already starts with the decoded prefix is returned
 * as is. Any other path gets a CDN base, optional type, width and height segments, and then the
 * path itself.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.rendavio.rodlopoa.StringDecoder;

public class CdnDomainUrl {
	private static final int MI1_ADVERTISE_WIDTH = 454;
	private static final int MI2_ADVERTISE_WIDTH = 680;
	private static final int MI3_ADVERTISE_WIDTH = 1020;


	public static final String RES_TYPE_THUMBNAIL = StringDecoder.decode("");
	public static final String DEFAULT_CDN = StringDecoder.decode("");

	/**
	 * Picks one of two decoded values depending on whether the SDK level is below 18.
	 */
	public static final String FILE_TYPE = StringDecoder.decode(Build.VERSION.SDK_INT < 18 ? "" : "");

	public static String getCdnDomainUrl(Context ctx, String defCdn, String type, String width, String hight,
			String urlPath) {

		StringBuffer buffer = new StringBuffer();

		// A null path gives null rather than a bare base URL.
		if (urlPath == null) {
			return null;
		} else if (!urlPath.startsWith(StringDecoder.decode(""))) {
			// defCdn is used only when it starts with the same prefix as full URLs. Otherwise the
			// base comes from default shared preferences, falling back to DEFAULT_CDN.
			if (!TextUtils.isEmpty(defCdn) && defCdn.startsWith(StringDecoder.decode(""))) {
				buffer.append(defCdn);
			} else {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
				buffer.append(sp.getString(StringDecoder.decode(""), DEFAULT_CDN));
			}
			buffer.append(StringDecoder.decode(""));
			// Each non-empty segment is followed by a separator, and empty ones are left out
			// entirely, so passing only a width yields base, separator, width, separator, path.
			if (!TextUtils.isEmpty(type)) {
				buffer.append(type).append(StringDecoder.decode(""));
			}
			if (!TextUtils.isEmpty(width)) {
				buffer.append(width).append(StringDecoder.decode(""));
			}
			if (!TextUtils.isEmpty(hight)) {
				buffer.append(hight).append(StringDecoder.decode(""));
			}
		}
		buffer.append(urlPath);

		return buffer.toString();
	}
}
