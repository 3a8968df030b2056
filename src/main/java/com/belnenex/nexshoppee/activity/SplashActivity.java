/*
 * Starts the app after a one-second delay. With a network connection it fetches a bootstrap JSON
 * holding the server base URL and image URL, stores both in the basesharepref preferences for
 * other screens, and then routes the user. A user not flagged as logged in goes straight to
 * LoginActivity. A logged-in user first passes a server version check that either shows a
 * mandatory update prompt or opens BaseActivity. Network, parse and status failures show the retry
 * link, which restarts from the bootstrap fetch.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private static final String TAG = "SplashActivity";
    Context context;
    /**
     * Editor for basepreferences, created once in onCreate and used later by the response handler
     * in getBaseURL.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences preferences,basepreferences;
    ProgressBar progressBar;
    TextView txtRetry;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;

        progressBar = findViewById(R.id.progressBar);
        txtRetry = findViewById(R.id.txtRetry);

        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        basepreferences = getSharedPreferences("basesharepref", MODE_PRIVATE);
        editor = basepreferences.edit();

        // The Handler is bound to the main thread's looper, so after one second the check and any
        // request start on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (NetworkUtils.isNetworkAvaliable(context)) {
                    getBaseURL();
                } else {
                    Toast.makeText(SplashActivity.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
                    progressBar.setVisibility(View.GONE);
                    txtRetry.setVisibility(View.VISIBLE);
                }
            }
        }, 1000);

        txtRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry re-runs the whole bootstrap fetch, not only the step that failed.
                if (NetworkUtils.isNetworkAvaliable(context)) {
                    txtRetry.setVisibility(View.GONE);
                    getBaseURL();
                } else {
                    txtRetry.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SplashActivity.this, "Please connect to Internet", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    public void getBaseURL(){

        // The non-cancelable dialog blocks the screen until the bootstrap request answers; the
        // success and error listeners both dismiss it.
        final ProgressDialog dialog = new ProgressDialog(SplashActivity.this, R.style.dialogStyle);
        dialog.setMessage("Please Wait...");
        dialog.setCancelable(false);
        dialog.show();

        // A new queue is made on each call and is stopped once its single request has answered, on
        // both the success and the error path.
        RequestQueue rq = Volley.newRequestQueue(this);
        StringRequest request = new StringRequest(Request.Method.GET, getString(R.string.bootstrap_url)
                , new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (dialog.isShowing())
                    dialog.dismiss();

                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // Only a true status stores the URLs and moves on. With false, the retry link
                    // shows.
                    if (jsonObject.getBoolean("status")) {

                        String baseURL = jsonObject.getString("url");
                        String imageURL = jsonObject.getString("imgUrl");

                        editor.putString("baseUrl" , baseURL);
                        editor.putString("imageURL" , imageURL);
                        editor.apply();

                        // The login flag comes from the userInfo store, separate from the
                        // basesharepref store just written.
                        boolean isLogin = getSharedPreferences("userInfo", MODE_PRIVATE).getBoolean("isLogin", false);
                        if (isLogin) {
                            // Network is checked again before the second request, because the
                            // version check needs its own call.
                            if (NetworkUtils.isNetworkAvaliable(context)) {
                                checkVersion();
                            } else {
                                Toast.makeText(SplashActivity.this, "Please connect to Internet", Toast.LENGTH_LONG).show();
                                progressBar.setVisibility(View.GONE);
                                txtRetry.setVisibility(View.VISIBLE);
                            }
                        } else {
                            Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                            startActivity(i);
                            finish();
                        }

                    } else {
                        progressBar.setVisibility(View.GONE);
                        txtRetry.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    Toast.makeText(SplashActivity.this, "Something Went Wrong Please Try Again", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.GONE);
                    txtRetry.setVisibility(View.VISIBLE);
                }
                rq.stop();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog.isShowing())
                    dialog.dismiss();
                Toast.makeText(SplashActivity.this, "Error.", Toast.LENGTH_LONG).show();
                progressBar.setVisibility(View.GONE);
                txtRetry.setVisibility(View.VISIBLE);
                rq.stop();
            }
        });
        rq.add(request);
    }

    public void checkVersion() {

        // ServerRequest posts an empty JSON body to Service/appVersion; its showDialog and
        // hideDialog hooks toggle the progress bar instead of a dialog.
        new ServerRequest(this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(SplashActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
                txtRetry.setVisibility(View.VISIBLE);
            }

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // A false status, or a missing data or version key, shows the retry link
                    // without routing.
                    if (response.getBoolean("status")) {
                        JSONObject jsonObject = response.getJSONObject("data");
                        String version = jsonObject.getString("version");
                        Log.d("version", "" + version);
                        // Versions compare number by number. A server value of "2.7" or "2.10" is
                        // above the built-in 2.6 and shows the update prompt, while "2.6" or lower
                        // continues to routing.
                        String[] serverVersion = version.split("\\."), myCurrentVersion = "2.6".split("\\.");
                        int newer = 0;
                        // The loop stops at the first part that differs and pads the shorter list
                        // with 0. Example: a server value of "2.6.1" against 2.6 compares 2 with
                        // 2, then 6 with 6, then 1 with 0, so newer becomes 1 and the prompt
                        // shows; with "2.6.0" the last step compares 0 with 0, newer stays 0, and
                        // routing continues.
                        for (int k = 0; newer == 0 && k < Math.max(serverVersion.length, myCurrentVersion.length); k++) {
                            newer = Integer.compare(k < serverVersion.length ? Integer.parseInt(serverVersion[k]) : 0, k < myCurrentVersion.length ? Integer.parseInt(myCurrentVersion[k]) : 0);
                        }

                        if (newer > 0) {
                            // The dialog cannot be canceled and has only a positive button, so an
                            // outdated app cannot get past this screen.
                            new AlertDialog.Builder(SplashActivity.this)
                                    .setTitle("Update Available")
                                    .setMessage("Please Update the NexShoppee App to get more features.\n\nThanks")
                                    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {

                                            String appPackageName = getPackageName();
                                            try {
                                                // Tries the store app's market link first and falls
                                                // back to the store web page when no activity
                                                // handles that link; in either case the splash
                                                // screen then finishes.
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("market://details?id=" + appPackageName)));
                                            } catch (ActivityNotFoundException anfe) {
                                                startActivity(new Intent(Intent.ACTION_VIEW,
                                                        Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                                            }
                                            finish();
                                            dialog.dismiss();

                                        }
                                    })
                                    .setCancelable(false)
                                    .show();
                        } else {

                            // Re-reads the login flag before routing: a logged-in user reaches
                            // BaseActivity, and anyone else reaches LoginActivity.
                            boolean isLogin = getSharedPreferences("userInfo", MODE_PRIVATE).getBoolean("isLogin", false);
                            if (isLogin) {
                                Intent i = new Intent(SplashActivity.this, BaseActivity.class);
                                startActivity(i);
                                finish();
                            } else {
                                Intent i = new Intent(SplashActivity.this, LoginActivity.class);
                                startActivity(i);
                                finish();
                            }
                        }
                    } else {
                        txtRetry.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    txtRetry.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void showDialog() {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideDialog() {
                progressBar.setVisibility(View.GONE);
            }
        }).makeNetworkCall(Request.Method.POST, "Service/appVersion", new JSONObject());
    }

}
