/*
 * Checks three launcher rules under Robolectric. A SingleClickListener lets one click through per
 * 500 ms of main-looper time. The consent flag in PreferenceStore reads back whatever was last put
 * or removed. The launched activity ignores a full back-key press.
 */
package com.evrimex.dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.evrimex.core.interf.SingleClickListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import city.lookup.PreferenceStore;

/** The rules the launcher jobs rest on. */
public class LauncherRulesTest extends SdkTestBase {

    @Test
    public void singleClickListenerLetsOneClickThroughPerHalfSecond() {
        // The counter is a one-element array because the anonymous listener can only capture
        // effectively final locals, but it can still change an array slot.
        int[] clicks = {0};
        View button = new View(RuntimeEnvironment.getApplication());
        button.setOnClickListener(new SingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                clicks[0]++;
            }
        });

        // Two clicks with no time between them count once. After 499 ms the third click is still
        // blocked, and one more millisecond (500 in all) lets the fourth through. The window is
        // therefore measured on the virtual clock that idleFor advances.
        button.performClick();
        button.performClick();
        assertEquals(1, clicks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(499));
        button.performClick();
        assertEquals(1, clicks[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        button.performClick();
        assertEquals(2, clicks[0]);
    }

    @Test
    public void consentFlagRoundTripsThroughPreferenceStore() {
        Application app = RuntimeEnvironment.getApplication();
        // The store reads through its static preferences field, so the field is pointed at a fresh
        // "AboutSp" file before the first read. An unset flag then reads false.
        PreferenceStore.preferences = app.getSharedPreferences("AboutSp", Context.MODE_PRIVATE);
        assertFalse(PreferenceStore.isPrivacyAgreed());

        PreferenceStore.put("KEY_AGREE_PRIVACY", true);
        assertTrue(PreferenceStore.isPrivacyAgreed());
        PreferenceStore.put("KEY_AGREE_PRIVACY", false);
        assertFalse(PreferenceStore.isPrivacyAgreed());
        PreferenceStore.put("KEY_AGREE_PRIVACY", true);
        // After a stored true, removing the key reads false again, so a missing key counts the
        // same as a stored false.
        PreferenceStore.remove("KEY_AGREE_PRIVACY");
        assertFalse(PreferenceStore.isPrivacyAgreed());
    }

    @Test
    public void bootGuardSwallowsTheBackKey() throws Exception {
        Activity zy = launch(RuntimeEnvironment.getApplication()).get();

        // Both halves of a back press are sent; if either one finished the activity, isFinishing
        // would turn true.
        zy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        zy.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(zy.isFinishing());
    }
}
