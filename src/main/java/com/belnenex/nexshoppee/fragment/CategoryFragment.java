/*
 * Shows the categories from BaseActivity's stored JSON as a three-column grid. onAttach keeps the
 * host activity, onCreateView reads its JSON and passes it to parseData, and parseData builds
 * Category objects with their main and sub menus before setCategory attaches the grid adapter.
 * Without stored JSON or a non-empty "category" array no adapter is set and the grid stays empty.
 */
package com.belnenex.nexshoppee.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnenex.nexshoppee.R;
import com.belnenex.nexshoppee.activity.BaseActivity;
import com.belnenex.nexshoppee.adapter.CategoryAdapter;
import com.belnenex.nexshoppee.model.Category;
import com.belnenex.nexshoppee.model.MainMenu;
import com.belnenex.nexshoppee.model.SubMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class CategoryFragment extends Fragment {

    private RecyclerView recyclerView;
    private View view;
    /**
     * Assigned in onAttach, which runs before onCreateView reads from it; null if the host is not
     * a BaseActivity.
     */
    private BaseActivity baseActivity;

    public CategoryFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate( R.layout.fragment_category, container, false );
        recyclerView = view.findViewById(R.id.rvCategory);

        // The data is read from the host activity rather than requested here.
        JSONObject jsonObjectParse = baseActivity.getJsonData();
        if (jsonObjectParse != null) {
            parseData(jsonObjectParse);
        }

        return view;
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
     * Parses the same "category" layout as CategoriesFragment: id, super_menu_name, an "image"
     * array, and "main_menu" entries that each hold a "sub_menu" array. A JSONException from any
     * missing key stops the parse before setCategory, so no partial grid is shown.
     */
    public void parseData(JSONObject response) {
        try {
            if (response.has("category")) {
                JSONArray jsonArray = response.getJSONArray("category");
                if (jsonArray.length() > 0) {
                    ArrayList<Category> categoryArrayList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject categoryJSONObject = jsonArray.getJSONObject(i);
                        Category category = new Category();
                        category.setId(categoryJSONObject.getString("id"));
                        category.setSuperMenuName(categoryJSONObject.getString("super_menu_name"));

                        // Each image entry overwrites the previous one, so the category keeps the
                        // final image.
                        for (int j = 0; j < categoryJSONObject.getJSONArray("image").length(); j++) {
                            category.setImage(categoryJSONObject.getJSONArray("image").getJSONObject(j).getString("image"));
                        }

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
                    // The list reaches setCategory only after every category has parsed.
                    setCategory(categoryArrayList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setCategory(ArrayList<Category> categoryArrayList) {
        // Three items per row; for example, seven categories fill two full rows and put one item
        // on a third.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        // setHasFixedSize tells RecyclerView that adapter content changes do not change the view's
        // own size.
        recyclerView.setHasFixedSize(true);
        CategoryAdapter adapter = new CategoryAdapter(getActivity(), categoryArrayList);
        recyclerView.setAdapter(adapter);
    }
}
