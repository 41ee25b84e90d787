/*
 * Drives a payment screen: requestPayment runs a PaymentTask on a new thread, results come back
 * through onPayResult, which picks a panel to show or asks the presenter for pay info again, and
 * showPayError posts errors to the UI thread. One panel and its views are reused for three states
 * (a two-button choice, a retry button and a done button), each toggling which buttons are
 * visible. launchAlipayUri opens a URI through an Intent and sets launchedAlipay, after which
 * every onResume shows a non-cancelable retry dialog until clearLaunchFlag resets the flag.
 */
package com.xiaomi.hy.dj.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavio.rodlopoa.StringDecoder;
import com.xiaomi.gamecenter.sdk.report.ReportData;
import com.xiaomi.gamecenter.sdk.utils.ResourceUtils;
import com.xiaomi.hy.dj.log.Logger2;
import com.xiaomi.hy.dj.stat.ReportSender;
import com.xiaomi.hy.dj.model.PayType;
import com.xiaomi.hy.dj.ui.PayDialog;

import java.util.Map;

public class HyAlipayFragment extends BaseFragment implements View.OnClickListener {

    public static final String TAG = StringDecoder.decode("");

    private RelativeLayout panel;
    private TextView titleView;
    private TextView messageView;
    private Button primaryButton;
    private Button secondaryButton;
    private Button retryButton;
    private Button doneButton;
    private ImageButton closeButton;

    private String selectedPayType;
    private String orderId;
    private String payUrl;

    private Handler handler = new Handler();

    /**
     * Set only by launchAlipayUri and read by onResume to decide whether the retry dialog appears.
     */
    boolean launchedAlipay = false;
    String pendingUrl = null;

    /**
     * The flag is set only after startActivity returns, so a failed launch is logged and causes no
     * retry dialog on resume.
     */
    final void launchAlipayUri(String url) {
        try {
            Intent intent = new Intent(StringDecoder.decode(""), Uri.parse(url));
            startActivity(intent);
            launchedAlipay = true;
        } catch (Exception e) {
            Logger2.logException(e);
        }
    }

    /**
     * The dialog cannot be cancelled, so it closes only through its two buttons, whose listeners
     * both receive this fragment.
     */
    private void showRetryDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        builder.setMessage(ResourceUtils.readString(getActivity(), StringDecoder.decode("")));
        builder.setTitle(ResourceUtils.readString(getActivity(), StringDecoder.decode("")));
        builder.setPositiveButton(ResourceUtils.readString(getActivity(), StringDecoder.decode("")),new PositiveClickListener(this));
        builder.setNegativeButton(ResourceUtils.readString(getActivity(), StringDecoder.decode("")),new NegativeClickListener(this));
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // While launchedAlipay stays true, every return to this fragment shows the dialog again.
        if (launchedAlipay) {
            showRetryDialog();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and every view id are resolved by name through ResourceUtils at runtime, and
        // the layout is inflated without a parent.
        View root = inflater.inflate(ResourceUtils.readLayout(getActivity(), StringDecoder.decode("")), null);

        panel = (RelativeLayout) root.findViewById(ResourceUtils.readId(getActivity(), StringDecoder.decode("")));
        titleView = (TextView) root.findViewById(ResourceUtils.readId(getActivity(), StringDecoder.decode("")));
        messageView = (TextView) root.findViewById(ResourceUtils.readId(getActivity(), StringDecoder.decode("")));
        primaryButton = (Button) root.findViewById(ResourceUtils.readId(getActivity(), StringDecoder.decode("")));
        secondaryButton = (Button) root.findViewById(ResourceUtils.readId(getActivity(), StringDecoder.decode("")));
        retryButton = (Button) root.findViewById(ResourceUtils.readId(getActivity(), StringDecoder.decode("")));
        doneButton = (Button) root.findViewById(ResourceUtils.readId(getActivity(), StringDecoder.decode("")));
        closeButton = (ImageButton) root.findViewById(ResourceUtils.readId(getActivity(), StringDecoder.decode("")));

        // All five buttons share this fragment as listener; onClick tells them apart by id.
        primaryButton.setOnClickListener(this);
        secondaryButton.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        return root;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void requestPayment(String orderId, String payType, String outMid) {
        Logger2.log(TAG, StringDecoder.decode("") + orderId + "" + payType);
        // The payment work runs on a fresh thread in PaymentTask, so results and errors may arrive
        // off the UI thread.
        new Thread(new PaymentTask(this, orderId, payType)).start();
    }

    @Override
    public void onPayResult(Map<String, Object> result) {
        Logger2.log(TAG, StringDecoder.decode("") + result);
        // When payInfo names an assigned payment, this branch handles the result and returns;
        // otherwise the generic handling below runs.
        if (!TextUtils.isEmpty(payInfo.getAssignPayment())){
            Logger2.log(TAG, StringDecoder.decode("")+payInfo.getAssignPayment());
            // The first constant only re-fetches pay info, the second inspects the result map, and
            // any other assigned payment finishes with code 9000.
            if (TextUtils.equals(payInfo.getAssignPayment(), StringDecoder.decode(""))){
                presenter.getPayInfo(StringDecoder.decode(""),payInfo.getUid());
            }else if (TextUtils.equals(payInfo.getAssignPayment(), StringDecoder.decode(""))){
                if (result.containsKey(StringDecoder.decode(""))) {
                    Logger2.log(TAG, StringDecoder.decode(""));
                    // The value is cast to Integer, so another type throws ClassCastException;
                    // values other than 0 and 1 do nothing.
                    switch ((Integer) result.get(StringDecoder.decode(""))) {
                        case 0:
                            hideLoading();
                            // Case 0 resets the loading indicator, reports code 140 and fetches
                            // pay info again.
                            showLoading();
                            ReportSender.getInstance().reportCode(140);
                            presenter.getPayInfo(StringDecoder.decode(""),payInfo.getUid());
                            break;
                        case 1:
                            hideLoading();
                            // Case 1 hides loading and requests pay info with two constant
                            // arguments and the user id.
                            presenter.requestPayInfo(StringDecoder.decode(""),StringDecoder.decode(""),payInfo.getUid());
                            break;

                        default:
                            break;
                    }
                } else {
                    Logger2.log(TAG, StringDecoder.decode(""));
                    presenter.getPayInfo(StringDecoder.decode(""),payInfo.getUid());
                }
            }else {
                finishWithCode(9000);
            }

            return;
        }
        Logger2.log(TAG, StringDecoder.decode(""));
        // With the key present, 0 shows the done-button panel and 1 the two-button panel, other
        // values change nothing; without the key, pay info is fetched again.
        if (result.containsKey(StringDecoder.decode(""))) {
            switch ((Integer) result.get(StringDecoder.decode(""))) {
                case 0:
                    hideLoading();
                    showAlipayIconPanel();
                    break;
                case 1:
                    hideLoading();
                    showAlipayPanel();
                    break;
            }
        } else {
            presenter.getPayInfo(StringDecoder.decode(""),payInfo.getUid());
        }

    }

    @Override
    public void showPayError(String errorMsg) {
        Logger2.log(TAG, StringDecoder.decode("") + errorMsg);
        // Posting through runOnUiThread lets this be called from the worker thread, with
        // ErrorMessageTask showing the message.
        getActivity().runOnUiThread(new ErrorMessageTask(this, errorMsg));
    }

    public void showAlipayPanel() {
        // Each showing of this panel records a pay click and report code 137.
        ReportData.createPayClick(StringDecoder.decode(""), StringDecoder.decode(""), PayType.ALI.getName());
        ReportSender.getInstance().reportCode(137);
        String title = StringDecoder.decode("");
        String message = StringDecoder.decode("");
        titleView.setText(title);
        messageView.setText(message);
        primaryButton.setVisibility(View.VISIBLE);
        secondaryButton.setVisibility(View.VISIBLE);
        retryButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);

        // Focusing the root view lets BackKeyListener receive key events while this panel is
        // visible.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new BackKeyListener(this));
    }

