/*
 * On create it reads the session's token and user id from "playEarn" and sends them to the API's
 * Dashboard call through Api.Call. On status "1" the callback saves and shows both totals, then
 * turns each history row into a WalletHistoryList for the adapter. BottomTabActivity supplies the
 * layout and the tab handling.
 */
package com.lanmero.rsgio;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the current and redeemed point value and the wallet history. The totals are kept in
 * "DashboardPlayEarn", where TransferPV reads them.
 */
public class DashboardActivity extends BottomTabActivity {
    /**
     * Uses the dashboard layout and names the dashboard tab as this screen's own, so tapping that
     * tab starts nothing.
     */
    public DashboardActivity() {
        super(R.layout.activity_dashboard, R.id.dashboard);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Sets the content view, so the views that the callback later finds exist.
        super.onCreate(savedInstanceState);

        SharedPreferences pref = getSharedPreferences("playEarn", MODE_PRIVATE);
        // Missing session values become empty strings, so before any login the request still goes
        // out, and the server's answer decides what follows.
        String call = "Dashboard?tokenid=" + pref.getString("tokenid", "") + "&userid=" + pref.getString("loginvalue", "");
        new Api.Call(this, call) {
            @Override
            void onSuccess(JSONObject answer) throws JSONException {
                String currtotal = answer.getString("currtotal");
                String redtotal = answer.getString("redtotal");
                // Saved before the history is parsed, so TransferPV sees these totals even if a
                // later row fails.
                getSharedPreferences("DashboardPlayEarn", MODE_PRIVATE).edit()
                        .putString("currtotal", currtotal).putString("redtotal", redtotal).apply();
                ((TextView) findViewById(R.id.CurrentPv)).setText(currtotal);
                ((TextView) findViewById(R.id.RedeemPv)).setText(redtotal);

                // A missing key or a row that is not an object throws JSONException, and Api.Call
                // toasts instead. The totals are already saved and shown by then, but no rows
                // appear, because the adapter is set only after the loop.
                JSONArray rows = answer.getJSONArray("history");
                List<WalletHistoryList> history = new ArrayList<>();
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject row = rows.getJSONObject(i);
                    history.add(new WalletHistoryList(row.getString("prevbal"), row.getString("credit"),
                            row.getString("debit"), row.getString("availbal"), row.getString("description"),
                            row.getString("date")));
                }
                ((RecyclerView) findViewById(R.id.history)).setAdapter(new WalletHistoryAdapter(DashboardActivity.this, history));
            }
        }.execute();
    }
}
