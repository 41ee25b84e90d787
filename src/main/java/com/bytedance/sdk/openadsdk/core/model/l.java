/*
 * Holds one ad's data in public fields that short-named accessors read and write, and exposes it
 * through the AdInfo interface, whose getters forward to those accessors. The static helpers test
 * a possibly null ad for flags such as E and F, and one of them picks between two given values
 * based on the x config. am() reads nearly every accessor in a fixed order to build a JSONObject,
 * stops at the first step that fails, and backs toJsonObject(). Setting the page config through
 * a(a_2) also starts a resource cache sync and saves this ad in the web resource cache, and
 * equality and hashing depend only on n and s.
 */
package com.bytedance.sdk.openadsdk.core.model;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.rendavio.rodlopoa.StringDecoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every field is public as well as having setters, so other code can bypass the setters. a(a_2) is
 * the only setter that acts beyond its own fields, and b(JSONObject) is the only one that fills
 * several fields at once.
 */
public class l implements AdInfo {
    public boolean A;
    /**
     * Source of the values read by A, aj, k, v, w, x, y and z; when it is null, each of those
     * returns its own fixed default instead of delegating.
     */
    public h B;
    public Map<String, Object> C;
    public a_2 D;
    public boolean E;
    public int F;
    public String G;
    public AdSlot L;
    public int M;
    public String O;
    /**
     * Extra JSON that d(l) reads one int from and that am() copies in whole.
     */
    public JSONObject S;
    public int U;
    public AdMetadata V;
    public String W;
    public String a;
    public int b;
    public k c;
    public k d;
    public String e;
    public String f;
    public String h;
    public String k;
    public String l;
    public String m;
    public DownloadInfo o;
    public g p;
    public int q;
    public String r_2;
    public String s;
    public long v;
    public int w;
    public s x;
    public boolean y;
    public boolean z;
    public List<k> g;
    public List<String> i;
    public List<String> j;
    /**
     * Together with s this is the identity used by equals and hashCode; getTag and getUniqueId
     * both return it.
     */
    public String n;
    public List<FilterWord> t;
    public int u;
    public String H;
    public int I;
    public int J;
    public PlaybackFlags K;
    public int N;
    public int P;
    public int Q;
    public int R;
    public int T;

    /**
     * The lists start empty rather than null, so ai(), a(FilterWord) and c(k) use them without
     * null checks. Numeric defaults such as I = -200 and N = T = 1 hold until their setters run.
     */
    public l() {
        this.g = new ArrayList<>();
        this.i = new ArrayList<>();
        this.j = new ArrayList<>();
        this.n = StringDecoder.decode("");
        this.t = new ArrayList<>();
        this.u = 0;
        this.H = "";
        this.I = -200;
        this.J = 0;
        this.K = new PlaybackFlags();
        this.N = 1;
        this.P = 0;
        this.Q = 0;
        this.R = 0;
        this.T = 1;
    }

    /**
     * Null-safe form of s(): false for a null ad, otherwise the E flag set by a(boolean).
     */
    public static boolean a(l ad) {
        return ad != null && ad.s();
    }

    /**
     * Returns full when the ad and its x config are both non-null and x.a() is 1, and standard
     * otherwise. For example, a(ad, false, true) yields true when x.a() == 1 and false when x is
     * null. Each branch logs before it returns.
     */
    public static boolean a(l ad, boolean standard, boolean full) {
        if (ad != null && ad.x != null && ad.x.a() == 1) {
            com.bytedance.sdk.openadsdk.utils.LogUtils.e(StringDecoder.decode(""), StringDecoder.decode(""));
            return full;
        }

        com.bytedance.sdk.openadsdk.utils.LogUtils.e(StringDecoder.decode(""), StringDecoder.decode(""));
        return standard;
    }

