/*
 * Shows the provider's product categories as a list and opens a product screen for the tapped row.
 * onCreateView reads the provider id from preferences, starts the category request and attaches a
 * touch listener to the RecyclerView. The response refills arrayListCategoryList with a fixed "All
 * Products" entry first, then the server's categories, and installs a new adapter over that list.
 * The tap handler reads the same list by position. Index 0 opens ProductListFragment with
 * subCategoryId "0", and any other index opens IndividualCategoryListFragment with that row's
 * category id.
 */
package net.talrolor.laksunventures.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.ArrayList;

import net.talrolor.laksunventures.Adapter.AdapterForCategoryList;
import net.talrolor.laksunventures.ClickListener;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForCategoryList;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.RecyclerTouchListener;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryListFragment extends Fragment {

    /**
     * Shared by the response handler, which rebuilds it, and the tap handler, which indexes it.
     * The positions match the rows on screen because the adapter shows this same list.
     */
    ArrayList<PojoForCategoryList> arrayListCategoryList = new ArrayList<>();
    AdapterForCategoryList adapterForCategoryList;
    RelativeLayout progressLayout;
    PojoForCategoryList pojoForCategoryList;
    RecyclerView recyclerview_categoryList;
    String providerId;
    private static final int VERTICAL_ITEM_SPACE = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);
        recyclerview_categoryList = view.findViewById(R.id.recyclerview_categoryList);
        progressLayout = view.findViewById(R.id.progressLayout);

        // Must be read before jsonCallForGetCategoryList runs, because that method puts providerId
        // into the request body.
        providerId = PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.providerId);

        // The list stays empty until the response arrives and no adapter is set before then, so no
        // row can be tapped early.
        jsonCallForGetCategoryList();

        // Only onClick acts, and long presses are ignored.
        recyclerview_categoryList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerview_categoryList, new ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // the first entry is the "All Products" item
                if(position == 0){
                    Bundle bundle = new Bundle();
                    bundle.putString("subCategoryId","0");
                    ProductListFragment productListFragment = new ProductListFragment();
                    productListFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, productListFragment);
                    fragmentTransaction.addToBackStack(null);
                    // commitAllowingStateLoss lets the replace run even after the activity saved
                    // its state, but then the transaction can be lost if the activity is restored.
                    fragmentTransaction.commitAllowingStateLoss();
                }
                else{
                    Bundle bundle = new Bundle();
                    // Positions above 0 are server categories, so their real CategoryId is passed
                    // on.
                    bundle.putString("categoryId",arrayListCategoryList.get(position).getId());
                    IndividualCategoryListFragment individualCategoryListFragment = new IndividualCategoryListFragment();
                    individualCategoryListFragment.setArguments(bundle);
                    FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.content_frame, individualCategoryListFragment);
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
            @Override
            public void onLongClick(View view, int position) {
            }
        }));
       return view;
    }

    public void jsonCallForGetCategoryList(){

        progressLayout.setVisibility(View.VISIBLE);
        // The list is emptied here but only refilled in onResponse, so after a failed request it
        // stays empty.
        arrayListCategoryList.clear();

        JSONObject obj = new JSONObject();
        try {
            obj.put("ProviderId",providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store","input: "+UrlConstants.getUrlForGetCategoryList()+obj);

        // Volley delivers both callbacks on the main thread, which is why they can change views
        // directly.
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, UrlConstants.getUrlForGetCategoryList(),
                obj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressLayout.setVisibility(View.INVISIBLE);
                Log.i("Provision Store",UrlConstants.getUrlForGetCategoryList() +response);

                // This synthetic entry uses id "0" and empty image and description, and it is
                // added first. The tap handler depends on it sitting at index 0.
                pojoForCategoryList = new PojoForCategoryList("0","All Products",
                        "","");

                arrayListCategoryList.add(pojoForCategoryList);

                // optJSONArray returns null when "category" is missing or not an array, and then
                // only "All Products" is listed.
                JSONArray jsonArray = response.optJSONArray("category");
                for(int i = 0; jsonArray != null && i<jsonArray.length(); i++){
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    // optString returns an empty string rather than null for a missing field, so
                    // absent values reach the pojo as "".
                    String id = jsonObject.optString("CategoryId");
                    String name = jsonObject.optString("CategoryName");
                    String image = jsonObject.optString("Image");
                    String description = jsonObject.optString("Categorydesc");

                    pojoForCategoryList = new PojoForCategoryList(id,name,image,description);

                    arrayListCategoryList.add(pojoForCategoryList);

                }

                recyclerview_categoryList.setVisibility(View.VISIBLE);
                // A fresh adapter is built on every response, over the same list instance.
                adapterForCategoryList = new AdapterForCategoryList(getActivity(),arrayListCategoryList);
                recyclerview_categoryList.setAdapter(adapterForCategoryList);
                recyclerview_categoryList.setLayoutManager(new LinearLayoutManager(getActivity()));

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the overlay is removed, and the list is left without rows.
                progressLayout.setVisibility(View.GONE);
            }
        });

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }

}
