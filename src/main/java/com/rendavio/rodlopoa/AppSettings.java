package com.rendavio.rodlopoa;

public final class AppSettings {
    public static final String SETTING_1 = CipherUtil.decrypt("", "g3dfrusk*8");
    public static final String SETTING_2 = CipherUtil.decrypt("", "g3dfrusk*8");
    public static final String SETTING_3 = CipherUtil.decrypt("", "g3dfrusk*8");
    public static final String SETTING_4 = CipherUtil.decrypt("", "g3dfrusk*8");
    public static final String SETTING_5 = CipherUtil.decrypt("", "g3dfrusk*8");
    public static final String SETTING_6 = CipherUtil.decrypt("", "g3dfrusk*8");
    public static String SETTING_7 = CipherUtil.decrypt("gr7xjs/Tl9K13/Gcg+3w", "g3dfrusk*8");
    public static String SETTING_8 = "";
    public static String SETTING_9 = "";
}
