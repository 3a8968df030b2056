/*
 * Drives the splash screen under Robolectric against a local backend on backendPort and checks
 * three launch paths. A first launch saves the base and image URLs and moves on to login. A newer
 * server version sends a signed-in user to the store listing. An unreachable server leaves a retry
 * link. The version test restarts the backend on a temporary copy of its data with the version
 * string raised, and its finally block stops the backend and clears backend.data so later tests do
 * not see the edited data.
 */
package com.belnenex.nexshoppee;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belnenex.nexshoppee.activity.LoginActivity;
import com.belnenex.nexshoppee.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstLaunchFetchesTheBaseUrlsAndOpensLogin() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(LoginActivity.class);
        String base = "http://127.0.0.1:" + backendPort + "/";
        assertEquals(base, context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE).getString("baseUrl", null));
        assertEquals(base + "images/", context.getSharedPreferences("basesharepref", Context.MODE_PRIVATE).getString("imageURL", null));
    }

    @Test
    public void aNewerServerVersionAsksASignedInUserToUpdateFromTheStore() throws Exception {
        signIn();
        // The stand-in is started again on a copy of its data file that announces version 2.7.
        Path data = Paths.get("stubs/backend/data"), copy = Files.createTempDirectory("shop");
        Files.copy(data.resolve("placeholder.png"), copy.resolve("placeholder.png"));
        // Only the exact text "version": "2.6" is replaced, so the data file has to spell it that
        // way for the raised version to appear.
        Files.writeString(copy.resolve("shop.json"), Files.readString(data.resolve("shop.json")).replace("\"version\": \"2.6\"", "\"version\": \"2.7\""));
        // The property is set between stopping and restarting, so startBackend below is the first
        // start that can see the copied shop.json.
        stopBackend();
        System.setProperty("backend.data", copy.resolve("shop.json").toString());
        try {
            startBackend();
            Robolectric.buildActivity(SplashActivity.class).setup();
            // The version check finishes asynchronously, so the test polls until the latest dialog
            // is an AlertDialog rather than asserting at once.
            waitUntil("the update dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A one-element array lets the lambda keep the intent it found, because a lambda can
            // only capture effectively final locals.
            Intent[] store = new Intent[1];
            waitUntil("the store page", () -> (store[0] = nextIntent()) != null);
            assertEquals("market://details?id=com.belnenex.nexshoppee", store[0].getDataString());
        } finally {
            // Because this runs in finally, the backend is stopped and the property cleared even
            // when an assertion above fails.
            stopBackend();
            System.clearProperty("backend.data");
        }
    }

    @Test
    public void aServerThatCannotBeReachedLeavesTheSplashWithARetryLink() throws Exception {
        // With the backend stopped before the splash is built, the splash's first request cannot
        // succeed.
        stopBackend();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil("the retry link", () -> splash.findViewById(R.id.txtRetry).getVisibility() == View.VISIBLE);
        // While the retry link shows, the progress bar is gone rather than merely hidden.
        assertEquals(View.GONE, splash.findViewById(R.id.progressBar).getVisibility());
        // The backend is restarted before the retry tap, so the second attempt can succeed and
        // reach login.
        startBackend();
        splash.findViewById(R.id.txtRetry).performClick();
        next(LoginActivity.class);
    }
}
