package com.belnenex.nexshoppee.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.belnenex.nexshoppee.R;

/**
 * Shows the shop's web page (R.string.shop_web_url). Links open inside the same WebView.
 */
public class WebActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(R.string.shop_web_url));
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first, then closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
