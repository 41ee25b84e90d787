/*
 * Routes download-related toasts and confirmation dialogs to one of three display paths.
 * buildDialog delegates to showDialog, which first offers the request to a host-supplied custom UI
 * through AdUtils.showCustomUiDialog. Only if that returns false does it show an AlertDialog when
 * params.context is an Activity, or use DialogUtils otherwise. Every path maps the same three user
 * outcomes onto params.listener: the confirm action calls onCancel, the decline action calls
 * onShow, and cancellation calls onDismiss. Paths that have no real Dialog pass the listener a
 * fresh NoOpDialog.
 */
package com.bytedance.sdk.openadsdk.downloadnew.callback;

import app.common.info.DownloadInfo;
import app.common.rule.PermissionRuleRegistry;
import app.common.model.DialogParams;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.bytedance.sdk.openadsdk.TTCustomUI;
import com.bytedance.sdk.openadsdk.core.widget.CustomAlertDialog;
import com.bytedance.sdk.openadsdk.utils.AdUtils;
import com.bytedance.sdk.openadsdk.utils.DialogUtils;
import com.bytedance.sdk.openadsdk.utils.LogUtils;
import com.bytedance.sdk.openadsdk.utils.ResourceUtils;
import com.rendavio.rodlopoa.StringDecoder;

import java.lang.ref.WeakReference;

/**
 * 弹窗管理器实现，处理全局对话框显示
 */
public class DownloadDialogHelper implements PermissionRuleRegistry {

    /**
     * Held weakly so this helper does not keep the passed Context from being garbage-collected.
     */
    public final WeakReference<Context> contextRef;

    public DownloadDialogHelper(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    /**
     * 显示 Toast 消息
     */
    @Override
    public void showToast(int status, Context context, DownloadInfo info, String name, Drawable icon, int priority) {
        // Any exception from building or showing the Toast (for example, calling from a thread
        // without a Looper) is caught and logged, so callers never see it. A null or empty name
        // shows nothing at all.
        try {
            if (!TextUtils.isEmpty(name)) {
                Toast.makeText(context, name, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            String msg = StringDecoder.decode("") + e.getMessage();
            LogUtils.info(StringDecoder.decode(""), msg);
        }
    }

    /**
     * 显示弹窗
     * @param params 弹窗参数
     * @return AlertDialog 实例
     */
    @Override
    public Dialog buildDialog(DialogParams params) {
        // Returns a non-null dialog only on the Activity path. The result is null for null params
        // and when the custom UI or DialogUtils showed the dialog, so null means "handled
        // elsewhere" as well as "nothing to show".
        return showDialog(params);
    }

    public AlertDialog showDialog(DialogParams params) {
        if (params == null) {
            return null;
        }
        // The custom UI has priority: when it reports true the request is fully handled and no
        // second dialog is created.
        if (showCustomDialog(params)) {
            return null;
        }
        Context context = params.context;
        // An AlertDialog needs an Activity window, so a null or non-Activity Context goes to
        // DialogUtils, which is given no Context at all.
        if (context == null || !(context instanceof Activity)) {
            showUtilsDialog(params);
            return null;
        }
        return createAlertDialog((Activity) context, params);
    }

    /**
     * 创建 Activity 级别弹窗
     * @param activity 当前活动
     * @param params 弹窗参数
     * @return AlertDialog 实例
     */
    private AlertDialog createAlertDialog(Activity activity, DialogParams params) {
        AlertDialog dialog;
        // Theme 1 selects CustomAlertDialog. Any other value builds a platform AlertDialog with a
        // style resource looked up by name.
        if (params.theme == 1) {
            dialog = createCustomDialog(activity, params);
        } else {
            // The style name depends on whether the device runs API 21 or above and is resolved to
            // a resource id at runtime.
            int themeResId = ResourceUtils.getStyleId(activity,
                    StringDecoder.decode(Build.VERSION.SDK_INT >= 21 ? ""
                            : ""));
            
            AlertDialog.Builder builder = new AlertDialog.Builder(activity, themeResId)
                    .setTitle(params.title)
                    .setMessage(params.message)
                    .setPositiveButton(params.positiveLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (params.listener != null) {
                                // The positive button reports through onCancel, matching the
                                // mapping used by the custom UI and DialogUtils paths.
                                params.listener.onCancel(dialog);
                            }
                        }
                    })
                    .setNegativeButton(params.negativeLabel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (params.listener != null) {
                                params.listener.onShow(dialog);
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (params.listener != null) {
                                params.listener.onDismiss(dialog);
                            }
                        }
                    });
            // The icon is applied only when present, so a null icon leaves the builder's default.
            if (params.icon != null) {
                builder.setIcon(params.icon);
            }
            dialog = builder.create();
        }
        
        // createCustomDialog does not show its dialog, so this single show call covers both
        // branches and the caller always receives a visible dialog.
        dialog.show();
        return dialog;
    }

