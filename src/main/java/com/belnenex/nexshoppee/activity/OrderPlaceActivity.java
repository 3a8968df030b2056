/*
 * Shows the result of a checkout attempt from an "isPlaced" flag passed in the launching intent.
 * When it is true, a success message, icon and the order id appear, and all cart rows are deleted
 * from the local cart database. When it is false or missing, a failure message appears, taken from
 * the intent's "message" extra or a default, and the order-id label is hidden. Both the close icon
 * and the back button return to BaseActivity instead of the previous screen.
 */
package com.belnenex.nexshoppee.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.db.DatabaseHandlerCart;

public class OrderPlaceActivity extends AppCompatActivity {
    private boolean isPlaced = false;
    private String orderId, message, status, cashback;
    private ImageView imgStatus;
    private TextView txtOrderStatus, txtOrderMessage, txtOrderId, txtOrderIDTag;
    DatabaseHandlerCart db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_place);
        // The cart database handler is used only to clear the cart after a successful order.
        db = new DatabaseHandlerCart(getApplicationContext());
        init();
        initListener();
        // A missing extra counts as a failed order.
        isPlaced = getIntent().getBooleanExtra("isPlaced", false);
        if (getIntent().hasExtra("orderId"))
            orderId = getIntent().getStringExtra("orderId");
        if (isPlaced) {
            status = "Order place successfully";
            message = "Thank you for using nexshoppee!" +
                    " Enjoy Our Exclusive Offers with NexMoney";


            txtOrderStatus.setText(status);
            txtOrderMessage.setText(message);
            imgStatus.setImageResource(R.drawable.success);

            // If no "orderId" extra was passed, orderId is null and this shows the text "null".
            txtOrderId.setText("" + orderId);
            // The cart is cleared only on success, so a failed order keeps the items for another
            // attempt.
            db.deleteAllCartProduct();
        } else {
            status = "Order place unsuccessfully";
            if (getIntent().hasExtra("message"))
                message = getIntent().getStringExtra("message");
            else
                message = "Sorry for your inconvenient, Try after sometime.";
            txtOrderStatus.setText(status);
            txtOrderStatus.setTextColor(getResources().getColor(R.color.colorRed));
            txtOrderMessage.setText(message);
            imgStatus.setImageResource(R.drawable.fail);

            // Only the label is hidden here, and txtOrderId keeps its layout default text.
            txtOrderIDTag.setVisibility(View.GONE);
        }

    }

    private void init() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow is drawn as a close icon, and pressing it goes through onBackPressed below.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_close);

        imgStatus = findViewById(R.id.imgStatus);

        txtOrderStatus = findViewById(R.id.txtOrderStatus);
        txtOrderMessage = findViewById(R.id.txtOrderMessage);
        txtOrderId = findViewById(R.id.txtOrderId);
        txtOrderIDTag = findViewById(R.id.txtOrderIDTag);
    }

    @Override
    public void onBackPressed() {
        Intent home_intent = new Intent(OrderPlaceActivity.this, BaseActivity.class);
        // CLEAR_TOP removes activities above an existing BaseActivity, so the checkout screens
        // cannot be returned to with back.
        home_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(home_intent);
        // finish is called explicitly before the default back handling, which would also finish
        // this activity.
        finish();
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initListener() {

    }
}
