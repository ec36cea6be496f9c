/*
 * Unlocks an item once reward ads have been watched a set number of times, keeping progress for
 * each unlockId in PreferenceStore. startUnlock stores the target and the listener. checkAndReward
 * then runs on the UI thread and either grants the unlock at once, plays a single ad when the
 * target is one, or shows a progress dialog. Each ad close runs onAdWatched, which increases and
 * saves the count, then either clears it and reports the unlock or shows the dialog again.
 * activityRef must be set before startUnlock, and a new startUnlock call replaces the current
 * unlockId, target and listener on the shared singleton.
 */
package ad.banner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.evrimex.core.data.Constants;
import com.evrimex.core.data.SdkConfig;
import com.evrimex.core.interf.SingleClickListener;
import com.evrimex.core.interf.listener.IUnlockRewardListener;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.ovm.interf.IOVMConfig;
import com.evrimex.core.util.common.ZyLog;

import adcontrol.AdController;
import city.lookup.CountParser;
import city.lookup.PreferenceStore;
import common.ActivityHolder;
import common.ScreenMetrics;
import app.policy.CloseClickListener;
import app.policy.ConfirmClickListener;
import app.policy.MessageDialog;
import util.StringUtil;

import java.lang.ref.WeakReference;

/**
 * 解锁奖励弹窗管理器。
 * <p>
 * 支持通过观看广告累计次数来解锁功能，当累计达到目标次数后回调解锁成功。
 * 用户可选择观看广告或取消观看。
 * </p>
 */
public final class UnlockRewardDialog {

    /** 弹窗所在 Activity 的弱引用 */
    public WeakReference<Activity> activityRef;

    /** 解锁项标识 */
    public String unlockId;

    /** 所需累计观看次数 */
    public int requiredCount;

    /** 解锁结果回调 */
    public IUnlockRewardListener unlockListener;

    /** 广告回调：观看完成后累计计数 */
    public final IOVMADListener adListener = new IOVMADListener() {
        @Override
        public void onAdShow() {
        }

        @Override
        public void onAdFail(int code, String msg) {
            unlockListener.onUnlockFailed(Constants.ERR_CODE, msg);
        }

        @Override
        public void onAdClose() {
            // Progress only moves forward on close, so a failed ad never adds to the count.
            onAdWatched();
        }
    };

    /**
     * 启动解锁流程。
     *
     * @param unlockId 解锁项标识
     * @param requiredCount 所需累计观看次数
     * @param listener 解锁结果回调
     */
    public void startUnlock(String unlockId, int requiredCount, IUnlockRewardListener listener) {
        this.unlockId = unlockId;
        this.requiredCount = requiredCount;
        this.unlockListener = listener;
        // The check may build views, so it is posted to the activity's UI thread.
        activityRef.get().runOnUiThread(this::checkAndReward);
    }

    /** 检查是否已满足解锁条件 */
    public void checkAndReward() {
        // A target of zero or below unlocks at once without any ad.
        if (requiredCount < 1) {
            unlockListener.onUnlockReward(unlockId);
            return;
        }

        // A target of one plays the default reward ad with no dialog. Its close still runs
        // onAdWatched, which saves 1, reaches the target and removes the entry.
        if (requiredCount == 1) {
            IOVMConfig config = SdkConfig.get().getConfig();
            AdController.AdManagerHolder.INSTANCE.playAd(config.getDefaultRewardId(), adListener);
            return;
        }

        // 从本地存储中读取当前计数
        String countJson = PreferenceStore.preferences.getString(unlockId, null);
        // Progress is stored per unlockId, and a missing entry counts as 0.
        int currentCount = countJson == null ? 0 : Integer.parseInt(CountParser.parseCount(countJson));

        // Example: with requiredCount 3 and a stored count of 3, the entry is removed, so a later
        // unlock of the same id starts again from 0.
        if (currentCount >= requiredCount) {
            PreferenceStore.remove(unlockId);
            unlockListener.onUnlockReward(unlockId);
        } else {
            showDialog();
        }
    }

