package com.lanmero.rsgio;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * A screen with the bottom navigation. Its own tab stays selected and does nothing; the others
 * open their screens with no transition animation, as TransferPV's do.
 */
public abstract class BottomTabActivity extends AppCompatActivity {
    private final int tab;

    /** The layout is shown on create; it holds the bottom_navigation, and tab is this screen's. */
    BottomTabActivity(int layout, int tab) {
        super(layout);
        this.tab = tab;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setSelectedItemId(tab);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id != tab) {
                    startActivity(new Intent(getApplicationContext(), id == R.id.dashboard ? DashboardActivity.class
                            : id == R.id.games ? GamesListActivity.class
                            : id == R.id.profile ? ProfileActivity.class : TransferPV.class));
                    overridePendingTransition(0, 0);
                }
                return true;
            }
        });
    }
}
