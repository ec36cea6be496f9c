/*
 * Hosts the game screen: it sets an empty FrameLayout as content, passes the activity to
 * Dayz#gameInit, and forwards pause, resume and destroy to the Dayz singleton.
 */
package com.gghelper.boot;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.evrimex.dev.Dayz;

/**
 * Example host: the game's activity, opened by the splash once it ends.
 */
public class GgActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        Dayz.getInstance().gameInit(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle call reaches Dayz only after super has run, so the SDK always sees the
        // activity already in its new state.
        Dayz.getInstance().onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Dayz.getInstance().onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Dayz.getInstance().onDestroy();
    }
}
