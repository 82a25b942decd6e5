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

/**
 * Shows the subcategories of the category in the "categoryId" argument and opens a
 * subcategory's products on tap.
 */
public class IndividualCategoryListFragment extends Fragment {

    ArrayList<PojoForCategoryList> arrayListSubCategory = new ArrayList<>();
    RelativeLayout progressLayout;
    RecyclerView recyclerview_categoryList;
    String providerId, categoryId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category_list, container, false);
        recyclerview_categoryList = view.findViewById(R.id.recyclerview_categoryList);
        progressLayout = view.findViewById(R.id.progressLayout);

        providerId = PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.providerId);
        categoryId = getArguments().getString("categoryId");

        jsonCallForGetSubCategoryList();

        recyclerview_categoryList.addOnItemTouchListener(new RecyclerTouchListener(getActivity(), recyclerview_categoryList, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("subCategoryId", arrayListSubCategory.get(position).getId());
                ProductListFragment productListFragment = new ProductListFragment();
                productListFragment.setArguments(bundle);
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, productListFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));
        return view;
    }

    public void jsonCallForGetSubCategoryList() {
        progressLayout.setVisibility(View.VISIBLE);
        arrayListSubCategory.clear();

        JSONObject obj = new JSONObject();
        try {
            obj.put("CategoryId", categoryId);
            obj.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForGetSubCategoryList() + obj);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, UrlConstants.getUrlForGetSubCategoryList(),
                obj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressLayout.setVisibility(View.INVISIBLE);
                Log.i("Provision Store", UrlConstants.getUrlForGetSubCategoryList() + response);

                JSONArray jsonArray = response.optJSONArray("subcategory");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    arrayListSubCategory.add(new PojoForCategoryList(jsonObject.optString("SubCategoryId"),
                            jsonObject.optString("SubCategoryName"), jsonObject.optString("Image"),
                            jsonObject.optString("SubCategorydesc")));
                }

                recyclerview_categoryList.setAdapter(new AdapterForCategoryList(getActivity(), arrayListSubCategory));
                recyclerview_categoryList.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressLayout.setVisibility(View.GONE);
            }
        });

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }
}
