package com.bytedance.sdk.openadsdk.core.model;

import com.rendavio.rodlopoa.StringDecoder;

/**
 * 各种操作的允许开关，默认全部允许
 */
public class PlaybackFlags {
    public boolean allowLanding = true;
    public boolean allowDownload = true;
    public boolean allowVideo = true;
    public boolean allowDeeplink = true;
    public boolean allowRewind = true;
    public boolean allowSkip = true;

    @Override
    public String toString() {
        return StringDecoder.decode("") + allowLanding + StringDecoder.decode("") + allowDownload + StringDecoder.decode("") + allowVideo + StringDecoder.decode("") + allowDeeplink + StringDecoder.decode("") + allowRewind + StringDecoder.decode("") + allowSkip + "}";
    }
}
