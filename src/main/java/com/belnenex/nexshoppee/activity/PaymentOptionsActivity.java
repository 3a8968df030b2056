/*
 * Runs the last checkout step when the whole order is paid from the wallet. onCreate copies the
 * amount due, cart JSON, wallet balance, token and reward data from the launching intent into
 * fields, and fills the screen from them and from the saved shipping address. The wallet button
 * checks the amount due against the balance, asks for confirmation and calls confirmPayment, which
 * posts the order. A successful order saves two server ids and starts updateBV, and only its
 * success opens the order-placed screen with the order id. The two requests must run in this
 * order, because updateBV reads the id that confirmPayment's response stores.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.utils.AppController;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;
import com.belnenex.nexshoppee.utils.Util;

import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaymentOptionsActivity extends AppCompatActivity {
    public static final String TAG = "PaymentOptionsActivity";

    Context context;
    Button btnWallet;
    /**
     * Amounts come from intent extras in onCreate and are read again when the order body is built.
     * walletAmounUsed is set only inside confirmPayment.
     */
    float finalPay = 0.0f, subTotal = 0.0f, shippingCharge = 0.0f, walletAmounUsed = 0.0f, actualSubTotal = 0.0f;
    SharedPreferences sharedpreferences;
    /**
     * wallet holds the balance as text from the intent and is parsed only when the button is
     * tapped. mobile is filled from userInfo first, then replaced in setShippingAddress.
     */
    String username, firstName, mobile, wallet, usedRewardPoints;
    String tokenIdWallet;
    TextView txtTotalPay, txtAddressPayment, txtWalletAmount;
    NetworkUtils networkUtils = new NetworkUtils();
    /**
     * Stays null if the intent's cart string fails to parse.
     */
    JSONArray jsonCartdata;
    float onlinePayDiscount = 0.0f, finalCashBack1 = 0.0f,totalActualBVV = 0.0f;
    TextView txtPayDiscountOption;
    boolean isWalletUsed;
    String jsonDatafromAddressAct = "";
    String stockPoint = "";
    /**
     * tranId is the id passed on to the order-placed screen. tId is the id sent to the second
     * request. Both are set only by a successful order response.
     */
    private String tranId="";
    private String tId="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_options);
        context = this;
        setUpToolBar();
        initView();

        sharedpreferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // A missing userName stays null. JSONObject.put with a null value removes the key, so the
        // request then carries no username field.
        username = sharedpreferences.getString("userName", null);
        firstName = sharedpreferences.getString("userFirstName", "No Name");
        mobile = sharedpreferences.getString("userMobile", "0000000000");

        Bundle data = getIntent().getExtras();
        if (data != null) {
            // Bundle.getString returns null for a missing key. Bundle.getFloat returns 0.0f, so
            // any missing amount below becomes zero.
            jsonDatafromAddressAct = data.getString("jsonCartData");
            stockPoint = data.getString("stockPoint");
            try {
                // If parsing throws, the exception is only printed and jsonCartdata keeps its
                // previous value, null on first creation.
                jsonCartdata = new JSONArray(jsonDatafromAddressAct);
                System.out.println(jsonCartdata.toString(2));
            } catch (JSONException e) {
                e.printStackTrace();
            }

          finalPay = data.getFloat("finalPay");
          totalActualBVV = data.getFloat("totalActualBV");
          subTotal = data.getFloat("subTotal");
          shippingCharge = data.getFloat("shipCharge");
          actualSubTotal =  data.getFloat("actualSubTotal");

          tokenIdWallet = data.getString("tokenIdWallet");
          usedRewardPoints = data.getString("rewardpoint");
          finalCashBack1 =  data.getFloat("finalCashBack1");
            wallet =  data.getString("wallet");


            try {
                // If one rounding call throws, the values already assigned stay rounded and the
                // rest keep their raw intent values, because a single catch covers all three.
                finalPay = (float) Util.roundTwoDecimals(finalPay);
                subTotal = (float) Util.roundTwoDecimals(subTotal);
                actualSubTotal = (float) Util.roundTwoDecimals(actualSubTotal);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Float concatenation uses Float.toString, so 250.5f shows as 250.5 and 250f as 250.0,
            // not as two fixed decimals.
            txtTotalPay.setText(getResources().getString(R.string.rupees_symbole) + finalPay);
            txtWalletAmount.setText(getResources().getString(R.string.rupees_symbole) + wallet);

        }

        // Runs after the userInfo read, so the mobile field ends up holding ship_mobile.
        setShippingAddress();


        btnWallet.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                AppController.disableDoubleClick(v);

                // The balance string is parsed on every tap, so it always reflects what the intent
                // supplied. Equal amounts pass: finalPay 500.0 with wallet "500" opens the confirm
                // dialog.
                if (finalPay <= Float.parseFloat(wallet)) {
                    new AlertDialog.Builder(context)
                            .setTitle("Confirm")
                            .setMessage("Are you sure you want to place order?")
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // Network availability is checked only after the user
                                    // confirms. Without a connection, a toast is shown and nothing
                                    // is sent.
                                    if (networkUtils.isNetworkAvaliable(context)) {
                                        AppController.disableDoubleClick(v);
                                        confirmPayment();
                                    } else {
                                        ShowLog.ShowToast(context, getResources().getString(R.string.network_available));

                                    }
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                }
                            }).show();
                } else {
                    new AlertDialog.Builder(context)
                            .setTitle("Alert")
                            .setMessage("You don't have enough balance in your wallet.")
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                }
                            }).show();
                }

            }
        });

        // The text is built once in onCreate from the current field value and is not refreshed
        // later.
        txtPayDiscountOption.setText("Get " + getResources().getString(R.string.rupees_symbole) + " : 40 discount On Each Product for Online Payment " +
                "\nYour discount is :  " + onlinePayDiscount);
    }

    private void initView() {
        txtTotalPay = findViewById(R.id.txtTotalPay);

        txtAddressPayment = findViewById(R.id.txtAddressPayment);
        txtWalletAmount = findViewById(R.id.txtWalletAmount);
        btnWallet = findViewById(R.id.btnWallet);
        txtPayDiscountOption = findViewById(R.id.txtPayDiscountOption);
    }

    public void setUpToolBar() {
        Toolbar toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ImageView snikkerslogo = findViewById(R.id.sniikslogo);
        snikkerslogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With FLAG_ACTIVITY_CLEAR_TOP, activities above an existing BaseActivity in the
                // task are closed instead of a new copy being stacked on top.
                Intent i = new Intent(PaymentOptionsActivity.this, BaseActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });
    }

    private void setShippingAddress() {

        // Reads the same address keys that confirmPayment later sends. A missing key is shown as
        // the word null in the text.
        SharedPreferences sharedpreferences = getSharedPreferences("ship_address_prefs", Context.MODE_PRIVATE);
        String name, address1, address2, state, city, locality, pincode;
        name = sharedpreferences.getString("ship_name", null);
        address1 = sharedpreferences.getString("ship_address1", null);
        address2 = sharedpreferences.getString("ship_address2", null);
        state = sharedpreferences.getString("ship_state", null);
        city = sharedpreferences.getString("ship_city", null);
        locality = sharedpreferences.getString("ship_locality", null);
        pincode = sharedpreferences.getString("ship_pincode", null);
        mobile=sharedpreferences.getString("ship_mobile", null);

        txtAddressPayment.setText("Name: \t" + name + "\n \n" + "Address :" + "\n" + address1 + "\n" + address2 + "\n"
                + state + "\n" + city + "\n" + locality + "\n" + pincode + "\n \n" + "Mobile No :" + mobile);

    }

    // Returns a five-digit number between 10000 and 29999
    public int generateRandomNumber() {
        // Example trace: nextInt(2) returns 1 and nextInt(10000) returns 437, giving
        // (1+1)*10000+437 = 20437.
        Random random = new Random(System.currentTimeMillis());
        return (random.nextInt(2) + 1) * 10000 + random.nextInt(10000);
    }


    private void confirmPayment() {
        // A new dialog is created for each call and captured by this request's showDialog and
        // hideDialog callbacks.
        final ProgressDialog dialog = new ProgressDialog(PaymentOptionsActivity.this, R.style.dialogStyle);
        // The address is read again here, not taken from the displayed text, so the request uses
        // whatever the prefs hold at tap time.
        SharedPreferences sharedpreferences = context.getSharedPreferences("ship_address_prefs", Context.MODE_PRIVATE);
        String shipName = sharedpreferences.getString("ship_name", null);
        String shipAddress1 = sharedpreferences.getString("ship_address1", null);
        String shipAddress2 = sharedpreferences.getString("ship_address2", null);
        String shipState = sharedpreferences.getString("ship_state", null);
        String shipCity = sharedpreferences.getString("ship_city", null);
        String shipLocality = sharedpreferences.getString("ship_locality", null);
        String shipPincode = sharedpreferences.getString("ship_pincode", null);
        String  shipMobile = sharedpreferences.getString("ship_mobile", null);
        String shipId = sharedpreferences.getString("ship_id", null);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            // Locale.US keeps a dot as the decimal mark whatever the device locale, so 1234.5f is
            // sent as "1234.50". These two amounts go as strings, while the other amounts go as
            // JSON numbers.
            jsonObject.put("finalPay", String.format(Locale.US, "%.2f", finalPay));
            jsonObject.put("subTotal", String.format(Locale.US, "%.2f", subTotal));
            jsonObject.put("taxAmount", 0.0);
            jsonObject.put("shipCharge", shippingCharge);
            jsonObject.put("paymentMethod", "wallet");


            // The whole amount to pay comes from the wallet.
            walletAmounUsed = finalPay;
            jsonObject.put("walletAmountUsed", walletAmounUsed);
            jsonObject.put("tokenIdWallet", tokenIdWallet);
            jsonObject.put("rewardpoint",usedRewardPoints);

            jsonObject.put("actualSubTotal", actualSubTotal);

            // Any shipping value missing from prefs is null, and put drops that key from the body
            // instead of sending JSON null.
            jsonObject.put("shipName",shipName);
            jsonObject.put("address1",shipAddress1);
            jsonObject.put("address2",shipAddress2);
            jsonObject.put("state",shipState);
            jsonObject.put("city",shipCity);
            jsonObject.put("locality",shipLocality);
            jsonObject.put("pincode",shipPincode);
            jsonObject.put("mobile",shipMobile);
            jsonObject.put("cashback", finalCashBack1);
            // If the cart string failed to parse, this is null and cartData is left out of the
            // request.
            jsonObject.put("cartData", jsonCartdata);
            jsonObject.put("totalproductbv", totalActualBVV);
            jsonObject.put("ship_id", shipId);
            jsonObject.put("stockPoint", stockPoint);

            // If any put throws, the body built so far is still sent below.
            ShowLog.ShowInfo("SEND", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest serverRequest = new ServerRequest(this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {

                ShowLog.ShowToast(PaymentOptionsActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);

            }

            @Override
            public void onResponse(JSONObject response) {


                try {
                    // getBoolean throws if status is absent or not boolean-like. The catch only
                    // prints, so the user stays on this screen with no message.
                    if (response.getBoolean("status")) {

                        // Both ids must be present. If getString throws on either, updateBV is not
                        // called.
                        tranId = response.getString("tranId");
                        tId = response.getString("tId");
                        updateBV();
                    }else{
                        // A rejected order opens the result screen with isPlaced false and the
                        // server's message, and this activity stays in the back stack.
                        Intent i = new Intent(PaymentOptionsActivity.this, OrderPlaceActivity.class);
                        i.putExtra("isPlaced",false);
                        i.putExtra("message",response.getString("message"));
                        startActivity(i);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        serverRequest.makeNetworkCall(Request.Method.POST, "Service/placeOrderNew1Test", jsonObject);

    }
    private void updateBV() {

        final ProgressDialog dialog = new ProgressDialog(PaymentOptionsActivity.this, R.style.dialogStyle);

        JSONObject jsonObject = new JSONObject();
        try {
            // The value stored as tId is sent under the key tranId.
            jsonObject.put("tranId", tId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ServerRequest serverRequest = new ServerRequest(this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {

                ShowLog.ShowToast(PaymentOptionsActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);

            }

            @Override
            public void onResponse(JSONObject response) {

                try {
                    // Only this branch opens the result screen with the id stored as tranId and
                    // isPlaced true.
                    if (response.getBoolean("status")) {
                        Intent i = new Intent(PaymentOptionsActivity.this, OrderPlaceActivity.class);
                        i.putExtra("orderId",tranId);
                        i.putExtra("isPlaced",true);
                        startActivity(i);
                    } else {
                        // When status is false, the activity closes without showing any result
                        // screen.
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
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

                if (dialog.isShowing())
                    dialog.dismiss();
            }
        });

        serverRequest.makeNetworkCall(Request.Method.POST, "Service/doInBackgroundBV", jsonObject);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // The toolbar's up arrow behaves like the system back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
