package app.install.guide;

import app.cache.loader.AppContext;
import app.cache.loader.AppUtils;
import app.config2.Config;
import app.download.install.DialogOptions;
import app.download.notification.ImageCache;
import app.download.settings.SettingsStore;
import app.download.util.DeviceRom;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendavio.rodlopoa.StringDecoder;
import com.ss.android.downloadlib.R;
import com.ss.android.downloadlib.guide.install.ClipImageView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class InstallGuideDialog extends Dialog {

    public DialogOptions callback;
    public WeakReference<Activity> activityRef;
    public TextView installButton;
    public TextView appNameView;
    public TextView descriptionView;
    public ClipImageView appIconView;
    public String appName;
    public View contentView;
    public int countdown;
    public final int downloadId;
    public Drawable icon;
    public boolean hijackInflated;
    public Handler handler = new Handler(Looper.getMainLooper());
    public ViewStub hijackStub;

    public InstallGuideDialog(Activity activity, int downloadId, String appName, Drawable icon, String codeName, long countdownMs, DialogOptions callback) {
        super(activity);
        this.activityRef = new WeakReference<>(activity);
        this.downloadId = downloadId;
        this.appName = appName;
        this.icon = icon;
        this.callback = callback;
        this.countdown = (int) (countdownMs / 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ttdownloader_dialog_apk_install_guide);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(R.drawable.ttdownloader_bg_transparent);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setGravity(Gravity.BOTTOM);
        }
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        bindViews();
    }

    @Override
    public void onBackPressed() {
        if (SettingsStore.obtain(downloadId).getInt(StringDecoder.decode(""), 1) == 1) {
            super.onBackPressed();
            dismissIfActive();
        }
    }

    public final void bindViews() {
        appIconView = findViewById(R.id.app_icon_iv);
        installButton = findViewById(R.id.install_app_tv);
        appNameView = findViewById(R.id.app_name_tv);
        hijackStub = findViewById(R.id.install_hijack_view);
        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfActive();
            }
        });
        appNameView.setText(appName);
        appIconView.setClip(true);
        appIconView.setRoundRadius(AppUtils.dpToPx(AppContext.getContext(), 4.0f));
        Bitmap appIcon = ImageCache.getInstance().getBitmap(downloadId);
        if (appIcon != null) {
            appIconView.setImageBitmap(appIcon);
        } else if (icon != null) {
            appIconView.setImageDrawable(icon);
        }
        installButton.setText(String.format(Locale.getDefault(), StringDecoder.decode(""), countdown));
        findViewById(R.id.local_install_hijack_layout);
        contentView = findViewById(R.id.content_ll);
        inflateHijackView();
        contentView.post(new Runnable() {
            @Override
            public void run() {
                slideInFromBottom();
            }
        });
        TextView hintView = findViewById(R.id.kllk_install_tv);
        if (hintView != null) {
            hintView.setText(Config.userId + StringDecoder.decode(""));
        }
        descriptionView = findViewById(R.id.install_dialog_description);
        String description = StringDecoder.decode("")+StringDecoder.decode("")+StringDecoder.decode("");
        SpannableStringBuilder builder = new SpannableStringBuilder(description);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor(StringDecoder.decode(""))), 4, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.BLACK), 12, description.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descriptionView.setText(builder);
        LinearLayout clickLayout = findViewById(R.id.install_dialog_click_layout);
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissIfActive();
            }
        });
    }

    public final void inflateHijackView() {
        if (!hijackInflated) {
            hijackInflated = true;
            int layoutRes = getHijackLayoutRes();
            if (layoutRes != 0) {
                hijackStub.setLayoutResource(layoutRes);
                hijackStub.inflate();
            }
        }
    }

    public final int getHijackLayoutRes() {
        if (DeviceRom.matchesBuildVariant()) {
            return R.layout.ttdownloader_layout_install_hijack_xiaomi;
        } else if (DeviceRom.matchesPrimaryRom()) {
            return R.layout.ttdownloader_layout_install_hijack_kllk;
        } else if (DeviceRom.matchesSecondaryRom()) {
            return R.layout.ttdownloader_layout_install_hijack_vivo;
        } else {
            return DeviceRom.matchesDefaultRom() ? R.layout.ttdownloader_layout_install_hijack_huawei : 0;
        }
    }

    public final void slideInFromBottom() {
        int targetHeight = contentView.getHeight();
        ValueAnimator animator = ValueAnimator.ofInt(targetHeight * -1, 0);
        animator.setInterpolator(new BezierInterpolator(0.22f,1f,0.36f,1f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                layoutParams.bottomMargin = (int) valueAnimator.getAnimatedValue();
                contentView.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}
            @Override
            public void onAnimationEnd(Animator animation) {
                startCountdown();
            }
            @Override
            public void onAnimationCancel(Animator animation) {}
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.setDuration(450L);
        animator.start();
    }

    public final void startCountdown() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                Activity activity = activityRef.get();
                if (activity != null && activity.isFinishing()) {
                    return;
                }
                countdown--;
                if (countdown > 0) {
                    installButton.setText(String.format(Locale.getDefault(), StringDecoder.decode(""), countdown));
                    startCountdown();
                    return;
                }
                dismissIfActive();
            }
        }, 1000);
    }

    public final void dismissIfActive() {
        Activity activity = activityRef.get();
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onFinished();
                callback = null;
            }
        } else {
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        finishActivity();
    }

    public final void finishActivity() {
        Activity activity = activityRef.get();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        if (callback != null) {
            callback.onFinished();
            callback = null;
        }
    }
}
