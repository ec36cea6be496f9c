/*
 * Checks three rules under Robolectric: failed loads of the MimoInterstitialAd and
 * MimoRewardVideoAd adapters are retried on a doubling delay and then stop, a reward video reports
 * close only when its own load was rewarded, and MessageDialog lays out and handles its title,
 * message and buttons. Each test starts from the state DayzTest.launcher sets up, and listener
 * callbacks are recorded as strings in log so whole sequences can be compared.
 */
package com.evrimex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evrimex.core.interf.SingleClickListener;
import com.evrimex.core.ovm.interf.IOVMADListener;
import com.evrimex.core.proxy.AdProxy;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ad.mimo.adapter.MimoInterstitialAd;
import ad.mimo.adapter.MimoRewardVideoAd;
import app.policy.MessageDialog;
import provider.AdProviderBase;

/** The rules the Dayz jobs rest on. */
public class AdRulesTest extends SdkTestBase {

    final List<String> log = new ArrayList<>();

    /**
     * Each callback appends a short string, a failure as its code and message, so the order of
     * calls can be asserted.
     */
    final IOVMADListener listener = new IOVMADListener() {
        public void onAdShow() { log.add("show"); }
        public void onAdClose() { log.add("close"); }
        public void onAdFail(int code, String msg) { log.add(code + " " + msg); }
    };

    @Before
    public void launcherRan() {
        DayzTest.launcher();
    }

    /**
     * Counts the log lines whose message starts with tag followed by "#onAdLoadFailed", across all
     * logs captured so far in the test.
     */
    static long loadFailures(String tag) {
        return ShadowLog.getLogs().stream().filter(item -> item.msg.startsWith(tag + "#onAdLoadFailed")).count();
    }

    @Test
    public void failedLoadsRetryAfter4And8And16SecondsThenStop() {
        Activity game = startGame().get();
        // An empty placement id never loads.
        List<AdProviderBase> ads = List.of(new MimoInterstitialAd(""), new MimoRewardVideoAd(""));
        for (AdProviderBase ad : ads) {
            ad.activityRef = new WeakReference<>(game);
            ad.createAd();
            ad.loadAd();
        }
        List<String> counts = new ArrayList<>();
        // Each pair of steps samples just before and just after a retry: the first failure comes
        // at once, the retry at 4 s adds the second, 4 + 8 = 12 s the third, 12 + 16 = 28 s the
        // fourth, and by 88 s no fifth has come.
        for (int seconds : new int[] {1, 2, 1, 7, 1, 15, 1, 60}) {
            idle(seconds);
            counts.add(loadFailures("XMInterAD") + "," + loadFailures("XMGameRewardAD"));
        }
        // At 1, 3, 4, 11, 12, 27, 28 and 88 s.
        assertEquals(List.of("1,1", "1,1", "2,2", "2,2", "3,3", "3,3", "4,4", "4,4"), counts);
        // No load succeeded, so neither adapter was ever marked ready.
        assertFalse(ads.get(0).adReady || ads.get(1).adReady);
    }

    @Test
    public void rewardVideoClosesOnlyAfterTheRewardOfItsOwnLoad() {
        Activity game = startGame().get();
        idle(1);
        MimoRewardVideoAd ad = (MimoRewardVideoAd) AdProxy.getAdImpl("gg_reward_default");
        ad.showAd(listener);
        DayzTest.tap(game, "gg_reward_default"); // rewarded, then closed
        // The two seconds let the ad load again, so the second show belongs to a new load.
        idle(2);
        ad.showAd(listener);
        ad.interactionCallback.onAdDismissed(); // closed before the reward
        // The second close comes without a reward in its own load, so the listener gets a failure
        // with message skip instead of close; the reward from the first load does not carry over.
        assertEquals(List.of("show", "close", "show", "11259615 skip"), log);
    }

    @Test
    public void messageDialogButtons() {
        Activity game = startGame().get();
        SingleClickListener ok = new SingleClickListener() {
            public void onSingleClick(View v) { log.add("ok"); }
        };

        MessageDialog.MessageDialogBuilder both = new MessageDialog.MessageDialogBuilder(game);
        both.title = "标题";
        both.message = "内容";
        both.cancelText = "取消";
        both.cancelListener = new SingleClickListener() {
            public void onSingleClick(View v) { log.add("cancel"); }
        };
        both.okText = "好的";
        both.confirmListener = ok;
        MessageDialog dialog = both.build();
        dialog.show();
        // texts returns the visible strings in view order: title, message, cancel button, then ok
        // button.
        assertEquals(List.of("标题", "内容", "取消", "好的"), texts(dialog.getWindow().getDecorView()));
        DayzTest.tap(dialog.getWindow().getDecorView(), "取消");
        assertTrue(dialog.isShowing()); // the cancel listener closes it itself
        DayzTest.tap(dialog.getWindow().getDecorView(), "好的");
        assertFalse(dialog.isShowing());

        MessageDialog.MessageDialogBuilder stays = new MessageDialog.MessageDialogBuilder(game);
        stays.message = "网络";
        stays.okText = "重试";
        stays.confirmListener = ok;
        // With dismissOnClick false the ok tap runs the listener but leaves the dialog up.
        stays.dismissOnClick = false;
        dialog = stays.build();
        dialog.show();
        idle(1);
        DayzTest.tap(dialog.getWindow().getDecorView(), "重试");
        assertTrue(dialog.isShowing());

        MessageDialog.MessageDialogBuilder plain = new MessageDialog.MessageDialogBuilder(game);
        plain.message = "提示";
        plain.confirmListener = ok;
        dialog = plain.build();
        dialog.show();
        // Without okText or cancelText the dialog shows only the message and a default ok label,
        // with no cancel button.
        assertEquals(List.of("提示", "确定"), texts(dialog.getWindow().getDecorView()));
        DayzTest.tap(dialog.getWindow().getDecorView(), "确定");
        assertFalse(dialog.isShowing());
        assertEquals(List.of("cancel", "ok", "ok"), log);
    }
}
