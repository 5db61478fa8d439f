package com.obrelia.raseed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Runs the app here, where Robolectric is its host: starts the manifest's launcher activity against
 * the server named by raseed.baseUrl and prints each screen the app opens, until it stays on one
 * for ten seconds. Not part of the tests; the README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        System.out.println("server: " + System.getProperty("raseed.baseUrl", "(default) http://localhost:8080/"));
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        for (int quiet = 0; quiet < 10; quiet++) {
            if (next != null) {
                Class<? extends Activity> activity = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(activity, next).setup().get();
                System.out.println("screen: " + activity.getSimpleName());
                quiet = 0;
            }
            // a second of the app's time, and some real time for the server to answer
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("asks the system for: " + next);
                next = null;
            }
        }
        System.out.println("stays on: " + (screen == null ? "nothing" : screen.getClass().getSimpleName()));
    }
}
