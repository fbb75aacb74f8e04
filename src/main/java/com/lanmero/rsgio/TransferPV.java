/*
 * Lets a signed-in user move points from their current total to one of two destinations chosen in
 * a spinner. Transfers need a stored total of at least 224 and a verified phone number. onCreate
 * reads login values from the "playEarn" preferences and totals from "DashboardPlayEarn", then
 * shows a notice card, an OTP-verify card or the transfer card. The verify card runs
 * SendOtpServiceCall, whose dialog opens VerifyOTP. The transfer button waits three seconds, then
 * mUpdateTimeTask checks the typed amount and, after confirmation, TransferServiceCall sends it.
 * Both background tasks read fields filled by onCreate, onItemSelected and mUpdateTimeTask, so
 * those must be set before either runs.
 */
package com.lanmero.rsgio;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class TransferPV extends AppCompatActivity implements AdapterView.OnItemSelectedListener {
    private TextView CurrentPV;
    private TextView RedeemPV;
    private EditText TransferEdt;
    private Button TransferBtn,VerifyBtn;
    /**
     * mUpdateTimeTask sets transferPv from the text field, and TransferServiceCall sends it.
     * onItemSelected sets transferIn and type. MobNo and otpVerified come from preferences in
     * onCreate.
     */
    String transferPv,MobNo,otpverify,otpVerified,otpValue,transferIn,type;
    Spinner SpinnerTrasfer;
    /**
     * onItemSelected maps the first label to type "1" and the second to "2" by comparing with
     * these same literals, so renaming a label here means changing it there too.
     */
    String[] transferto = {"Indianeeds (My Money)", "RSG Pay", };
    AdView mAdView ;
    String tokenid;
    String userId;
    CardView cardView1,cardView2,cardView3;
    /**
     * Whole-number amount parsed by mUpdateTimeTask; 0 stands for empty or unparsable input.
     */
    int pointValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transfer_p_v);

        // The completion callback does nothing, and the ad loads below are requested at once
        // without waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
       loadad();
        loadnativead();

        Toolbar tr=findViewById(R.id.toolbar);
        setSupportActionBar(tr);
        getSupportActionBar().setTitle("Transfer PV");

        CurrentPV=findViewById(R.id.CurrentPv);
        SpinnerTrasfer = findViewById(R.id.spinner_transfer);
        RedeemPV=findViewById(R.id.RedeemPv);

        TransferBtn=findViewById(R.id.TransferBtn);
        VerifyBtn = findViewById(R.id.verifyBtn);
        TransferEdt=findViewById(R.id.TransferEdt);
        cardView1=findViewById(R.id.cardViewTP);
        cardView2=findViewById(R.id.cardViewVM);
        cardView3=findViewById(R.id.cardViewSr);

        // Missing keys default to empty strings, so without a stored login the requests carry
        // empty ids and an empty mobile number.
        SharedPreferences pref = getSharedPreferences("playEarn", MODE_PRIVATE);
        userId = pref.getString("loginvalue","");
        tokenid = pref.getString("tokenid","");
        MobNo = pref.getString("mobile","");
        // "1" marks a verified number; VerifyOTP writes it after a successful check.
        otpVerified = pref.getString("otpverify","");

        SharedPreferences prefs = getSharedPreferences("DashboardPlayEarn", MODE_PRIVATE);
        String currtotal = prefs.getString("currtotal","");
        String redtotal = prefs.getString("redtotal","");
        CurrentPV.setText(currtotal);
        RedeemPV.setText(redtotal);

        // The stored total must be empty or numeric text; empty counts as 0 and lands in the
        // below-224 branch. Example: "230.5" gives 230.5, which passes the 224 check.
        double t=currtotal.isEmpty() ? 0 : Double.parseDouble(currtotal);

        // 224 is the minimum transfer. Below it, or with no stored total, only cardViewSr shows. At
        // 224 or more, a verified number gets the transfer card and "0" gets the verify card. Any
        // other otpVerified value, such as the empty default, changes no card.
        if (t<224){
            cardView3.setVisibility(View.VISIBLE);
        }else if(otpVerified.equals("1")){
            cardView1.setVisibility(View.VISIBLE);
            cardView3.setVisibility(View.GONE);
        }else if (t>=224 && otpVerified.equals("0")){
            cardView2.setVisibility(View.VISIBLE);
            cardView3.setVisibility(View.GONE);
        }

        // Asks the server to send an OTP to the stored mobile number; the result dialog leads on
        // to VerifyOTP.
        VerifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendOtpServiceCall sendOtpServiceCall = new SendOtpServiceCall();
                sendOtpServiceCall.execute();


            }
        });

        TransferBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


               // The check runs after the same three seconds the spinner below is shown, so the
               // field is read then, not at the tap. Both Handlers are created on the main thread
               // and use its looper, so both Runnables touch views on the UI thread.
               new Handler().postDelayed(mUpdateTimeTask, 3000);
                final SimpleArcDialog progress = new SimpleArcDialog(TransferPV.this);
                progress.setTitle("Please wait while loading...");
                progress.setCancelable(false);
                progress.show();
                Runnable progressRunnable = new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                    }
                };
                final Handler handler = new Handler();

                handler.postDelayed(progressRunnable, 3000);

            }
        });

        BottomNavigationView bottomNavigationView = findViewById(R.id.bottom_navigation);
        // The current item is selected before the listener is attached, so this call starts no
        // activity.
        bottomNavigationView.setSelectedItemId(R.id.transferPV);
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // Each other tab starts its activity with no transition animation; nothing calls
                // finish, so this screen stays in the back stack.
                switch (item.getItemId()){

                    case R.id.dashboard:
                        startActivity(new Intent(getApplicationContext()
                                ,DashboardActivity.class));
                        overridePendingTransition(0,0);
                        return true;

                    case R.id.games:
                        startActivity(new Intent(getApplicationContext()
                                ,GamesListActivity.class));
                        overridePendingTransition(0,0);
                        return true;

                    case R.id.profile:
                        startActivity(new Intent(getApplicationContext()
                                ,ProfileActivity.class));
                        overridePendingTransition(0,0);
                        return true;
                    // Already on this screen, so the tap is just accepted.
                    case R.id.transferPV:
                        return true;
                }
                return false;
            }
        });

        ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item,transferto);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        SpinnerTrasfer.setAdapter(adapter);
        SpinnerTrasfer.setOnItemSelectedListener(this );
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_top,menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // For the toolbar's home item the back press runs and the item still goes on to the
        // superclass call at the end.
        if (item.getItemId()==android.R.id.home) {
            super.onBackPressed();
        }else if (item.getItemId() == R.id.Logout) {
            // Logout starts LoginActivity on top of this screen.
            Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
            startActivity(intent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    // Runs after the loading delay: validates the entered point value and asks for confirmation
    private Runnable mUpdateTimeTask = new Runnable() {
        public void run() {
            transferPv = TransferEdt.getText().toString();

            // Integer.parseInt accepts a leading sign, so "-300" parses to -300 and later gets the
            // minimum-value error, while "300" passes.
            if(!transferPv.equals(""))
            {
                try {
                    pointValue = Integer.parseInt(transferPv);
                } catch (NumberFormatException e) {
                    pointValue = 0;
                }
            }
            else
            {
                pointValue = 0;
            }

            // pointValue>223 is the same as pointValue >= 224, so 224 opens the confirmation and
            // 223 does not. The request sends transferPv, the raw field text, not pointValue.
            if(pointValue>223) {
                // Only the positive button starts the transfer; dismissing the dialog sends
                // nothing. Example: 300 with "RSG Pay" selected asks to transfer 300 Point Value
                // in RSG Pay.
                AlertDialog alert = new AlertDialog.Builder(TransferPV.this).create();
                alert.setTitle(Html.fromHtml("<font color='#FF7F27'>Transfer Confirmation!</font>"));
                alert.setMessage("Are you sure you want to transfer "+ pointValue + " Point Value in "+ transferIn +".");
                alert.setButton(AlertDialog.BUTTON_POSITIVE, "Transfer Now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // An AsyncTask can execute only once, so each confirmation builds a new
                        // task.
                        TransferServiceCall transferServiceCall = new TransferServiceCall();
                        transferServiceCall.execute();
                    }
                });
                alert.show();
            }

            // Empty input leaves pointValue at 0, so both checks below apply. The minimum-value
            // error is the one left on the field. Text that is no int, such as a decimal or a
            // number too large, also leaves pointValue at 0 and gets the minimum-value error.
            if (TransferEdt.getText().toString().trim().length() == 0) {
                TransferEdt.setError("Point Value is not entered");
                TransferEdt.requestFocus();
            }
            if (pointValue<224){
                TransferEdt.setError("Minimum point value that can be transferred is 224");
                TransferEdt.requestFocus();
            }
        }
    };

    /**
     * Requests an OTP for MobNo and userId. The progress dialog shows on the UI thread, the GET
     * runs on a background thread, and the reply is parsed back on the UI thread. Each task
     * instance owns its own dialog.
     */
    class SendOtpServiceCall extends AsyncTask<Void, Void, String> {
        private Exception exception;
        final SimpleArcDialog progress = new SimpleArcDialog(TransferPV.this);
        protected void onPreExecute() {
            progress.setTitle("Loading...");
            progress.setCancelable(false);
            progress.show();
        }



        @Override
        protected String doInBackground(Void... params) {
            String data = "";
            String url = Api.url() + "SendOtp?mobilenumber=" + MobNo + "&loginvalue=" + userId;
            HttpURLConnection httpURLConnection = null;
            try {
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                try {
                    // Reads the whole body line by line, adding a newline after each, which
                    // JSONObject skips as whitespace. An HTTP status of 400 or above makes
                    // getInputStream throw, so that case also ends in the catch.
                    BufferedReader reader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line).append("\n");
                    }
                    reader.close();
                    data = result.toString();
                } finally {
                    // Disconnects whether reading succeeds or throws.
                    httpURLConnection.disconnect();
                }

            } catch (Exception e) {
                // Any failure, from a malformed URL to a network error, is logged and turned into
                // null, which onPostExecute answers with "Please try again".
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }

            return data;
        }

        /**
         * getString coerces a numeric value to text, so a numeric status 1 also matches "1". A
         * body that is not JSON, or one lacking status or msg, throws JSONException and gets the
         * generic toast.
         */
        protected void onPostExecute(String response) {
            if(response == null) {
                progress.dismiss();
                Toast.makeText(TransferPV.this, "Please try again", Toast.LENGTH_LONG).show();
                return;
            }


            try {

                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                String msg = object.getString("msg");
                if (status.equals("1")) {
                    progress.dismiss();
                    AlertDialog alert = new AlertDialog.Builder(TransferPV.this).create();
                    alert.setTitle(Html.fromHtml("<font color='#FF7F27'>OTP Sent Successfully!</font>"));
                    alert.setMessage(msg);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "Verify OTP", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Verify OTP starts VerifyOTP; closing the dialog any other way leaves
                            // the user here with nothing changed.
                            Intent intent = new Intent(getApplicationContext(), VerifyOTP.class);

                            startActivity(intent);
                        }
                    });

                    alert.show();

                }
               else {
                    progress.dismiss();
                    Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (JSONException e) {
                progress.dismiss();
                Toast.makeText(TransferPV.this, "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Sends the transfer with tokenid and userId from preferences, the raw text of the amount
     * field, and the type code from the spinner.
     */
    class TransferServiceCall extends AsyncTask<Void, Void, String> {
        private Exception exception;
        final SimpleArcDialog progress = new SimpleArcDialog(TransferPV.this);
        protected void onPreExecute() {
            progress.setTitle("Loading...");
            progress.setCancelable(false);
            progress.show();
        }



        @Override
        protected String doInBackground(Void... params) {
            String data = "";
            // Only the amount is URL-encoded, so "300" stays "300". If type is still null, string
            // concatenation puts the text "null" into the query.
            String url = Api.url() + "TransferPointn?tokenid=" + tokenid +"&userid=" + userId + "&pv=" + Uri.encode(transferPv) + "&type=" + type;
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
                Log.e("ERROR", e.getMessage(), e);
                return null;
            }

            return data;
        }

        protected void onPostExecute(String response) {
            if(response == null) {
                progress.dismiss();
                // A null result means the request or the read failed in doInBackground.
                Toast.makeText(getApplicationContext(), "Please check your Internet Connection ! ", Toast.LENGTH_LONG).show();
                return;
            }

            try {

                JSONObject object = new JSONObject(response);
                String status = object.getString("status");
                String msg = object.getString("msg");
                if (status.equals("1")) {
                    // optString gives an empty string when the reply has no otpverify key, where
                    // getString would throw.
                    otpverify = object.optString("otpverify");
                    progress.dismiss();

                    AlertDialog alert = new AlertDialog.Builder(TransferPV.this).create();
                    // The success dialog ignores back and outside taps, so Continue, which opens
                    // DashboardActivity, is the only way out.
                    alert.setCancelable(false);
                    alert.setTitle(Html.fromHtml("<font color='#FF7F27'>Transfer Successful</font>"));
                    alert.setMessage(msg);
                    alert.setButton(AlertDialog.BUTTON_POSITIVE, "Continue", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);

                            startActivity(intent);
                        }
                    });

                    alert.show();

                }
               else if (status.equals("0")) {
                    progress.dismiss();
                    // status "0" shows the server's own message and leaves the amount in the field
                    // for another try.
                    Toast.makeText(TransferPV.this, msg, Toast.LENGTH_LONG).show();
                }

            } catch (JSONException e) {
                progress.dismiss();
                Toast.makeText(TransferPV.this, "Please try again", Toast.LENGTH_LONG).show();
            }
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // getItemAtPosition returns an element of transferto, which is compared below.
        transferIn = (String) parent.getItemAtPosition(position);

        // == compares references. It matches because ArrayAdapter hands back the same string
        // objects it was built from, and equal literals in one class share one interned object.
        if (transferIn == "Indianeeds (My Money)") {
            type="1";

        } else if (transferIn == "RSG Pay") {
            type="2";

        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Another interface callback
    }
    /**
     * The banner shown is the one declared in the layout as adView; it loads with a default
     * request.
     */
    private void loadad() {
        AdView adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(getString(R.string.banner_admob));

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    private void loadnativead() {
        // Requests one native ad for the unit in native_admob. When it arrives, my_template is
        // made visible and filled with default styling. The callback looks the template up in this
        // activity's layout, so that layout must contain my_template.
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
