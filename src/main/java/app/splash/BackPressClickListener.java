/*
 * Handles the cancel button of the splash privacy dialog, keeping its two-tap state in the
 * activity's public hasTapBack field.
 */
package app.splash;

import android.os.Process;
import android.view.View;

import com.evrimex.core.interf.SingleClickListener;
import com.evrimex.core.provider.ToastProvider;

public final class BackPressClickListener extends SingleClickListener {

    public final SplashActivity activity;

    public BackPressClickListener(SplashActivity act) {
        this.activity = act;
    }

    @Override
    public final void onSingleClick(View v) {
        // 第一次点击仅提示，再次点击退出
        if (!activity.hasTapBack) {
            /*
             * 给个提示效果，请仔细阅读隐私保护政策
             */
            ToastProvider.provider()
                    .showLong(
                            activity,
                            "同意隐私政策后，才能继续游玩哟 (*^_^*)");
            // Set only after the toast, so the next cancel tap takes the exit branch instead of
            // warning again.
            activity.hasTapBack = true;
        } else {
            // 退出
            activity.finish();
            // Finishes the activity first, then terminates the process.
            System.exit(0);
            Process.killProcess(Process.myPid());
        }
    }
}