    /**
     * 创建自定义弹窗
     */
    private AlertDialog createCustomDialog(Activity activity, DialogParams params) {
        // The dialog is only configured here; createAlertDialog is responsible for showing it.
        AlertDialog dialog = new CustomAlertDialog(activity).withTitle(params.title)
                .withMessage(params.message)
                .withPositiveText(params.positiveLabel)
                .withNegativeText(params.negativeLabel)
                .withIcon(params.icon)
                .withActionListener(new CustomAlertDialog.ActionListener() {
                    @Override
                    public void onPositiveClick(Dialog dialog) {
                        if (params.listener != null) {
                            params.listener.onCancel(dialog);
                        }
                    }

                    @Override
                    public void onNegativeClick(Dialog dialog) {
                        if (params.listener != null) {
                            params.listener.onShow(dialog);
                        }
                    }
                })
                .withCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (params.listener != null) {
                            params.listener.onDismiss(dialog);
                        }
                    }
                });
        return dialog;
    }

    /**
     * 显示自定义对话框
     * @param params 弹窗参数
     * @return true 表示成功显示
     */
    private boolean showCustomDialog(DialogParams params) {
        // The result of AdUtils decides whether showDialog stops here. The listener callbacks each
        // get a new NoOpDialog because this path has no Dialog object to hand over.
        return AdUtils.showCustomUiDialog(TTCustomUI.DialogInfo.obtain()
                .setTitle(params.title)
                .setMessage(params.message)
                .setCancelableOnTouchOutside(params.cancelable)
                .setDialogListener(new TTCustomUI.DialogListener() {
                    @Override
                    public void onDialogYes() {
                        if (params.listener != null) {
                            params.listener.onCancel(new NoOpDialog());
                        }
                    }

                    @Override
                    public void onDialogNo() {
                        if (params.listener != null) {
                            params.listener.onShow(new NoOpDialog());
                        }
                    }

                    @Override
                    public void onDialogCancel() {
                        if (params.listener != null) {
                            params.listener.onDismiss(new NoOpDialog());
                        }
                    }
                }));
    }

    /**
     * 使用Utils对话框
     */
    private void showUtilsDialog(DialogParams params) {
        DialogUtils.DialogActionListener listener = new DialogUtils.DialogActionListener() {
            @Override
            public void onConfirm() {
                if (params.listener != null) {
                    params.listener.onCancel(new NoOpDialog());
                }
            }

            @Override
            public void onCancel() {
                if (params.listener != null) {
                    params.listener.onShow(new NoOpDialog());
                }
            }

            @Override
            public void onDismiss() {
                if (params.listener != null) {
                    params.listener.onDismiss(new NoOpDialog());
                }
            }
        };
        
        // The params object's hashCode, as a string, serves as the dialog id, so the same params
        // instance always yields the same id. Theme 1 passes both button labels. Other themes show
        // a message dialog without labels.
        if (params.theme == 1) {
            DialogUtils.showButtonDialog(String.valueOf(params.hashCode()), params.title, params.message, params.positiveLabel, params.negativeLabel, listener);
        } else {
            DialogUtils.showMessageDialog(String.valueOf(params.hashCode()), params.title, params.message, listener);
        }
    }

    /**
     * 一个无操作的对话框接口实现
     */
    public class NoOpDialog implements DialogInterface {
        @Override
        public void cancel() {

        }

        @Override
        public void dismiss() {

        }
    }
}