    /** 展示观看广告解锁的确认弹窗 */
    public void showDialog() {
        String countJson = PreferenceStore.preferences.getString(unlockId, null);
        int currentCount = countJson == null ? 0 : Integer.parseInt(CountParser.parseCount(countJson));

        Context context = activityRef.get();
        MessageDialog.MessageDialogBuilder builder = new MessageDialog.MessageDialogBuilder(context);
        // Shows the stored progress against the target, for example 2/5.
        builder.countText = currentCount + "/" + requiredCount;

        // Confirming plays the default reward ad. From then on, adListener drives the next step
        // through onAdWatched or onUnlockFailed.
        builder.confirmListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                IOVMConfig config = SdkConfig.get().getConfig();
                AdController.AdManagerHolder.INSTANCE.playAd(config.getDefaultRewardId(), adListener);
            }
        };

        builder.cancelListener = new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                unlockListener.onUnlockFailed(Constants.ERR_CODE, "用户取消观看");
            }
        };

        // The style and the layout are looked up by name in the application's resources, so both
        // must exist in the host package.
        ActivityHolder activityHolder = ActivityHolder.Holder.INSTANCE;
        MessageDialog dialog = new MessageDialog(context, activityHolder.appRef.get().getResources()
                .getIdentifier("dialog_zy_common_style", "style", activityHolder.appRef.get().getPackageName()));
        View contentView = LayoutInflater.from(context)
                .inflate(activityHolder.appRef.get().getResources()
                .getIdentifier("dialog_zy_unlock_game_reward", "layout", activityHolder.appRef.get().getPackageName()), null);
        TextView countView = contentView.findViewById(activityHolder.idOf("tv_pr_per"));
        if (StringUtil.isNotEmpty(builder.countText)) {
            countView.setText(builder.countText);
        }
        // The close icon gets CloseClickListener, and a tap anywhere on the content view gets
        // ConfirmClickListener. Both are given the builder, which holds the confirm and cancel
        // listeners.
        contentView.findViewById(activityHolder.idOf("iv_pr_close")).setOnClickListener(new CloseClickListener(builder, dialog));
        contentView.setOnClickListener(new ConfirmClickListener(builder, dialog));
        dialog.setContentView(contentView);
        // Back presses and outside touches do not close the dialog, so the user can only leave it
        // through the close icon or the content tap.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        if (window == null) {
            ZyLog.showError("Can't show dialog, Window get null.");
            return;
        }
        // 按横竖屏计算弹窗尺寸
        WindowManager.LayoutParams attributes = window.getAttributes();
        // getGameIsShu picks screen width as the base, and otherwise screen height is used.
        // Example: a width of 1080 gives 972 by 669, and in the other branch a height of 1080
        // gives 972 by 651.
        if (SdkConfig.get().getConfig().getGameIsShu()) {
            attributes.width = (int) (ScreenMetrics.getScreenWidth(activityRef.get()) * 0.9);
            attributes.height = (int) (ScreenMetrics.getScreenWidth(activityRef.get()) * 0.62);
        } else {
            attributes.width = (int) (ScreenMetrics.getScreenHeight(activityRef.get()) * 0.9);
            attributes.height = (int) (ScreenMetrics.getScreenHeight(activityRef.get()) * 0.9 * 0.67);
        }
        window.setAttributes(attributes);
        dialog.show();
    }

    /** 广告观看完成后累计计数并判断是否达到目标 */
    public void onAdWatched() {
        String countJson = PreferenceStore.preferences.getString(unlockId, null);
        int currentCount = countJson == null ? 0 : Integer.parseInt(CountParser.parseCount(countJson));

        currentCount += 1;
        // The count is saved before the target check, so progress is kept even if the dialog is
        // never answered.
        PreferenceStore.put(unlockId, currentCount);

        if (currentCount >= requiredCount) {
            PreferenceStore.remove(unlockId);
            unlockListener.onUnlockReward(unlockId);
        } else {
            // This runs from the ad close callback, so building the dialog is posted to the UI
            // thread.
            activityRef.get().runOnUiThread(this::showDialog);
        }
    }

    /** 解锁弹窗单例 */
    public static final class Holder {
        public static final UnlockRewardDialog INSTANCE = new UnlockRewardDialog();
    }
}
