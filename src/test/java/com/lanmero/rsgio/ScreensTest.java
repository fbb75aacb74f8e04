/*
 * Checks screen logic that makes no request: which TransferPV card shows for given stored totals
 * and OTP flag, and where each bottom tab and the toolbar's logout lead. It also checks
 * VerifyOTP's two back paths and how WalletHistoryAdapter fills its six fields. Preferences are
 * written before each screen is built, so onCreate reads them.
 */
package com.lanmero.rsgio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The jobs that need no server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    /** Opens TransferPV on the totals and OTP flag stored as the dashboard and login store them. */
    private static TransferPV transferPV(String currtotal, String otpverify) {
        Context app = RuntimeEnvironment.getApplication();
        // commit rather than apply, so the values are on disk before the activity is built.
        app.getSharedPreferences("DashboardPlayEarn", Context.MODE_PRIVATE).edit()
                .putString("currtotal", currtotal).putString("redtotal", "40").commit();
        app.getSharedPreferences("playEarn", Context.MODE_PRIVATE).edit().putString("otpverify", otpverify).commit();
        return Robolectric.buildActivity(TransferPV.class).setup().get();
    }

    static void assertOpens(Activity from, Class<? extends Activity> screen) {
        // getNextStartedActivity removes the intent it returns, so each check sees only what
        // started after the last one. It throws NullPointerException if nothing started.
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void transferPvShowsOneCardByBalanceAndOtpFlag() {
        // Pairs of currtotal and otpverify: 223 with the flag shows cardViewSr, 224 shows the
        // transfer card, 500 unverified shows the verify card, and an empty total shows cardViewSr
        // again.
        String[][] cases = {{"223", "1"}, {"224", "1"}, {"500", "0"}, {"", "1"}};
        int[] cards = {R.id.cardViewSr, R.id.cardViewTP, R.id.cardViewVM, R.id.cardViewSr};
        for (int c = 0; c < cases.length; c++) {
            TransferPV screen = transferPV(cases[c][0], cases[c][1]);
            assertEquals(cases[c][0], ((TextView) screen.findViewById(R.id.CurrentPv)).getText().toString());
            assertEquals("40", ((TextView) screen.findViewById(R.id.RedeemPv)).getText().toString());
            for (int card : cards) {
                // For each case exactly one card is VISIBLE and the other three are GONE.
                assertEquals(card == cards[c] ? View.VISIBLE : View.GONE, screen.findViewById(card).getVisibility());
            }
        }
    }

    @Test
    public void transferPvTabsOpenTheirScreens() {
        TransferPV screen = transferPV("100", "0");
        BottomNavigationView tabs = screen.findViewById(R.id.bottom_navigation);
        // Selecting a tab in code calls the same listener that a tap would.
        tabs.setSelectedItemId(R.id.dashboard);
        assertOpens(screen, DashboardActivity.class);
        tabs.setSelectedItemId(R.id.games);
        assertOpens(screen, GamesListActivity.class);
        tabs.setSelectedItemId(R.id.profile);
        assertOpens(screen, ProfileActivity.class);
        // Its own tab starts nothing, so no activity is waiting.
        tabs.setSelectedItemId(R.id.transferPV);
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void gamesAndProfileTabsOpenTheOtherScreens() {
        GamesListActivity games = Robolectric.buildActivity(GamesListActivity.class).setup().get();
        BottomNavigationView tabs = games.findViewById(R.id.bottom_navigation);
        // The games screen opens with its own tab already selected.
        assertEquals(R.id.games, tabs.getSelectedItemId());
        tabs.setSelectedItemId(R.id.transferPV);
        assertOpens(games, TransferPV.class);

        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        ((BottomNavigationView) profile.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.games);
        assertOpens(profile, GamesListActivity.class);
    }

    @Test
    public void logoutOpensLogin() {
        // Any totals and flag do here; they only need to let the screen open.
        TransferPV screen = transferPV("100", "0");
        ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.Logout, 0);
        assertOpens(screen, LoginActivity.class);
    }

    @Test
    public void verifyOtpBackButtonAndBackKeyOpenTransferPv() {
        VerifyOTP screen = Robolectric.buildActivity(VerifyOTP.class).setup().get();
        screen.findViewById(R.id.Back_Btn).performClick();
        assertOpens(screen, TransferPV.class);
        // The back key is checked separately; the intent from the button was already taken by the
        // previous assertion.
        screen.onBackPressed();
        assertOpens(screen, TransferPV.class);
    }

    @Test
    public void walletHistoryRowsShowTheirSixValues() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        // Each row's constructor takes prevbal, credit, debit, availbal, description and date, in
        // the order DashboardActivity passes them.
        list.setAdapter(new WalletHistoryAdapter(host, Arrays.asList(
                new WalletHistoryList("0", "1000", "0", "1000", "Opening balance", "2026-12-01"),
                new WalletHistoryList("1000", "0", "300", "700", "Transfer to RSG Pay", "2026-12-02"))));
        host.setContentView(list);
        // Idling runs the layout pass that binds both rows, so getChildAt finds them.
        shadowOf(host.getMainLooper()).idle();
        // Expected texts follow the views' order: date, credit, debit, previous balance, available
        // balance and description. In the second row, 1000 goes to Prev_Bal and 700 to Av_balance.
        String[][] rows = {{"2026-12-01", "1000", "0", "0", "1000", "Opening balance"},
                {"2026-12-02", "0", "300", "1000", "700", "Transfer to RSG Pay"}};
        int[] views = {R.id.hdate, R.id.credit, R.id.debit, R.id.Prev_Bal, R.id.Av_balance, R.id.Desc};
        for (int r = 0; r < rows.length; r++) {
            for (int v = 0; v < views.length; v++) {
                assertEquals(rows[r][v], ((TextView) list.getChildAt(r).findViewById(views[v])).getText().toString());
            }
        }
    }
}
