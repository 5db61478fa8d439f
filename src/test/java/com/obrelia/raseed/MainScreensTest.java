/*
 * Robolectric tests for the dashboard totals, the navigation drawer shared by five screens, log
 * out, and the background notification polling started through Utilities.startNotification. Sales
 * and payments go to the served backend through the API, so the screens load real totals. Polling
 * runs on the main looper, which the tests advance by one second; its alarm and notification state
 * is then read through Robolectric shadows. Some tests change process-wide state, such as the
 * served seed, the stored token or SDK_INT, and either replace it or restore it within the test.
 */
package com.obrelia.raseed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.MyNotificationPublisher;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.AboutActivity;
import com.obrelia.raseed.view.activity.AddSellingActivity;
import com.obrelia.raseed.view.activity.AppointmentActivity;
import com.obrelia.raseed.view.activity.CollectActivity;
import com.obrelia.raseed.view.activity.MainActivity;
import com.obrelia.raseed.view.activity.ReportsActivity;
import com.obrelia.raseed.view.activity.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Date;

/**
 * Jobs 8, 9 and 18: the dashboard, the drawer with log out, and the notification polling.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends AppDriver {

    /**
     * The application context, used for system services and for the shared preferences where the
     * app stores its token and user.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** A sale of the given amount with nothing paid, as another device of the seller makes it. */
    static void sell(ApiLoginResponse token, int customerId, int price) throws Exception {
        // Product 1 at quantity 1 with paid 0, so the whole price adds to both the seller's total
        // and the rest.
        post("saleBill/save", "{\"customer\":{\"id\":" + customerId + "},\"saleBillProducts\":[{\"product\":{\"id\":1},\"quantity\":1,\"price\":"
                + price + "}],\"paid\":0}", token.getFullToken());
    }

    /**
     * Takes the activity as a parameter because one test holds an ActivityController instead of a
     * screen field.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theDashboardShowsTheSellersTotalsAgainOnResume() throws Exception {
        ApiLoginResponse token = signIn(SELLER, SELLER_PASSWORD);
        sell(token, 1, 1000);
        post("customerAccount/pay", "{\"customer\":{\"id\":1},\"paid\":250}", token.getFullToken());
        // buildActivity().setup() keeps the controller, so the test can later pause and resume the
        // same instance.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // 1000 sold and 250 paid gives total 1000, collected 250 and rest 1000 - 250 = 750.
        waitFor("the totals", () -> text(main.get(), R.id.total_tv).equals("1000.0"));
        assertEquals("250.0", text(main.get(), R.id.collected_tv));
        assertEquals("750.0", text(main.get(), R.id.rest_tv));

        // A second sale of 500 to customer 2, made while the screen is open, shows only after
        // pause and resume reload the totals: total 1500 and rest 750 + 500 = 1250.
        sell(token, 2, 500);
        main.pause().resume();
        waitFor("the new totals", () -> text(main.get(), R.id.total_tv).equals("1500.0"));
        assertEquals("1250.0", text(main.get(), R.id.rest_tv));
    }

    /** Where each drawer entry leads on every screen that has the drawer (null: it stays). */
    @Test
    public void everyDrawerEntryOpensItsScreen() throws Exception {
        signIn(SELLER, SELLER_PASSWORD);
        // The five screens that carry the drawer; each one is launched in turn and every drawer
        // entry is checked on it.
        Class<?>[] screens = {MainActivity.class, AddSellingActivity.class, CollectActivity.class, AppointmentActivity.class, ReportsActivity.class};
        for (Class<?> screen : screens) {
            @SuppressWarnings("unchecked")
            Activity activity = launch((Class<Activity>) screen);
            while (nextStarted() != null) ;
            // The entry for the screen already shown must start nothing. Every other main entry
            // must start its screen with no reportType extra.
            check(activity, R.id.main_tv, screen == MainActivity.class ? null : MainActivity.class, null);
            check(activity, R.id.add_selling_tv, screen == AddSellingActivity.class ? null : AddSellingActivity.class, null);
            check(activity, R.id.collect_tv, screen == CollectActivity.class ? null : CollectActivity.class, null);
            check(activity, R.id.reports_tv, screen == ReportsActivity.class ? null : ReportsActivity.class, null);
            // Appointments and About must start a new activity on every screen, including the
            // appointments screen itself.
            check(activity, R.id.appointment_tv, AppointmentActivity.class, null);
            check(activity, R.id.about_tv, AboutActivity.class, null);
            // The three report entries start the reports screen with a reportType extra naming the
            // report. On the reports screen itself they switch the report in place and start
            // nothing.
            boolean reports = screen == ReportsActivity.class;
            check(activity, R.id.detailed_report, reports ? null : ReportsActivity.class, "detailed");
            check(activity, R.id.collected_report, reports ? null : ReportsActivity.class, "collected");
            check(activity, R.id.customers_report, reports ? null : ReportsActivity.class, "customers");

            // Sharing wraps a send intent in a chooser, and the inner intent's text must carry the
            // app's store listing address.
            tap(activity.findViewById(R.id.share_app_tv));
            Intent chooser = nextStarted();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.obrelia.raseed"));
        }
    }

    /**
     * Taps one drawer entry and checks the single intent it started. The where label, made of the
     * screen name and the resource entry name, tells failing cases apart across the loop. A null
     * opens means no intent may be started; otherwise both the target class and the reportType
     * extra must match, and a null reportType requires the extra to be absent.
     */
    private void check(Activity activity, int item, Class<?> opens, String reportType) {
        tap(activity.findViewById(item));
        Intent started = nextStarted();
        String where = activity.getClass().getSimpleName() + " " + activity.getResources().getResourceEntryName(item);
        if (opens == null) {
            assertNull(where, started);
        } else {
            assertEquals(where, opens.getName(), started.getComponent().getClassName());
            assertEquals(where, reportType, started.getStringExtra("reportType"));
        }
    }

    @Test
    public void logOutClearsTheTokenStopsPollingAndOpensLogin() throws Exception {
        // Adds one notification text to the second user in the seed and serves that seed, so the
        // two sellers have different notifications.
        JsonObject seed = seed();
        seed.getAsJsonArray("users").get(1).getAsJsonObject().getAsJsonArray("notifications").add("قسط منى كمال مستحق اليوم");
        serve(seed);
        signIn(SELLER, SELLER_PASSWORD);
        MainActivity main = launch(MainActivity.class);
        // Starts polling, and idling the main looper for a second lets the first run fire.
        Utilities.startNotification(main, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager shown = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first seller gets two notifications from the seed.
        waitFor("the first seller's notifications", () -> shadowOf(shown).size() == 2);
        tap(main.findViewById(R.id.logout_tv));
        Intent login = nextStarted();
        assertEquals(StartActivity.class.getName(), login.getComponent().getClassName());
        // The login intent clears the task, so earlier signed-in screens do not stay behind it.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Log out removes both token and user from preferences. It also sets the publisher's
        // static aborted flag, disables the publisher component and finishes the main screen.
        assertNull(new MySharedPreference(app).getToken());
        assertNull(new MySharedPreference(app).getUser());
        assertTrue(MyNotificationPublisher.aborted);
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app.getPackageManager().getComponentEnabledSetting(new ComponentName(app, MyNotificationPublisher.class)));
        assertTrue(main.isFinishing());

        // the next seller in the same process is shown only their own notification
        shown.cancelAll();
        // Signs in as the second user in the same process, so polling must not reuse anything the
        // first seller's run kept.
        signIn("01000000002", "654321");
        Utilities.startNotification(launch(MainActivity.class), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the second seller's notification", () -> shadowOf(shown).size() == 1);
        // The single notification shown carries exactly the text added to the seed for this
        // seller.
        assertEquals("قسط منى كمال مستحق اليوم",
                String.valueOf(shadowOf(shown).getAllNotifications().get(0).extras.getCharSequence(android.app.Notification.EXTRA_TEXT)));
    }

    @Test
    public void pollingShowsTheNotificationsOnAndroidFiveToo() throws Exception {
        signIn(SELLER, SELLER_PASSWORD);
        NotificationManager shown = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Saves the real SDK_INT and forces Android 5.1. The finally block restores it, so later
        // tests in the same process see the real value even if the wait fails.
        int sdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1);
        try {
            Utilities.startNotification(app, 1);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The same two notifications must appear as on newer versions.
            waitFor("the notifications", () -> shadowOf(shown).size() == 2);
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void pollingShowsAtMostFiveRefreshesAnExpiredTokenAndRearmsEveryMinute() throws Exception {
        JsonObject seed = seed();
        JsonArray notifications = seed.getAsJsonArray("users").get(0).getAsJsonObject().getAsJsonArray("notifications");
        // Adds five texts to the first user's list; together with the two the first seller already
        // had, that makes more than five.
        for (int i = 3; i <= 7; i++) notifications.add("تنبيه " + i);
        serve(seed);
        // a token the server knows whose time is up: the first run only refreshes it
        ApiLoginResponse token = signIn(SELLER, SELLER_PASSWORD);
        // Rebuilds the token through Gson with its expiration set a minute in the past and saves
        // it. The server still knows this token, but the app sees it as expired.
        JsonObject expired = new Gson().toJsonTree(token).getAsJsonObject();
        expired.add("expiration", new Gson().toJsonTree(new Date(System.currentTimeMillis() - 60000)));
        new MySharedPreference(app).saveToken(new Gson().fromJson(expired, ApiLoginResponse.class));

        MainActivity main = launch(MainActivity.class);
        Utilities.startNotification(main, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // After the first run the poll rearms an alarm exactly 60000 ms ahead on the
        // elapsed-realtime clock.
        ShadowAlarmManager.ScheduledAlarm next = shadowOf(alarms).getNextScheduledAlarm();
        long inAMinute = next.getTriggerAtMs() - android.os.SystemClock.elapsedRealtime();
        assertEquals(60000, inAMinute);
        NotificationManager shown = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first run only refreshed the token and showed nothing.
        assertEquals(0, shadowOf(shown).size());

        // Reads the publisher's private static apiLoginResponse by reflection. The wait below ends
        // when that field holds a token different from the expired one, so the refresh has
        // finished before the next run.
        Field cached = MyNotificationPublisher.class.getDeclaredField("apiLoginResponse");
        cached.setAccessible(true);
        waitFor("the refreshed token", () -> {
            try {
                ApiLoginResponse polling = (ApiLoginResponse) cached.get(null);
                return polling != null && !polling.getToken().equals(token.getToken());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // Fires the scheduled alarm by hand instead of waiting a minute, which starts the second
        // run with the fresh token.
        next.operation.send();
        // More than five texts are waiting on the server, but only five notifications are shown.
        waitFor("five notifications", () -> shadowOf(shown).size() == 5);
        // One of the five must be the seeded text for customer 1. It is found by its prefix
        // because the test does not fix the display order.
        assertEquals("قسط أحمد علي مستحق اليوم", shadowOf(shown).getAllNotifications().stream()
                .map(n -> String.valueOf(n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT)))
                .filter(t -> t.startsWith("قسط أحمد")).findFirst().orElse(null));
        // The notification's content intent opens the main screen.
        Intent opens = shadowOf(shadowOf(shown).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
