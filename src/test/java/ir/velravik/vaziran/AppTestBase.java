/*
 * Gives the Robolectric tests one shared ApiServer, which is started when the class loads and
 * whose base URL is published in the vaziran.api.host system property before any test runs. Tests
 * drive activities, then call idleUntil to pump the main looper until asynchronous results arrive;
 * awaitStarted builds on it to catch the next started activity. signIn registers and verifies a
 * fresh mobile number through post, which sends form-encoded requests straight to the server and
 * returns the parsed JSON reply.
 */
package ir.velravik.vaziran;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import apiserver.ApiServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import ir.velravik.vaziran.model.UserModel;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the API server replacement once on 127.0.0.1 and points the app at it; helpers to wait for
 * the main looper and to sign a user in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Held in a static field, so the subclasses' tests share one server and whatever it stores,
     * such as registered users; this is why signIn always uses a new number.
     */
    protected static final ApiServer SERVER = startServer();
    /**
     * Counter behind newMobile: the first call returns 101, and each later call a larger value, so
     * no two numbers repeat in one run.
     */
    private static final AtomicInteger MOBILES = new AtomicInteger(100);

    private static ApiServer startServer() {
        ApiServer server = ApiServer.start(0);
        // The property is set inside the static initialiser, so it is in place before any test
        // method builds an activity.
        System.setProperty("vaziran.api.host", server.baseUrl());
        return server;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    protected static void idleUntil(String what, BooleanSupplier condition) {
        // The deadline is wall-clock time, so the wait ends ten seconds after entry however long
        // each idle takes.
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            // Idling runs every task queued on the main looper, including callbacks posted from
            // network threads, before the condition is checked.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The short sleep gives work on other threads, such as HTTP requests to the
                // server, time to post its results back to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail throws an AssertionError, and its message names what was awaited.
        fail("timed out waiting for " + what);
    }

    protected static Intent nextStarted(Activity activity) {
        // The shadow's queue is consumed, so each call takes one intent, and null means no further
        // activity was started.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Waits for the activity to start another one, and returns its intent. */
    protected static Intent awaitStarted(Activity activity) {
        // A one-element array lets the lambda keep the intent it consumed; calling nextStarted
        // again would return the following intent or null.
        Intent[] started = new Intent[1];
        idleUntil("a started activity", () -> (started[0] = nextStarted(activity)) != null);
        return started[0];
    }

    protected static String newMobile() {
        // The count is zero-padded to seven digits, so 101 gives 09120000101, which is eleven
        // characters while the counter stays below ten million.
        return "0912" + String.format("%07d", MOBILES.incrementAndGet());
    }

    /** Signs a new user in as VerifyActivity leaves them: token, id, phone stored and the user loaded. */
    protected static String signIn(String referCode) {
        // Follows the server's flow: register, verify with the code the server reports it sent to
        // that number, then load the profile.
        String mobile = newMobile();
        // A null refer code is dropped by post, so no refer_code field is sent at all.
        post("user/register", null, "mobile", mobile, "name", "کاربر آزمون", "refer_code", referCode);
        JsonObject result = post("user/verify", null, "mobile", mobile, "verify", SERVER.codeSentTo(mobile))
                .getAsJsonObject("result");
        MyApplication.saveLocalData(MyApplication.SHARED_USER_PHONE, mobile,
                MyApplication.SHARED_USER_ID, result.get("user_id").getAsString(),
                MyApplication.SHARED_TOKEN, result.get("token").getAsString());
        // The verify result itself serves as auth, since post reads only its token and user_id
        // members.
        MyApplication.userModel = new UserModel(post("user/profileMe", result).getAsJsonObject("result"));
        return mobile;
    }

    /** A form post to the replacement, signed in with the verify result when it is given. */
    protected static JsonObject post(String action, JsonObject auth, String... fields) {
        try {
            StringBuilder body = new StringBuilder();
            // Fields come in name/value pairs: the i + 1 bound ignores a trailing name, and null
            // values are skipped. For example ("a","1","b",null,"c","x y") gives a=1&c=x+y.
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (fields[i + 1] != null) {
                    body.append(body.length() == 0 ? "" : "&").append(fields[i]).append('=')
                            .append(URLEncoder.encode(fields[i + 1], "UTF-8"));
                }
            }
            // baseUrl must end with a slash, because the path is appended to it directly.
            HttpURLConnection connection = (HttpURLConnection) new URL(SERVER.baseUrl() + "api/v1/" + action).openConnection();
            // Output is always written, even when the body is empty, so every call is sent as a
            // POST.
            connection.setDoOutput(true);
            if (auth != null) {
                connection.setRequestProperty("Authorization", auth.get("token").getAsString());
                connection.setRequestProperty("Identification", auth.get("user_id").getAsString());
            }
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            // For status 400 and above, getInputStream would throw, so the error stream is read
            // and refusals still return their JSON body.
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            // Each reply must be a JSON object; any other reply makes Gson throw, which fails the
            // test.
            return JsonParser.parseString(bytes.toString("UTF-8")).getAsJsonObject();
        } catch (java.io.IOException e) {
            // Checked I/O failures become assertion errors, so callers need no throws clause.
            throw new AssertionError(e);
        }
    }
}
