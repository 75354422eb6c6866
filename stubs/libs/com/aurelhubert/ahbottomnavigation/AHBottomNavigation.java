package com.aurelhubert.ahbottomnavigation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for AHBottomNavigation 2.1.0: the served library needs the old support library, whose
 * resources aapt can't link beside material's. A row of tabs (icon, title and notification text),
 * with only the members this app calls.
 */
public class AHBottomNavigation extends LinearLayout {

    public enum TitleState { SHOW_WHEN_ACTIVE, ALWAYS_SHOW, ALWAYS_HIDE }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    private final List<AHBottomNavigationItem> items = new ArrayList<>();
    private final List<String> notifications = new ArrayList<>();
    private int currentItem = 0;
    private int accentColor = Color.BLACK;
    private TitleState titleState = TitleState.SHOW_WHEN_ACTIVE;
    private OnTabSelectedListener listener;

    public AHBottomNavigation(Context context) {
        this(context, null);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AHBottomNavigation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    public int getAccentColor() { return accentColor; }

    public void setAccentColor(int accentColor) {
        this.accentColor = accentColor;
        render();
    }

    public TitleState getTitleState() { return titleState; }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        render();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    public void removeAllItems() {
        items.clear();
        notifications.clear();
        currentItem = 0;
        render();
    }

    public void addItems(List<AHBottomNavigationItem> newItems) {
        for (AHBottomNavigationItem item : newItems) {
            items.add(item);
            notifications.add("");
        }
        render();
    }

    public int getCurrentItem() { return currentItem; }

    public void setCurrentItem(int position, boolean useCallback) {
        if (position < 0 || position >= items.size()) return;
        boolean wasSelected = position == currentItem;
        if (useCallback && listener != null && !listener.onTabSelected(position, wasSelected)) return;
        currentItem = position;
        render();
    }

    /** An empty title removes the notification of the tab at position. */
    public void setNotification(String title, int position) {
        if (position < 0 || position >= notifications.size()) return;
        notifications.set(position, title == null ? "" : title);
        render();
    }

    private void render() {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            final int position = i;
            AHBottomNavigationItem item = items.get(i);
            boolean selected = i == currentItem;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setCompoundDrawablesWithIntrinsicBounds(0, item.drawableRes, 0, 0);
            String title = titleState == TitleState.ALWAYS_HIDE || (titleState == TitleState.SHOW_WHEN_ACTIVE && !selected)
                    ? "" : getContext().getString(item.titleRes);
            String notification = notifications.get(i);
            tab.setText(notification.isEmpty() ? title : title + " (" + notification + ")");
            tab.setTextColor(selected ? accentColor : Color.GRAY);
            tab.setOnClickListener(v -> setCurrentItem(position, true));
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }
}
