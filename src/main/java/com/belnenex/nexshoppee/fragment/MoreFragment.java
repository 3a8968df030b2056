/*
 * Shows the user's wallet screen and lets them add money to it. onCreateView calls initView to
 * look up the views and read the user's details from the "userInfo" preferences, then getMore
 * POSTs the username to "Service/getMore". The reply fills the wallet, redeemed and cashback
 * amounts and either the transaction list or the empty-list panel. The Add button opens an amount
 * dialog that starts PayUMoneyBoltActivity for a result. A RESULT_OK coming back runs getMore
 * again, so the new balance shows.
 */
package com.belnenex.nexshoppee.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.activity.PayUMoneyBoltActivity;
import com.belnenex.nexshoppee.adapter.PassbookAdapter;
import com.belnenex.nexshoppee.model.Transaction;
import com.belnenex.nexshoppee.utils.MakeNetworkCall;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.OnTaskCompleted;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.SharedPrefrencesKeys;
import com.belnenex.nexshoppee.utils.ShowLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MoreFragment extends Fragment {
    private View view;
    private TextView txtWallet, txtUsername;
    private Button btnAdd;
    private LinearLayout linearMain, linearNoTrans,linearList;
    private ArrayList<Transaction> transactionList;
    private PassbookAdapter transactionAdapter;
    /**
     * Passed to startActivityForResult so the payment screen's reply is delivered to this
     * fragment's onActivityResult.
     */
    private static final int REQUEST_PAY_CODE = 959;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    /**
     * Read from the "userInfo" preferences in initView; each is null when its key was never
     * stored, and all four are sent as extras to the payment screen.
     */
    String mobileNumber,userFirstName,userName,email;

    /**
     * id and payId are taken from the first element of the "result" array in getTransactionId,
     * which also commits capturedAmount to the preferences under ADDWALLETAMOUNT.
     */
    String capturedAmount,id,payId;
    private ListView lvStatement;
    private TextView txtTotal,txtRedeem,txtCashback;

    public MoreFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_more, container, false);

        // Must run before getMore, because the response callback writes into the views that
        // initView looks up.
        initView();

        // When offline, only a toast is shown and no request is made, so the views keep their
        // layout defaults.
        if (NetworkUtils.isNetworkAvaliable(getActivity())) {
            getMore();
        } else {
            ShowLog.ShowToast(getActivity(), getResources().getString(R.string.network_available));
        }

        return view;
    }

    private void initView() {
        prefs = getContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // The editor is kept in a field so that getTransactionId can commit through it later.
        editor = prefs.edit();
        lvStatement = view.findViewById(R.id.lvStat);
        txtWallet = view.findViewById(R.id.txtWallet);
        txtUsername = view.findViewById(R.id.txtUsername);
        btnAdd = view.findViewById(R.id.btnAdd);
        linearMain = view.findViewById(R.id.linearMain);
        linearNoTrans = view.findViewById(R.id.linearNoTrans);
        linearList = view.findViewById(R.id.linearList);
        txtTotal = view.findViewById(R.id.txtTotal);
        txtRedeem = view.findViewById(R.id.txtRedeem);
        txtCashback = view.findViewById(R.id.txtCashback);
        mobileNumber= prefs.getString("userMobile",null);
        userName= prefs.getString("userName",null);
        userFirstName= prefs.getString("userFirstName",null);
        email= prefs.getString("userEmail",null);
        // A null userName leaves the label empty.
        txtUsername.setText(userName);


        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectOption();
            }
        });
    }

    private void selectOption() {
        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        alert.setTitle("Add Money");
        // This local view shadows the fragment's view field, so inflating the dialog layout leaves
        // the fragment layout untouched.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.layout_add_money, null);
        final EditText edtAmount = view.findViewById(R.id.edtAmount);
        alert.setView(view);
        alert.setPositiveButton("Add", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String amount = edtAmount.getText().toString().trim();

                // Input is trimmed first, so whitespace-only input also counts as empty and gets
                // the toast, as does text that is no number, such as a lone ".".
                if(amount.matches("\\d+\\.?\\d*|\\.\\d+")) {
                    Intent intent=new Intent(getActivity(), PayUMoneyBoltActivity.class);
                    intent.putExtra("username",userName);
                    intent.putExtra("firstName",userFirstName);
                    intent.putExtra("email",email);
                    intent.putExtra("mobile",mobileNumber);
                    intent.putExtra("amount",Double.parseDouble(amount));
                    // Started from the fragment rather than the activity, so the result reaches
                    // this fragment's onActivityResult.
                    startActivityForResult(intent, REQUEST_PAY_CODE);

                } else {
                    Toast.makeText(getActivity(), "Please Enter amount", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // The empty handler still closes the dialog, because the button click dismisses it by
        // default.
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        alert.show();
    }

    /**
     * Builds {"username": ...} from the preferences and POSTs it; ServerRequest calls showDialog
     * and hideDialog around the request, and the callbacks drop the reply if the fragment is no
     * longer added.
     */
    private void getMore() {

        final ProgressDialog pd = new ProgressDialog(getActivity(),R.style.dialogStyle);
        JSONObject jsonObject = new JSONObject();

        try {
            SharedPreferences prefs = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            // On Android's org.json, putting a null value removes the key, so a missing username
            // sends an empty object.
            jsonObject.put("username",prefs.getString("userName",null));
            ShowLog.ShowInfo("SEND", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new ServerRequest(getActivity(), new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                // A reply that comes after the user left the wallet is dropped.
                if (!isAdded()) return;
                ShowLog.ShowToast(getActivity(),"Something went wrong");
                ShowLog.ShowError("Error", ""+message);
            }

            @Override
            public void onResponse(JSONObject response) {
                if (!isAdded()) return;

                try {
                    if(response.getBoolean("status")) {

                        transactionList = new ArrayList<Transaction>();
                        // Start at zero, so a missing or JSON-null wallet or payback field is
                        // shown as 0.0.
                        float wallet=0,payback=0,cash=0;
                        // linearMain is made visible only when wallet or payback is present;
                        // otherwise it keeps the visibility set in the layout.
                        if (response.has("wallet")&&response.get("wallet")!=JSONObject.NULL) {
                            linearMain.setVisibility(View.VISIBLE);
                            wallet=Float.parseFloat(response.getString("wallet"));
                            txtWallet.setText(getActivity().getResources().getString(R.string.rupees_symbole) + " " +wallet);
                        }

                        if (response.has("payback") && response.get("payback")!=JSONObject.NULL) {
                            linearMain.setVisibility(View.VISIBLE);
                            payback=Float.parseFloat(response.getString("payback"));
                        }

                        // The total shows the same wallet value as txtWallet.
                        txtTotal.setText(getActivity().getResources().getString(R.string.rupees_symbole) + " " +wallet);
                        txtRedeem.setText(getActivity().getResources().getString(R.string.rupees_symbole) + " " + payback);
                        // For example, wallet 500 and payback 120 give 380.0, while wallet 100 and
                        // payback 150 give -50, which is clamped to 0.0.
                        cash=wallet-payback;
                        if(cash<0){
                            cash=0;
                        }
                        txtCashback.setText(getActivity().getResources().getString(R.string.rupees_symbole) + " " + cash);

                        // A transaction value that is not an array, such as null or a string,
                        // shows the empty panel; a missing key makes get throw JSONException,
                        // which the catch below handles, leaving both panels as they were.
                        if (response.get("transaction") instanceof JSONArray) {
                            JSONArray jsonArray = response.getJSONArray("transaction");
                            if (jsonArray.length() > 0) {
                                // Every element must carry all five string keys. One missing key
                                // throws, so the whole list is dropped and no adapter is set.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    Transaction transaction = new Transaction();
                                    transaction.setStat(jsonObject.getString("stat"));
                                    transaction.setRemark(jsonObject.getString("remark"));
                                    transaction.setFrom_user(jsonObject.getString("from_user"));
                                    transaction.setAmount(jsonObject.getString("amount"));
                                    transaction.setCreated_at(jsonObject.getString("created_at"));
                                    transactionList.add(transaction);
                                }
                                // A new adapter is built on each load, which replaces the earlier
                                // list when getMore runs again after a payment.
                                transactionAdapter = new PassbookAdapter(getActivity(), transactionList);
                                lvStatement.setAdapter(transactionAdapter);
                                linearList.setVisibility(View.VISIBLE);
                                linearNoTrans.setVisibility(View.GONE);
                            }else {
                                linearList.setVisibility(View.GONE);
                                linearNoTrans.setVisibility(View.VISIBLE);
                            }
                        }else {
                            linearList.setVisibility(View.GONE);
                            linearNoTrans.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // With status false, only a toast is shown and every view keeps its
                        // previous content.
                        ShowLog.ShowToast(getActivity(),"Something Went Wrong");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void showDialog() {
                pd.setMessage("Please Wait...");
                // Not cancelable, so the dialog stays up until ServerRequest calls hideDialog.
                pd.setCancelable(false);
                pd.show();
            }

            @Override
            public void hideDialog() {
                // The isShowing check lets hideDialog run safely even when the dialog was never
                // shown.
                if(pd!=null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        }).makeNetworkCall(Request.Method.POST,"Service/getMore",jsonObject);

    }

    /**
     * Sends {"username", "amount"} through MakeNetworkCall and parses the raw string reply. Unlike
     * getMore, here status is read as an int and must equal 1.
     */
    private void getTransactionId(String amount,String username) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("username",username);
            jsonObject.put("amount",amount);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        new MakeNetworkCall(getActivity(), new OnTaskCompleted() {
            @Override
            public void getReponseFromAsyncTask(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("status") == 1) {

                        JSONArray jsonArray=jsonObject.getJSONArray("result");
                        // Only the first entry of "result" is read; an empty array throws
                        // JSONException, which is caught below.
                        id = jsonArray.getJSONObject(0).getString("id");
                        payId = jsonArray.getJSONObject(0).getString("payment_id");

                        editor.putString(SharedPrefrencesKeys.ADDWALLETAMOUNT,capturedAmount);
                        // commit writes synchronously, so the stored amount can be read back as
                        // soon as this returns.
                        editor.commit();

                    } else {
                        Toast.makeText(getActivity(), "Problem in Generating Transaction", Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }).execute(jsonObject.toString(), "https://wallet.example/x529a7b/generateId.php");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("PayUActivity", "request code " + requestCode + " resultcode " + resultCode);
        // Result Code is -1 send from Payumoney activity
        if (resultCode==Activity.RESULT_OK) {
            if (NetworkUtils.isNetworkAvaliable(getActivity())) {
                getMore();
            } else {
                ShowLog.ShowToast(getActivity(), getResources().getString(R.string.network_available));
            }
        } else if (resultCode==Activity.RESULT_CANCELED) {
            Toast.makeText(getActivity(),"Payment Failure Please Try Again",Toast.LENGTH_SHORT).show();
        }
    }
}
