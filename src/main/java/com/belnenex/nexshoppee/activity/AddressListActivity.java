/*
 * Lets the user pick one of their saved shipping addresses and return it to the calling activity
 * as a result. On creation it reads the stored user name, posts it to the address service if a
 * network is available, and fills the list from the JSON array in the reply. Tapping a row copies
 * that address's fields into result Intent extras and finishes with RESULT_OK. The addressItems
 * list links the response callback and the click listener, so a tapped position indexes into the
 * list the last response filled.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.adapter.SelectAddressAdapter;
import com.belnenex.nexshoppee.model.ShippingAddress;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressListActivity extends AppCompatActivity {

    public String TAG = AddressListActivity.class.getSimpleName();

    SharedPreferences preferences;

    ListView listViewSelectAddress;

    NetworkUtils networkUtils = new NetworkUtils();
    /**
     * Rebuilt on each getShippingAddresses call, and the adapter is built from this same list, so
     * list view positions match its indices.
     */
    ArrayList<ShippingAddress> addressItems;

    SelectAddressAdapter adapter;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_list);

        context = this;
        // Must run before the click listener is attached below, because that listener is set on
        // the view this finds.
        initView();

        // Must be set before getShippingAddresses, which reads the user name from it.
        preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

        // When offline, only a toast is shown and no adapter is ever set, so the empty view stays
        // up and no row can be tapped.
        if (NetworkUtils.isNetworkAvaliable(context)) {
            getShippingAddresses();
        } else {
            ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
        }

        listViewSelectAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The Intent has no target and only carries the chosen address back through
                // setResult, under the key names below.
                Intent intent = new Intent();
                intent.putExtra("nameKey", addressItems.get(position).getName());
                intent.putExtra("address1Key", addressItems.get(position).getAddress1());
                intent.putExtra("address2Key", addressItems.get(position).getAddress2());
                intent.putExtra("localityKey", addressItems.get(position).getLocality());
                intent.putExtra("cityKey", addressItems.get(position).getCity());
                intent.putExtra("pincodeKey", addressItems.get(position).getPincode());
                intent.putExtra("stateKey", addressItems.get(position).getState());
                intent.putExtra("mobileKey", addressItems.get(position).getMobile());
                intent.putExtra("shipIdKey", addressItems.get(position).getShip_id());
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    private void initView() {
        listViewSelectAddress = findViewById(R.id.listViewSelectAddress);
        // The empty text shows while the list has no adapter or the adapter has no rows, including
        // when the reply holds no addresses.
        listViewSelectAddress.setEmptyView(findViewById(R.id.txtEmpty));
    }

    public void getShippingAddresses() {

        // Final so the anonymous listener's showDialog and hideDialog callbacks can reach this one
        // dialog.
        final ProgressDialog dialog = new ProgressDialog(AddressListActivity.this, R.style.dialogStyle);

        addressItems = new ArrayList<>();
        addressItems.clear();

        JSONObject parameters = new JSONObject();
        try {
            // Falls back to null when no userName was saved under the "userInfo" preferences.
            parameters.put("username", preferences.getString("userName", null));


        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest request = new ServerRequest(AddressListActivity.this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(AddressListActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {

                    // Only an array is parsed; any other value type gives the toast below. A
                    // missing "address" key makes get throw, which the catch below only prints.
                    if (response.get("address") instanceof JSONArray) {
                        JSONArray addressArray = response.getJSONArray("address");
                        // An empty array sets no adapter and shows no toast, leaving the empty
                        // view visible.
                        if (addressArray.length() > 0) {

                            for (int i = 0; i < addressArray.length(); i++) {
                                JSONObject jsonObject = addressArray.getJSONObject(i);

                                ShippingAddress item = new ShippingAddress();

                                // The server's data_id becomes the ship id, and its landmark
                                // becomes the locality further down.
                                item.setShip_id(jsonObject.getString("data_id"));
                                item.setUsername(jsonObject.getString("username"));
                                item.setName(jsonObject.getString("name"));
                                item.setPincode(jsonObject.getString("pin_code"));
                                item.setLocality(jsonObject.getString("landmark"));
                                item.setCity(jsonObject.getString("city"));
                                item.setState(jsonObject.getString("state"));
                                item.setAddress1(jsonObject.getString("address1"));
                                item.setAddress2(jsonObject.getString("address2"));
                                item.setMobile(jsonObject.getString("mobile"));
                                addressItems.add(item);
                            }

                            // The adapter is built only after every row is parsed. If any row
                            // lacks one of these keys, getString throws, so no adapter is set and
                            // the list stays empty.
                            adapter = new SelectAddressAdapter(context, addressItems);
                            adapter.notifyDataSetChanged();
                            listViewSelectAddress.setAdapter(adapter);


                        }
                    } else {
                        ShowLog.ShowToast(AddressListActivity.this, "No Address Present");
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
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        // Relative service path, sent as a POST with the username parameters built above.
        String url = "Service/getAddress";
        request.makeNetworkCall(Request.Method.POST, url, parameters);
    }
}
