package com.belnenex.nexshoppee;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.belnenex.nexshoppee.activity.LoginActivity;
import com.belnenex.nexshoppee.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import backend.ShopBackend;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchFetchesTheBaseUrlsAndOpensLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
        String base = "http://127.0.0.1:" + Uri.parse(context.getString(R.string.bootstrap_url)).getPort() + "/";
        assertEquals(base, context.getSharedPreferences("basesharepref", 0).getString("baseUrl", null));
        assertEquals(base + "images/", context.getSharedPreferences("basesharepref", 0).getString("imageURL", null));
    }

    @Test
    public void aNewerServerVersionAsksASignedInUserToUpdateFromTheStore() throws Exception {
        signIn();
        // The stand-in is started again on a copy of its data file that announces version 2.7.
        Path data = Paths.get("stubs/backend/data"), copy = Files.createTempDirectory("shop");
        Files.copy(data.resolve("placeholder.png"), copy.resolve("placeholder.png"));
        Files.writeString(copy.resolve("shop.json"), Files.readString(data.resolve("shop.json")).replace("\"version\": \"2.6\"", "\"version\": \"2.7\""));
        Object shared = System.getProperties().remove("shop.backend");
        shared.getClass().getMethod("stop").invoke(shared);
        System.setProperty("backend.data", copy.resolve("shop.json").toString());
        ShopBackend newer = ShopBackend.start(Uri.parse(context.getString(R.string.bootstrap_url)).getPort());
        try {
            Robolectric.buildActivity(SplashActivity.class).setup();
            waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Intent[] store = new Intent[1];
            waitUntil("the store page", () -> (store[0] = nextIntent()) != null);
            assertEquals("market://details?id=com.belnenex.nexshoppee", store[0].getDataString());
        } finally {
            newer.stop();
            System.clearProperty("backend.data");
        }
    }
}
