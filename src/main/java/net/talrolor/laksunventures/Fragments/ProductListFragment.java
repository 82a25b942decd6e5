/*
 * Lists the products of one subcategory, named in the fragment arguments, and lets the user
 * reorder or narrow them with four bottom tabs and a search box. One POST request fills two lists
 * that hold the same product objects: arrayList, which the price tabs sort in place and the offers
 * tab filters, and arrayListRegular, which keeps the reply order for the reset tab. Every change
 * of list builds a fresh adapter, and the search box passes its text to whichever adapter is
 * current. Each display toggles between the recycler and a no-products label depending on whether
 * the chosen list is empty.
 */
package net.talrolor.laksunventures.Fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.talrolor.laksunventures.Adapter.AdapterForProductList;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForProductList;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ProductListFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * Both widgets are static, so they refer to the views of the most recently created instance of
     * this fragment and are shared by every instance.
     */
    public static RelativeLayout progressLayout;
    public static TextView textview_noProducts;
    RecyclerView recyclerview_ProductList;
    AdapterForProductList adapterForProductList;
    String providerId, userId, subCategoryId;
    /**
     * arrayList is reordered by the price tabs; arrayListRegular holds the same objects in reply
     * order, so sorting one never moves the other.
     */
    ArrayList<PojoForProductList> arrayList = new ArrayList<>();
    ArrayList<PojoForProductList> arrayListRegular = new ArrayList<>();
    FragmentManager manager;
    /**
     * Holds the last product built while reading a reply; each one is added to both lists.
     */
    PojoForProductList pojoForProductList;
    SearchView searchView;
    AHBottomNavigation bottomNavigation;

    public ProductListFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_list, container, false);
        // The fragment manager is handed to every adapter built here.
        manager = getFragmentManager();

        recyclerview_ProductList = view.findViewById(R.id.recyclerview_ProductList);
        progressLayout = view.findViewById(R.id.progressLayout);
        textview_noProducts = view.findViewById(R.id.textview_noProducts);
        searchView = view.findViewById(R.id.searchView);
        bottomNavigation=view.findViewById(R.id.bottom_navigation);

        providerId = PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.providerId);
        userId = PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.userId);

        // The order of these items fixes the switch positions below: 0 restores reply order, 1
        // sorts by price low to high, 2 high to low, and 3 shows promo products only.
        AHBottomNavigationItem item1=new AHBottomNavigationItem(R.string.tab_0,R.drawable.reset,R.color.colorPrimary);
        AHBottomNavigationItem item2=new AHBottomNavigationItem(R.string.tab_1,R.drawable.low,R.color.colorPrimary);
        AHBottomNavigationItem item3=new AHBottomNavigationItem(R.string.tab_2,R.drawable.high,R.color.colorPrimary);
        AHBottomNavigationItem item4=new AHBottomNavigationItem(R.string.tab_3,R.drawable.offers,R.color.colorPrimary);
        bottomNavigation.addItem(item1);
        bottomNavigation.addItem(item2);
        bottomNavigation.addItem(item3);
        bottomNavigation.addItem(item4);

        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
        bottomNavigation.setBehaviorTranslationEnabled(false);
        bottomNavigation.setAccentColor(Color.parseColor("#ffffff"));
        bottomNavigation.setInactiveColor(Color.parseColor("#000000"));
        bottomNavigation.setForceTint(true);
        bottomNavigation.setTranslucentNavigationEnabled(true);
        // Titles are shown for every tab, not only for the selected one.
        bottomNavigation.setTitleState(AHBottomNavigation.TitleState.ALWAYS_SHOW);
        bottomNavigation.setColored(true);
        bottomNavigation.setSelected(true);

        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Each case ends the same way: a non-empty list gets a new adapter and the
                // recycler is shown, while an empty one hides the recycler and shows the
                // no-products label.
                switch (position)
                {
                    case 0:
                        // Reset uses arrayListRegular, which the sorts never touch, so the reply
                        // order comes back.
                        if (arrayListRegular.size() != 0) {
                            textview_noProducts.setVisibility(View.GONE);
                            recyclerview_ProductList.setVisibility(View.VISIBLE);
                            recyclerview_ProductList.setVisibility(View.VISIBLE);
                            adapterForProductList = new AdapterForProductList(getActivity(), arrayListRegular,manager);
                            recyclerview_ProductList.setAdapter(adapterForProductList);
                            recyclerview_ProductList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        } else {
                            textview_noProducts.setVisibility(View.VISIBLE);
                            recyclerview_ProductList.setVisibility(View.GONE);
                        }
                        break;
                    case 1:
                        // Prices are parsed on every comparison; a non-numeric or empty price
                        // sorts as 0.
                        Collections.sort(arrayList, new Comparator<PojoForProductList>() {
                            // Example: prices "30", "abc" and "10" compare as 30, 0 and 10, giving
                            // the order abc, 10, 30.
                            public int compare(PojoForProductList o1, PojoForProductList o2) {
                                double s1 = price(o1);
                                double s2 = price(o2);
                                return Double.compare(s1, s2);
                            }
                        });

                        // The sorted prices are only logged here; the display happens below.
                        for (int k=0;k<arrayList.size();k++)
                        {
                            Log.i("Provision Store","sortPrice:"+arrayList.get(k).getProductPrice());
                        }
                        if (arrayList.size() != 0) {
                            textview_noProducts.setVisibility(View.GONE);
                            recyclerview_ProductList.setVisibility(View.VISIBLE);
                            recyclerview_ProductList.setVisibility(View.VISIBLE);
                            adapterForProductList = new AdapterForProductList(getActivity(), arrayList,manager);
                            recyclerview_ProductList.setAdapter(adapterForProductList);
                            recyclerview_ProductList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        } else {
                            textview_noProducts.setVisibility(View.VISIBLE);
                            recyclerview_ProductList.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        // Same ascending sort as tab 1, then reversed; because Collections.sort is
                        // stable, products with equal prices end up in the reverse of their order
                        // before the sort.
                        Collections.sort(arrayList, new Comparator<PojoForProductList>() {
                            public int compare(PojoForProductList o1, PojoForProductList o2) {
                                double s1 = price(o1);
                                double s2 = price(o2);
                                return Double.compare(s1, s2);
                            }
                        });
                        // With prices "30", "abc" and "10" the result is 30, 10, abc, since the
                        // non-numeric price counts as 0.
                        Collections.reverse(arrayList);

                        for (int k=0;k<arrayList.size();k++)
                        {
                            Log.i("Provision Store","sortPrice:"+arrayList.get(k).getProductPrice());
                        }
                        if (arrayList.size() != 0) {
                            textview_noProducts.setVisibility(View.GONE);
                            recyclerview_ProductList.setVisibility(View.VISIBLE);
                            recyclerview_ProductList.setVisibility(View.VISIBLE);
                            adapterForProductList = new AdapterForProductList(getActivity(), arrayList,manager);
                            recyclerview_ProductList.setAdapter(adapterForProductList);
                            recyclerview_ProductList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        } else {
                            textview_noProducts.setVisibility(View.VISIBLE);
                            recyclerview_ProductList.setVisibility(View.GONE);
                        }
                        break;
                    case 3:
                        // A new list on each selection; it holds only the promo products and
                        // leaves arrayList as it is.
                        ArrayList<PojoForProductList> arrayListOffers=new ArrayList<>();
                        arrayListOffers.clear();
                        for (int k=0;k<arrayList.size();k++)
                        {
                            // A product is kept when its promo flag is "Y" in any letter case;
                            // kept products follow arrayList's current order, so a price sort
                            // chosen before still applies.
                            if (arrayList.get(k).getIsPromoCode().equalsIgnoreCase("Y")){
                                arrayListOffers.add(arrayList.get(k));
                            }
                        }

                        if (arrayListOffers.size() != 0) {
                            textview_noProducts.setVisibility(View.GONE);
                            recyclerview_ProductList.setVisibility(View.VISIBLE);
                            recyclerview_ProductList.setVisibility(View.VISIBLE);
                            adapterForProductList = new AdapterForProductList(getActivity(), arrayListOffers,manager);
                            recyclerview_ProductList.setAdapter(adapterForProductList);
                            recyclerview_ProductList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        } else {
                            textview_noProducts.setVisibility(View.VISIBLE);
                            recyclerview_ProductList.setVisibility(View.GONE);
                        }
                        break;
                }
                return true;
            }
        });

        bottomNavigation.setOnNavigationPositionListener(new AHBottomNavigation.OnNavigationPositionListener() {
            @Override
            public void onPositionChange(int y) {

            }
        });

        Bundle bundle = getArguments();
        if (bundle != null) {
            Log.i("Provision Store", "bundle: " + bundle);
            subCategoryId = bundle.getString("subCategoryId");
            Log.i("Provision Store", "subCategoryId: " + subCategoryId);

            // Without arguments no request is made and both lists stay empty, so every tab shows
            // the no-products label.
            jsonCallForProductList();
        }

        searchView.setQueryHint("Search by Product");
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the search view expands it into an editable field.
                searchView.setIconified(false);
            }
        });

        // This fragment's onQueryTextChange receives every edit of the query.
        searchView.setOnQueryTextListener(this);
        return view;
    }

    public void jsonCallForProductList() {
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            // Key spellings, including "Providerid", are sent exactly as written here.
            obj.put("SubCategoryId", subCategoryId);
            obj.put("Providerid", providerId);
            obj.put("UserId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForGetProducts() + obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, UrlConstants.getUrlForGetProducts(), obj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println(response);
                        progressLayout.setVisibility(View.GONE);

                        Log.i("Provision Store", "response: " + response);

                        // Both lists are emptied first, so a repeated reply replaces the products
                        // instead of appending to them.
                        arrayList.clear();
                        arrayListRegular.clear();

                        JSONArray jsonArray = response.optJSONArray("productlist");
                        // optJSONArray returns null when "productlist" is absent, and such a reply
                        // gives an empty list.
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            // Fields are read with optString, so a missing field becomes an empty
                            // string.
                            JSONObject jsonObject = jsonArray.optJSONObject(i);
                            // A product with an empty image array has no image.
                            String productImage = null;
                            String productId = jsonObject.optString("ProductId");
                            String productTitle = jsonObject.optString("ProductName");
                            String productPrice = jsonObject.optString("Price");
                            String isPromoCode = jsonObject.optString("IsPromocode");
                            String productCount = jsonObject.optString("ProductCount");

                            JSONArray jsonArrayImage = jsonObject.optJSONArray("Images");
                            for (int j = 0; jsonArrayImage != null && j < jsonArrayImage.length(); j++) {
                                try {
                                    // Every pass reads index 0, so productImage ends up as the
                                    // first image of a non-empty array.
                                    productImage = String.valueOf(jsonArrayImage.get(0));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            // The same object goes into both lists, so a change made to a product
                            // through one list shows in the other.
                            pojoForProductList = new PojoForProductList(productId, productImage, productTitle, productPrice, isPromoCode, productCount);
                            arrayList.add(pojoForProductList);
                            arrayListRegular.add(pojoForProductList);
                        }

                        if (arrayList.size() != 0) {
                            textview_noProducts.setVisibility(View.GONE);
                            recyclerview_ProductList.setVisibility(View.VISIBLE);
                            recyclerview_ProductList.setVisibility(View.VISIBLE);
                            // The first display uses arrayList in reply order; the tabs later swap
                            // in other adapters.
                            adapterForProductList = new AdapterForProductList(getActivity(), arrayList,manager);
                            recyclerview_ProductList.setAdapter(adapterForProductList);
                            recyclerview_ProductList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        } else {
                            textview_noProducts.setVisibility(View.VISIBLE);
                            recyclerview_ProductList.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error only the spinner is hidden; the lists and what is displayed
                        // stay as they were.
                        progressLayout.setVisibility(View.GONE);
                    }
                });

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);

    }

    /** The product's price, or 0 when it is not a number. */
    static double price(PojoForProductList product) {
        try {
            // Double.parseDouble accepts forms such as "12.5" or " 40 " with surrounding
            // whitespace trimmed, while "" or "Rs.40" throw and give 0.
            return Double.parseDouble(product.getProductPrice());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves a submitted query to the SearchView's default handling; filtering
        // already happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The adapter exists only once the product list has loaded
        if (adapterForProductList != null) {
            // Hands the text to the current adapter, which is the one built for whichever list was
            // shown last.
            adapterForProductList.filter(newText);
        }
        // Returning false lets the SearchView also apply its default behaviour for text changes.
        return false;
    }

}
