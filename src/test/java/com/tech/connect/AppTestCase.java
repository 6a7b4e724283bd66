package com.tech.connect;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tech.connect.activity.LoginActivity;
import com.tech.connect.activity.MainActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import backend.ConnectServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the app runs under Robolectric with its real ConnectApp, against the
 * server replacement started once in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static ConnectServer server;
    private static final AtomicInteger phones = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        if (server == null) {
            server = ConnectServer.start();
            System.setProperty("connect.api.url", server.url());
        }
    }

    /** Runs the main looper until the condition holds: the server's answers come on other threads. */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The screen an activity has started, opened as the system would; fails when it started none. */
    protected static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail(from.getClass().getSimpleName() + " started no screen");
        }
        return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** A phone number no other test uses. */
    protected static String newPhone() {
        return String.format("1380000%04d", phones.incrementAndGet());
    }

    /** Registers a user through the server's public endpoints, as RegisterActivity does. */
    protected static String register(String password) throws IOException {
        String phone = newPhone();
        post("sms/verification-code", "{\"mobile\":\"" + phone + "\"}");
        post("register", "{\"mobile\":\"" + phone + "\",\"password\":\"" + password
                + "\",\"verificationCode\":\"" + server.lastSmsCode(phone) + "\"}");
        return phone;
    }

    /** Logs in through LoginActivity, as a person does, and opens the main screen it goes to. */
    protected static MainActivity signIn(String phone, String password) throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.etPhone, phone);
        type(login, R.id.etPassword, password);
        login.findViewById(R.id.loginPhone).performClick();
        waitUntil("the main screen", () -> shadowOf(login).peekNextStartedActivity() != null);
        return (MainActivity) follow(login);
    }

    private static void post(String path, String json) throws IOException {
        HttpURLConnection http = (HttpURLConnection) new URL(server.url() + path).openConnection();
        http.setRequestMethod("POST");
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = http.getInputStream()) {
            while (in.read() != -1) {
                // the answer is not needed
            }
        }
    }
}
