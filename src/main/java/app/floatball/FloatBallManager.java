package app.floatball;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ui.menu.MenuItemInfo;

import java.lang.ref.WeakReference;

/**
 * The float ball shown after login. Its fields are set by AccountManager before show().
 */
public final class FloatBallManager {

    public FloatBallConfig config;
    public WeakReference<Activity> activityRef;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;

    /**
     * The ball with its menu, as added to the window.
     */
    public LinearLayout ballView;

    public static final class Holder {
        public static final FloatBallManager INSTANCE = new FloatBallManager();
    }

    /**
     * Adds the ball to the window, in place of an earlier one. A tap on the ball opens or closes
     * the menu of config.items.
     */
    public void show() {
        Activity activity = activityRef.get();
        if (ballView != null) {
            windowManager.removeView(ballView);
        }
        ballView = new LinearLayout(activity);
        ImageView ball = new ImageView(activity);
        ball.setImageResource(config.logoResId);
        LinearLayout menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundResource(config.expandBgResId);
        menu.setVisibility(View.GONE);
        for (MenuItemInfo item : config.items) {
            TextView itemView = new TextView(activity);
            itemView.setText(item.title);
            itemView.setCompoundDrawablesWithIntrinsicBounds(item.iconResId, 0, 0, 0);
            itemView.setOnClickListener(item.clickListener);
            menu.addView(itemView);
        }
        ball.setOnClickListener(v -> {
            boolean open = menu.getVisibility() != View.VISIBLE;
            menu.setVisibility(open ? View.VISIBLE : View.GONE);
            ball.setBackgroundResource(open ? config.expandLogoBgResId : 0);
        });
        // The menu opens away from the screen edge.
        if (config.dockSide == DockSide.RIGHT) {
            ballView.addView(menu);
        }
        ballView.addView(ball);
        if (config.dockSide == DockSide.LEFT) {
            ballView.addView(menu);
        }
        windowManager.addView(ballView, layoutParams);
    }
}
