/*
 * Checks that both fields hold more than spaces, then sends them to the API's Login call through
 * Api.Call. onSuccess copies four answer keys into "playEarn" and starts DashboardActivity. A
 * refusal or a failed request only toasts, and the login screen stays.
 */
package com.lanmero.rsgio;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher. A good login keeps the session in "playEarn", where the other screens read it,
 * and opens the dashboard.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText Mobile, Password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Mobile = findViewById(R.id.edit_mobile);
        Password = findViewById(R.id.edit_password);

        findViewById(R.id.Login_Btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order, so only one error shows at a time, and a field of only
                // spaces counts as empty.
                if (Mobile.getText().toString().trim().length() == 0) {
                    Mobile.setError("Mobile Number is not entered");
                    Mobile.requestFocus();
                } else if (Password.getText().toString().trim().length() == 0) {
                    Password.setError("Password is not entered");
                    Password.requestFocus();
                } else {
                    login();
                }
            }
        });
    }

    private void login() {
        // The mobile number is trimmed but the password is sent as typed. Uri.encode keeps
        // characters such as & or spaces from breaking the query.
        String call = "Login?mobilenumber=" + Uri.encode(Mobile.getText().toString().trim())
                + "&password=" + Uri.encode(Password.getText().toString());
        new Api.Call(this, call) {
            @Override
            void onSuccess(JSONObject answer) throws JSONException {
                SharedPreferences.Editor editor = getSharedPreferences("playEarn", MODE_PRIVATE).edit();
                // If any of the four keys is missing, getString throws before apply, so nothing is
                // stored and the dashboard is not opened.
                for (String key : new String[] {"loginvalue", "tokenid", "mobile", "otpverify"}) {
                    editor.putString(key, answer.getString(key));
                }
                editor.apply();
                // finish is not called here, so the login screen stays below the dashboard.
                startActivity(new Intent(getApplicationContext(), DashboardActivity.class));
            }
        }.execute();
    }
}
