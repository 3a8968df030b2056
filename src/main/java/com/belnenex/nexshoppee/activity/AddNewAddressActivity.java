/*
 * Collects a new shipping address from eight text fields and posts it, with the signed-in user
 * name, to the server. A tap on save first builds the request body in getAddress, which stops at
 * the first empty field. Only a complete body, and only while a network is available, reaches
 * addAddress. addAddress gives a ServerRequest a listener whose callbacks show and hide a blocking
 * progress dialog and read the reply's status flag: true ends the screen with RESULT_OK, anything
 * else keeps the form open with a toast.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.Context;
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
 * Form for a new shipping address. Saves it with Service/addAddress and returns RESULT_OK, after
 * which AddressActivity reloads the list and picks the last (new) address.
 */
public class AddNewAddressActivity extends AppCompatActivity {
    /**
     * This activity, kept in a field so the anonymous click listener can show toasts with it.
     */
    Context context;
    EditText edtName, edtAddress1, edtAddress2, edtLocality, edtCity, edtState, edtPincode, edtMobile;
    Button btnSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        context = this;
        initView();

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Null means getAddress has already shown a toast naming the missing field, so
                // nothing more is done here.
                JSONObject parameters = getAddress();
                if (parameters == null) {
                    return;
                }
                if (NetworkUtils.isNetworkAvaliable(context)) {
                    addAddress(parameters);
                } else {
                    ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
                }
            }
        });
    }

    private void initView() {
        edtName = findViewById(R.id.edtName);
        edtAddress1 = findViewById(R.id.edtAddress1);
        edtAddress2 = findViewById(R.id.edtAddress2);
        edtLocality = findViewById(R.id.edtLocality);
        edtCity = findViewById(R.id.edtCity);
        edtState = findViewById(R.id.edtState);
        edtPincode = findViewById(R.id.edtPincode);
        edtMobile = findViewById(R.id.edtMobile);
        btnSave = findViewById(R.id.btnSave);
    }

    /**
     * Builds the request body from the form. Returns null after a toast naming the first empty
     * field; input is trimmed, so spaces alone count as empty.
     */
    private JSONObject getAddress() {
        // The three arrays are parallel: index i pairs a field with its request key and its toast
        // label. For example, edtLocality at index 3 is sent as "landmark" and reported as
        // "locality". Reordering one array without the other two sends values under the wrong
        // keys.
        EditText[] fields = {edtName, edtAddress1, edtAddress2, edtLocality, edtCity, edtState, edtPincode, edtMobile};
        String[] keys = {"name", "address1", "address2", "landmark", "city", "state", "pin_code", "mobile"};
        String[] labels = {"name", "address line 1", "address line 2", "locality", "city", "state", "pincode", "mobile number"};

        JSONObject parameters = new JSONObject();
        try {
            // The user name comes from the "userInfo" preferences written at login. If it is
            // absent, null is put, and org.json's put removes the key for a null value, so the
            // body then has no "username".
            parameters.put("username", getSharedPreferences("userInfo", MODE_PRIVATE).getString("userName", null));
            for (int i = 0; i < fields.length; i++) {
                String value = fields[i].getText().toString().trim();
                if (value.isEmpty()) {
                    ShowLog.ShowToast(context, "Please enter " + labels[i]);
                    return null;
                }
                parameters.put(keys[i], value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return parameters;
    }

    private void addAddress(JSONObject parameters) {
        // One dialog per request; the showDialog and hideDialog callbacks below both close over
        // it.
        final ProgressDialog dialog = new ProgressDialog(AddNewAddressActivity.this, R.style.dialogStyle);

        ServerRequest request = new ServerRequest(AddNewAddressActivity.this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(AddNewAddressActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getBoolean throws when "status" is missing or not a boolean, which lands in
                    // the catch below with the generic toast.
                    if (response.getBoolean("status")) {
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        // The server's own "message" is shown; if that key is missing, getString
                        // throws and the generic toast appears instead.
                        ShowLog.ShowToast(AddNewAddressActivity.this, response.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    ShowLog.ShowToast(AddNewAddressActivity.this, "Something went wrong");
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
                // The check keeps dismiss from running on a dialog that is not showing.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // The JSON body is POSTed, and the reply comes back through onResponse or onError above.
        request.makeNetworkCall(Request.Method.POST, "Service/addAddress", parameters);
    }
}
