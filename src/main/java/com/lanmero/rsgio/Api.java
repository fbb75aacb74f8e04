package com.lanmero.rsgio;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.leo.simplearcloader.SimpleArcDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The games API's base address, and the call that the login and dashboard screens make on it.
 */
class Api {
    /** The JVM system property api.url replaces the base address when it is set. */
    static String url() {
        return System.getProperty("api.url", "https://games-api.example/Newrsggameapi.asmx/");
    }

    /**
     * Sends a GET behind a loading dialog. Status "1" goes to onSuccess, another status toasts
     * the server's msg, and no answer, or one that is not that JSON, toasts "Please try again".
     */
    abstract static class Call extends AsyncTask<Void, Void, String> {
        private final Activity activity;
        private final String call;
        private final SimpleArcDialog progress;

        Call(Activity activity, String call) {
            this.activity = activity;
            this.call = call;
            progress = new SimpleArcDialog(activity);
        }

        abstract void onSuccess(JSONObject answer) throws JSONException;

        protected void onPreExecute() {
            progress.setTitle("Loading...");
            progress.setCancelable(false);
            progress.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url() + call).openConnection();
                try (Scanner body = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A")) {
                    return body.hasNext() ? body.next() : "";
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }
        }

        protected void onPostExecute(String response) {
            progress.dismiss();
            if (response == null) {
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
                return;
            }
            try {
                JSONObject object = new JSONObject(response);
                if (object.getString("status").equals("1")) {
                    onSuccess(object);
                } else {
                    Toast.makeText(activity, object.getString("msg"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                Log.e("ERROR", e.getMessage(), e);
                Toast.makeText(activity, "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
}