    /**
     * Recursively converts a filter word and its second-level options to JSON: three fields, plus
     * an options array. Returns null for a null or invalid word, and any Throwable raised while
     * building this word also yields null instead of a partial object.
     */
    private JSONObject b(FilterWord filterWord) {
        if (filterWord == null) {
            return null;
        }

        try {
            if (!filterWord.isValid()) {
                return null;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put(StringDecoder.decode(""), filterWord.getId());
            jsonObject.put(StringDecoder.decode(""), filterWord.getName());
            jsonObject.put(StringDecoder.decode(""), filterWord.getIsSelected());

            // Options are walked only when hasSecondOptions() reports them, and the array is
            // attached only if the loop produced at least one entry.
            if (filterWord.hasSecondOptions()) {
                JSONArray optionsArray = new JSONArray();
                List<FilterWord> options = filterWord.getOptions();

                for (FilterWord option : options) {
                    optionsArray.put(b(option));
                }

                if (optionsArray.length() > 0) {
                    jsonObject.put(StringDecoder.decode(""), optionsArray);
                }
            }

            return jsonObject;
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * True only when the ad is non-null, E is set and F is 1. c(l) is the same test with F equal
     * to 0, so an ad with any other F passes neither.
     */
    public static boolean b(l ad) {
        return ad != null && ad.s() && ad.c() == 1;
    }

    public static boolean c(l ad) {
        return ad != null && ad.s() && ad.c() == 0;
    }

    /**
     * Reads an int from the S extra JSON and compares it to 1. A null ad or a null S makes the
     * call throw NullPointerException, which the catch turns into false, as it does any other
     * exception. A missing key gives optInt's default of 0, which is also false.
     */
    public static boolean d(l ad) {
        try {
            return ad.af().optInt(StringDecoder.decode("")) == 1;
        } catch (Exception e) {
            new StringBuilder()
                    .append(StringDecoder.decode(""))
                    .append(e);
            StringDecoder.decode("");
            return false;
        }
    }

    /**
     * Same x.a() test as the three-argument selector, returned directly as a boolean.
     */
    public static boolean e(l ad) {
        return ad != null && ad.x != null && ad.x.a() == 1;
    }

    public int A() {
        if (B == null) {
            return 1;
        }
        return B.h();
    }

    public a_2 B() {
        return D;
    }

    public h C() {
        return B;
    }

    public AdMetadata D() {
        return V;
    }

    @Override
    public AdMetadata getRuleConfig() {
        return V;
    }

    public String E() {
        return W;
    }

    public s F() {
        return x;
    }

    public String G() {
        return r_2;
    }

    public int H() {
        return b;
    }

    public k I() {
        return c;
    }

    public k J() {
        return d;
    }

    public String K() {
        return e;
    }

    public String L() {
        return f;
    }

    public List<k> M() {
        return g;
    }

    public String N() {
        return h;
    }

    public List<String> O() {
        return i;
    }

    public List<String> P() {
        return j;
    }

    public String Q() {
        return k;
    }

    public String R() {
        return l;
    }

    public String S() {
        return m;
    }

    public String T() {
        return n;
    }

    public DownloadInfo U() {
        return o;
    }

    public g V() {
        return p;
    }

    public String W() {
        return s;
    }

    public int X() {
        return q;
    }

    public List<FilterWord> Y() {
        return t;
    }

    public long Z() {
        return v;
    }

    public int a() {
        return P;
    }

    /**
     * Stores P; b() treats the value 1 as its true case.
     */
    public void a(int orderIndex) {
        this.P = orderIndex;
    }

    public void a(long timestamp) {
        this.v = timestamp;
    }

    public void a(AdSlot adSlot) {
        this.L = adSlot;
    }

    /**
     * Appends without null or duplicate checks; am() later leaves out words that are null or fail
     * isValid().
     */
    public void a(FilterWord filterWord) {
        this.t.add(filterWord);
    }

    public void a(DownloadInfo appInfo) {
        this.o = appInfo;
    }

    /**
     * V is also what getRuleConfig() and D() return.
     */
    public void a(AdMetadata bean) {
        this.V = bean;
    }

    /**
     * Passing null here makes am() leave out the playback flags group.
     */
    public void a(PlaybackFlags bean) {
        this.K = bean;
    }

    public void a(g dspInfo) {
        this.p = dspInfo;
    }

    public void a(h renderConfig) {
        this.B = renderConfig;
    }

    public void a(k mainImage) {
        this.c = mainImage;
    }

    /**
     * Besides storing the page config, this starts a sync on the shared ResourceCacheManager and
     * saves this ad in WebResourceCache. D is assigned first, so the saved entry already carries
     * the new config. Passing null still runs both calls.
     */
    public void a(a_2 pageConfig) {
        this.D = pageConfig;

        com.bytedance.sdk.openadsdk.core.widget.webview.cache.ResourceCacheManager.getInstance()
                .startSync();

        com.bytedance.sdk.openadsdk.core.widget.webview.cache.WebResourceCache.saveAdEntry(this);
    }

    public void a(s conditionConfig) {
        this.x = conditionConfig;
    }

    public void a(String landingPage) {
        this.G = landingPage;
    }

    public void a(Map<String, Object> clickConfig) {
        this.C = clickConfig;
    }

    public void a(JSONObject extJson) {
        this.S = extJson;
    }

    public void a(boolean valid) {
        this.E = valid;
    }

    public int aa() {
        return w;
    }

    public boolean ab() {
        return y;
    }

    public boolean ac() {
        return z;
    }

    public boolean ad() {
        return A;
    }

    public Map<String, Object> ae() {
        return C;
    }

    public JSONObject af() {
        return S;
    }

    public String ag() {
        return O;
    }

    public String ah() {
        return a;
    }

    /**
     * True only when every image in g passes k.d(). An empty list fails at once. When q is 4,
     * fewer than three images also fail before any image is checked: q = 4 with two valid images
     * returns false, while q = 1 with the same two returns true.
     */
    public boolean ai() {
        if (g.isEmpty()) {
            return false;
        }

        if (q == 4 && g.size() < 3) {
            return false;
        }

        for (k imageInfo : g) {
            if (!imageInfo.d()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Unlike the other B-derived getters, the default here when B is null is -1.
     */
    public int aj() {
        if (B == null) {
            return -1;
        }
        return B.b();
    }

    /**
     * True when u, set by n(int), is exactly 1.
     */
    public boolean ak() {
        return al() == 1;
    }

    public int al() {
        return u;
    }

    /**
     * Builds the JSON view of this ad step by step; each try block adds one value or group. The
     * first exception ends the method and returns only the entries added so far, so a failure in
     * an early block drops every later field and the block order decides what survives.
     */
    public JSONObject am() {
        JSONObject jSONObject = new JSONObject();

        try {
            // JSONObject.put with a null value removes the key rather than storing it, so unset
            // strings such as a null title simply do not appear.
            jSONObject.put(StringDecoder.decode(""), H());
        } catch (Exception e) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), K());
        } catch (Exception e2) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), L());
        } catch (Exception e3) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), T());
        } catch (Exception e4) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), G());
        } catch (Exception e5) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), ah());
        } catch (Exception e6) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), ab());
        } catch (Exception e7) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), al());
        } catch (Exception e8) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), m());
        } catch (Exception e9) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), s());
        } catch (Exception e10) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), c());
        } catch (Exception e11) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), d());
        } catch (Exception e12) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), h());
        } catch (Exception e13) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), a());
        } catch (Exception e14) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), n());
        } catch (Exception e15) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), p());

            // The main image is written as a nested object only when it exists and its a() string
            // is non-empty; otherwise the key is left out.
            k mainImg = I();
            if (mainImg != null && !TextUtils.isEmpty(mainImg.a())) {
                JSONObject mainImgObj = new JSONObject();

                mainImgObj.put(StringDecoder.decode(""), mainImg.a());
                mainImgObj.put(StringDecoder.decode(""), mainImg.c());
                mainImgObj.put(StringDecoder.decode(""), mainImg.b());

                jSONObject.put(StringDecoder.decode(""), mainImgObj);
            }
        } catch (Exception e16) {
            return jSONObject;
        }

        try {
            // The logo image in d follows the same rule as the main image.
            k logoImg = J();
            if (logoImg != null && !TextUtils.isEmpty(logoImg.a())) {
                JSONObject logoImgObj = new JSONObject();
                logoImgObj.put(StringDecoder.decode(""), logoImg.a());
                logoImgObj.put(StringDecoder.decode(""), logoImg.c());
                logoImgObj.put(StringDecoder.decode(""), logoImg.b());

                jSONObject.put(StringDecoder.decode(""), logoImgObj);
            }
        } catch (Exception e17) {
            return jSONObject;
        }

        try {
            JSONObject extJson = af();
            if (extJson != null) {
                jSONObject.put(StringDecoder.decode(""), extJson);
            }

            // K starts as a new PlaybackFlags and only a(PlaybackFlags) or the public field can
            // make it null, so this group normally carries all six flags.
            PlaybackFlags flags = i();
            if (flags != null) {
                JSONObject flagsObj = new JSONObject();
                flagsObj.put(StringDecoder.decode(""), flags.allowLanding);
                flagsObj.put(StringDecoder.decode(""), flags.allowDownload);
                flagsObj.put(StringDecoder.decode(""), flags.allowVideo);
                flagsObj.put(StringDecoder.decode(""), flags.allowDeeplink);
                flagsObj.put(StringDecoder.decode(""), flags.allowRewind);
                flagsObj.put(StringDecoder.decode(""), flags.allowSkip);

                jSONObject.put(StringDecoder.decode(""), flagsObj);
            }
        } catch (Exception e18) {
            return jSONObject;
        }

        try {
            AdSlot slot = j();
            if (slot != null) {
                // The slot serializes itself through toJsonObj(); L stays null until a(AdSlot)
                // runs, and then the key is omitted.
                JSONObject slotObj = slot.toJsonObj();
                jSONObject.put(StringDecoder.decode(""), slotObj);
            }

            List<k> imgs = M();
            if (imgs != null) {
                JSONArray imgsArray = new JSONArray();

                // List entries are written without the non-empty a() check applied to the main and
                // logo images.
                for (k img : imgs) {
                    JSONObject imgObj = new JSONObject();
                    imgObj.put(StringDecoder.decode(""), img.a());
                    imgObj.put(StringDecoder.decode(""), img.c());
                    imgObj.put(StringDecoder.decode(""), img.b());
                    imgsArray.put(imgObj);
                }
                jSONObject.put(StringDecoder.decode(""), imgsArray);
            }
        } catch (Exception e19) {
            return jSONObject;
        }

        try {
            List<String> clickTrackers = O();
            if (clickTrackers != null) {
                JSONArray trackersArray = new JSONArray();

                // Both tracker lists are copied as plain string arrays. The constructor creates
                // them and no setter replaces them, so only a public field assignment can make
                // them null.
                for (String tracker : clickTrackers) {
                    trackersArray.put(tracker);
                }
                jSONObject.put(StringDecoder.decode(""), trackersArray);
            }

            List<String> showTrackers = P();
            if (showTrackers != null) {
                JSONArray trackersArray = new JSONArray();
                for (String tracker : showTrackers) {
                    trackersArray.put(tracker);
                }
                jSONObject.put(StringDecoder.decode(""), trackersArray);
            }
        } catch (Exception e20) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), N());
        } catch (Exception e21) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), Q());
        } catch (Exception e22) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), R());
        } catch (Exception e23) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), W());
        } catch (Exception e24) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), X());
        } catch (Exception e25) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), s());
        } catch (Exception e26) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), l());
        } catch (Exception e27) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), S());
        } catch (Exception e28) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), g());
        } catch (Exception e29) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), f());
        } catch (Exception e30) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), e());

            // Adds seven app values when o is set, either directly by a(DownloadInfo) or by
            // b(JSONObject), which fills only the package name, app name and download URL.
            DownloadInfo appInfo = U();
            if (appInfo != null) {
                JSONObject appInfoObj = new JSONObject();
                appInfoObj.put(StringDecoder.decode(""), appInfo.getAppName());
                appInfoObj.put(StringDecoder.decode(""), appInfo.getPackageName());
                appInfoObj.put(StringDecoder.decode(""), appInfo.getDownloadUrl());
                appInfoObj.put(StringDecoder.decode(""), appInfo.getProgress());
                appInfoObj.put(StringDecoder.decode(""), appInfo.getStatus());
                appInfoObj.put(StringDecoder.decode(""), appInfo.getTraceId());
                appInfoObj.put(StringDecoder.decode(""), appInfo.getType());

                jSONObject.put(StringDecoder.decode(""), appInfoObj);
            }
        } catch (Exception e31) {
            return jSONObject;
        }

        try {
            g dspInfo = V();
            if (dspInfo != null) {
                JSONObject dspInfoObj = new JSONObject();
                dspInfoObj.put(StringDecoder.decode(""), dspInfo.a());
                dspInfoObj.put(StringDecoder.decode(""), dspInfo.b());
                dspInfoObj.put(StringDecoder.decode(""), dspInfo.c());

                jSONObject.put(StringDecoder.decode(""), dspInfoObj);
            }
        } catch (Exception e31) {
            return jSONObject;
        }

        try {
            List<FilterWord> filterWords = Y();
            if (filterWords != null) {
                JSONArray filterWordsArray = new JSONArray();

                // Words that b(FilterWord) returns as null are skipped, so the array can be
                // shorter than t.
                for (FilterWord filterWordObj : filterWords) {
                    JSONObject jsonObject = b(filterWordObj);

                    if (jsonObject != null) {
                        filterWordsArray.put(jsonObject);
                    }
                }
                jSONObject.put(StringDecoder.decode(""), filterWordsArray);
            }
        } catch (Exception e35) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), aa());

            jSONObject.put(StringDecoder.decode(""), Z());

            s conditionConfig = F();
            if (conditionConfig != null) {
                // Only the result of x.m() is stored, not the x object itself.
                jSONObject.put(StringDecoder.decode(""), conditionConfig.m());
            }
        } catch (Exception e40) {
            return jSONObject;
        }

        try {
            // Groups eight B-derived values. Each getter substitutes its own default when B is
            // null, so this nested object is complete even without B.
            JSONObject jSONObject2 = new JSONObject();

            jSONObject2.put(StringDecoder.decode(""), w());

            jSONObject2.put(StringDecoder.decode(""), x());

            jSONObject2.put(StringDecoder.decode(""), aj());

            jSONObject2.put(StringDecoder.decode(""), k());

            jSONObject2.put(StringDecoder.decode(""), v());

            jSONObject2.put(StringDecoder.decode(""), y());

            jSONObject2.put(StringDecoder.decode(""), z());

            jSONObject2.put(StringDecoder.decode(""), A());

            jSONObject.put(StringDecoder.decode(""), jSONObject2);

            // Copies C entry by entry into its own object. An empty map still yields an empty
            // object under its key; only a null C leaves the key out.
            if (ae() != null) {
                JSONObject extraInfoObj = new JSONObject();
                Set<Map.Entry<String, Object>> entries = ae()
                        .entrySet();

                if (entries != null && !entries.isEmpty()) {
                    for (Map.Entry<String, Object> entry : entries) {
                        extraInfoObj.put(entry.getKey(), entry.getValue());
                    }
                }
                jSONObject.put(StringDecoder.decode(""), extraInfoObj);
            }

            // The seven page-config strings are read through a_2's getters in the order b, c, d,
            // e, f, a, g.
            a_2 viewConfig = B();
            if (viewConfig != null) {
                JSONObject viewConfigObj = new JSONObject();
                viewConfigObj.put(StringDecoder.decode(""), viewConfig.b());
                viewConfigObj.put(StringDecoder.decode(""), viewConfig.c());
                viewConfigObj.put(StringDecoder.decode(""), viewConfig.d());
                viewConfigObj.put(StringDecoder.decode(""), viewConfig.e());
                viewConfigObj.put(StringDecoder.decode(""), viewConfig.f());
                viewConfigObj.put(StringDecoder.decode(""), viewConfig.a());
                viewConfigObj.put(StringDecoder.decode(""), viewConfig.g());

                jSONObject.put(StringDecoder.decode(""), viewConfigObj);
            }
        } catch (Exception e41) {
            return jSONObject;
        }

        try {
            jSONObject.put(StringDecoder.decode(""), ag());

            AdMetadata videoInfo = D();
            // V is read through D(), the same value getRuleConfig() returns.
            if (videoInfo != null) {
                JSONObject videoInfoObj = new JSONObject();

                videoInfoObj.put(StringDecoder.decode(""), videoInfo.getWidth());
                videoInfoObj.put(StringDecoder.decode(""), videoInfo.getHeight());
                videoInfoObj.put(StringDecoder.decode(""), videoInfo.getSizeSpec());
                videoInfoObj.put(StringDecoder.decode(""), videoInfo.getDuration());
                videoInfoObj.put(StringDecoder.decode(""), videoInfo.getImageUrl());
                videoInfoObj.put(StringDecoder.decode(""), videoInfo.getVideoUrl());

                jSONObject.put(StringDecoder.decode(""), videoInfoObj);
            }
        } catch (Exception e41) {
            return jSONObject;
        }

        // Reached only when every block above finished without an exception.
        return jSONObject;
    }

    public void b(int interactionType) {
        this.F = interactionType;
    }

    public void b(k logoImage) {
        this.d = logoImage;
    }

    public void b(String tip) {
        this.H = tip;
    }

    /**
     * Fills this ad from a compact entity: sets the ad type b to 4, reads n and r_2, and replaces
     * o with a new DownloadInfo holding three strings. A null entity changes nothing. Missing keys
     * become empty strings through optString, not null.
     */
    public void b(JSONObject entity) {
        if (entity == null) {
            return;
        }

        this.b = 4;
        this.n = entity.optString(StringDecoder.decode(""));
        this.r_2 = entity.optString(StringDecoder.decode(""));

        this.o = new DownloadInfo();
        this.o.setPackageName(entity.optString(StringDecoder.decode("")));
        this.o.setAppName(entity.optString(StringDecoder.decode("")));
        this.o.setDownloadUrl(entity.optString(StringDecoder.decode("")));
    }

    public void b(boolean clickable) {
        this.y = clickable;
    }

    /**
     * True when P, set by a(int), is 1; a() returns the raw value.
     */
    public boolean b() {
        return P == 1;
    }

    public int c() {
        return F;
    }

    public void c(int type) {
        this.R = type;
    }

    /**
     * Appends to g, the list that ai() validates and am() serializes, without any checks.
     */
    public void c(k image) {
        this.g.add(image);
    }

    public void c(String appName) {
        this.W = appName;
    }

    public void c(boolean skippable) {
        this.z = skippable;
    }

    public String d() {
        return G;
    }

    public void d(int showIndex) {
        this.Q = showIndex;
    }

    /**
     * Sets r_2, the field that G() reads and getLogExtra() returns. The field named G is a
     * different one: a(String) sets it and d() reads it.
     */
    public void d(String str) {
        this.r_2 = str;
    }

    public void d(boolean useTemplate) {
        this.A = useTemplate;
    }

    public int e() {
        return R;
    }

    public void e(int pageIndex) {
        this.N = pageIndex;
    }

    public void e(String title) {
        this.e = title;
    }

    /**
     * Two ads are equal when their classes match exactly, so a subclass never matches, and both n
     * and s match under Objects.equals, with null equal to null. All other fields are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o != null) {
            Class<?> otherClass = o.getClass();
            if (l.class == otherClass) {
                l other = (l) o;
                if (Objects.equals(n, other.n) && Objects.equals(s, other.s)) {
                    return true;
                }
            }
        }
        return false;
    }

    public int f() {
        return Q;
    }

    public void f(int cacheStatus) {
        this.J = cacheStatus;
    }

    public void f(String description) {
        this.f = description;
    }

    public int g() {
        return N;
    }

    public void g(int clickCount) {
        this.M = clickCount;
    }

    public void g(String sdkBtnText) {
        this.h = sdkBtnText;
    }

    public int h() {
        return J;
    }

    public void h(int ecpm) {
        this.I = ecpm;
    }

    public void h(String iconUrl) {
        this.k = iconUrl;
    }

    /**
     * Combines the same two fields that equals uses, so equal ads hash alike. Changing n or s
     * through k(String), l(String), b(JSONObject) or the public fields while the ad is in a
     * hash-based collection leaves it filed under its old hash.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(n) * 31 + Objects.hashCode(s);
    }

    public PlaybackFlags i() {
        return K;
    }

    public void i(int screenOrientation) {
        this.T = screenOrientation;
    }

    public void i(String videoUrl) {
        this.l = videoUrl;
    }

    public AdSlot j() {
        return L;
    }

    public void j(int styleType) {
        this.U = styleType;
    }

    public void j(String deepLinkUrl) {
        this.m = deepLinkUrl;
    }

    /**
     * Defaults to 0 without B.
     */
    public int k() {
        if (B == null) {
            return 0;
        }
        return B.e();
    }

    public void k(int adType) {
        this.b = adType;
    }

    public void k(String uniqueId) {
        this.n = uniqueId;
    }

    public int l() {
        return M;
    }

    public void l(int renderType) {
        this.q = renderType;
    }

    public void l(String adKey) {
        this.s = adKey;
    }

    public int m() {
        return I;
    }

    public void m(int sortWeight) {
        this.w = sortWeight;
    }

    public void m(String sessionId) {
        this.O = sessionId;
    }

    public int n() {
        return T;
    }

    public void n(int adStatus) {
        this.u = adStatus;
    }

    public void n(String bidId) {
        this.a = bidId;
    }

    public String o() {
        return H;
    }

    public int p() {
        return U;
    }

    /**
     * True unless x exists and x.n() returns 1; with no x this gives true, the opposite default to
     * r().
     */
    public boolean q() {
        s ruleConfig = this.x;
        return ruleConfig == null || ruleConfig.n() != 1;
    }

    /**
     * True only when x exists and x.o() is 1.
     */
    public boolean r() {
        s ruleConfig = this.x;
        return ruleConfig != null && ruleConfig.o() == 1;
    }

    public boolean s() {
        return E;
    }

    /**
     * Instance form of the static b(l) test: E set and F equal to 1.
     */
    public boolean t() {
        return s() && c() == 1;
    }

    public boolean u() {
        return v() == 1;
    }

    /**
     * Returns B.a(), or 1 without B. u() compares this result to 1, so u() is true whenever B is
     * null.
     */
    public int v() {
        if (B == null) {
            return 1;
        }
        return B.a();
    }

    /**
     * Defaults to 0 without B, as x() does.
     */
    public int w() {
        if (B == null) {
            return 0;
        }
        return B.c();
    }

    public int x() {
        if (B == null) {
            return 0;
        }
        return B.d();
    }

    public int y() {
        if (B == null) {
            return 1;
        }
        return B.f();
    }

    public int z() {
        if (B == null) {
            return 1;
        }
        return B.g();
    }

    @Override
    public String getTitle() {
        return K();
    }

    @Override
    public String getDescription() {
        return L();
    }

    @Override
    public String getButtonText() {
        return N();
    }

    @Override
    public List<k> getImages() {
        return M();
    }

    @Override
    public k getMainImage() {
        return I();
    }

    /**
     * Returns D, which is a LandingInfo through a_2; it is null until a(a_2) runs.
     */
    @Override
    public LandingInfo getLandingInfo() {
        return B();
    }

    /**
     * b is set by k(int), and b(JSONObject) forces it to 4.
     */
    @Override
    public int getAdType() {
        return H();
    }

    @Override
    public AdSlot getAdSlot() {
        return j();
    }

    @Override
    public int getRenderType() {
        return X();
    }

    @Override
    public int getShowIndex() {
        return f();
    }

    @Override
    public String getAdKey() {
        return W();
    }

    /**
     * getTag and getUniqueId both return n.
     */
    @Override
    public String getTag() {
        return T();
    }

    /**
     * Returns r_2 through G(), not the field named G.
     */
    @Override
    public String getLogExtra() {
        return G();
    }

    /** The ad's tip, when it has one. */
    @Override
    public AttachedInfo getAttachedInfo() {
        // The tip is read once here, so a later b(String) call does not change an AttachedInfo
        // already handed out; a null or empty tip returns null.
        final String tip = o();
        if (TextUtils.isEmpty(tip)) {
            return null;
        }
        return new AttachedInfo() {
            @Override
            public String getInfoText() {
                return tip;
            }
        };
    }

    /**
     * Returns A, which d(boolean) sets.
     */
    @Override
    public boolean isFlagEnabled() {
        return ad();
    }

    @Override
    public List<String> getPrimaryTrackingUrls() {
        return O();
    }

    @Override
    public List<String> getSecondaryTrackingUrls() {
        return P();
    }

    @Override
    public String getUniqueId() {
        return T();
    }

    @Override
    public DownloadInfo getAppInfo() {
        return U();
    }

    /**
     * Builds a fresh object on each call, and it is cut short in the same way am() is.
     */
    @Override
    public JSONObject toJsonObject() {
        return am();
    }

    @Override
    public String getSessionId() {
        return ag();
    }

    @Override
    public String getAppName() {
        return E();
    }

    /** The ad's demand-side info, when it has one, with the ad's deep link. */
    @Override
    public DspInfo getDspInfo() {
        // Only p's presence is checked. The deep link is read from m through S() each time
        // getDeepLinkUrl() runs, so it reflects later j(String) calls and can be null even when p
        // exists.
        if (V() == null) {
            return null;
        }
        return new DspInfo() {
            @Override
            public String getDeepLinkUrl() {
                return S();
            }
        };
    }

    /** The offline landing page: sign, page URL, resource, md5 and version are its first five values. */
    public static class a_2 implements LandingInfo {
        /**
         * Getter letters are offset from field letters: b() returns a, c() returns b, and so on up
         * to f(), which returns e, while a() returns f and g() returns g. The interface getters
         * follow this offset mapping.
         */
        public String a;
        public String b;
        public String c;
        public String d;
        public String e;
        public String f;
        public String g;

        public String a() {
            return f;
        }

        public void a(String value) {
            this.f = value;
        }

        public String b() {
            return a;
        }

        public void b(String value) {
            this.a = value;
        }

        public String c() {
            return b;
        }

        public void c(String value) {
            this.b = value;
        }

        public String d() {
            return c;
        }

        public void d(String value) {
            this.c = value;
        }

        public String e() {
            return d;
        }

        public void e(String value) {
            this.d = value;
        }

        public String f() {
            return e;
        }

        public void f(String value) {
            this.e = value;
        }

        public String g() {
            return g;
        }

        public void g(String value) {
            this.g = value;
        }

        /**
         * Returns field a through b(), and each getter below reads the next field in turn.
         */
        @Override
        public String getSign() {
            return b();
        }

        @Override
        public String getUrl() {
            return c();
        }

        @Override
        public String getResource() {
            return d();
        }

        @Override
        public String getMd5() {
            return e();
        }

        @Override
        public String getVersion() {
            return f();
        }
    }
}
