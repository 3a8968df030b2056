/*
 * Exercises the login screen reached from the splash. A correct user name and password open the
 * main shell and save the user's profile in the userInfo preferences. Empty fields are refused on
 * the device with a toast, and a wrong password is refused by the server without starting any
 * screen. The first test then relaunches the splash to show that the saved isLogin flag skips the
 * login screen.
 */
package com.belnenex.nexshoppee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.belnenex.nexshoppee.activity.BaseActivity;
import com.belnenex.nexshoppee.activity.LoginActivity;
import com.belnenex.nexshoppee.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    @Test
    public void signInStoresTheUserAndALaterLaunchGoesStraightToTheShell() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        LoginActivity login = next(LoginActivity.class);
        // The splash finishes itself once login has opened, which this assertion requires.
        assertTrue(splash.isFinishing());
        type(login, R.id.edtUserName, "u1");
        type(login, R.id.edtPassword, "pass1");
        login.findViewById(R.id.btnLogin).performClick();
        next(BaseActivity.class);
        assertTrue(login.isFinishing());

        // Each expected profile field comes from the server's reply for u1, so these values must
        // match the backend's data for that user.
        SharedPreferences user = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        assertTrue(user.getBoolean("isLogin", false));
        assertEquals("u1", user.getString("userName", null));
        assertEquals("Asha", user.getString("userFirstName", null));
        assertEquals("9876543210", user.getString("userMobile", null));
        assertEquals("asha@example.com", user.getString("userEmail", null));
        assertEquals(1, user.getInt("isActive", 0));
        assertEquals(1, user.getInt("isProfileUpdated", 0));

        // Signed in, a new launch passes the version check (server 2.6) and opens the shell.
        Robolectric.buildActivity(SplashActivity.class).setup();
        next(BaseActivity.class);
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);

        // With both fields empty, the user name is checked first, so its message is the one shown.
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter user name", lastToast());
        type(login, R.id.edtUserName, "u1");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("Please enter password", lastToast());

        // pass2 is not u1's password, so this attempt passes the local checks and reaches the
        // server; the refusal arrives later, hence the wait.
        type(login, R.id.edtPassword, "pass2");
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil("the server's refusal", () -> "Invalid user name or password".equals(lastToast()));
        // After a refusal no intent is started, login stays open, and isLogin stays false, which
        // is also the default read back when the key is missing.
        assertNull(nextIntent());
        assertFalse(login.isFinishing());
        assertFalse(context.getSharedPreferences("userInfo", Context.MODE_PRIVATE).getBoolean("isLogin", false));
    }
}
