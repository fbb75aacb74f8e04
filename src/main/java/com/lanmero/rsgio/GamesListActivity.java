/*
 * Games tab screen: the shared tab layout with its tab selected.
 */
package com.lanmero.rsgio;

/**
 * The games tab.
 */
public class GamesListActivity extends BottomTabActivity {
    public GamesListActivity() {
        super(R.layout.activity_tab, R.id.games);
    }
}
