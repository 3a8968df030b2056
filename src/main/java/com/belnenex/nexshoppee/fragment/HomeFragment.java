/*
 * Builds the shop's landing screen: a banner slider, five category tiles and two horizontal
 * product rows, all filled from one landing JSON object. onCreateView looks up the views, wires
 * the listeners, then either parses the copy of that JSON held by the host BaseActivity or posts
 * to Service/landing and stores a fully parsed successful reply there. The error panel's retry
 * button repeats that same cached-or-fetch choice, and parseData is the single place that turns
 * the JSON into slides and adapters. onResume and onStop start and stop the slider's auto cycling,
 * and onResume also refreshes the activity's cart count.
 */
package com.belnenex.nexshoppee.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.activity.BaseActivity;
import com.belnenex.nexshoppee.activity.MainCatProductsActivity;
import com.belnenex.nexshoppee.adapter.LatestProductAdapter;
import com.belnenex.nexshoppee.adapter.LatestPurchasedProductAdapter;
import com.belnenex.nexshoppee.model.Product;
import com.belnenex.nexshoppee.utils.NetworkUtils;
import com.belnenex.nexshoppee.utils.ServerRequest;
import com.belnenex.nexshoppee.utils.ShowLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Expects a BaseActivity host: baseActivity supplies the cached landing data, the cart count
 * refresh and the context for both product adapters.
 */
public class HomeFragment extends Fragment{



    /**
     * Banner carousel; slides are appended in setUpSlider, and it cycles only between onResume and
     * onStop.
     */
    private SliderLayout sliderShow;
    private Button btnError;
    /**
     * linearMain and linearError are the two panels toggled while landing data loads; parseData
     * shows linearMain, and the request callbacks decide when linearError appears.
     */
    private LinearLayout linearClothing,linearError,linearMain;
    /**
     * Category tiles; each opens MainCatProductsActivity with a different "type" extra, set in
     * initListener.
     */
    private LinearLayout linearElectronic,linearFootware,linearAppliance, linearGlosary;
    private RecyclerView recyclerViewLikes,recyclerViewLatestPurchased;
    /**
     * Set in onAttach from the host context; it stays null if the host is not a BaseActivity.
     */
    private BaseActivity baseActivity;

    private View view;
    /**
     * basepreferences supplies imageURL, the prefix put in front of every banner file name; both
     * are loaded in initListener.
     */
    private SharedPreferences preferences, basepreferences;



