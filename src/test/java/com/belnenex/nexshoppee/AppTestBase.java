package com.belnenex.nexshoppee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnenex.nexshoppee.activity.BaseActivity;
import com.belnenex.nexshoppee.activity.LoginActivity;
import com.belnenex.nexshoppee.activity.SplashActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.ShopBackend;

/**
 * Runs the app against the backend stand-in (stubs/backend), started in-process on a free port once per
 * test JVM and reset before every test. The app's setting R.string.bootstrap_url names the stand-in's usual
 * address; the app's requests to that address are proxied to this one, whose getBaseUrl answers its own.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Context context;
    protected int backendPort;

    @Before
    public void startBackend() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // One stand-in per JVM: each Robolectric sandbox loads this class anew, so it is kept in the system properties.
        Object backend = System.getProperties().get("shop.backend");
        if (backend == null) {
            backend = ShopBackend.start(0);
            System.getProperties().put("shop.backend", backend);
        }
        backend.getClass().getMethod("reset").invoke(backend);
        backendPort = (int) backend.getClass().getMethod("port").invoke(backend);
        final URI setting = URI.create(context.getString(R.string.bootstrap_url));
        final Proxy toBackend = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", backendPort));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                boolean setAddress = setting.getHost().equals(uri.getHost()) && setting.getPort() == uri.getPort();
                return Collections.singletonList(setAddress ? toBackend : Proxy.NO_PROXY);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Stops the shared stand-in: the next startBackend starts a new one, on the data file then named. */
    protected static void stopBackend() throws Exception {
        Object backend = System.getProperties().remove("shop.backend");
        backend.getClass().getMethod("stop").invoke(backend);
    }

    /** Runs the main looper, with real time for Volley's and Picasso's threads, until the condition holds. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until an activity is started, checks that it is one of cls, and starts it as the phone would. */
    protected static <T extends Activity> T next(Class<T> cls) {
        final Intent[] started = new Intent[1];
        waitUntil(cls.getSimpleName() + " to start", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /** Hands the finished child's result back to the caller that started it for a result. */
    protected static void returnResult(Activity caller, Activity child) {
        shadowOf(caller).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    /** Lays the RecyclerView out so that the row exists, then taps it. */
    protected static void tapRow(RecyclerView rv, int pos) {
        rv.scrollToPosition(pos);
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        rv.findViewHolderForAdapterPosition(pos).itemView.performClick();
    }

    /** The intent most recently started, without starting it. */
    protected static Intent nextIntent() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Launches the app from SplashActivity and signs in through LoginActivity; returns the home shell. */
    protected static BaseActivity signIn(String user, String password) {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.edtUserName, user);
        type(login, R.id.edtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return next(BaseActivity.class);
    }

    protected static BaseActivity signIn() {
        return signIn("u1", "pass1");
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        View view = root.findViewById(id);
        assertNotNull("view " + id, view);
        return ((TextView) view).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
