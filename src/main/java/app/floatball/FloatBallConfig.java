/*
 * Builds the floating-ball settings: three resource ids are looked up by name through the shared
 * ActivityHolder at construction. Docking is fixed to the left side, and the item list is left for
 * callers to assign.
 */
package app.floatball;

import common.ActivityHolder;
import ui.menu.MenuItemInfo;

import java.util.List;

public final class FloatBallConfig {
    public final DockSide dockSide;
    public final int logoResId;
    public final int expandBgResId;
    public final int expandLogoBgResId;
    public List<MenuItemInfo> items;

    public FloatBallConfig() {
        ActivityHolder res = ActivityHolder.Holder.INSTANCE;
        this.logoResId = res.getResourceId("zy_ball_logo");
        this.expandBgResId = res.getResourceId("zy_ball_expand_view_bg");
        this.expandLogoBgResId = res.getResourceId("zy_ball_expand_logo_bg");
        this.dockSide = DockSide.LEFT;
    }
}
