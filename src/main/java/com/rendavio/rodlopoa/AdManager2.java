package com.rendavio.rodlopoa;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ad.mediation.adapters.MediationAdapterRegistry;

import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.model.AppInfo;

public class AdManager2 {
    private static volatile AdManager2 instance;
    private static final String PREF_NAME = CipherUtil.decode("", "");
    private static final String PREF_KEY = CipherUtil.decode("", "");
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Handler handler = new Handler(Looper.getMainLooper());
    public Activity activity;
    public FrameLayout fullScreenContainer;
    public FrameLayout bannerContainer;
    public boolean isShowing = false;
    private boolean isConfigLoaded = false;
    public static final String APP_ID = AppConstants.appId;

    private AdManager2() {}

    public static AdManager2 getInstance() {
        if (instance == null) {
            synchronized (AdManager2.class) {
                if (instance == null) {
                    instance = new AdManager2();
                }
            }
        }
        return instance;
    }

    /** The game's screen hands itself over: mediation and payment SDKs, config request, banner slots and their refresh. */
    public void init(final Activity activity) {
        this.activity = activity;
        initMediation(activity);
        initPayment(activity.getApplication());
        requestConfig();
        try {
            fullScreenContainer = createBannerContainer(activity);
            bannerContainer = createBannerContainer(activity);
        } catch (Throwable e) {
            // no window to lay the banner slots out on
            return;
        }
        mainHandler.post(refreshTask);
    }

    public void initMediation(Context context) {
        MediationAdapterRegistry.getInstance().initSdkWithListener(context, new MIMOAdSdkConfig.Builder().build(), APP_ID, new AdManager2$1(this));
    }

    public void initPayment(Application application) {
        HyDJ.getInstance().init(application, new AppInfo(APP_ID, AppSettings.SETTING_7, null), new AdManager2$4(this));
    }

    /** The back key: the first press warns, a second one within two seconds closes the game. */
    public void onBackPressed(Activity activity) {
        activity.runOnUiThread(new AdManager2$3(this, activity));
    }

    /** A reward video; when it can't be had, a splash is offered in its place. */
    public void showRewardVideo(ResultCallback callback) {
        AdSdkFacade.showRewardAd(activity, new AdManager2$2(this, callback, activity), "");
    }

    /** The splash screen. */
    public void showSplash() {
        AdSdkFacade.showAd(activity, CipherUtil.decode("", ""), new AdManager2$9(this), "");
    }

    /** A banner in the full-screen slot; a click is stamped. */
    public void showBanner() {
        AdSdkFacade.showBanner(activity, fullScreenContainer, new AdManager2$10(this), "");
    }

    /** A splash over the game's screen; when it fails, a reward video instead. */
    public void showFullScreenAd() {
        AdSdkFacade.showAd(activity, new AdManager2$11(this), "");
    }

    public static void terminate(final Application application) {
        HyDJ.getInstance().onTerminate(application);
    }

    public static FrameLayout createBannerContainer(final Activity activity) {
        WindowManager wm = (WindowManager) activity.getSystemService(CipherUtil.decode("", ""));
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels > dm.heightPixels ? dm.heightPixels : dm.widthPixels;

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        LinearLayout parent = new LinearLayout(activity);
        parent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        activity.addContentView(parent, params);

        int layoutWidth = screenWidth;

        LinearLayout child = new LinearLayout(activity);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(layoutWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        child.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        child.setOrientation(LinearLayout.HORIZONTAL);
        parent.addView(child, linearLayoutParams);

        FrameLayout container = new FrameLayout(activity);
        LinearLayout.LayoutParams frameLayoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        child.addView(container, frameLayoutParams2);

        return container;
    }

    private static String getAppName(Context context) {
        try {
            int resourceId;
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            resourceId = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
            return CipherUtil.decode("", "");
        }
    }

    public void requestConfig() {
        AdSdkEntry.fetchConfig(activity, new LoadCallback() {
            @Override
            public void onLoaded(boolean success, String data) {
                if (success) {
                    isConfigLoaded = true;
                    boolean loadFail = false;
                    if (TextUtils.isEmpty(data)) {
                        data = AppSettings.SETTING_7;
                    } else if (CipherUtil.decode("", "").equals(data)) {
                        data = "";
                    }
                    if (!TextUtils.isEmpty(data)) {
                        AdSdkFacade.initSdk(activity.getApplication(), data, getAppName(activity));
                    } else {
                        loadFail = true;
                    }

                    AdSdkEntry.notifyConfigResult(activity, loadFail);
                }
            }
        });
    }

    // Refreshes the banner at most every two seconds and reschedules itself while a delay is available.
    public Runnable refreshTask = new Runnable() {
        private long ticks = 0L;

        @Override
        public void run() {
            ticks++;

            if (!isConfigLoaded && ticks > 3) {
                ticks = 0;
                requestConfig();
            }

            {
                long time = SystemClock.elapsedRealtime();
                if (time - lastRefreshTime > 2000) {
                    lastRefreshTime = time;

                    bannerContainer.removeAllViews();

                    if (AdSdkEntry.isReady() || (SystemClock.elapsedRealtime() - lastInterstitialTime > 31 * 1000)) {
                        refreshCount++;

                        if (refreshCount % 2 == 0) {
                            if (AdSdkEntry.isReady()) {
                                if (AdSdkEntry.isContextValid(activity)) {
                                    Activity context = activity;
                                    FrameLayout container = fullScreenContainer;

                                    if (!AdSdkEntry.isActivityValid(context)) {
                                        Activity activity2 = AdSdkEntry.getTopActivity();
                                        if (activity2 != null) {
                                            FrameLayout container2 = AdSdkEntry.getBannerLayout(activity2);
                                            if (container2 != null) {
                                                container = container2;
                                                context = activity2;
                                            }
                                        }
                                    }

                                    AdSdkFacade.showBanner(context, container, new AdManager2$7(AdManager2.this), "");
                                }
                            }
                        } else {
                            AdSdkEntry.showBannerAd(activity, bannerContainer, new AdManager2$8(AdManager2.this),
                                    CipherUtil.decode("", ""));
                        }
                    }

                }
            }

            int delay = AdSdkEntry.getRandomDelay();
            if (delay >= 0) {
                if (delay < 5000) {
                    delay = 5000 + (int) (Math.random() * 2000);
                }
                mainHandler.postDelayed(this, delay);
            }
        }
    };
    long lastInterstitialTime = 0;
    private long refreshCount = 0;
    private long lastRefreshTime = 0;
    public long startTime = 0;
    private long lastSplashTime = 0;
    public long lastEventTime = 0;
    public long lastClickTime = 0;
    long lastBackPressTime = 0;
}
