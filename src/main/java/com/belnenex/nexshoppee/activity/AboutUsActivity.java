package com.belnenex.nexshoppee.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.belnenex.nexshoppee.R;

/**
 * Static page about the shop; the text is R.string.about_us_text.
 */
public class AboutUsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
