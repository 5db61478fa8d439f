package com.obrelia.raseed;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.DateDeserializer;
import com.obrelia.raseed.model.Utilities.MyNotificationPublisher;
import com.obrelia.raseed.model.Utilities.Utilities;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import stubserver.StubServer;

/**
 * Drives the app as a user would under Robolectric, against the stand-in server started once on
 * loopback and reset to its seed before each test.
 */
public abstract class AppDriver {

    protected static final String SELLER = "01000000001";
    protected static final String SELLER_PASSWORD = "123456";

    protected static final Path SEED = Paths.get("stubs/server/seed.json");
    protected static StubServer server;
    /** The clock of RxView's one-second throttle: each tap moves it on by a second. */
    protected final TestScheduler clock = new TestScheduler();

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start(0, SEED);
            System.setProperty("raseed.baseUrl", "http://127.0.0.1:" + server.port() + "/");
        } else {
            server.reset(SEED);
        }
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        Utilities.Customers = null;
        // a new process starts without what the poller cached in an earlier test
        for (String cache : new String[]{"apiLoginResponse", "mySharedPreference"}) {
            Field cached = MyNotificationPublisher.class.getDeclaredField(cache);
            cached.setAccessible(true);
            cached.set(null, null);
        }
    }

    @After
    public void resetRx() {
        RxJavaPlugins.reset();
    }

    /** The seed as the server starts from it, for a test to change and {@link #serve}. */
    protected static JsonObject seed() throws IOException {
        return new Gson().fromJson(Files.readString(SEED, StandardCharsets.UTF_8), JsonObject.class);
    }

    /** Resets the server to the given seed. */
    protected static void serve(JsonObject seed) throws IOException {
        Path changed = Files.createTempFile("seed", ".json");
        Files.writeString(changed, seed.toString(), StandardCharsets.UTF_8);
        server.reset(changed);
    }

    /** Signs the seller in on the server and saves the token as the app does after log in. */
    protected static ApiLoginResponse signIn(String userName, String password) throws Exception {
        String json = post("oauth2/authorize", "username=" + userName + "&password=" + password, null);
        ApiLoginResponse token = new GsonBuilder().registerTypeAdapter(Date.class, new DateDeserializer()).create()
                .fromJson(json, ApiLoginResponse.class);
        new MySharedPreference(RuntimeEnvironment.getApplication()).saveToken(token);
        return token;
    }

    /** A request straight to the server, as another device of the seller would send it. */
    protected static String post(String path, String body, String authorization) throws Exception {
        return request("POST", path, body, authorization);
    }

    protected static String request(String method, String path, String body, String authorization) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(Utilities.BASE_URL + path).openConnection();
        connection.setRequestMethod(method);
        if (authorization != null) connection.setRequestProperty("Authorization", authorization);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the network run until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void tap(View view) {
        clock.advanceTimeBy(1, TimeUnit.SECONDS);
        view.performClick();
        idle();
    }

    protected static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
        idle();
    }

    /** Types into a customer field and picks the named suggestion from its popup. */
    protected static void pickSuggestion(EditText field, String typed, String name) {
        type(field, typed);
        // as a user would, picks once what the typing started (a report's reload) has ended
        waitFor("the typing's work", () -> ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(list.getAdapter().getItem(i))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                idle();
                return;
            }
        }
        fail(name + " was not suggested for " + typed);
    }

    /** Opens a date field's picker and picks the day (month from 1). */
    protected void pickDate(View field, int year, int month, int day) {
        tap(field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The view of a list's row, laid out as the screen would show it. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static <T extends Activity> T launch(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    protected static <T extends Activity> T launch(Class<T> activity) {
        return launch(activity, new Intent(RuntimeEnvironment.getApplication(), activity));
    }

    /** The next activity the app started, or null. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity. */
    protected static Intent awaitStarted() {
        Intent[] started = new Intent[1];
        waitFor("an activity to start", () -> (started[0] = nextStarted()) != null);
        return started[0];
    }

    /** Opens the activity the app asks for next, as the system would. */
    protected static <T extends Activity> T follow(Class<T> expected) {
        Intent intent = awaitStarted();
        if (intent.getComponent() == null || !expected.getName().equals(intent.getComponent().getClassName()))
            fail("expected " + expected.getSimpleName() + " to start, got " + intent);
        return launch(expected, intent);
    }
}
