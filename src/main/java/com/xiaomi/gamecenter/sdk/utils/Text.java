/*
 * String constants decoded through StringDecoder once, when the class is initialized. Every field
 * is public, static and final, so callers read the decoded text directly and it never changes
 * afterwards.
 */
package com.xiaomi.gamecenter.sdk.utils;

import com.rendavio.rodlopoa.StringDecoder;

/**
 * Holds nothing but these constants. The first access to any one field decodes all of them
 * together during class initialization.
 */
public class Text {
	public final static String UPDATING
			= StringDecoder.decode("");
	public final static String DOWNLOADING
			= StringDecoder.decode("");
	public final static String CONTINUE_LOGIN
			= StringDecoder.decode("");
	public final static String VERIFYING
			= StringDecoder.decode("");
	public final static String INSTALL_MIUI
			= StringDecoder.decode("");
	public final static String INSTALL_NOT_MIUI
			= StringDecoder.decode("");
	public final static String PLEASE_REBOOT_GAME
			= StringDecoder.decode("");
	public final static String UPDATE_TIPS
			= StringDecoder.decode("");
	public final static String EXIT_GAME
			= StringDecoder.decode("");
	public final static String CONFIRM
			= StringDecoder.decode("");
	public final static String CANCEL
			= StringDecoder.decode("");
	public final static String TIPS
			= StringDecoder.decode("");
	public final static String EXCEPTION
			= StringDecoder.decode("");
	public final static String SERVICE_STORE_URI
			= StringDecoder.decode("");
}
