/*
 * A small stand-in for the bottom-bar library (com.roughike:bottom-bar), which is not served
 * anywhere. It holds only the members the app calls.
 */
package com.roughike.bottombar;

import androidx.annotation.IdRes;

public interface OnTabSelectListener {
    /**
     * Called when the user taps a tab other than the current one. tabId is the id given to the
     * tab in the tab xml resource.
     */
    void onTabSelected(@IdRes int tabId);
}
