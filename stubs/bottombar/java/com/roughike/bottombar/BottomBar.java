/*
 * A small stand-in for the bottom-bar library (com.roughike:bottom-bar), which is not served
 * anywhere. It holds only the members the app calls.
 */
package com.roughike.bottombar;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of equal-width tabs read from the xml resource named by the layout attribute
 * app:bb_tabXmlResource. Each <tab> element gives id, title and icon. The first tab starts
 * selected.
 *
 * The listener is told only about taps on a tab other than the current one. Setting the listener
 * does not call it, and selectTabWithId only changes the selection shown, because BaseActivity
 * loads the matching fragment itself whenever it calls them.
 */
public class BottomBar extends LinearLayout {
    private final List<BottomBarTab> tabs = new ArrayList<BottomBarTab>();
    private BottomBarTab currentTab;
    private OnTabSelectListener onTabSelectListener;

    public BottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        if (getBackground() == null) {
            setBackgroundColor(0xFF37474F);
        }
        for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
            if ("bb_tabXmlResource".equals(attrs.getAttributeName(i))) {
                readTabs(attrs.getAttributeResourceValue(i, 0));
            }
        }
        if (!tabs.isEmpty()) {
            select(tabs.get(0), false);
        }
    }

    private void readTabs(int xmlResource) {
        XmlResourceParser parser = getResources().getXml(xmlResource);
        try {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    addTab(parser);
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Cannot read the bottom bar tabs", e);
        } finally {
            parser.close();
        }
    }

    private void addTab(XmlResourceParser parser) {
        int titleResource = parser.getAttributeResourceValue(null, "title", 0);
        String title = titleResource != 0 ? getResources().getString(titleResource)
                : parser.getAttributeValue(null, "title");
        final BottomBarTab tab = new BottomBarTab(getContext(),
                parser.getAttributeResourceValue(null, "id", 0), title,
                parser.getAttributeResourceValue(null, "icon", 0));
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                select(tab, true);
            }
        });
        tabs.add(tab);
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /** Marks the given tab active and the others inactive. */
    private void select(BottomBarTab tab, boolean fromUser) {
        boolean changed = tab != currentTab;
        currentTab = tab;
        for (BottomBarTab each : tabs) {
            each.setActive(each == tab);
        }
        if (fromUser && changed && onTabSelectListener != null) {
            onTabSelectListener.onTabSelected(tab.getId());
        }
    }

    /** The tab with the given id, or null if there is none. */
    public BottomBarTab getTabWithId(int id) {
        for (BottomBarTab tab : tabs) {
            if (tab.getId() == id) {
                return tab;
            }
        }
        return null;
    }

    /** Shows the tab with the given id as selected, without telling the listener. */
    public void selectTabWithId(int id) {
        BottomBarTab tab = getTabWithId(id);
        if (tab != null) {
            select(tab, false);
        }
    }

    public BottomBarTab getCurrentTab() {
        return currentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        onTabSelectListener = listener;
    }
}
