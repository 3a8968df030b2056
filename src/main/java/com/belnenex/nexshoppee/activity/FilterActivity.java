/*
 * Loads the filter options of one sub category from the server into three multi-choice lists and
 * returns the user's picks to the caller. onCreate binds each list view to an adapter over a
 * field-held ArrayList, then, if a network is available, calls getFilterOptions. The reply fills
 * those same ArrayLists and calls notifyDataSetChanged on each adapter. The apply handler reads
 * checked rows by position, so a list view's row i must match index i of its ArrayList.
 */
package com.belnenex.nexshoppee.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.adapter.FilterBrandAdapter;
import com.belnenex.nexshoppee.adapter.FilterColorAdapter;
import com.belnenex.nexshoppee.adapter.FilterSizeAdapter;
import com.belnenex.nexshoppee.model.FilterBrandPojo;
import com.belnenex.nexshoppee.model.FilterColorPojo;
import com.belnenex.nexshoppee.model.FilterSizePojo;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Lets the user pick brands, colours and sizes of one sub category (extra "subCategoryId").
 * Apply returns RESULT_OK with comma-joined "color" ids, "brand" names and "size" names; an extra
 * with nothing picked is left out. Clear or back returns RESULT_CANCELED.
 */
public class FilterActivity extends AppCompatActivity {
    Context context;
    ListView lvBrand, lvColor, lvSize;
    Button btnApply, btnClear;

    /**
     * These lists are given to the adapters in initView and filled later by the server reply.
     * Their index i is the row position that the apply handler checks with isItemChecked.
     */
    ArrayList<FilterBrandPojo> brandItems = new ArrayList<>();
    ArrayList<FilterColorPojo> colorItems = new ArrayList<>();
    ArrayList<FilterSizePojo> sizeItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter);
        context = this;
        initView();

        // If the extra is missing, subCategoryId is null, and the string concatenation in the
        // request path then ends in "null".
        String subCategoryId = getIntent().getStringExtra("subCategoryId");
        // Without a network the lists stay empty, so Apply still returns RESULT_OK, but with no
        // extras.
        if (NetworkUtils.isNetworkAvaliable(context)) {
            getFilterOptions(subCategoryId);
        } else {
            ShowLog.ShowToast(context, getResources().getString(R.string.network_available));
        }

        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> colors = new ArrayList<>();
                ArrayList<String> brands = new ArrayList<>();
                ArrayList<String> sizes = new ArrayList<>();
                // Colours contribute their ids, while brands and sizes contribute their names. For
                // example, checked colour rows 0 and 2 with ids "4" and "9" give "color" = "4,9".
                for (int i = 0; i < colorItems.size(); i++) {
                    if (lvColor.isItemChecked(i)) colors.add(colorItems.get(i).getId());
                }
                for (int i = 0; i < brandItems.size(); i++) {
                    if (lvBrand.isItemChecked(i)) brands.add(brandItems.get(i).getBrandName());
                }
                for (int i = 0; i < sizeItems.size(); i++) {
                    if (lvSize.isItemChecked(i)) sizes.add(sizeItems.get(i).getSizeName());
                }

                Intent intent = new Intent();
                if (!colors.isEmpty()) intent.putExtra("color", TextUtils.join(",", colors));
                if (!brands.isEmpty()) intent.putExtra("brand", TextUtils.join(",", brands));
                if (!sizes.isEmpty()) intent.putExtra("size", TextUtils.join(",", sizes));
                // RESULT_OK is returned even when nothing is checked; the intent then carries no
                // extras at all.
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No data intent is attached, and the checked rows are not cleared first.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }

    private void initView() {
        lvBrand = findViewById(R.id.lvBrand);
        lvColor = findViewById(R.id.lvColor);
        lvSize = findViewById(R.id.lvSize);
        btnApply = findViewById(R.id.btnApply);
        btnClear = findViewById(R.id.btnClear);

        // The lists keep the picked rows and mark them activated; the rows' background shows it.
        lvBrand.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvColor.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        lvSize.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // The adapters receive the context field, so initView must run after onCreate assigns it.
        lvBrand.setAdapter(new FilterBrandAdapter(context, brandItems));
        lvColor.setAdapter(new FilterColorAdapter(context, colorItems));
        lvSize.setAdapter(new FilterSizeAdapter(context, sizeItems));
    }

    private void getFilterOptions(String subCategoryId) {
        final ProgressDialog dialog = new ProgressDialog(FilterActivity.this, R.style.dialogStyle);

        JSONObject parameters = new JSONObject();
        try {
            // A missing stored user name puts null, which removes "username" from the body.
            parameters.put("username", getSharedPreferences("userInfo", MODE_PRIVATE).getString("userName", null));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ServerRequest request = new ServerRequest(FilterActivity.this, new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                ShowLog.ShowToast(FilterActivity.this, "Something went wrong");
                ShowLog.ShowError("Error", "" + message);
            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A false status shows a toast and returns before the adapters are notified,
                    // so the lists stay empty.
                    if (!response.getBoolean("status")) {
                        ShowLog.ShowToast(FilterActivity.this, "Something Went Wrong");
                        return;
                    }
                    // The keys "brand", "color" and "size" must all be present. A missing one
                    // throws and skips the rest, but items already added remain, because the
                    // notify calls after the catch run either way.
                    JSONArray brands = response.getJSONArray("brand");
                    for (int i = 0; i < brands.length(); i++) {
                        FilterBrandPojo item = new FilterBrandPojo();
                        item.setBrandName(brands.getJSONObject(i).getString("brand"));
                        brandItems.add(item);
                    }
                    JSONArray colors = response.getJSONArray("color");
                    for (int i = 0; i < colors.length(); i++) {
                        JSONObject object = colors.getJSONObject(i);
                        FilterColorPojo item = new FilterColorPojo();
                        item.setId(object.getString("color_id"));
                        item.setColorName(object.getString("color_name"));
                        // The "color" field is the code used for drawing, while "color_id" is what
                        // Apply returns.
                        item.setColorCode(object.getString("color"));
                        colorItems.add(item);
                    }
                    JSONArray sizes = response.getJSONArray("size");
                    for (int i = 0; i < sizes.length(); i++) {
                        FilterSizePojo item = new FilterSizePojo();
                        item.setSizeName(sizes.getJSONObject(i).getString("size"));
                        sizeItems.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((BaseAdapter) lvBrand.getAdapter()).notifyDataSetChanged();
                ((BaseAdapter) lvColor.getAdapter()).notifyDataSetChanged();
                ((BaseAdapter) lvSize.getAdapter()).notifyDataSetChanged();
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

        // The sub category id is the last path segment, and the username travels in the POST body.
        request.makeNetworkCall(Request.Method.POST, "Service/filterOptions/" + subCategoryId, parameters);
    }
}
