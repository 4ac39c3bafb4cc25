package com.quavania.app.android.osp.view.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.quavania.app.android.osp.R;
import com.quavania.app.android.osp.common.StringUtils;
import com.qmuiteam.qmui.skin.QMUISkinManager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;

/**
 * Messages to the user: error and success toasts, an error dialog, and the one loading dialog the
 * whole app shares (opening it again replaces the open one; closeLoading takes no argument).
 * Callers may be on worker threads, so everything is done on the main looper.
 */
public class MessageUtils {

    private static QMUITipDialog loadingDialog;
    private static Context loadingContext;

    public static void showErrorInformation(Context context, String message) {
        runOnMain(() -> Toast.makeText(context, message, Toast.LENGTH_LONG).show());
    }

    public static void showSuccessInformation(Context context, String message) {
        runOnMain(() -> Toast.makeText(context, message, Toast.LENGTH_SHORT).show());
    }

    /**
     * Shows the error text a request handler received in msg.obj.
     */
    public static void showErrorHandler(Context context, Message msg) {
        showErrorInformation(context, StringUtils.getString(msg.obj));
    }

    /**
     * Like showErrorHandler, with the text put after the given prefix.
     */
    public static void showErrorHandler(Context context, Message msg, String prefix) {
        showErrorInformation(context, prefix + StringUtils.getString(msg.obj));
    }

    /**
     * A dialog with the title, the message and one button that closes it.
     */
    public static void showErrorMessageDialog(Activity activity, Context context, String title, String message) {
        runOnMain(() -> new QMUIDialog.MessageDialogBuilder(activity)
                .setTitle(title)
                .setMessage(message)
                .setSkinManager(QMUISkinManager.defaultInstance(context))
                .addAction("确定", new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .create(R.style.QMUI_Dialog)
                .show());
    }

    /**
     * Opens the loading dialog with the message; it stays until closeLoading.
     */
    public static void showLoading(Context context, String message) {
        runOnMain(() -> openLoading(context, message));
    }

    /**
     * Opens the loading dialog and closes it after the given milliseconds, unless it was closed or
     * replaced before.
     */
    public static void showLoading(Context context, String message, long time) {
        runOnMain(() -> {
            QMUITipDialog dialog = openLoading(context, message);
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (loadingDialog == dialog) {
                    dismissLoading();
                }
            }, time);
        });
    }

    public static void closeLoading() {
        runOnMain(MessageUtils::dismissLoading);
    }

    private static QMUITipDialog openLoading(Context context, String message) {
        dismissLoading();
        loadingDialog = new QMUITipDialog.Builder(context)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .setTipWord(message)
                .create();
        loadingContext = context;
        loadingDialog.show();
        return loadingDialog;
    }

    private static void dismissLoading() {
        // A dialog whose activity is gone went with its window and cannot be dismissed any more.
        if (loadingDialog != null
                && !(loadingContext instanceof Activity && ((Activity) loadingContext).isDestroyed())) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        loadingContext = null;
    }

    private static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
