/*
 * Checks an OTP the user typed against the server and, on success, records the phone number as
 * verified for TransferPV. onCreate reads the login value from the "playEarn" preferences and
 * wires the buttons. Submit starts VerifyotpServiceCall, which sends the code and, on status "1",
 * writes otpverify "1" back to the same preferences before offering a return to TransferPV.
 * TransferPV's onCreate reads that flag to choose between the verify card and the transfer card.
 * The back button and the system back key both open a new TransferPV rather than closing this
 * screen.
 */
package com.lanmero.rsgio;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyOTP extends AppCompatActivity {
    private EditText OTP;
    String otp,userId;
    private Button Submit;
    private ImageButton Back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_o_t_p);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        loadnativead();
        SharedPreferences pref = getSharedPreferences("playEarn", MODE_PRIVATE);
        // Empty when no login value is stored; it is sent as is alongside the code.
        userId = pref.getString("loginvalue","");

        Submit=findViewById(R.id.OTP_Btn);
        OTP=findViewById(R.id.edit_OTP);

        Back=findViewById(R.id.Back_Btn);
        Back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Starts a new TransferPV on top, which re-reads the preferences in its onCreate;
                // this screen is not finished.
                Intent intent = new Intent(getApplicationContext(),TransferPV.class);
                startActivity(intent);
            }
        });

        Submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                otp = OTP.getText().toString();
                // Whitespace-only input counts as empty and gets the error on the field; any other
                // text, spaces included, is sent exactly as typed.
                if (OTP.getText().toString().trim().length() == 0) {
                    OTP.setError("OTP is not entered");
                    OTP.requestFocus();
                }
                else if(otp ==null || otp.equals("")) {

                } else {
                    VerifyotpServiceCall verifyotpServiceCall = new VerifyotpServiceCall();
                    verifyotpServiceCall.execute();
                }

            }
        });
    }
    @Override
    public void onBackPressed() {
        // super is not called, so the back key never closes this screen; it always opens a new
        // TransferPV.
        startActivity(new Intent(getApplicationContext(), TransferPV.class));

    }
    /**
     * Each Submit tap builds a new task, since an AsyncTask can execute only once. The dialog is
     * shown before the request and dismissed in every branch of onPostExecute.
     */
    class VerifyotpServiceCall extends AsyncTask<Void, Void, String> {
        private Exception exception;
        final SimpleArcDialog progress = new SimpleArcDialog(VerifyOTP.this);
        protected void onPreExecute() {
            progress.setTitle("Loading...");
            progress.setCancelable(false);
            progress.show();
        }



        @Override
        protected String doInBackground(Void... params) {
            String data = "";
            // Uri.encode escapes the code, so "12 34" is sent as "12%2034".
            String url = Api.url() + "Verifyotp?otp=" + Uri.encode(otp) + "&loginvalue=" + userId;
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line).append("\n");
                    }
                    reader.close();
                    data = result.toString();
                } finally {
                    httpURLConnection.disconnect();
                }

            } catch (Exception e) {
                // Network errors, and HTTP statuses of 400 or above that make getInputStream
                // throw, end here and become null.
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }

            return data;
        }

        protected void onPostExecute(String response) {
            if(response == null) {
                progress.dismiss();
                Toast.makeText(VerifyOTP.this, "Please try again", Toast.LENGTH_LONG).show();
                return;
            }

            try {

                JSONObject object = new JSONObject(response);
                // getString coerces a numeric status to text, so 1 and "1" both match. A missing
                // key throws JSONException and gets the generic toast.
                String status = object.getString("status");
                String msg = object.getString("msg");
                if (status.equals("1")) {
                    progress.dismiss();
                    SharedPreferences pref = getSharedPreferences("playEarn", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    // apply updates the in-memory preferences at once and writes to disk later, so
                    // the TransferPV started from this dialog already reads "1".
                    editor.putString("otpverify", "1");
                    editor.apply();

                    AlertDialog alert = new AlertDialog.Builder(VerifyOTP.this).create();
                    // The dialog ignores back and outside taps, so Continue is the only way out.
                    alert.setCancelable(false);
                    alert.setTitle(Html.fromHtml("<font color='#FF7F27'> OTP Verify Successfully !</font>"));
                    alert.setMessage(msg);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(getApplicationContext(), TransferPV.class);

                            startActivity(intent);
                        }
                    });

                    alert.show();

                }
               else {
                    // Any status other than "1" shows the server's message and keeps the user here
                    // to try another code.
                    progress.dismiss();
                    Toast.makeText(VerifyOTP.this, msg, Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                progress.dismiss();
                Toast.makeText(VerifyOTP.this, "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Requests one native ad; when it arrives, my_template in this layout is made visible and
     * filled with default styling.
     */
    private void loadnativead() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_admob));
        AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd unifiedNativeAd) {
                // Show the ad.
                NativeTemplateStyle styles = new NativeTemplateStyle.Builder().build();
                TemplateView template = findViewById(R.id.my_template);
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(unifiedNativeAd);
            }
        }).build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }
}
