package com.belnenex.nexshoppee.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.belnenex.nexshoppee.R;

/**
 * Shows the page given in the "url" extra (the carrier's tracking page). Links open inside the
 * same WebView.
 */
public class WebShoppingActivity extends AppCompatActivity {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_shopping);

        webView = findViewById(R.id.webView);
        webView.setWebViewClient(new WebViewClient());

        // The tracking screen may pass "" when it has no address; the page then stays blank.
        String url = getIntent().getStringExtra("url");
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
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
