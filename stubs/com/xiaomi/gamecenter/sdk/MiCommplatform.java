// Stand-in for the Xiaomi game center sign-in service (com.xiaomi.gamecenter.sdk), used because the
// real one can't be had here. Login always succeeds with a new account; exit asks in a dialog.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

import java.util.UUID;

public final class MiCommplatform {
    public static final String TAG = "MiCommplatform";
    public static final int LOGIN_SUCCESS = 0;
    public static final int EXIT_CONFIRM = 10001;
    public static final int EXIT_CANCEL = 10002;

    private static final MiCommplatform INSTANCE = new MiCommplatform();

    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile boolean userAgreed;

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    /** Answers on the main looper with code 0 and a new account. */
    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        handler.post(() -> listener.finishLoginProcess(LOGIN_SUCCESS,
                new MiAccountInfo(UUID.randomUUID().toString())));
    }

    /** Asks the player; "退出游戏" answers 10001, "继续游戏" answers 10002. */
    public void miAppExit(Activity activity, OnExitListner listener) {
        activity.runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("退出游戏", (dialog, which) -> listener.onExit(EXIT_CONFIRM))
                .setNegativeButton("继续游戏", (dialog, which) -> {
                    dialog.dismiss();
                    listener.onExit(EXIT_CANCEL);
                })
                .show());
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
        Log.i(TAG, "onUserAgreed: user agreed to the privacy policy");
    }

    @FunctionalInterface
    public interface OnLoginProcessListener {
        void finishLoginProcess(int code, MiAccountInfo account);
    }

    @FunctionalInterface
    public interface OnExitListner {
        void onExit(int code);
    }
}
