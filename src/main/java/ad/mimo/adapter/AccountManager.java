/*
 * Connects the game-center SDK's account features to the host framework. login asks MiCommplatform
 * to sign the player in; on success it configures and shows the shared floating ball and only then
 * reports success. exit runs the SDK's exit flow and ends the process when that flow confirms. The
 * ball lives in the FloatBallManager singleton, so each successful login replaces its config and
 * layout params but keeps the activity reference and window manager while that activity is alive.
 */
package ad.mimo.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.evrimex.core.interf.normal.IExitListener;
import com.evrimex.core.util.common.ZyLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import callback.LoginListenerStub;
import app.floatball.DockSide;
import app.floatball.FloatBallConfig;
import app.floatball.FloatBallManager;
import ui.menu.MenuItemInfo;
import common.ActivityHolder;
import common.DensityUtil;
import common.ScreenMetrics;

/**
 * 账号管理器
 */
public final class AccountManager extends channel.AdInstance {
    /**
     * 登录
     */
    @Override
    public void login(final Activity activity, final LoginListenerStub loginListener) {
        // The SDK reports the outcome asynchronously as a result code, and all listener calls
        // happen inside this callback.
        MiCommplatform.getInstance().miLogin(activity, (int code, MiAccountInfo accountInfo) -> {
            switch (code) {
                case 0: //登录成功
                    // A fresh config holding a single menu item is built on every login, so
                    // repeated logins replace the menu rather than add to it.
                    FloatBallConfig ballConfig = new FloatBallConfig();
                    ArrayList<MenuItemInfo> items = new ArrayList<>();
                    // The menu item's resource is looked up by name at runtime, and its click
                    // listener is bound to the activity passed to this login.
                    int policyRes = ActivityHolder.Holder.INSTANCE
                            .getResourceId("zy_xm_policy");
                    ActivityClickListener policyListener = new ActivityClickListener(activity);
                    MenuItemInfo linkItem = new MenuItemInfo(policyRes, policyListener);
                    items.add(linkItem);
                    ballConfig.items = items;

                    FloatBallManager ballManager = FloatBallManager.Holder.INSTANCE;
                    ballManager.config = ballConfig;
                    // The activity and window manager are set on the first login, and again once
                    // that activity is gone. Otherwise later logins reuse them even when a
                    // different activity is passed.
                    if (ballManager.activityRef == null || ballManager.activityRef.get() == null) {
                        ballManager.activityRef = new WeakReference<>(activity);
                        ballManager.windowManager = null;
                    }
                    // The window manager is cleared whenever the activity is replaced, so this
                    // lookup always comes from the activity currently held.
                    if (ballManager.windowManager == null) {
                        ballManager.windowManager = (WindowManager) ballManager.activityRef.get()
                                .getSystemService(Context.WINDOW_SERVICE);
                    }
                    WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                    ballManager.layoutParams = params;
                    params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    params.format = PixelFormat.RGBA_8888;
                    params.windowAnimations = android.R.style.Animation_Translucent;
                    // Not focusable and not touch-modal: the ball takes no key focus, and touches
                    // outside it reach the app window beneath.
                    params.flags = WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    // The window takes the ball's own size.
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // The start height is a quarter of (screen height minus 25dp), using integer
                    // division. On a 1920px screen where dpToPx gives 75, (1920 - 75) / 2 / 2 =
                    // 461.
                    int ballY = (ScreenMetrics.getScreenHeight(ballManager.activityRef.get())
                            - DensityUtil.dpToPx(ballManager.activityRef.get(), 25.0F)) / 2 / 2;
                    params.gravity = Gravity.TOP | Gravity.LEFT;
                    if (ballManager.config.dockSide == DockSide.LEFT) {
                        params.x = 0;
                    } else {
                        // Right docking puts the ball's left edge 50dp in from the screen's right
                        // edge. At 1080px width, where dpToPx gives 150, x = 930.
                        params.x = ScreenMetrics.getScreenWidth(ballManager.activityRef.get())
                                - DensityUtil.dpToPx(ballManager.activityRef.get(), 50.0F);
                    }
                    params.y = ballY;
                    params.alpha = 1.0F;
                    ballManager.show();
                    loginListener.onLoginSuccess();
                    break;
                // This code ends the login silently, and neither success nor failure reaches the
                // listener.
                case -18006:
                    // no callback for this result code
                    break;
                // Every other code goes to the listener unchanged, with a fixed message.
                default:
                    ZyLog.showError("XMUser#login failed");
                    loginListener.onLoginFailed(code, "login failed");
            }
        });
    }

    @Override
    public void exit(Activity activity, final IExitListener listener) {
        // Only result code 10001 counts as a confirmed exit. Any other code is reported as a
        // cancel, and the app keeps running.
        MiCommplatform.getInstance().miAppExit(activity, (int code) -> {
            if (code == 10001) {
                // The listener runs first, then the activity finishes and the process is killed,
                // so the listener's work must complete synchronously.
                listener.onExitSuccess();
                activity.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            } else {
                listener.onExitCancel();
            }
        });
    }
}
