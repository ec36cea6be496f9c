/*
 * Runs a recurring network check on handler. While the network is available, or AdController
 * reports a city lock, retryTask reposts itself every 60 seconds. When the network is down, it
 * replaces any open dialog with a new MessageDialog: a notice that closes on click most of the
 * time, and on every third failure a dialog that stays open after a click. activityRef and handler
 * must be set before retryTask first runs.
 */
package ad.banner;

import android.app.Activity;
import android.os.Handler;

import com.evrimex.core.util.common.ZyLog;

import adcontrol.AdController;
import app.policy.MessageDialog;
import util.AppUtil;

import java.lang.ref.WeakReference;

/**
 * 网络异常重试对话框。
 * <p>
 * 当检测到网络不可用时，自动弹窗提示用户检查网络连接；
 * 网络正常时按轮询方式每 60 秒检测一次网络状态。
 * </p>
 */
public final class NetworkRetryDialog {

    /** 当前显示的对话框实例 */
    public MessageDialog currentDialog;

    /** Activity 弱引用，防止内存泄漏 */
    public WeakReference<Activity> activityRef;

    /** 重试轮询间隔 Handler */
    public Handler handler;

    /** 当前累计重试次数 */
    public int retryCount = 1;

    /** 重试检测任务：每 60 秒检查网络状态，异常时累计提示 */
    public final Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // A working network and a city lock are treated the same way. This is the only branch
            // that schedules the next run.
            if (AppUtil.isNetworkAvailable(activityRef.get()) || AdController.AdManagerHolder.INSTANCE.isCityLocked()) {
                handler.postDelayed(this, 60 * 1000L);
                return;
            }

            // retryCount starts at 1. The first two failures raise it to 2 and then 3 and show the
            // closable notice. The third failure sees 3 > 2, resets the count to 1 and shows the
            // dialog that stays open, so the pattern repeats every three failures.
            if (retryCount > 2) {
                retryCount = 1;
                try {
                    // The old dialog is dismissed first so that only one network dialog is on
                    // screen, and currentDialog tracks the latest one.
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                    MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(activityRef.get());
                    RetryClickListener listener = new RetryClickListener(NetworkRetryDialog.this);
                    builder.okText = "已连接网络";
                    builder.confirmListener = listener;
                    builder.message = "游戏网络异常，需要连接网络才能继续游玩哟 (*^_^*)";
                    // With dismissOnClick false, the confirm click leaves this dialog on screen.
                    builder.dismissOnClick = false;
                    currentDialog = builder.build();
                    currentDialog.show();
                } catch (Exception e) {
                    ZyLog.showException("显示网络对话框失败", e);
                }
            } else {
                retryCount++;
                try {
                    // Same replace-then-show sequence as above, but this notice closes when
                    // clicked.
                    if (currentDialog != null) {
                        currentDialog.dismiss();
                        currentDialog = null;
                    }
                    MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(activityRef.get());
                    RetryClickListener listener = new RetryClickListener(NetworkRetryDialog.this);
                    builder.okText = "我知道了";
                    builder.confirmListener = listener;
                    builder.message = "游戏网络异常，请检查网络连接。";
                    builder.dismissOnClick = true;
                    currentDialog = builder.build();
                    currentDialog.show();
                } catch (Exception e) {
                    ZyLog.showException("显示网络对话框失败", e);
                }
            }
        }
    };

    /** 网络重试单例 */
    public static final class Holder {
        public static final NetworkRetryDialog INSTANCE = new NetworkRetryDialog();
    }
}
