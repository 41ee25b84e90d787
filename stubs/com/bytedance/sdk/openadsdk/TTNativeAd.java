package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.core.model.l;
import com.rendavio.rodlopoa.StringDecoder;
import com.bytedance.sdk.openadsdk.downloadnew.control.AppDownloadController;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the openadsdk's native (host-drawn) ad: a placeholder with no text or images. Taps on the
 * registered views are reported, and the ad is reported shown when its container reaches a window. A download
 * ad (given its ad model) hands its taps and its download listener to its {@link AppDownloadController}.
 */
public class TTNativeAd {
    protected final Context context;
    protected final AdSlot slot;
    private final AppDownloadController download;

    TTNativeAd(Context context, AdSlot slot, l downloadAd) {
        this.context = context;
        this.slot = slot;
        download = downloadAd == null ? null : new AppDownloadController(context, downloadAd, StringDecoder.decode(""));
    }

    public TTImage getIcon() {
        return null;
    }

    public List<TTImage> getImageList() {
        return new ArrayList<>();
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public String getTitle() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    public String getSource() {
        return "";
    }

    public int getInteractionType() {
        return download == null ? 0 : download.adModel.getAdType();
    }

    public int getImageMode() {
        return 0;
    }

    public View getAdView() {
        return StandInAdView.create(context, null);
    }

    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews,
                                           final AdInteractionListener listener) {
        final TTNativeAd ad = this;
        if (clickViews != null) {
            for (View v : clickViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAdClicked(view, ad);
                        if (download != null) download.handleClick();
                    }
                });
            }
        }
        if (creativeViews != null) {
            for (View v : creativeViews) {
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onAdCreativeClick(view, ad);
                        if (download != null) download.handleClick();
                    }
                });
            }
        }
        if (container.isAttachedToWindow()) {
            listener.onAdShow(ad);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    listener.onAdShow(ad);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        if (download != null) {
            download.addListener(listener);
        } else if (listener != null) {
            listener.onIdle();
        }
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
