/*
 * Immutable menu entry that always carries the fixed privacy-policy title, plus an icon resource
 * and a click listener. Equality and the hash both use only the title, so they stay consistent
 * with each other.
 */
package ui.menu;

import ad.mimo.adapter.ActivityClickListener;

import android.graphics.Color;

import com.evrimex.core.interf.SingleClickListener;

public final class MenuItemInfo {
    public final String title;
    public final int iconResId;
    public final SingleClickListener clickListener;

    /**
     * The activity listener is stored as a SingleClickListener field, so the assignment relies on
     * ActivityClickListener being assignable to that type.
     */
    public MenuItemInfo(int iconResId, ActivityClickListener activityClickListener) {
        this.title = "隐私政策";
        this.iconResId = iconResId;
        this.clickListener = activityClickListener;
    }


    /**
     * Equality uses only title, so iconResId and listener are ignored. A set keeps at most one
     * instance.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (obj instanceof MenuItemInfo) {
            return ((MenuItemInfo) obj).title.equals(this.title);
        }
        return false;
    }

    @Override
    public final String toString() {
        // The colours in the text are constants rather than fields: 0x99000000 prints as
        // -1728053248, and Color.TRANSPARENT prints as 0.
        return "MenuItemInfo{" +
                "title='" + title + '\'' +
                ", titleColor=" + 0x99000000 +
                ", bgColor=" + Color.TRANSPARENT +
                '}';
    }

    @Override
    public final int hashCode() {
        return this.title.hashCode();
    }
}
