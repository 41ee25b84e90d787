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
import android.widget.Toast;

import ad.mediation.adapters.MediationAdapterRegistry;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.hy.dj.HyDJ;
import com.xiaomi.hy.dj.InitCallback;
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
        MediationAdapterRegistry.getInstance().initSdkWithListener(context, new MIMOAdSdkConfig.Builder().build(), APP_ID, new MediationInitListener(this));
    }

    public void initPayment(Application application) {
        HyDJ.getInstance().init(application, new AppInfo(APP_ID, AppSettings.SETTING_7, null), new PaymentInitCallback(this));
    }

    /** The back key: the first press warns, a second one within two seconds closes the game. */
    public void onBackPressed(Activity activity) {
        activity.runOnUiThread(new BackPressTask(this, activity));
    }

    /** A reward video; when it can't be had, a splash is offered in its place. */
    public void showRewardVideo(ResultCallback callback) {
        AdSdkFacade.showRewardAd(activity, new RewardVideoCallback(this, callback, activity), "");
    }

    /** The splash screen. */
    public void showSplash() {
        AdSdkFacade.showAd(activity, CipherUtil.decode("", ""), new SplashCallback(this), "");
    }

    /** A banner in the full-screen slot; a click is stamped. */
    public void showBanner() {
        AdSdkFacade.showBanner(activity, fullScreenContainer, new BannerCallback(this), "");
    }

    /** A splash over the game's screen; when it fails, a reward video instead. */
    public void showFullScreenAd() {
        AdSdkFacade.showAd(activity, new FullScreenAdCallback(this), "");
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

        LinearLayout child = new LinearLayout(activity);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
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

                                    AdSdkFacade.showBanner(context, container, new RotatingBannerCallback(AdManager2.this), "");
                                }
                            }
                        } else {
                            AdSdkEntry.showBannerAd(activity, bannerContainer, new RotatingBannerAdCallback(AdManager2.this),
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
    public long lastCloseTime = 0;
    long lastBackPressTime = 0;

    static final class MediationInitListener
      implements IMediationConfigInitListener
    {

      MediationInitListener(AdManager2 adManager2) {}

      @Override
      public void onFailed(int i)
      {
        System.out.println(CipherUtil.decode("", "")+i);
      }

      @Override
      public void onSuccess()
      {
        System.out.println(CipherUtil.decode("", ""));
      }
    }

    static final class PaymentInitCallback
      implements InitCallback
    {

      PaymentInitCallback(AdManager2 adManager2) {}

      @Override
      public void onInitCompleted() {}

      @Override
      public void onInitFail(String s) {}
    }

    static final class BackPressTask
      implements Runnable
    {

      final AdManager2 manager; final Activity activity;

      BackPressTask(AdManager2 adManager2, Activity activity) {
        this.manager = adManager2;
        this.activity = activity;
      }

      @Override
      public void run()
      {
        boolean isSecondPress = false;
        if (SystemClock.elapsedRealtime() - this.manager.lastBackPressTime > 2000)
        {
          this.manager.lastBackPressTime = SystemClock.elapsedRealtime();
        }
        else
        {
          isSecondPress = true;
        }
        if (isSecondPress)
        {
          this.activity.finish();
        }
        else
        {
          Toast.makeText(this.activity, CipherUtil.decode("", ""), Toast.LENGTH_SHORT).show();
        }
      }
    }

    static final class RewardVideoCallback
      implements ResultCallback
    {

      final AdManager2 manager; final ResultCallback callback; final Activity activity;

      RewardVideoCallback(AdManager2 adManager2, ResultCallback callback, Activity activity) {
        this.manager = adManager2;
        this.callback = callback;
        this.activity = activity;
      }

      @Override
      public void result(int code)
      {
        if ((3 == code) || (7 == code) || (9 == code))
        {
          if (AdSdkEntry.isReady()) {
            if (null != this.callback)
            {
              this.callback.result(6);
            }
            AdSdkFacade.showAd(this.activity, CipherUtil.decode("", ""),new ResultCallback() {
              @Override
              public void result(int i) {
              }
            },"");
          } else {
            this.activity.runOnUiThread(new Runnable() {
              @Override
              public void run() {
                Toast.makeText(activity, CipherUtil.decode("", ""), Toast.LENGTH_SHORT).show();
              }
            });
          }
        }
        else if (AdSdkEntry.isReady()) {
          if (5 == code) {
            AdSdkEntry.scheduleLoad();
          }
        }
        if (null != this.callback)
        {
          this.callback.result(code);
        }
      }
    }

    static final class SplashCallback
      implements ResultCallback
    {

      SplashCallback(AdManager2 adManager2) {}

      @Override
      public void result(int code)
      {}
    }

    static final class BannerCallback
      implements ResultCallback
    {

      final AdManager2 manager;

      BannerCallback(AdManager2 adManager2) {
        this.manager = adManager2;
      }

      @Override
      public void result(int code)
      {
        if (code == 4)
        {
          this.manager.lastEventTime = SystemClock.elapsedRealtime();
        }
      }
    }

    static final class FullScreenAdCallback
      implements ResultCallback
    {

      final AdManager2 manager;

      FullScreenAdCallback(AdManager2 adManager2) {
        this.manager = adManager2;
      }

      @Override
      public void result(int code)
      {
        if (4 == code)
        {
          AdSdkEntry.preloadAd();
        }
        else if (2 == code)
        {
          this.manager.lastCloseTime = SystemClock.elapsedRealtime();
        }
        if (3 == code)
        {
          AdSdkFacade.showRewardAd(this.manager.activity,
                  new ResultCallback()
                  {
                    @Override
                    public void result(int rewardCode)
                    {
                      if (4 == rewardCode)
                      {
                        AdSdkFacade.destroyAds();
                      }
                    }
                  }, "");
        }
      }
    }

    static final class RotatingBannerCallback
      implements ResultCallback
    {

      RotatingBannerCallback(AdManager2 adManager2) {}

      @Override
      public void result(int code)
      {
        if (4 == code)
        {
          AdSdkFacade.closeBanner();
        }
      }
    }

    static final class RotatingBannerAdCallback
      implements ResultCallback
    {

      final AdManager2 manager;

      RotatingBannerAdCallback(AdManager2 adManager2) {
        this.manager = adManager2;
      }

      @Override
      public void result(int code)
      {
        if (4 == code)
        {
          AdSdkEntry.destroyAds();
          return;
        }
        if (2 == code)
        {
          this.manager.lastInterstitialTime = SystemClock.elapsedRealtime();
        }
      }
    }
}
