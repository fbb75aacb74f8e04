/*
 * Sets api.url to a GamesApi server on a free port before any screen is built, so a login typed
 * later would reach it. It then asks the package manager for the launch intent, builds that class
 * with the intent under Robolectric, and walks its content views to print them. Only then does it
 * check that LoginActivity is the launcher.
 */
package com.lanmero.rsgio;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import gamesapi.GamesApi;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command runs this alone: it starts the games API stand-in, opens the
 * launcher activity that the manifest names and prints what that first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherOpensTheLoginScreen() throws IOException, ClassNotFoundException {
        GamesApi api = new GamesApi(0);
        System.setProperty("api.url", "http://127.0.0.1:" + api.port() + "/");
        System.out.println("Games API stand-in at " + System.getProperty("api.url"));
        Context app = RuntimeEnvironment.getApplication();
        // The class comes from the manifest's launcher entry, so changing that entry changes what
        // is built here.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        System.out.println(screen.getClass().getSimpleName() + " shows:");
        print(screen.findViewById(android.R.id.content));
        assertEquals(LoginActivity.class, screen.getClass());
        api.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty field prints its hint in parentheses, so blank inputs still show a label.
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        } else if (view instanceof ViewGroup) {
            // Walks child views depth-first; a view that is neither a TextView nor a ViewGroup
            // prints nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
