/*
 * Profile tab screen: the shared tab layout with its tab selected.
 */
package com.lanmero.rsgio;

/**
 * The profile tab.
 */
public class ProfileActivity extends BottomTabActivity {
    public ProfileActivity() {
        super(R.layout.activity_tab, R.id.profile);
    }
}