    /**
     * Leaves only the retry button visible and installs no key listener of its own.
     */
    public void showFallbackPanel() {
        String title = StringDecoder.decode("");
        String message = StringDecoder.decode("");
        titleView.setText(title);
        messageView.setText(message);
        primaryButton.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.VISIBLE);
        doneButton.setVisibility(View.GONE);
        panel.setVisibility(View.VISIBLE);
    }

    /**
     * Leaves only the done button visible and hands back-key events to IconBackKeyListener.
     */
    public void showAlipayIconPanel(){
        ReportData.createPayClick(StringDecoder.decode(""), StringDecoder.decode(""), PayType.ALICON.getName());
        String title = StringDecoder.decode("");
        String message = StringDecoder.decode("");
        titleView.setText(title);
        messageView.setText(message);
        primaryButton.setVisibility(View.GONE);
        secondaryButton.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
        panel.setVisibility(View.VISIBLE);

        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new IconBackKeyListener(this));
    }

    /**
     * Resetting the flag stops onResume from showing the retry dialog.
     */
    public void clearLaunchFlag(){
        launchedAlipay = false;
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared in order; the first match wins.
        int id = v.getId();
        if (id == ResourceUtils.readId(getActivity(), StringDecoder.decode(""))) {
            // Reports code 138, stores the selected pay type and requests pay info with it.
            ReportSender.getInstance().reportCode(138);
            selectedPayType = StringDecoder.decode("");
            presenter.requestPayInfo(StringDecoder.decode(""),selectedPayType,payInfo.getUid());
        }else if (id == ResourceUtils.readId(getActivity(), StringDecoder.decode(""))) {
            presenter.getPayInfo(StringDecoder.decode(""),payInfo.getUid());
        }else if (id == ResourceUtils.readId(getActivity(), StringDecoder.decode(""))) {
            // This branch ends the flow with code 802.
            finishWithCode(802);
        }else if (id == ResourceUtils.readId(getActivity(), StringDecoder.decode(""))){
            // Shows loading and reports code 140 before fetching pay info again.
            showLoading();
            ReportSender.getInstance().reportCode(140);
            presenter.getPayInfo(StringDecoder.decode(""),payInfo.getUid());
        }else {
            // the close button and unknown views leave the panel visible
            if (id == ResourceUtils.readId(getActivity(), StringDecoder.decode(""))) {
                PayDialog.show(getFragmentManager(), null);
            }
            return;
        }
        // Only the four matched branches reach this line, hiding the panel after starting their
        // action.
        panel.setVisibility(View.GONE);
    }
}
