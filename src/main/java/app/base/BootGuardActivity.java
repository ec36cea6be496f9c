/*
 * Base activity for a guard screen shown at startup. It swallows back and home key events, tracks
 * whether it is in the foreground, and holds subclass work in pendingAction until the next
 * onResume. resumedBefore is set by onResume and by a first launchMainActivity call, and cleared
 * by onPause. launchMainActivity starts the launcher entry component and finishes this activity
 * only when that flag is already set; otherwise it just sets the flag.
 */
package app.base;

import android.content.ComponentName;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import app.splash.SplashActivity;

/**
 * 启动守卫用的Activity
 */
public abstract class BootGuardActivity extends SplashActivity
{
    /**
     * Filled by initViews with the window's android.R.id.content container.
     */
    public FrameLayout contentFrame;

    public boolean resumed = false;//是否已经处于活动状态
    public boolean resumedBefore = false;//是否已经活跃过了

    public boolean pendingAction = false;//回到前台时是否执行runPendingAction

    @Override
    public void initViews()
    {
        contentFrame = findViewById(android.R.id.content);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event)
    {
        //禁用返回键和Home键
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)
        {
            // Returning true consumes the event, so the superclass never receives these two keys;
            // all other keys pass through unchanged.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
        resumed = false;
        // Clearing this on pause means the first onResume after a pause skips the relaunch branch
        // below.
        resumedBefore = false;
    }

    @Override
    public final void onResume()
    {
        super.onResume();
        resumed = true;
        // True only if onResume runs again without an onPause in between, or after a
        // launchMainActivity call has set the flag.
        if (resumedBefore)
        {
            //曾经活跃，重新打开入口Activity
            launchMainActivity();
        }
        resumedBefore = true;
        if (pendingAction)
        {
            // Reset before the call so the action runs once, even if runPendingAction sets
            // pendingAction again.
            pendingAction = false;
            runPendingAction();
        }
    }

    /**
     * 重新打开入口Activity
     */
    public final void launchMainActivity()
    {
        // The first call only marks the flag; a later call with the flag set opens the entry
        // component.
        if (!resumedBefore)
        {
            resumedBefore = true;
        }
        else
        {
            final ComponentName componentName = new ComponentName(getPackageName(), "com.gghelper.boot.GgActivity");
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(componentName);
            startActivity(intent);
            // Zero animations make the switch instant, and finish removes this guard from the back
            // stack.
            overridePendingTransition(0, 0);
            finish();
        }
    }

    public abstract void runPendingAction();
}
