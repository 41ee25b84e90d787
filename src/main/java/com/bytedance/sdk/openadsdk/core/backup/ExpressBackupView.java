/*
 * Builds a fallback ad view that lives inside a NativeExpressView. bind stores the ad data, the
 * host view and the download controller, attaches this view to the host and then calls
 * applyLayout. applyLayout picks the preset whose aspect ratio is nearest the host's expected
 * size, derives pixel width and height, shrinks them to the screen width if needed, and inflates
 * one of three layouts chosen by the preset's type. Each layout fills images and text from adInfo
 * and wires close, action-button and click listeners, while dispatchExpressEvent forwards events
 * to the host. bind must run before any layout method, since all of them read adInfo and
 * expressView.
 */
package com.bytedance.sdk.openadsdk.core.backup;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.core.model.AdInfo;
import com.bytedance.sdk.openadsdk.core.model.AdRenderConfig;
import com.bytedance.sdk.openadsdk.core.model.k;
import com.bytedance.sdk.openadsdk.core.nativeexpress.BackupView;
import com.bytedance.sdk.openadsdk.core.nativeexpress.ExpressSize;
import com.bytedance.sdk.openadsdk.core.nativeexpress.NativeExpressView;
import com.bytedance.sdk.openadsdk.downloadnew.core.DownloadController;
import com.bytedance.sdk.openadsdk.network.DownloadLoader;
import com.bytedance.sdk.openadsdk.utils.DimensionUtils;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.rendavio.rodlopoa.StringDecoder;

public class ExpressBackupView extends BackupView {
    public DownloadController downloadController;
    public NativeExpressView expressView;
    public Dialog dialog;
    public View rootView;
    public int layoutMode = 1;

    /**
     * Presets as (type, width/height ratio, width dp, height dp): type 1 is square 300x300, type 2
     * is portrait 300x450 with ratio 2/3, and type 3 is landscape 300x200 with ratio 1.5; the type
     * selects the layout in applyLayout.
     */
    public static ExpressSize[] sizes=new ExpressSize[]{new ExpressSize(1,1.0F,300,300),new ExpressSize(2,0.6666667F,300,450),new ExpressSize(3,1.5F,300,200)};

