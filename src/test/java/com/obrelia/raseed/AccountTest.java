/*
 * Runs the account flows end to end under Robolectric against the local server that AppDriver
 * resets before each test: splash routing, the update screen, the phone step, log in, sign up with
 * a texted code, the forgotten password and the tutorial links. Screens on StartActivity are
 * reached through enterPhone, which rebuilds the activity and stores it in controller and start.
 * field, error and waitVisible all read from that latest activity, so they only work after it has
 * been set. Verification codes are read back from the messages logged under the SMS tag.
 */
package com.obrelia.raseed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.view.activity.MainActivity;
import com.obrelia.raseed.view.activity.SplashActivity;
import com.obrelia.raseed.view.activity.StartActivity;
import com.obrelia.raseed.view.activity.UpdateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Jobs 1 to 7: launch and route, update, phone check, log in, sign up, forgot password, tutorial.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppDriver {

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by enterPhone; the lifecycle test drives it through pause, stop, restart and resume.
     */
    private ActivityController<StartActivity> controller;
    private StartActivity start;

    /**
     * Moves the main looper's clock three seconds on, so work the splash posts with a delay of up
     * to that long runs before the test looks for the next activity.
     */
    private static void splashWait() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void launchRefreshesTheSavedTokenAndOpensMain() throws Exception {
        // Saves a valid token before launch so the splash takes the signed-in path; the old value
        // is kept to prove that it was replaced.
        ApiLoginResponse old = signIn(SELLER, SELLER_PASSWORD);
        launch(SplashActivity.class);
        splashWait();
        follow(MainActivity.class);
        ApiLoginResponse saved = new MySharedPreference(app).getToken();
        assertNotEquals(old.getToken(), saved.getToken());
        // The device report can be seen only through its log line under the raseed tag.
        waitFor("the device to be sent", () -> ShadowLog.getLogsForTag("raseed").stream().anyMatch(l -> l.msg.equals("device done")));
        // the polling started: its first run shows the seller's two unread notifications
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls the shadow notification manager until exactly two notifications are posted.
        waitFor("the notifications", () -> shadowOf(notifications).size() == 2);
    }

    @Test
    public void launchWithoutATokenOrWithARefusedOneOpensLogin() throws Exception {
        launch(SplashActivity.class);
        splashWait();
        follow(StartActivity.class);

        // The server never issued this token. Once the splash has it refused, the saved token is
        // cleared, not merely skipped.
        new MySharedPreference(app).saveToken(new Gson().fromJson("{\"token\":\"forged\"}", ApiLoginResponse.class));
        launch(SplashActivity.class);
        splashWait();
        follow(StartActivity.class);
        assertNull(new MySharedPreference(app).getToken());
    }

    @Test
    public void aNewerServerVersionOpensUpdate() throws Exception {
        JsonObject seed = seed();
        // Raising the reported version code and setting mustUpdate in a copy of the seed, then
        // serving that copy, makes the splash route to the update screen with the flag in its
        // intent.
        seed.getAsJsonObject("appVersion").addProperty("code", 7);
        seed.getAsJsonObject("appVersion").addProperty("mustUpdate", true);
        serve(seed);
        signIn(SELLER, SELLER_PASSWORD);
        launch(SplashActivity.class);
        splashWait();
        UpdateActivity update = follow(UpdateActivity.class);
        assertTrue(update.getIntent().getBooleanExtra("mustUpdate", false));
    }

    @Test
    public void updateOpensTheStorePageAndGoesOnOnlyWhenNotMust() {
        Intent must = new Intent(app, UpdateActivity.class).putExtra("mustUpdate", true);
        UpdateActivity update = launch(UpdateActivity.class, must);
        // A required update hides the later button, leaving the store as the only way on.
        assertEquals(View.GONE, update.findViewById(R.id.later_btn).getVisibility());
        tap(update.findViewById(R.id.update_btn));
        Intent store = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.obrelia.raseed", store.getDataString());

        // With mustUpdate false, the later button is usable and leads to StartActivity.
        update = launch(UpdateActivity.class, new Intent(app, UpdateActivity.class).putExtra("mustUpdate", false));
        tap(update.findViewById(R.id.later_btn));
        follow(StartActivity.class);
    }

    /**
     * Builds a new StartActivity on every call, so a test that calls it twice starts the second
     * step from a fresh screen.
     */
    private void enterPhone(String phone) {
        controller = Robolectric.buildActivity(StartActivity.class).setup();
        start = controller.get();
        type(field(R.id.phone_et), phone);
        tap(start.findViewById(R.id.continue_btn));
    }

    private EditText field(int id) {
        return start.findViewById(id);
    }

    /**
     * Null when the layout shows no error.
     */
    private CharSequence error(int id) {
        return ((TextInputLayout) start.findViewById(id)).getError();
    }

    private void waitVisible(int id) {
        // isShown needs the view and all its ancestors to be visible, so a field inside a hidden
        // section fails the check. The resource name labels the timeout.
        waitFor(start.getResources().getResourceEntryName(id), () -> start.findViewById(id) != null && start.findViewById(id).isShown());
    }

    @Test
    public void aKnownPhoneAsksForThePasswordAndANewOneForRegistration() {
        enterPhone(SELLER);
        waitVisible(R.id.password_layout);
        assertEquals(View.GONE, start.findViewById(R.id.resgistration_layout).getVisibility());

        // A number that is not in the seed gets the registration section instead.
        enterPhone("01099999999");
        waitVisible(R.id.resgistration_layout);
        assertEquals(View.GONE, start.findViewById(R.id.password_layout).getVisibility());
    }

    @Test
    public void phoneErrorsAndBack() {
        enterPhone("");
        assertEquals(app.getString(R.string.required_field), error(R.id.phone_input));
        // Four digits pass the required check but fail the format check, which sets its own
        // message, compared here by its exact text.
        type(field(R.id.phone_et), "0100");
        tap(start.findViewById(R.id.continue_btn));
        assertEquals("رقم الهاتف غير صحيح", error(R.id.phone_input));

        // back first closes the open section, then asks before leaving the app
        enterPhone(SELLER);
        waitVisible(R.id.password_layout);
        start.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(View.GONE, start.findViewById(R.id.password_layout).getVisibility());
        // With no section open, back now opens the exit dialog instead of leaving.
        start.getOnBackPressedDispatcher().onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("هل تريد الخروج من التطبيق ؟", ((TextView) exit.findViewById(R.id.msg)).getText().toString());
    }

    private void logIn(String password) {
        enterPhone(SELLER);
        waitVisible(R.id.password_layout);
        type(field(R.id.password_et), password);
        tap(start.findViewById(R.id.continue_btn));
    }

    @Test
    public void logInSavesTheTokenAndOpensMain() {
        logIn(SELLER_PASSWORD);
        follow(MainActivity.class);
        assertNotNull(new MySharedPreference(app).getToken().getToken());
    }

    @Test
    public void aPasswordKeptThroughBackStillLogsIn() {
        enterPhone(SELLER);
        waitVisible(R.id.password_layout);
        type(field(R.id.password_et), SELLER_PASSWORD);
        // Back hides the password section, but the typed password survives. After continue reopens
        // the section, a second continue logs in without retyping.
        start.getOnBackPressedDispatcher().onBackPressed();
        tap(start.findViewById(R.id.continue_btn));
        waitVisible(R.id.password_layout);
        tap(start.findViewById(R.id.continue_btn));
        follow(MainActivity.class);
    }

    @Test
    public void aWrongPasswordIsRefused() {
        logIn("wrong");
        // The expected toast text ends with a space, and the comparison is exact.
        waitFor("the toast", () -> "كلمة المرور او اسم المستخدم خاطئة ".equals(ShadowToast.getTextOfLatestToast()));
        // No activity was started and nothing was saved.
        assertNull(nextStarted());
        assertNull(new MySharedPreference(app).getToken());
    }

    private List<ShadowLog.LogItem> sms() {
        return ShadowLog.getLogsForTag("SMS");
    }

    /** The code of the last text message the stand-in sent. */
    private String lastCode() {
        waitFor("the text message", () -> !sms().isEmpty());
        String message = sms().get(sms().size() - 1).msg;
        // Keeps the six digits between ": " and the next space; for example, a message "code:
        // 123456 now" gives "123456". With no match, replaceAll returns the whole message
        // unchanged.
        return message.replaceAll(".*: (\\d{6}) .*", "$1");
    }

    private void enterCode(String code) {
        waitVisible(R.id.pinEntryEditText);
        type(field(R.id.pinEntryEditText), code);
        tap(start.findViewById(R.id.continue_btn));
    }

    private void waitForDone() {
        // Waits until the header reads account_ready, which marks the end of registration.
        waitFor("the done screen", () -> start.findViewById(R.id.header_tv) != null
                && app.getString(R.string.account_ready).equals(((TextView) start.findViewById(R.id.header_tv)).getText().toString()));
    }

    private void register(String password, String confirmation) {
        type(field(R.id.name_reg_et), "سامى");
        type(field(R.id.password_reg_et), password);
        type(field(R.id.confirm_password_et), confirmation);
        tap(start.findViewById(R.id.continue_btn));
    }

    @Test
    public void signUpWithTheTextedCodeEndsInMain() {
        enterPhone("01055555555");
        waitVisible(R.id.resgistration_layout);
        // Unequal passwords mark both password layouts not_matched.
        register("abc123", "abc124");
        assertEquals(app.getString(R.string.not_matched), error(R.id.pass_reg_input));
        assertEquals(app.getString(R.string.not_matched), error(R.id.confirm_pass_input));

        // a name typed after its error lets continue go on
        type(field(R.id.name_reg_et), "");
        type(field(R.id.confirm_password_et), "abc123");
        tap(start.findViewById(R.id.continue_btn));
        assertEquals(app.getString(R.string.required_field), error(R.id.name_reg_input));
        type(field(R.id.name_reg_et), "سامى");
        tap(start.findViewById(R.id.continue_btn));
        // Sending the right code completes registration and saves a token.
        enterCode(lastCode());
        waitForDone();
        assertNotNull(new MySharedPreference(app).getToken());
        // back on the done screen goes on into the app
        start.getOnBackPressedDispatcher().onBackPressed();
        follow(MainActivity.class);
    }

    @Test
    public void aWrongCodeIsRefusedAndResendWaitsForTheCountdown() {
        enterPhone("01055555555");
        waitVisible(R.id.resgistration_layout);
        register("abc123", "abc123");
        String code = lastCode();
        // Picks a code that must differ from the one sent: 111111 if the sent code is 000000,
        // otherwise 000000.
        enterCode(code.equals("000000") ? "111111" : "000000");
        waitFor("the wrong-code dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv) != null
                && app.getString(R.string.code_verify_fail).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg_tv)).getText().toString()));
        assertNull(new MySharedPreference(app).getToken());

        ShadowDialog.getLatestDialog().dismiss();
        // Before the countdown ends, resend only shows a wait toast, and the SMS log still holds
        // one message.
        tap(start.findViewById(R.id.resend_tv));
        assertEquals("لا يمكن ارسال كود حالياً برجاء الانتظار", ShadowToast.getTextOfLatestToast());
        assertEquals(1, sms().size());
        // Sixty seconds on the main looper end the countdown, so the next resend sends a second
        // message.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        tap(start.findViewById(R.id.resend_tv));
        waitFor("a second text message", () -> sms().size() == 2);
        // Clears the wrong code before the new one is typed.
        type(field(R.id.pinEntryEditText), "");
        enterCode(lastCode());
        waitForDone();
        // On the done screen, continue leads to MainActivity, as back does in the test above.
        tap(start.findViewById(R.id.continue_btn));
        follow(MainActivity.class);
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        enterPhone(SELLER);
        waitVisible(R.id.password_layout);
        tap(start.findViewById(R.id.forgetpass_tv));
        enterCode(lastCode());
        // confirm_pass_input appears once the new-password screen is shown.
        waitVisible(R.id.confirm_pass_input);
        type(field(R.id.password_et), "newpass");
        type(field(R.id.confirm_password_et), "newpass");
        tap(start.findViewById(R.id.continue_btn));
        // A successful change pops back to login, where the phone field is shown again.
        waitVisible(R.id.phone_et);

        try {
            // Sent straight to the server. HttpURLConnection throws an IOException naming the
            // status when the old password is refused, while the AssertionError from fail is not
            // caught here.
            post("oauth2/authorize", "username=" + SELLER + "&password=" + SELLER_PASSWORD, null);
            fail("the old password still logs in");
        } catch (java.io.IOException refused) {
            assertTrue(refused.getMessage().contains("403"));
        }
        logIn("newpass");
        follow(MainActivity.class);
    }

    @Test
    public void backOnTheNewPasswordScreenReturnsToLogin() {
        enterPhone(SELLER);
        waitVisible(R.id.password_layout);
        tap(start.findViewById(R.id.forgetpass_tv));
        enterCode(lastCode());
        waitVisible(R.id.confirm_pass_input);
        // after the app has been in the background, back still belongs to this screen
        controller.pause().stop().restart().resume();
        start.getOnBackPressedDispatcher().onBackPressed();
        // The tutorial view belongs to the login screen, so seeing it shown proves the pop.
        waitVisible(R.id.login_youtube_tutrial);
        // the login screen answers back again: it asks before leaving the app
        start.getOnBackPressedDispatcher().onBackPressed();
        assertEquals("هل تريد الخروج من التطبيق ؟", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString());
    }

    @Test
    public void theTutorialOpensItsLink() {
        // Launched directly, so start is set here without enterPhone.
        start = launch(StartActivity.class);
        tap(start.findViewById(R.id.login_youtube_tutrial));
        Intent video = awaitStarted();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals(app.getString(R.string.tutorial_link), video.getDataString());
        // The image opens the same link as the text.
        tap(start.findViewById(R.id.login_youtube_tutrial_img));
        assertEquals(app.getString(R.string.tutorial_link), awaitStarted().getDataString());
        // Opening the link leaves the start screen running.
        assertFalse(start.isFinishing());
    }
}
