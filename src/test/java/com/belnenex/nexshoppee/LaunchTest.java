package com.belnenex.nexshoppee;

import static org.junit.Assert.assertEquals;

import com.belnenex.nexshoppee.activity.LoginActivity;
import com.belnenex.nexshoppee.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchFetchesTheBaseUrlsAndOpensLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
        String base = "http://127.0.0.1:" + android.net.Uri.parse(context.getString(R.string.bootstrap_url)).getPort() + "/";
        assertEquals(base, context.getSharedPreferences("basesharepref", 0).getString("baseUrl", null));
        assertEquals(base + "images/", context.getSharedPreferences("basesharepref", 0).getString("imageURL", null));
    }
}
