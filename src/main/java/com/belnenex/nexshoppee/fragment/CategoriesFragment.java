/*
 * Builds a two-level category browser from the JSON that BaseActivity.getJsonData returns.
 * parseData turns the "category" array into Category objects, each holding main menus with their
 * sub menus, and setCategory fills the left list and preselects the first category. Selecting a
 * category, first in setCategory and then by taps, loads its banner, fills the expandable list
 * with its main menus, and stores groupList and categoryId together. A tap on a sub menu reads
 * both to open ProductsActivity, and onAttach must run before onCreateView because onCreateView
 * reads the JSON through baseActivity.
 */
package com.belnenex.nexshoppee.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.activity.BaseActivity;
import com.belnenex.nexshoppee.activity.ProductsActivity;
import com.belnenex.nexshoppee.adapter.CategoriesAdapter;
import com.belnenex.nexshoppee.adapter.ExpandableListAdapter;
import com.belnenex.nexshoppee.model.Category;
import com.belnenex.nexshoppee.model.MainMenu;
import com.belnenex.nexshoppee.model.SubMenu;
import com.belnenex.nexshoppee.utils.FontManager;
import com.belnenex.nexshoppee.utils.ShowLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class CategoriesFragment extends Fragment {

    private ListView lvMainCategory;
    private ExpandableListView expListView;
    private  ImageView imgBanner;
    private View view;
    /**
     * Set in onAttach; stays null when the host is not a BaseActivity.
     */
    private BaseActivity baseActivity;
    private SharedPreferences basepreferences;
    /**
     * Filled only when the JSON has a non-empty "category" array; otherwise it stays null and the
     * lists get no data.
     */
    private ArrayList<Category> categoryArrayList;
    private ExpandableListAdapter expListAdapter;
    /**
     * Main menus of the selected category, kept in step with categoryId; the child click handler
     * indexes into it by group and child position.
     */
    private List<MainMenu> groupList;
    private Typeface iconfont;
    /**
     * Category id string, parsed as an int when a product list is opened, so "12" is sent as 12.
     */
    private String categoryId;


    public CategoriesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate( R.layout.fragment_categories, container, false );

        // Holds the "imageURL" prefix that banner image paths are appended to.
        basepreferences = getActivity().getSharedPreferences("basesharepref", Context.MODE_PRIVATE);

        lvMainCategory = view.findViewById(R.id.lvMainCategory);
        expListView= view.findViewById( R.id.categoryExpandable);
        imgBanner = view.findViewById(R.id.imgBanner);
        // The icon font is applied to the container and passed on to each expandable list adapter.
        iconfont = FontManager.getTypeface(getActivity(), "fonts/icomoon.ttf");
        FontManager.markAsIconContainer(view.findViewById(R.id.container), iconfont);


        initListener();

        JSONObject jsonObjectParse = baseActivity.getJsonData();
        // With no stored JSON nothing is parsed and neither list gets an adapter.
        if (jsonObjectParse != null) {
            parseData(jsonObjectParse);
        }

        // The child listener can be set before any data arrives, since it reads groupList only
        // when a sub menu is tapped.
        getInitializeExpandableListView();

        return view;
    }

    private void initListener() {
        lvMainCategory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes categoryArrayList, the same list and order the left adapter was
                // built from.
                List<MainMenu> mainMenuArrayList = categoryArrayList.get(position).getMainMenu();

                // load the category banner image
                Picasso.with(getActivity())
                        .load(basepreferences.getString("imageURL", "") + categoryArrayList.get(position).getImage())
                        .into(imgBanner);

                // A new adapter replaces the previous one on every tap, and groupList and
                // categoryId are updated with it.
                expListAdapter = new ExpandableListAdapter(getActivity(), mainMenuArrayList, iconfont);
                expListView.setAdapter(expListAdapter);
                groupList = mainMenuArrayList;
                categoryId = categoryArrayList.get(position).getId();
            }
        });
    }

    private void getInitializeExpandableListView() {
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                ShowLog.ShowInfo("ID","GP:"+groupPosition+" cp:"+childPosition);
                MainMenu mainMenu = groupList.get(groupPosition);
                SubMenu subMenu = mainMenu.getSubMenu().get( childPosition );
                ShowLog.ShowInfo("Click","mainMenu:"+mainMenu.getMenuName()+" subMenu:"+subMenu.getSubName());
                Intent toProducts = new Intent(getActivity(), ProductsActivity.class);
                // categoryId must be a numeric string; a non-numeric id throws
                // NumberFormatException here.
                toProducts.putExtra("superCategoryId" , Integer.parseInt(categoryId));
                toProducts.putExtra("subCategoryKey", groupList.get(groupPosition).getSubMenu().get(childPosition).getSubId());
                startActivity(toProducts);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            baseActivity = (BaseActivity) context;
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any missing key or wrong type raises JSONException, which ends the whole parse, so
     * setCategory runs only when every category parses.
     */
    public void parseData(JSONObject response) {
        try {
            if (response.has("category")) {
                JSONArray jsonArray = response.getJSONArray("category");
                if (jsonArray.length() > 0) {
                    categoryArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject categoryJSONObject = jsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setId(categoryJSONObject.getString("id"));
                        category.setSuperMenuName(categoryJSONObject.getString("super_menu_name"));

                        // Each entry overwrites the previous image, so the last one is kept; an
                        // empty "image" array leaves the category without an image.
                        for (int j = 0; j < categoryJSONObject.getJSONArray("image").length(); j++) {
                            category.setImage(categoryJSONObject.getJSONArray("image").getJSONObject(j).getString("image"));
                        }

                        // Every main menu must have a "sub_menu" array, even an empty one, or the
                        // parse fails.
                        JSONArray mainMenuJSONArray = categoryJSONObject.getJSONArray("main_menu");
                        List<MainMenu> mainMenulist = new ArrayList<>();
                        for (int k = 0; k < mainMenuJSONArray.length(); k++) {
                            JSONObject mainMenuObj = mainMenuJSONArray.getJSONObject(k);
                            MainMenu mainMenu = new MainMenu();
                            mainMenu.setId(mainMenuObj.getString("id"));
                            mainMenu.setMenuName(mainMenuObj.getString("menu_name"));
                            JSONArray subMenuJsonArray = mainMenuObj.getJSONArray("sub_menu");
                            List<SubMenu> subMenuList = new ArrayList<>();
                            for (int l = 0; l < subMenuJsonArray.length(); l++) {
                                JSONObject subMenuJsonObject = subMenuJsonArray.getJSONObject(l);
                                SubMenu subMenu = new SubMenu();
                                subMenu.setSubId(subMenuJsonObject.getString("sub_id"));
                                subMenu.setSubName(subMenuJsonObject.getString("sub_name"));
                                subMenuList.add(subMenu);
                            }
                            mainMenu.setSubMenu(subMenuList);
                            mainMenulist.add(mainMenu);
                        }

                        category.setMainMenu(mainMenulist);
                        categoryArrayList.add(category);
                    }
                    setCategory();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows all categories in the left list and, when there is at least one, selects the first in
     * the same way a tap would.
     */
    private void setCategory() {
        CategoriesAdapter adapter = new CategoriesAdapter(getActivity(), categoryArrayList);
        lvMainCategory.setAdapter(adapter);

        if ((categoryArrayList.size() > 0)) {
            // The banner URL is the stored "imageURL" prefix plus the image path; a missing prefix
            // leaves only the path.
            Picasso.with(getActivity())
                    .load(basepreferences.getString("imageURL", "") + categoryArrayList.get(0).getImage())
                    .into(imgBanner);

            expListAdapter = new ExpandableListAdapter(getActivity(), categoryArrayList.get(0).getMainMenu(), iconfont);
            expListView.setAdapter( expListAdapter);
            groupList = categoryArrayList.get(0).getMainMenu();
            categoryId = categoryArrayList.get(0).getId();
        }
    }
}
