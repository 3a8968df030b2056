/*
 * Signs the user in. The login button validates both fields and calls login(), which posts them
 * through a ServerRequest whose listener shows a progress dialog and handles the reply. On a true
 * status, the returned user record is copied into the "userInfo" preferences; other screens later
 * read from there, for example the user name they send in their requests. Only a successful reply
 * leaves this screen, and failures keep it open with a toast.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen. Posts the user name and password to Service/login; on success it stores the
 * user in "userInfo" and opens BaseActivity.
 */
public class LoginActivity extends AppCompatActivity {
    Context context;
    EditText edtUserName, edtPassword;
    Button btnLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;

        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        btnLogin = findViewById(R.id.btnLogin);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user name is trimmed but the password is not, so a password's spaces are
                // kept, and a password made only of spaces passes the empty check.
                String userName = edtUserName.getText().toString().trim();
                String password = edtPassword.getText().toString();
                if (userName.isEmpty()) {
                    ShowLog.ShowToast(context, "Please enter user name");
                } else if (password.isEmpty()) {
                    ShowLog.ShowToast(context, "Please enter password");
                } else if (NetworkUtils.isNetworkAvaliable(context)) {
                    login(userName, password);
                } else {
                    ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
                }
            }
        });
    }

    private void login(String userName, String password) {
        final ProgressDialog dialog = new ProgressDialog(LoginActivity.this, R.style.dialogStyle);

        JSONObject parameters = new JSONObject();
        try {
            parameters.put("username", userName);
            parameters.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest request = new ServerRequest(LoginActivity.this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(LoginActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Success needs a "user" object with all seven fields below. If any field is
                    // missing or of the wrong type, getString or getInt throws, and the catch
                    // shows the generic toast. The puts already made are then never committed, so
                    // stored values stay as before.
                    if (response.getBoolean("status")) {
                        JSONObject user = response.getJSONObject("user");
                        SharedPreferences.Editor editor = getSharedPreferences("userInfo", MODE_PRIVATE).edit();
                        editor.putBoolean("isLogin", true);
                        editor.putString("userName", user.getString("username"));
                        editor.putString("userFirstName", user.getString("first_name"));
                        editor.putString("userMobile", user.getString("mobile"));
                        editor.putString("userEmail", user.getString("email"));
                        // These two values go in as ints, so the server must send numbers or
                        // numeric text for them.
                        editor.putInt("isActive", user.getInt("is_active"));
                        editor.putInt("isProfileUpdated", user.getInt("is_profile_updated"));
                        // commit, so the values are on disk before the next screen reads them.
                        editor.commit();

                        // finish removes the sign-in screen, so going back from BaseActivity does
                        // not return to it.
                        startActivity(new Intent(LoginActivity.this, BaseActivity.class));
                        finish();
                    } else {
                        ShowLog.ShowToast(LoginActivity.this, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowLog.ShowToast(LoginActivity.this, "Something went wrong");
                }
            }

            @Override
            public void showDialog() {
                dialog.setMessage("Please Wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void hideDialog() {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The reply comes back through onResponse or onError above.
        request.makeNetworkCall(Request.Method.POST, "Service/login", parameters);
    }
}