    // Picks the preset size whose aspect ratio is closest to the requested one
    private ExpressSize findClosestSize(int width, int height) {
        ExpressSize closest;
        try {
            // Example: 320x240 gives ratio 1.333, which is 0.333 from type 1, 0.667 from type 2
            // and 0.167 from type 3, so type 3 wins. A zero height does not throw here: it yields
            // infinity or NaN, no diff then passes the comparison, and sizes[0] is returned.
            float ratio = (float)width / (float)height;
            closest = sizes[0];
            float minDiff = Float.MAX_VALUE;
            int count = sizes.length;

            for(int index = 0; index < count; ++index) {
                ExpressSize size = sizes[index];
                float diff = Math.abs(size.ratio - ratio);
                // Because the test is <=, a tie goes to the later preset; ratio 1.25 is 0.25 from
                // both type 1 and type 3, so type 3 is chosen.
                if (diff <= minDiff) {
                    minDiff = diff;
                    closest = size;
                }
            }

            return closest;
        } catch (Throwable ignored) {
        }

        // Any throwable during the search falls back to the square preset.
        closest = sizes[0];
        return closest;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public ExpressBackupView(Context context) {
        super(context);
        this.context = context;
    }


    /**
     * Static accessor used by the close listener; it returns null until setDialog has been called.
     */
    public static Dialog getDialog(ExpressBackupView view) {
        return view.dialog;
    }

    private void bindCloseListener(View view) {
        if(view == null) {
            return;
        }

        // The close click dismisses the dialog only when setDialog supplied one; otherwise the
        // click has no effect.
        view.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if(getDialog(ExpressBackupView.this) != null) {
                    getDialog(ExpressBackupView.this).dismiss();
                }

            }
        });
    }

    private void loadImage(final ImageView imageView) {
        // Loads the first entry of the ad's image list, read through its a() accessor, into the
        // given view via the shared DownloadLoader.
        String url = ((k) adInfo.getImages().get(0)).a();
        DownloadLoader.getInstance(this.context).loadImage(url, imageView);
    }

    private void applyLayout() {

        // The preset is chosen even when the expected size is not positive, so it still decides
        // the layout type and supplies the fallback dp size below.
        ExpressSize size = this.findClosestSize(this.expressView.getExpectExpressWidth(), this.expressView.getExpectExpressHeight());

        if (this.expressView.getExpectExpressWidth() > 0 && this.expressView.getExpectExpressHeight() > 0) {
            // Portrait or square hosts keep their width and derive height from the preset ratio,
            // while landscape hosts keep their height. Example: 300x500 picks type 2, giving
            // 300x450 dp. Example: 320x240 picks type 3, giving 360x240 dp, before conversion to
            // pixels.
            if (this.expressView.getExpectExpressWidth() <= this.expressView.getExpectExpressHeight()) {
                this.width = DimensionUtils.dpToPxInt(context, (float)this.expressView.getExpectExpressWidth());
                this.height = DimensionUtils.dpToPxInt(context, (float)this.expressView.getExpectExpressWidth() / size.ratio);
            } else {
                this.width = DimensionUtils.dpToPxInt(context, (float)this.expressView.getExpectExpressHeight() * size.ratio);
                this.height = DimensionUtils.dpToPxInt(context, (float)this.expressView.getExpectExpressHeight());
            }
        } else {
            this.width = DimensionUtils.dpToPxInt(context, (float) size.width);
            this.height = DimensionUtils.dpToPxInt(context, (float) size.height);
        }

        // Scale down proportionally when wider than the screen
        if (this.width > 0 && this.width > DimensionUtils.getScreenWidth(context)) {
            // Example: a width of 1200 px on a 1080 px screen gives scale 0.9, so an 800 px height
            // becomes 720 px and the aspect ratio is kept; intValue truncates any fraction.
            float scale = (float) DimensionUtils.getScreenWidth(context) / (float) this.width;
            this.width = DimensionUtils.getScreenWidth(context);
            this.height = Float.valueOf((float) this.height * scale).intValue();
        }


        // After bind has added this view to the host, these are normally the wrap_content params
        // from addView; only their size is overwritten with the computed pixels.
        ViewGroup.LayoutParams params = this.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(this.width, this.height);
        }

        params.width = this.width;
        params.height = this.height;
        super.setLayoutParams(params);

        // Types 2 and 3 get their own layouts; type 1 and any other value fall to the image style.
        switch (size.type) {
            case 2:
                renderGroupStyle();
                break;
            case 3:
                renderTextStyle();
                break;
            default:
                renderImageStyle();
        }

    }


    private void renderImageStyle() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns this view itself, so rootView is this and the
        // lookups below search the children just attached.
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, StringDecoder.decode("")),this,true);

        ImageView ivImage = (ImageView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        View ivClose = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        ImageView ivIcon = (ImageView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView tvTitle = (TextView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView tvDesc = (TextView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView tvCTA = (TextView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView tvCTA2 = (TextView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));

        // Widens the close button's touch area by 15 dp on every side so the small control is
        // easier to hit.
        int padding = (int) DimensionUtils.dpToPx(context, 15.0f);
        DimensionUtils.expandTouchArea(ivClose, padding, padding, padding, padding);

        this.bindCloseListener(ivClose);

        tvCTA2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpressBackupView.this.onActionButtonClick();
            }
        });


        // The layout's own button text is kept when the ad supplies none.
        if (!TextUtils.isEmpty(adInfo.getButtonText())) {
            tvCTA.setText(adInfo.getButtonText());
        }

        // The main view gets the first list image, while the icon view gets the image from
        // getMainImage.
        this.loadImage(ivImage);
        DownloadLoader.getInstance(context).loadImage(adInfo.getMainImage().a(), ivIcon);
        tvTitle.setText(this.getTitle());
        tvDesc.setText(this.getDescription());

        bindClickListener(this, false);
        bindClickListener(tvCTA, true);
        bindClickListener(tvCTA2, true);

    }

    /**
     * Follows the same steps as renderImageStyle, but for the portrait preset, resolving its own
     * layout and view ids.
     */
    private void renderGroupStyle() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, StringDecoder.decode("")),this,true);

        ImageView ivImage = (ImageView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        View ivClose = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        ImageView ivIcon = (ImageView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView tvTitle = (TextView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView tvDesc = (TextView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView tvCTA = (TextView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView tvCTA2 = (TextView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));

        int padding = (int) DimensionUtils.dpToPx(context, 15.0f);
        DimensionUtils.expandTouchArea(ivClose, padding, padding, padding, padding);

        this.bindCloseListener(ivClose);

        tvCTA2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpressBackupView.this.onActionButtonClick();
            }
        });


        if (!TextUtils.isEmpty(adInfo.getButtonText())) {
            tvCTA.setText(adInfo.getButtonText());
        }

        this.loadImage(ivImage);
        DownloadLoader.getInstance(context).loadImage(adInfo.getMainImage().a(), ivIcon);
        tvTitle.setText(this.getTitle());
        tvDesc.setText(this.getDescription());

        bindClickListener(this, false);
        bindClickListener(tvCTA, true);
        bindClickListener(tvCTA2, true);
    }

    /**
     * Landscape layout with only an image, a close button, a description and one action view; it
     * has no title, no icon and no button-text override.
     */
    private void renderTextStyle() {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        rootView = inflater.inflate(ResourceUtils.getLayoutId(context, StringDecoder.decode("")),this,true);

        ImageView ivImage = (ImageView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        View ivClose = rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView tvDesc = (TextView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));
        TextView tvCTA = (TextView)rootView.findViewById(ResourceUtils.getId(context, StringDecoder.decode("")));

        int padding = (int) DimensionUtils.dpToPx(context, 15.0f);
        DimensionUtils.expandTouchArea(ivClose, padding, padding, padding, padding);

        this.bindCloseListener(ivClose);

        tvCTA.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExpressBackupView.this.onActionButtonClick();
            }
        });

        this.loadImage(ivImage);
        tvDesc.setText(this.getDescription());

        bindClickListener(this, false);
        bindClickListener(rootView, true);
        bindClickListener(tvCTA, true);
    }

    @Override
    public void dispatchExpressEvent(int type, AdRenderConfig click) {
        // Events are dropped until bind has set expressView.
        if (expressView != null) expressView.handleExpressEvent(type,click);
    }

    /**
     * Expects a non-null view: this view is added to it with wrap_content params, and applyLayout
     * then replaces them with computed pixel sizes and inflates the content.
     */
    public void bind(AdInfo adInfo, NativeExpressView view, DownloadController downloadController) {
        this.setBackgroundColor(Color.WHITE);
        this.adInfo = adInfo;
        this.expressView = view;
        this.downloadController = downloadController;
        this.tag = StringDecoder.decode("");

        this.expressView.addView(this,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        this.applyLayout();
    }
}
