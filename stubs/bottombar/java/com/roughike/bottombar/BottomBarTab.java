/*
 * A small stand-in for the bottom-bar library (com.roughike:bottom-bar), which is not served
 * anywhere. It holds only the members the app calls.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab of the BottomBar: an icon above a title, and a badge at the top right of the icon.
 * The active tab is drawn white, the others in the inactive colour.
 */
public class BottomBarTab extends FrameLayout {
    private static final int ACTIVE_COLOR = Color.WHITE;
    private int inActiveColor = 0x99FFFFFF;
    private boolean active;
    private final ImageView icon;
    private final TextView title;
    private final TextView badge;

    BottomBarTab(Context context, int id, String titleText, int iconResource) {
        super(context);
        setId(id);
        setPadding(0, dp(4), 0, dp(4));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER);
        icon = new ImageView(context);
        if (iconResource != 0) {
            icon.setImageResource(iconResource);
        }
        column.addView(icon, new LinearLayout.LayoutParams(dp(24), dp(24)));
        title = new TextView(context);
        title.setText(titleText);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        column.addView(title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        badge = new TextView(context);
        badge.setTextColor(Color.WHITE);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        badge.setGravity(Gravity.CENTER);
        badge.setMinWidth(dp(16));
        GradientDrawable dot = new GradientDrawable();
        dot.setColor(0xFFD32F2F);
        dot.setCornerRadius(dp(8));
        badge.setBackground(dot);
        badge.setVisibility(GONE);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        badgeParams.leftMargin = dp(24);
        addView(badge, badgeParams);
        applyColor();
    }

    /** Shows count on the badge. A count of zero or less hides the badge. */
    public void setBadgeCount(int count) {
        badge.setText(String.valueOf(count));
        badge.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    /** The colour of the title and the icon while this tab is not the selected one. */
    public void setInActiveColor(int color) {
        inActiveColor = color;
        applyColor();
    }

    void setActive(boolean active) {
        this.active = active;
        applyColor();
    }

    private void applyColor() {
        int color = active ? ACTIVE_COLOR : inActiveColor;
        title.setTextColor(color);
        icon.setColorFilter(color);
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
