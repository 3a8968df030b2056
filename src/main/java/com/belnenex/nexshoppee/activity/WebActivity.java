package com.belnenex.nexshoppee.activity;

import android.os.Bundle;

import com.belnenex.nexshoppee.R;

/**
 * Shows the shop's web page (R.string.shop_web_url) in the same WebView screen as a tracking page.
 */
public class WebActivity extends WebShoppingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView.loadUrl(getString(R.string.shop_web_url));
    }
}
