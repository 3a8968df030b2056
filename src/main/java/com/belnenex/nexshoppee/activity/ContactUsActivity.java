/*
 * Shows a contact form with a title and a description; Submit only checks that both are filled in
 * and toasts which one is missing. The toolbar's up arrow acts as Back, and its logo returns to
 * BaseActivity.
 */
package com.belnenex.nexshoppee.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.utils.ShowLog;
import com.rey.material.widget.EditText;

public class ContactUsActivity extends AppCompatActivity {
    private Context context;
    private Toolbar toolbar;
    private TextView txtContactAddress;
    private EditText editTitle, editDescription;
    private Button btnSubmit;
    private SharedPreferences preferences;
    private String username, title, description;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        context=this;
        setUpToolBar();
        initView();
        preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // Read from the shared userInfo preferences; it is null if no userName was saved.
        username = preferences.getString("userName", null);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isValid();
            }
        });
    }
    /**
     * Both fields are trimmed, so text made only of spaces counts as empty. The title is checked
     * first, so when both are empty only the title toast is shown.
     */
    public boolean isValid(){
        title=editTitle.getText().toString().trim();
        description=editDescription.getText().toString().trim();
        if (title!=null&&title.length()>0){
            if (description!=null&&description.length()>0){
                return true;
            }else {
                ShowLog.ShowToast(context,"Please Enter Description First");
                return false;
            }

        }else {
            ShowLog.ShowToast(context,"Please Enter Title First");
            return false;
        }
    }
    private void initView() {
        editTitle=findViewById(R.id.editTitle);
        editDescription=findViewById(R.id.editDesc);
        btnSubmit=findViewById(R.id.btnSubmit);
        txtContactAddress=findViewById(R.id.txtContactAddress);
    }

    public void setUpToolBar() {
        toolbar = findViewById(R.id.appbar);
        setSupportActionBar(toolbar);
        // This works only because setSupportActionBar was called first; otherwise
        // getSupportActionBar would return null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView sniikslogo = findViewById(R.id.sniikslogo);

        sniikslogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ContactUsActivity.this, BaseActivity.class);
                // CLEAR_TOP pops the activities above an existing BaseActivity instead of starting
                // another one on top.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's up arrow is handled as a Back press, closing this screen.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