    /**
     * Empty public constructor, which the framework uses when it recreates the fragment.
     */
    public HomeFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The cast throws ClassCastException for any other host; the exception is only
            // printed.
            baseActivity = (BaseActivity) context;
        } catch (ClassCastException e) {
            e.printStackTrace();

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_home,container,false);

        // init must run before initListener, which sets listeners on the views init looks up, and
        // initListener must run before any parseData call, because setUpSlider reads
        // basepreferences that initListener loads.
        init();
        initListener();


        // Without a network, nothing is loaded and neither panel is changed; only a toast is
        // shown.
        if (NetworkUtils.isNetworkAvaliable(getActivity())) {

            try {
                // Reuse the landing data cached in the activity, fetch it only once
                JSONObject jsonObject=baseActivity.getJsonData();
                if(jsonObject==null)
                    getLandingData();
                else {

                    // A cached object is parsed again for the new view instead of being fetched;
                    // the boolean parseData returns is not needed here because the object is
                    // already stored on the activity.
                    if (jsonObject.getBoolean("status")) {


                        parseData(jsonObject);

                    } else {


                        ShowLog.ShowToast(getActivity(), getResources().getString(R.string.network_available));
                    }
                }
            } catch (JSONException e) {
                // getBoolean throws when the cached object has no boolean status, which leaves the
                // screen as inflated.
                e.printStackTrace();
            }




        } else {


            ShowLog.ShowToast(getActivity(), getResources().getString(R.string.network_available));

        }

        return view;

    }

    /**
     * Looks up every view from the inflated layout; view must be set first, and any id missing
     * from fragment_home yields null here.
     */
    private void init() {

        btnError=view.findViewById(R.id.btnError);

        linearMain=view.findViewById(R.id.linearMain);
        linearError=view.findViewById(R.id.linearError);

        sliderShow = view.findViewById(R.id.slider);

        linearClothing=view.findViewById(R.id.linearClothing);
        linearElectronic=view.findViewById(R.id.linearElectronic);
        linearFootware=view.findViewById(R.id.linearFootware);
        linearAppliance=view.findViewById(R.id.linearAppliance);
        linearGlosary=view.findViewById(R.id.linearGlosary);

        recyclerViewLikes=view.findViewById(R.id.recyclerViewLikes);
        recyclerViewLatestPurchased=view.findViewById(R.id.recyclerViewLatestPurchased);







    }

    private void initListener() {

        // Both preference files are opened through the activity, so getActivity must be non-null,
        // which holds while onCreateView runs.
        preferences = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        basepreferences = getActivity().getSharedPreferences("basesharepref", Context.MODE_PRIVATE);

        // Each tile starts the same activity and differs only in the type extra: cloth,
        // electronic, footware, home for the appliance tile, and glosary.
        linearClothing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(),MainCatProductsActivity.class);
                intent.putExtra("type","cloth");

                startActivity(intent);

            }
        });

        linearElectronic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(),MainCatProductsActivity.class);
                intent.putExtra("type","electronic");

                startActivity(intent);

            }
        });

        linearFootware.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(),MainCatProductsActivity.class);
                intent.putExtra("type","footware");

                startActivity(intent);
            }
        });

        linearAppliance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(),MainCatProductsActivity.class);
                intent.putExtra("type","home");

                startActivity(intent);
            }
        });


        linearGlosary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(getActivity(),MainCatProductsActivity.class);
                intent.putExtra("type","glosary");

                startActivity(intent);
            }
        });

        // Retry repeats onCreateView's cached-or-fetch choice, so after a failed fetch it issues a
        // new request, and with cached data it only parses again.
        btnError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NetworkUtils.isNetworkAvaliable(getActivity())) {

                    try {
                        JSONObject jsonObject=baseActivity.getJsonData();
                        if(jsonObject==null)
                            getLandingData();
                        else {

                            if (jsonObject.getBoolean("status")) {


                                parseData(jsonObject);

                            } else {

                                ShowLog.ShowToast(getActivity(), getResources().getString(R.string.network_available));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }




                } else {


                    ShowLog.ShowToast(getActivity(), getResources().getString(R.string.network_available));

                }
            }
        });
    }


    private void getLandingData() {
        // Both panels stay hidden while the request is in flight. onError reveals the error panel
        // with its retry button, and onResponse reveals the main panel when status is true and the
        // error panel otherwise.
        linearMain.setVisibility(View.GONE);
        linearError.setVisibility(View.GONE);

        final ProgressDialog dialog=new ProgressDialog(getActivity(), R.style.dialogStyle);

        JSONObject jobjbody = new JSONObject();

        try {
            // With no saved userName, getString returns null and JSONObject.put with a null value
            // removes the key, so the request body is an empty object.
            jobjbody.put("username",getActivity().getSharedPreferences("userInfo",Context.MODE_PRIVATE).getString("userName",null));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // POSTs the body to Service/landing through ServerRequest, whose results come back through
        // this listener.
        new ServerRequest(getActivity(), new ServerRequest.VolleyResponseListener() {
            @Override
            public void onError(String message) {
                // Hiding linearMain again keeps only the error panel with its retry button on
                // screen.
                linearMain.setVisibility(View.GONE);
                linearError.setVisibility(View.VISIBLE);
                ShowLog.ShowError("Error", "" + message);
                ShowLog.ShowToast(getActivity(), "Something went wrong");
            }

            @Override
            public void onResponse(JSONObject response) {


                try {

                    // getBoolean throws when status is missing or not a boolean; the catch below
                    // then leaves both panels hidden, as they were set before the request.
                    if (response.getBoolean("status")) {
                        linearMain.setVisibility(View.VISIBLE);

                        // parseData makes linearMain visible itself and returns false when any
                        // section throws, for example a featured product without color_name.
                        boolean parsed = parseData(response);


                          // Only a fully parsed reply is stored on the activity, so a partly
                          // broken one is not reused by later views, while the cart count is
                          // refreshed either way.
                          if (parsed) baseActivity.setJsonData(response);
                          baseActivity.setCartCount();


                    } else {

                        // With status false, nothing is parsed or cached, so the retry button
                        // and the next view creation fetch again.
                        ShowLog.ShowInfo("message", "No data present");
                        linearError.setVisibility(View.VISIBLE);

                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void showDialog() {
                // Not cancelable, so the user cannot dismiss it while the request runs.
                dialog.setMessage("Please Wait...");
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void hideDialog() {
                // The isShowing check makes hideDialog do nothing when the dialog was never shown
                // or is already gone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }).makeNetworkCall(Request.Method.POST, "Service/landing", jobjbody);
    }

    private void setUpSlider(ArrayList<String> bannerdetails) {
        // Each slide's URL is the imageURL preference followed by the banner's file name, e.g.
        // prefix "img/" and name "a.jpg" give "img/a.jpg"; with no saved prefix the bare name is
        // used.
        String baseUrl = basepreferences.getString("imageURL", "");
        for (String name : bannerdetails) {
            DefaultSliderView defaultSliderView = new DefaultSliderView(getActivity());
            defaultSliderView.image(baseUrl + name);
            // Slides are added to whatever the slider already holds.
            sliderShow.addSlider(defaultSliderView);
        }
        sliderShow.setPresetTransformer(SliderLayout.Transformer.Accordion);
        sliderShow.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);

        // Time between automatic slide changes, in milliseconds.
        sliderShow.setDuration(2000);

    }

    private void setUpBannerTop(List<String> urls) {

    }

    private void setUpBannerBottom(List<String> urls) {

    }

    @Override
    public void onResume() {
        // Auto cycling runs only while the fragment is resumed; onStop stops it again.
        sliderShow.startAutoCycle();
        super.onResume();
        ((BaseActivity) getActivity()).setCartCount();
    }

    @Override
    public void onStop() {
        sliderShow.stopAutoCycle();
        super.onStop();
    }

    /**
     * Sections are read in order: banner, featured, new. A missing key or an empty array skips
     * only that section. A JSONException, however, aborts everything after it, so one malformed
     * banner leaves both product rows empty, and false is returned.
     */
    private boolean parseData(JSONObject jsonObject) {
        // Shown before parsing, so the main panel is visible even when a section later throws.
        linearMain.setVisibility(View.VISIBLE);

        try {

            if(jsonObject.has("banner")) {
                JSONArray bannerArray = jsonObject.getJSONArray("banner");

                if (bannerArray.length() > 0) {

                    ArrayList<String> bannerlist = new ArrayList<>();
                    for (int i = 0; i < bannerArray.length(); i++) {

                        // Each banner entry must be an object with an image string; otherwise
                        // getJSONObject or getString throws.
                        JSONObject jsonObject1 = bannerArray.getJSONObject(i);

                        bannerlist.add(jsonObject1.getString("image"));

                    }


                    // Runs only when at least one banner was read.
                    setUpSlider(bannerlist);


                }
            }



            // The key is spelled feturedproduct to match the landing JSON; these products fill
            // recyclerViewLikes.
            if(jsonObject.has("feturedproduct")) {
                JSONArray productLikesArray = jsonObject.getJSONArray("feturedproduct");
                if (productLikesArray.length() > 0) {

                    ArrayList<Product> likesArraylist = new ArrayList<>();
                    for (int i = 0; i < productLikesArray.length(); i++) {

                        JSONObject jsonObject1 = productLikesArray.getJSONObject(i);
                        Product product=new Product();


                        // All nine fields are read with getString, so one missing key in any
                        // product aborts this section before its row is filled, and every later
                        // section too.
                        product.setId(jsonObject1.getString("product_id"));
                        product.setSubId(jsonObject1.getString("sub_category"));
                        product.setName(jsonObject1.getString("product_name"));
                        product.setSell_price(jsonObject1.getString("product_sell_price"));
                        product.setActual_price(jsonObject1.getString("product_actual_price"));
                        product.setImage(jsonObject1.getString("product_image1"));
                        product.setColorId(jsonObject1.getString("color_id"));
                        product.setColorName(jsonObject1.getString("color_name"));
                        product.setBv(jsonObject1.getString("product_bv"));
                        likesArraylist.add(product);

                    }
                    // The adapter gets the whole list at once; an empty array skips this and
                    // leaves the row as inflated.
                    setLikedProductsData(likesArraylist);


                } else {
                    Log.e("HOME", "parseData: else");
                }
            }


            // newProduct entries carry the same fields as featured ones and fill
            // recyclerViewLatestPurchased.
            if(jsonObject.has("newProduct")) {
                JSONArray latestPurchasedArray = jsonObject.getJSONArray("newProduct");
                if (latestPurchasedArray.length() > 0) {

                    ArrayList<Product> latestArraylist = new ArrayList<>();
                    for (int i = 0; i < latestPurchasedArray.length(); i++) {

                        JSONObject jsonObject1 = latestPurchasedArray.getJSONObject(i);
                        Product product=new Product();


                        product.setId(jsonObject1.getString("product_id"));
                        product.setSubId(jsonObject1.getString("sub_category"));
                        product.setName(jsonObject1.getString("product_name"));
                        product.setSell_price(jsonObject1.getString("product_sell_price"));
                        product.setActual_price(jsonObject1.getString("product_actual_price"));
                        product.setImage(jsonObject1.getString("product_image1"));
                        product.setColorId(jsonObject1.getString("color_id"));
                        product.setColorName(jsonObject1.getString("color_name"));
                        product.setBv(jsonObject1.getString("product_bv"));
                        latestArraylist.add(product);

                    }
                    // Reached only after every newProduct entry was read without error.
                    setPurchasedProductData(latestArraylist);


                } else {
                    Log.e("HOME", "parseData: else");
                }
            }



        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        // true means every present section was read completely; getLandingData stores the response
        // on the activity only then.
        return true;
    }

    /**
     * Replaces whatever adapter the featured row had with a new LatestProductAdapter over
     * productlist.
     */
    private void setLikedProductsData(ArrayList<Product> productlist) {

        ShowLog.ShowInfo("Size",""+productlist.size());

        recyclerViewLikes.setNestedScrollingEnabled(false);
        recyclerViewLikes.setHasFixedSize(true);



        // HORIZONTAL with reverseLayout false lays products out left to right in list order.
        recyclerViewLikes.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        LatestProductAdapter productAdapter = new LatestProductAdapter(baseActivity, productlist);
        recyclerViewLikes.setAdapter(productAdapter);
        recyclerViewLikes.setItemAnimator(new DefaultItemAnimator());

    }


    /**
     * Same setup as setLikedProductsData, but with LatestPurchasedProductAdapter for the
     * newProduct row.
     */
    private void setPurchasedProductData(ArrayList<Product> productlist) {
        recyclerViewLatestPurchased.setNestedScrollingEnabled(false);
        recyclerViewLatestPurchased.setHasFixedSize(true);



        recyclerViewLatestPurchased.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        LatestPurchasedProductAdapter productAdapter = new LatestPurchasedProductAdapter(baseActivity, productlist);
        recyclerViewLatestPurchased.setAdapter(productAdapter);
        recyclerViewLatestPurchased.setItemAnimator(new DefaultItemAnimator());


    }

}
