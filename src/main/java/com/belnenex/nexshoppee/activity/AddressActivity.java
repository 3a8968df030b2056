/*
 * Checkout screen that shows the order totals, picks a shipping address and a delivery point,
 * optionally deducts the user's reward points, and hands the resulting amounts to
 * PaymentOptionsActivity. onCreate reads the cart totals from the launching intent and the local
 * cart database, then getShippingAddresses posts to the server; its response starts
 * getSpinnerValue, which fills the delivery-point spinner whose selection sets the shipping
 * charge. subTotal, shippingCharge and finalPay are shared by the spinner listener, the reward
 * checkbox and onActivityResult, and the shown txtTotalPay text is what the continue button parses
 * and forwards. Continue is accepted only after storeAddressLocally has run for some address,
 * whether from the server list, the address picker or a newly added address.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.db.DatabaseHandlerCart;
import com.belnenex.nexshoppee.model.NewCart;
import com.belnenex.nexshoppee.model.ShippingAddress;
import com.belnenex.nexshoppee.utils.AppController;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends AppCompatActivity {

    public static final String TAG = AddressActivity.class.getSimpleName();
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult;
     * addRequestCode reloads the list from the server while selectAddRequestCode reads the picked
     * address from the returned extras.
     */
    public static final int addRequestCode = 1010;
    public static final int selectAddRequestCode = 1111;
    /**
     * Handled in onActivityResult as a percentage coupon result, which resets the reward checkbox
     * before discounting.
     */
    private static final int requestCouponCode = 1122;
    private Spinner spinner1;
    Button btnContinuePayment;
    DatabaseHandlerCart dbcart;
    SharedPreferences addressPreference, pinPreference;
    SharedPreferences.Editor shipEditor;
    ArrayList<ShippingAddress> addressItems;
    /**
     * Set only by storeAddressLocally and checked by isValid, so payment cannot start until some
     * address has been shown.
     */
    boolean isAddressSelected = false;
    LinearLayout llAddNewAddress, llSelectAddresses, llAddress, llWallet;
    TextView txtName, txtAddress1, txtAddress2, txtLocality, txtMobile;
    TextView txtCity, txtState, txtPincode, txtOrderTotal, txtTotalPay;
    TextView txtShipCharges, txtDeliveryCharge, txtWallet, txtDiscWallet, txtQtyItems;
    TextView txtCashback;
    CheckBox checkBoxWallet;
    /**
     * subTotal is the working amount after any reward or coupon deduction, finalPay is subTotal
     * plus shippingCharge, and shippingCharge stays 0 until the delivery-point spinner sets it.
     */
    float subTotal = 0, finalPay = 0, shippingCharge = 0f;
    boolean isCouponUsed = false;
    boolean deliveryStatus = false;
    String couponId;
    float couponAmount = 0f;
    String name, address1, address2, locality, city, state, pincode, mobile, shipId, token;
    String productId;
    float walletBalance = 0;
    int qty, qty1;
    float rewardPoints = 0;
    float userRewardPoint = 0;
    /**
     * actualSubTotal keeps the undiscounted total from the intent so the checkbox and coupon paths
     * can restore subTotal; total_product_bv is summed by getCartItem.
     */
    float total_product_bv = 0, actualSubTotal = 0;
    JSONArray jsonCartData;
    /**
     * Strings from the wallet part of the address response; walletamount and uniqueTokan are
     * forwarded to payment.
     */
    String walletamount = "0", userrewardpoint = "0", discountPoint = "0";
    int isUpgraded;
    private SharedPreferences preferences;
    private String username = "";

    JSONObject jsonObject;
    List<String> list;
    private SharedPreferences basepreferences;
    /**
     * Selected spinner entry, either Online or a stock point name, forwarded to payment.
     */
    private String stockPoint = "";
    String uniqueTokan;
    /**
     * Reward points actually deducted, as a string; reset to 0 when the checkbox is cleared.
     */
    String usedRewardPoints = "0";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address);
        dbcart = new DatabaseHandlerCart(getApplicationContext());
        // initView must run before the extras are read, because txtQtyItems is filled from them.
        initView();
        basepreferences = getSharedPreferences("basesharepref", MODE_PRIVATE);
        preferences = getSharedPreferences("userInfo", MODE_PRIVATE);
        // username keys both the local cart queries and the address request; getString returns
        // null when it was never stored.
        username = preferences.getString("userName", null);
        addressPreference = getSharedPreferences("ship_address_prefs", MODE_PRIVATE);
        // 1 marks an upgraded member; any other value shows the upgrade hint instead of cashback
        // in the address response handler.
        isUpgraded = preferences.getInt("isActive", 0);

        pinPreference = getSharedPreferences("pinCodePref", MODE_PRIVATE);

        // Cart rows serialized once here and forwarded as a string to PaymentOptionsActivity.
        jsonCartData = dbcart.getAllDataJson(username);

        Bundle extras = getIntent().getExtras();
        // Without extras subTotal stays 0 and the item-count label keeps its layout text.
        if (extras != null) {
            subTotal = extras.getFloat("subTotal");
            actualSubTotal = subTotal;

            token = extras.getString("token");
            qty = extras.getInt("qty");

            rewardPoints = extras.getFloat("rewardPoints");
            ShowLog.ShowInfo("rewardPoints", rewardPoints + "");
            deliveryStatus = extras.getBoolean("deliveryStatus", false);


            txtQtyItems.setText(qty + " Items");
        }


        // shippingCharge is still 0 here, so finalPay equals subTotal until the spinner, checkbox
        // or coupon path recomputes it.
        finalPay = getTotalPay(subTotal, shippingCharge);
        txtOrderTotal.setText(getResources().getString(R.string.rupees_symbole) + actualSubTotal);
        txtTotalPay.setText(getResources().getString(R.string.rupees_symbole) + finalPay);


        // Example: actualSubTotal 500 shows the free-delivery hint next to a charge of 0, since
        // the real charge is only set later by the spinner listener.
        if (actualSubTotal < 999) {
            txtShipCharges.setText("Standard Delivery Shipping : " + getResources().getString(R.string.rupees_symbole) + (shippingCharge) + " \n* Get FREE delivery on orders above Rs. 999\n" + "* Digital Delivery free");
        } else {
            txtShipCharges.setText("Standard Delivery Shipping : " + getResources().getString(R.string.rupees_symbole) + shippingCharge);
        }
        txtDeliveryCharge.setText(getResources().getString(R.string.rupees_symbole) + shippingCharge);

        llAddNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result comes back as addRequestCode, which reloads the address list from the
                // server.
                Intent intent = new Intent(AddressActivity.this, AddNewAddressActivity.class);
                startActivityForResult(intent, addRequestCode);

            }
        });

        llSelectAddresses.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AddressListActivity returns the chosen address fields as extras that
                // onActivityResult reads.
                Intent intent = new Intent(AddressActivity.this, AddressListActivity.class);
                startActivityForResult(intent, selectAddRequestCode);
            }
        });

        btnContinuePayment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isValid()) {
                    // The amount is read back from the shown total rather than finalPay because
                    // the spinner listener updates only the text; substring(1) drops the
                    // one-character rupee symbol, so the label must start with exactly one symbol
                    // character or parseFloat throws.
                    String finalPayStr = txtTotalPay.getText().toString().substring(1);
                    float finalpay1 = Float.parseFloat(finalPayStr);
                    Log.e("finalpay:", finalpay1 + "");

                    String finalPayStr1 = txtTotalPay.getText().toString();
                    Log.e("finalpay11:", finalPayStr1 + "");

                    // Blocks a second tap from starting PaymentOptionsActivity twice.
                    AppController.disableDoubleClick(v);
                    Intent payIntent = new Intent(AddressActivity.this, PaymentOptionsActivity.class);
                    payIntent.putExtra("finalPay", finalpay1);
                    payIntent.putExtra("subTotal", subTotal);
                    payIntent.putExtra("rewardpoint", usedRewardPoints + "");
                    payIntent.putExtra("shipCharge", shippingCharge);
                    payIntent.putExtra("tokenIdWallet", uniqueTokan);
                    payIntent.putExtra("wallet", walletamount);
                    payIntent.putExtra("actualSubTotal", actualSubTotal);
                    payIntent.putExtra("totalActualBV", total_product_bv);
                    // Sum of per-item cashback from getCartItem, independent of any reward
                    // deduction.
                    payIntent.putExtra("finalCashBack1", finalCashBack1);
                    payIntent.putExtra("jsonCartData", jsonCartData.toString());
                    payIntent.putExtra("stockPoint", stockPoint);
                    startActivity(payIntent);
                }
            }
        });

        checkBoxWallet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Example: cart reward points 150, user balance 100, subTotal 1200, shipping 0:
                // the deduction is capped at 100, subTotal becomes 1100, the total shows 1100 and
                // the note shows 550 discount points.
                if (isChecked) {

                    if (finalRewardsPoints1 > 0) {
                        ShowLog.ShowInfo("rewardPoints", finalRewardsPoints1 + "");
                        // Caps the deduction at the user's balance; the cap overwrites
                        // finalRewardsPoints1, so later checks reuse the capped value.
                        if (userRewardPoint < finalRewardsPoints1) {
                            finalRewardsPoints1 = userRewardPoint;
                        }
                        usedRewardPoints = String.valueOf(finalRewardsPoints1);
                        // The unchecked branch restores subTotal from actualSubTotal, so toggling
                        // the box on and off does not stack deductions.
                        subTotal = subTotal - finalRewardsPoints1;
                        finalPay = 0;
                        finalPay = subTotal;
                        finalPay = subTotal + shippingCharge;
                        txtTotalPay.setText(getResources().getString(R.string.rupees_symbole) + (finalPay));
                        txtDiscWallet.setText("- " + getResources().getString(R.string.rupees_symbole) + (finalRewardsPoints1));
                        // Discount points shown are half of the reduced subTotal.
                        float finCashBack = subTotal / 2;
                        txtCashback.setText("* You will receive " + total_product_bv + " as a BV and " + finCashBack + " as Discount Points in this order");
                    } else {
                        // finalRewardsPoints1 is 0 when no cart row carried reward points, so the
                        // box stays checked while nothing is deducted.
                        ShowLog.ShowToast(AddressActivity.this, "You don't use reward points on this product.");
                    }
                } else {
                    subTotal = actualSubTotal;
                    usedRewardPoints = "0";
                    finalPay = 0;
                    // The restored total is rebuilt from the two labels, each with its leading
                    // rupee symbol stripped; txtOrderTotal still shows actualSubTotal from
                    // onCreate and txtDeliveryCharge the spinner's charge.
                    String deliveryCharge = txtDeliveryCharge.getText().toString().substring(1);
                    float sCharge = Float.parseFloat(deliveryCharge);
                    Log.e("deliverycharges,", sCharge + "");
                    String ordertotal = txtOrderTotal.getText().toString().substring(1);
                    float orderTotal = Float.parseFloat(ordertotal);
                    Log.e("ordertotal", orderTotal + "");

                    finalPay = actualSubTotal;
                    // Keeps finalPay in step with the restored subTotal and the current
                    // shippingCharge.
                    finalPay = getTotalPay(actualSubTotal, shippingCharge);
                    txtDiscWallet.setText("- " + getResources().getString(R.string.rupees_symbole) + 0.0);
                    txtTotalPay.setText(getResources().getString(R.string.rupees_symbole) + (sCharge + orderTotal));
                    float finCashBack = subTotal / 2;
                    txtCashback.setText("* You will receive " + total_product_bv + " as a BV and " + getResources().getString(R.string.rupees_symbole) + finCashBack + " as Discount Points in this order");
                }
            }
        });

        // getCartItem runs first and synchronously so the reward, BV and cashback sums exist
        // before the checkbox or the address response use them.
        getCartItem();
        // Offline, neither the address nor the spinner request runs, so no address gets selected
        // and isValid rejects continue.
        if (NetworkUtils.isNetworkAvaliable(AddressActivity.this)) {
            getShippingAddresses();
        } else {
            ShowLog.ShowToast(AddressActivity.this, getResources().getString(R.string.network_available));
        }
    }

    /**
     * Returns false with a toast until storeAddressLocally has set isAddressSelected; the amounts
     * are not checked here.
     */
    public boolean isValid() {
        if (!isAddressSelected) {
            ShowLog.ShowToast(this, "Please Select Address First");
            return false;
        }
        return true;
    }

    /**
     * Binds each view the other methods use; all ids must exist in activity_address, since
     * findViewById returns null for a missing one.
     */
    private void initView() {

        spinner1 = findViewById(R.id.spinner1);
        btnContinuePayment = findViewById(R.id.btnContinuePayment);
        llAddNewAddress = findViewById(R.id.llAddNewAddress);
        llSelectAddresses = findViewById(R.id.llSelectAddresses);
        txtName = findViewById(R.id.txtName);
        txtAddress1 = findViewById(R.id.txtAddress1);
        txtAddress2 = findViewById(R.id.txtAddress2);
        txtLocality = findViewById(R.id.txtLocality);
        txtState = findViewById(R.id.txtState);
        txtCity = findViewById(R.id.txtCity);
        txtPincode = findViewById(R.id.txtPincode);
        txtMobile = findViewById(R.id.txtMobileNumber);
        llAddress = findViewById(R.id.llAddress);
        txtOrderTotal = findViewById(R.id.txtOrderTotal);
        txtTotalPay = findViewById(R.id.txtTotalPay);
        txtShipCharges = findViewById(R.id.txtShipCharges);
        txtDeliveryCharge = findViewById(R.id.txtDeliveryCharge);
        checkBoxWallet = findViewById(R.id.checkboxWallte);
        llWallet = findViewById(R.id.llWallet);
        txtQtyItems = findViewById(R.id.txtQtyItems);
        txtWallet = findViewById(R.id.txtWallet);
        txtDiscWallet = findViewById(R.id.txtDiscWallet);
        txtCashback = findViewById(R.id.txtCashback);

        // Created before any response arrives, since getSpinnerValue appends to it.
        list = new ArrayList<String>();
    }

    // 18% of the amount, rounded to a whole number
    public float getTaxAmount(float amount) {
        // Example: 1234 gives 222.12 before rounding and 222 after; halves round up under
        // Math.round.
        float tax = 0f;
        tax = amount * 18 / 100;
        tax = Math.round(tax); // this does not store decimals
        return tax;
    }

    // 10% of the amount, rounded to a whole number
    public float getRewardPoints(float amount) {
        float points = 0f;
        // Example: 1235 gives 123.5, which Math.round turns into 124.
        points = amount * 10 / 100;
        points = Math.round(points); // this does not store decimals
        return points;
    }

    /**
     * Posts the username to Service/getShippingAddress through ServerRequest, which calls
     * showDialog and hideDialog around the request; the response selects an address, loads the
     * wallet balance and writes the cashback note.
     */
    private void getShippingAddresses() {
        JSONObject body = new JSONObject();
        final ProgressDialog pDialog = new ProgressDialog(AddressActivity.this, R.style.dialogStyle);
        try {
            body.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A fresh list on every call, so fetching again after adding an address starts from empty.
        addressItems = new ArrayList<ShippingAddress>();
        addressItems.clear();
        new ServerRequest(AddressActivity.this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(AddressActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
                // The spinner is still loaded when the address call fails, so delivery-point
                // selection and the continue button do not depend on it.
                getSpinnerValue();
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Called before parsing so the delivery-point request starts even if a
                    // JSONException stops the rest of this handler.
                    getSpinnerValue();
                    // get throws JSONException when the key is missing, which also skips the
                    // wallet and discount parts below.
                    if (response.get("address") instanceof JSONArray) {
                        JSONArray addressArray = response.getJSONArray("address");
                        ShowLog.ShowError("responseOnGetAddress", "" + response.toString());
                        // An empty array leaves isAddressSelected unchanged and no address shown.
                        if (addressArray.length() > 0) {
                            llAddress.setVisibility(View.VISIBLE);
                            for (int i = 0; i < addressArray.length(); i++) {
                                JSONObject addressObj = addressArray.getJSONObject(i);
                                ShippingAddress shippingAddress = new ShippingAddress();
                                shippingAddress.setShip_id(addressObj.getString("data_id"));
                                shippingAddress.setUsername(addressObj.getString("username"));
                                shippingAddress.setName(addressObj.getString("name"));
                                shippingAddress.setPincode(addressObj.getString("pin_code"));
                                shippingAddress.setLocality(addressObj.getString("landmark"));
                                shippingAddress.setCity(addressObj.getString("city"));
                                shippingAddress.setState(addressObj.getString("state"));
                                shippingAddress.setAddress1(addressObj.getString("address1"));
                                shippingAddress.setAddress2(addressObj.getString("address2"));
                                shippingAddress.setMobile(addressObj.getString("mobile"));
                                addressItems.add(shippingAddress);
                            }
                            // The last entry in the server's order becomes the shown address;
                            // example: three entries select index 2.
                            int index = addressItems.size() - 1;
                            name = addressItems.get(index).getName();
                            address1 = addressItems.get(index).getAddress1();
                            address2 = addressItems.get(index).getAddress2();
                            locality = addressItems.get(index).getLocality();
                            city = addressItems.get(index).getCity();
                            state = addressItems.get(index).getState();
                            pincode = addressItems.get(index).getPincode();
                            mobile = addressItems.get(index).getMobile();
                            shipId = addressItems.get(index).getShip_id();
                            storeAddressLocally(shipId, name, address1, address2, state, city, locality, pincode, mobile);
                        }
                    }
                    /*wallet code starts*/
                    if (response.get("wallet") instanceof JSONObject) {
                        JSONObject walletData = response.getJSONObject("wallet");
                        walletamount = walletData.getString("amount");
                        userrewardpoint = walletData.getString("purchasepoints");
                        uniqueTokan = walletData.getString("unique_token");
                        txtWallet.setText(getResources().getString(R.string.rupees_symbole) + " " + walletamount);
                        walletBalance = Float.parseFloat(walletamount);
                        Log.d("rewardPoints:", walletData.getString("purchasepoints"));
                        // userRewardPoint is the cap applied when the reward checkbox is checked.
                        userRewardPoint = Float.parseFloat(userrewardpoint);

                    }

                    // For upgraded members the note shows half of finalPay, which here is subTotal
                    // plus the shipping charge known when the response arrives.
                    if (response.get("discountPoint") != JSONObject.NULL) {
                        discountPoint = response.getString("discountPoint");
                        if (isUpgraded == 1) {
                            if (discountPoint != "0" && !discountPoint.equals(null)) {
                                float finCashBack = finalPay;
                                txtCashback.setText("* You will receive " + total_product_bv + " as a BV and " + finCashBack / 2 + " as Discount Points in this order");

                            } else {
                                float finCashBack = finalPay;
                                txtCashback.setText("* You will receive " + total_product_bv + " as a BV and " + finCashBack / 2 + " as Discount Points in this order");
                            }
                        } else {
                            // Members whose isActive is not 1 see the upgrade hint instead of the
                            // cashback amounts.
                            txtCashback.setText("* Please Upgrade Your Membership To Get Upto 20% Cashback");
                        }

                    }
                    /*wallet code ends*/
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showDialog() {
                pDialog.setMessage("Please Wait...");
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            public void hideDialog() {
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
            }
        }).makeNetworkCall(Request.Method.POST, "Service/getShippingAddress", body);
    }

    /**
     * Fetches the stock-point names with a plain Volley GET on the stored baseUrl and fills the
     * delivery spinner with Online followed by those names; its own dialog and one-off queue are
     * closed in both listeners.
     */
    private void getSpinnerValue() {
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        final ProgressDialog pDialog = new ProgressDialog(this, R.style.dialogStyle);
        pDialog.setMessage("Please Wait...");
        pDialog.setCancelable(false);
        pDialog.show();
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, basepreferences.getString("baseUrl", "") + "Service/getTpUsers", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Each call builds its own RequestQueue, stopped here once its single request
                // finishes.
                requestQueue.stop();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                Log.d(TAG, "REPONSE:" + response);

                try {
                    jsonObject = new JSONObject(response.toString());
                    list.add("Online");
                    // Example: a stockpoint value of ["North","South"] becomes spaces around North
                    // , South, then every space is removed giving North,South; names that contain
                    // spaces lose them too.
                    String stock = jsonObject.getString("stockpoint").replace('[', ' ').replace(']', ' ').replace('"', ' ');
                    String s = stock.replaceAll(" ", "");
                    String data = "Online" + ",";
                    String stockUser = data + s;
                    Log.d("StockUser:", stockUser);
                    // With no stock points the string is Online followed by a comma, and split
                    // drops the trailing empty piece, leaving just Online.
                    String[] stckUser = stockUser.split(",");
                    Log.d("StockUser:", stockUser);
                    List<String> stockUs = convertArrayToList(stckUser);
                    setValueToSpinner(stockUs);
                } catch (JSONException e) {
                    e.printStackTrace();
                    if (pDialog.isShowing()) {
                        pDialog.dismiss();
                    }
                    Toast.makeText(AddressActivity.this, "Please check internet connection, and try again", Toast.LENGTH_SHORT).show();
                }
                // The continue button is shown after any successful HTTP reply, including one that
                // failed to parse, and hidden on a network error.
                btnContinuePayment.setVisibility(View.VISIBLE);

                Log.d("Response", response.toString());

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                Log.d("Error.Response", "Errror");
                requestQueue.stop();
                if (pDialog.isShowing()) {
                    pDialog.dismiss();
                }
                btnContinuePayment.setVisibility(View.GONE);
                Toast.makeText(AddressActivity.this, "Please check internet connection, and try again", Toast.LENGTH_SHORT).show();
            }
        }
        );
        requestQueue.add(request);
    }

    /**
     * Persists the chosen address to ship_address_prefs for later screens, fills the address views
     * with a placeholder for each null field, and marks the address as selected.
     */
    public void storeAddressLocally(String shipId, String name, String address1, String address2, String state, String city, String locality, String pincode, String mobile) {
        shipEditor = addressPreference.edit();
        shipEditor.putString("ship_name", name);
        shipEditor.putString("ship_id", shipId);
        shipEditor.putString("ship_address1", address1);
        shipEditor.putString("ship_address2", address2);
        shipEditor.putString("ship_locality", locality);
        shipEditor.putString("ship_city", city);
        shipEditor.putString("ship_state", state);
        shipEditor.putString("ship_pincode", pincode);
        shipEditor.putString("ship_mobile", mobile);
        // apply writes to disk asynchronously, while readers of the same preferences see the new
        // values at once.
        shipEditor.apply();
        if (name != null) {
            txtName.setText(name);
        } else {
            txtName.setText("NAME");
        }
        if (address1 != null) {
            txtAddress1.setText(address1);

        } else {
            txtAddress1.setText("Address");
        }
        if (address2 != null) {
            txtAddress2.setText(address2);
        } else {
            txtAddress2.setText("Address2");
        }
        if (locality != null) {
            txtLocality.setText(locality);
        } else {
            txtLocality.setText("Locality");
        }
        if (city != null) {
            txtCity.setText(city);
        } else {
            txtCity.setText("City");
        }
        if (state != null) {
            txtState.setText(state);
        } else {
            txtState.setText("State");
        }
        if (pincode != null) {
            txtPincode.setText(pincode);
        } else {
            txtPincode.setText("Pincode");
        }

        if (mobile != null) {
            txtMobile.setText(mobile);
        } else {
            txtMobile.setText("Mobile");
        }
        // Set even when every field was null, since only the call itself is required.
        isAddressSelected = true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the current address and totals unchanged.
        if (resultCode == RESULT_OK) {
            if (requestCode == addRequestCode) {
                // A new address reloads the whole list, so the server's last entry becomes the
                // shown one.
                getShippingAddresses();
            } else if (requestCode == selectAddRequestCode) {
                llAddress.setVisibility(View.VISIBLE);
                // AddressListActivity must return an intent with these extras on RESULT_OK; an
                // absent key yields null and shows its placeholder.
                name = data.getStringExtra("nameKey");
                address1 = data.getStringExtra("address1Key");
                address2 = data.getStringExtra("address2Key");
                locality = data.getStringExtra("localityKey");
                city = data.getStringExtra("cityKey");
                state = data.getStringExtra("stateKey");
                pincode = data.getStringExtra("pincodeKey");
                mobile = data.getStringExtra("mobileKey");
                shipId = data.getStringExtra("shipIdKey");
                storeAddressLocally(shipId, name, address1, address2, state, city, locality, pincode, mobile);
            } else if (requestCode == requestCouponCode) {
                finalPay = subTotal + shippingCharge;
                // Unchecking first fires the checkbox listener, which restores subTotal and clears
                // usedRewardPoints before the coupon replaces the discount; the box is then greyed
                // and made unclickable so it cannot be tapped afterwards.
                checkBoxWallet.setChecked(false);
                checkBoxWallet.setTextColor(Color.GRAY);
                checkBoxWallet.setClickable(false);
                isCouponUsed = true;
                couponId = data.getStringExtra("couponIdKey");
                String percentStr = data.getStringExtra("percentKey");
                // percentKey must hold a numeric string, otherwise parseFloat throws.
                float percent = Float.parseFloat(percentStr);
                subTotal = actualSubTotal;
                // Example: actualSubTotal 2000 and percent 10 give couponAmount 200, subTotal 1800
                // and a shown total of 1800 plus shipping.
                couponAmount = (subTotal / 100) * percent;
                String DiscounttformattedValue = String.format("%.2f", couponAmount);
                subTotal = subTotal - couponAmount;
                finalPay = subTotal + shippingCharge;
                txtTotalPay.setText(getResources().getString(R.string.rupees_symbole) + (finalPay));
            }
        }
    }

    /**
     * Copies into an ArrayList, so the result can grow, unlike Arrays.asList.
     */
    public static <T> List<T> convertArrayToList(T array[]) {
        List<T> list = new ArrayList<T>();
        Collections.addAll(list, array);
        return list;
    }


    /**
     * Binds the names to the spinner and recomputes shipping whenever the selection changes; the
     * first selection at position 0, Online, also reaches the listener once the spinner is laid
     * out, which first sets shippingCharge.
     */
    private void setValueToSpinner(List<String> listObj) {
        ArrayAdapter dataAdapter = new ArrayAdapter(AddressActivity.this, android.R.layout.simple_spinner_item, listObj);

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner1.setAdapter(dataAdapter);
        String name = String.valueOf(spinner1.getSelectedItem());

        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                Log.d("SpinnerValue", String.valueOf(spinner1.getSelectedItem()));
                stockPoint = spinner1.getSelectedItem().toString();

                if (spinner1.getSelectedItem().equals("Online")) {
                    // Online orders pay 100 up to and including 999; example: subTotal 999 shows
                    // 1099, subTotal 1000 shows 1000. subTotal already includes any reward or
                    // coupon deduction, so a discount can bring an order under the threshold.
                    if (subTotal<=999) {

                        Log.e("FinalPayLess:", finalPay + "");
                        Log.e("SubtotalLess:", subTotal + "");

                        shippingCharge = 100;
                        txtDeliveryCharge.setText(getResources().getString(R.string.rupees_symbole) + (shippingCharge ));
                        // Only the text changes here, not finalPay; the continue button reads this
                        // text.
                        txtTotalPay.setText(getResources().getString(R.string.rupees_symbole) + String.valueOf(subTotal + shippingCharge));
                        txtShipCharges.setText("Standard Delivery Shipping : " + getResources().getString(R.string.rupees_symbole) + (shippingCharge) + " \n* Get FREE delivery on orders above Rs. 999\n" + "* Digital Delivery free");
                    } else {
                        shippingCharge = 0;
                        txtDeliveryCharge.setText(getResources().getString(R.string.rupees_symbole) + (shippingCharge));
                        txtTotalPay.setText(getResources().getString(R.string.rupees_symbole) + String.valueOf(subTotal + shippingCharge));
                        txtShipCharges.setText("Standard Delivery Shipping : " + getResources().getString(R.string.rupees_symbole) + (shippingCharge));

                    }
                } else {
                    Log.e("FinalPay:", finalPay + "");
                    Log.e("Subtotal:", subTotal + "");

                    // Any stock point collects without a shipping charge.
                    shippingCharge = 0;
                    txtDeliveryCharge.setText(getResources().getString(R.string.rupees_symbole) + (shippingCharge));
                    txtTotalPay.setText(getResources().getString(R.string.rupees_symbole) + String.valueOf(subTotal + shippingCharge));

                    txtShipCharges.setText("Standard Delivery Shipping : " + getResources().getString(R.string.rupees_symbole) + (shippingCharge));
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

                // Falls back to the first entry, Online.
                spinner1.setSelection(0);

            }


        });
    }

    /**
     * Running totals filled by getCartItem: finalRewardsPoints1 is the reward points the cart
     * allows and finalCashBack1 the summed per-item cashback; they are not reset, so each call
     * adds to them again.
     */
    float subTotal1 = 0, rewardPoints1 = 0, finalRewardsPoints1 = 0;
    float cashBack1 = 0f, finalCashBack1 = 0f;

    /**
     * Walks the user's cart rows from the local database and adds subtotal, cashback, reward
     * points and BV into fields; quantities, prices, discounts, reward points and BV are parsed as
     * numbers, so a non-numeric value throws.
     */
    public void getCartItem() {
        JSONObject jsonBodys = new JSONObject();
        try {
            jsonBodys.put("username", username);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Reading: ", "Reading all contacts in address..");
        List<NewCart> contacts = dbcart.getAllCartProducts(username);
        for (NewCart cn : contacts) {
            String log =
                    "Id: " + cn.getProduct_id()
                            + " ,Name: " + cn.getProduct_name()
                            + " ,Size: " + cn.getQuantity();
            NewCart newCart = new NewCart();
            newCart.setCart_id(cn.getCart_id());
            newCart.setProduct_name(cn.getProduct_name());
            newCart.setCell_price(cn.getCell_price());
            newCart.setPrice(cn.getPrice());
            newCart.setProduct_id(cn.getProduct_id());
            newCart.setPic(cn.getPic());
            newCart.setQuantity(cn.getQuantity());
            newCart.setDiscount(cn.getDiscount());
            Log.d("discount_incart", cn.getDiscount());
            if (cn.getSize() != JSONObject.NULL) {
                newCart.setSize(cn.getSize());
            }
            // qty1 holds only the current row's quantity, since it restarts at 0 for every row.
            qty1 = 0;
            qty1 = qty1 + Integer.parseInt(cn.getQuantity());
            subTotal1 = subTotal1 + (Float.parseFloat(cn.getCell_price()) * Integer.parseInt(cn.getQuantity()));
            // Cashback is a fifth of the row discount per unit; example: quantity 2 and discount
            // 50 give 2 * 10 = 20.
            cashBack1 = qty1 * (Float.parseFloat(cn.getDiscount()) / 5);

            Log.e("discount1", cashBack1 + "");
            finalCashBack1 = finalCashBack1 + cashBack1;
            Log.e("finalCashBack1", finalCashBack1 + "");

            // Rows without a reward value add neither reward points nor BV; example: quantity 3
            // with rewardsPoint 20 and product_bv 5 add 60 points and 15 BV.
            if (cn.getrewardsPoint() != null) {
                if (!cn.getrewardsPoint().isEmpty()) {
                    Log.e("qty", qty1 + "");
                    rewardPoints1 = qty1 * Float.parseFloat(cn.getrewardsPoint());
                    Log.e("rewardsPoints", rewardPoints1 + "");
                    finalRewardsPoints1 = finalRewardsPoints1 + rewardPoints1;
                    total_product_bv = total_product_bv + (qty1 * Float.parseFloat(cn.getProduct_bv()));
                    Log.e("FinalrewardsPoints", finalRewardsPoints1 + "");
                } else {
                    rewardPoints1 = 0;

                }
            } else {
                rewardPoints1 = 0;

            }
        }
    }

    /**
     * Shared by onCreate and the checkbox reset so both compute finalPay the same way.
     */
    private float getTotalPay(float subTotal, float shippingCharge) {
        float total = subTotal + shippingCharge;
        return total;
    }

}
