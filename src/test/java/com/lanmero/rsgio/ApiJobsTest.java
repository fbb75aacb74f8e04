/*
 * Runs the app's network jobs under Robolectric against a GamesApi server on a free local port,
 * reached through the api.url property that Api.url reads. Each request runs when it is started,
 * and the main looper is idled by hand. That way each click's callback, toasts and dialogs finish
 * before the next assertion. Helpers log in, open screens after the dashboard has stored its
 * totals, and press dialog buttons. Tests cover login, dashboard, the OTP request and check,
 * transfers and their limits, and answers that are not the expected JSON.
 */
package com.lanmero.rsgio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import gamesapi.GamesApi;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The jobs that call the games API, against its stand-in started for each test. */
@RunWith(RobolectricTestRunner.class)
public class ApiJobsTest {
    /**
     * A new server for each test. Tests read and change its users directly to arrange or check
     * server state.
     */
    private GamesApi api;
    /**
     * Set only by answerAll and null otherwise, so stopApi stops it only when a test started one.
     */
    private HttpServer other;

    @Before
    public void startApi() throws IOException {
        // Port 0 lets the system choose a free port, read back through port().
        api = new GamesApi(0);
        System.setProperty("api.url", "http://127.0.0.1:" + api.port() + "/");
        // doInBackground runs at once on the calling thread. onPostExecute still waits for the
        // main looper, which is why each click is followed by idle().
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopApi() {
        api.stop();
        if (other != null) {
            other.stop(0);
        }
    }

    /** Points the app at a server that gives every call the same body. */
    private void answerAll(String body) throws IOException {
        // From here on, calls in the test reach this server instead of GamesApi, because api.url
        // is switched to it.
        other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The status is always 200, so Api.Call gets a body back and any failure comes only
            // from parsing it.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        System.setProperty("api.url", "http://127.0.0.1:" + other.getAddress().getPort() + "/");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Fills in the login screen and returns the screen that it opens, or null. */
    private static Intent login(String mobile, String password) {
        // Builds a new LoginActivity on each call and runs it to resumed, so no earlier field
        // error carries over.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_mobile)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_password)).setText(password);
        login.findViewById(R.id.Login_Btn).performClick();
        // Lets onPostExecute run; that is where the next activity starts or a toast shows.
        idle();
        // Null when the login was refused or failed, since only onSuccess starts an activity.
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs the first user in and opens the dashboard, then the given screen, as the app does. */
    private static <T extends Activity> T open(Class<T> screen) {
        // The dashboard is built from the intent that login started, and its Dashboard call stores
        // the totals that TransferPV reads.
        Robolectric.buildActivity(DashboardActivity.class, login("9876543210", "rsg1234")).setup();
        idle();
        // The requested screen is built without an intent, after both preference files are filled.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static AlertDialog latestAlert() {
        // Returns whichever dialog was shown last, so call it only right after the step that shows
        // the expected alert.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void clickPositive() {
        // A positive button may start a request or an activity, so the looper is idled afterwards.
        latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String message(AlertDialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void loginStoresTheSessionAndOpensTheDashboard() {
        // On a refusal onSuccess never runs, so nothing starts and the server's msg becomes the
        // toast.
        assertNull(login("9876543210", "wrong"));
        assertEquals("Invalid mobile number or password", ShadowToast.getTextOfLatestToast());

        Intent next = login("9876543210", "rsg1234");
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        SharedPreferences session = prefs("playEarn");
        assertEquals("1", session.getString("loginvalue", ""));
        // Compared with the server's record for user "1", the id stored as loginvalue.
        assertEquals(api.users.get("1").token, session.getString("tokenid", ""));
        assertEquals("9876543210", session.getString("mobile", ""));
        // A fresh login stores otpverify "0", so TransferPV shows its verify card in the OTP
        // tests.
        assertEquals("0", session.getString("otpverify", ""));
    }

    @Test
    public void dashboardStoresAndShowsTotalsAndHistory() {
        DashboardActivity dashboard = open(DashboardActivity.class);
        // These match the server's starting data for user 1: 1000 current, 0 redeemed and one
        // opening-balance row.
        assertEquals("1000", prefs("DashboardPlayEarn").getString("currtotal", ""));
        assertEquals("0", prefs("DashboardPlayEarn").getString("redtotal", ""));
        assertEquals("1000", ((TextView) dashboard.findViewById(R.id.CurrentPv)).getText().toString());
        RecyclerView history = dashboard.findViewById(R.id.history);
        assertEquals(1, history.getChildCount());
        View row = history.getChildAt(0);
        assertEquals("Opening balance", ((TextView) row.findViewById(R.id.Desc)).getText().toString());
        assertEquals("1000", ((TextView) row.findViewById(R.id.Av_balance)).getText().toString());
    }

    @Test
    public void requestOtpShowsTheServersMessageAndLeadsToVerifyOtp() {
        TransferPV screen = open(TransferPV.class);
        // Just after login otpverify is "0", so the verify card is the one shown.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cardViewVM).getVisibility());
        screen.findViewById(R.id.verifyBtn).performClick();
        idle();
        assertEquals("An OTP has been sent to 9876543210", message(latestAlert()));
        // The alert's positive button is what leads to VerifyOTP.
        clickPositive();
        assertEquals(VerifyOTP.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void requestOtpToastsARefusalOrNoAnswer() {
        open(DashboardActivity.class);
        // Overwrites the stored mobile after login, so the OTP request names a number the server
        // rejects.
        prefs("playEarn").edit().putString("mobile", "9000000000").commit();
        TransferPV screen = Robolectric.buildActivity(TransferPV.class).setup().get();
        screen.findViewById(R.id.verifyBtn).performClick();
        idle();
        assertEquals("Unknown mobile number", ShadowToast.getTextOfLatestToast());
        // With the server stopped the connection fails and doInBackground returns null, so
        // Api.Call shows its generic toast.
        api.stop();
        screen.findViewById(R.id.verifyBtn).performClick();
        idle();
        assertEquals("Please try again", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void verifyOtpStoresTheFlagAndTransferPvThenShowsTheTransferCard() {
        // Requests an OTP first, so the server holds a code for user 1 to check against.
        open(TransferPV.class).findViewById(R.id.verifyBtn).performClick();
        idle();
        VerifyOTP verify = Robolectric.buildActivity(VerifyOTP.class).setup().get();
        EditText otp = verify.findViewById(R.id.edit_OTP);
        View submit = verify.findViewById(R.id.OTP_Btn);
        // An empty field is caught on the screen, so no request is sent and no idle is needed.
        submit.performClick();
        assertEquals("OTP is not entered", otp.getError().toString());
        otp.setText("12345");
        submit.performClick();
        idle();
        assertEquals("Invalid OTP", ShadowToast.getTextOfLatestToast());
        // The refused code leaves the stored flag at "0".
        assertEquals("0", prefs("playEarn").getString("otpverify", ""));

        otp.setText(api.users.get("1").otp);
        submit.performClick();
        idle();
        assertEquals("1", prefs("playEarn").getString("otpverify", ""));
        clickPositive();
        Intent next = shadowOf(verify).getNextStartedActivity();
        assertEquals(TransferPV.class.getName(), next.getComponent().getClassName());
        // Built from the started intent once otpverify is "1", TransferPV shows its transfer card.
        TransferPV transfer = Robolectric.buildActivity(TransferPV.class, next).setup().get();
        assertEquals(View.VISIBLE, transfer.findViewById(R.id.cardViewTP).getVisibility());
    }

    /** Enters the amount, taps Transfer and waits out the 3 s delay. */
    private static void transfer(TransferPV screen, String pv) {
        ((EditText) screen.findViewById(R.id.TransferEdt)).setText(pv);
        screen.findViewById(R.id.TransferBtn).performClick();
        // idleFor moves the paused main looper's clock forward, so tasks posted up to 3 s later
        // run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    public void transferMovesThePvOfTheChosenTypeAndContinuesToTheDashboard() {
        // Sets user 1 as verified directly on the server, skipping the OTP steps.
        api.users.get("1").verified = true;
        TransferPV screen = open(TransferPV.class);
        ((Spinner) screen.findViewById(R.id.spinner_transfer)).setSelection(1);
        // Spinner position 1 is the RSG Pay type, as the confirmation text shows.
        transfer(screen, "300");
        assertEquals("Are you sure you want to transfer 300 Point Value in RSG Pay.", message(latestAlert()));
        clickPositive();
        GamesApi.User user = api.users.get("1");
        // 1000 − 300 = 700 current and 0 + 300 = 300 redeemed; the transfer adds history entry 1
        // after the opening one.
        assertEquals(700, user.currtotal);
        assertEquals(300, user.redtotal);
        assertTrue(user.history.get(1).contains("Transfer to RSG Pay"));
        assertEquals("300 PV transferred", message(latestAlert()));
        clickPositive();
        assertEquals(DashboardActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transferRefusesTooSmallAndTooLargeAmounts() {
        api.users.get("1").verified = true;
        TransferPV screen = open(TransferPV.class);
        // 223 is one below the minimum of 224, so only the field error appears and no confirmation
        // alert is shown.
        transfer(screen, "223");
        assertEquals("Minimum point value that can be transferred is 224",
                ((EditText) screen.findViewById(R.id.TransferEdt)).getError().toString());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        // An amount as large as 99999999999 gets the same field error as 223.
        transfer(screen, "99999999999");
        assertEquals("Minimum point value that can be transferred is 224",
                ((EditText) screen.findViewById(R.id.TransferEdt)).getError().toString());

        // 1001 passes the screen's check but exceeds the 1000 balance, so the server refuses, its
        // msg is toasted and the balance stays.
        transfer(screen, "1001");
        clickPositive();
        assertEquals("Insufficient point value", ShadowToast.getTextOfLatestToast());
        assertEquals(1000, api.users.get("1").currtotal);
    }

    private static void assertDialogClosedWith(String toast) {
        // The loading dialog must be closed even when the answer cannot be parsed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // Cleared so that the next check cannot pass on an older toast.
        ShadowToast.reset();
    }

    @Test
    public void answersThatAreNotTheExpectedJsonCloseTheDialogAndSaySo() throws IOException {
        TransferPV screen = open(TransferPV.class);
        VerifyOTP verify = Robolectric.buildActivity(VerifyOTP.class).setup().get();
        // Every call now gets a plain-text body, so each JSON parse fails.
        answerAll("Service Unavailable");
        assertNull(login("9876543210", "rsg1234"));
        assertDialogClosedWith("Please try again");
        screen.findViewById(R.id.verifyBtn).performClick();
        idle();
        assertDialogClosedWith("Please try again");
        ((EditText) verify.findViewById(R.id.edit_OTP)).setText("123456");
        verify.findViewById(R.id.OTP_Btn).performClick();
        idle();
        assertDialogClosedWith("Please try again");
        transfer(screen, "300");
        // The confirmation alert still appears; the request starts only on its positive button.
        clickPositive();
        assertDialogClosedWith("Please try again");

        // A body with only status and msg is enough for the transfer's result alert.
        answerAll("{\"status\":\"1\",\"msg\":\"300 PV transferred\"}");
        transfer(screen, "300");
        clickPositive();
        assertEquals("300 PV transferred", message(latestAlert()));
    }
}
