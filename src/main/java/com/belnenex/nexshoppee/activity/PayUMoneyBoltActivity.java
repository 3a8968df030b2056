package com.belnenex.nexshoppee.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnenex.nexshoppee.R;

import java.util.Locale;

import payment.gateway.PaymentGateway;

/**
 * Wallet top-up. Hands the "amount" extra to the payment gateway and returns RESULT_OK when it
 * was paid, RESULT_CANCELED otherwise. MoreFragment reloads the wallet on RESULT_OK.
 */
public class PayUMoneyBoltActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_u_money_bolt);

        double amount = getIntent().getDoubleExtra("amount", 0);
        TextView txtAmount = findViewById(R.id.txtAmount);
        txtAmount.setText(getResources().getString(R.string.rupees_symbole) + String.format(Locale.US, "%.2f", amount));

        String txnId = "TXN" + System.currentTimeMillis();
        boolean paid = PaymentGateway.pay(this, txnId, amount,
                getIntent().getStringExtra("firstName"),
                getIntent().getStringExtra("email"),
                getIntent().getStringExtra("mobile"));

        setResult(paid ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
