/*
 * Lists the signed-in user's past orders. onCreateView saves this instance in the static field,
 * reads the user id and provider id from preferences, binds the views and sends the history
 * request at once. The reply turns each BookingList entry into a PojoForOrderHistory, with its
 * image names, and hands the list to AdapterForOrderHistory. When the list is empty it shows the
 * no-products text instead.
 */
package net.talrolor.laksunventures.Fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;

import net.talrolor.laksunventures.Adapter.AdapterForOrderHistory;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForOrderHistory;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderHistoryFragment extends Fragment {

    RecyclerView recyclerview_orderHistory;
    AdapterForOrderHistory adapterForOrderHistory;
    PojoForOrderHistory pojoForOrderHistory;
    RelativeLayout progressLayout;
    TextView textview_noProducts;
    /**
     * imageCount starts as a single space but is reset to an empty string for each booking, so a
     * booking without filecount gets "" and not the count of an earlier booking.
     */
    String userId,providerId,imageCount=" ";

    ArrayList<PojoForOrderHistory> arrayListOrderList = new ArrayList<>();

    /**
     * Static reference to the most recently created instance, set in onCreateView.
     */
    public static Fragment fragment;

    public OrderHistoryFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_order_history, container, false);

        fragment=this;
        userId= PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.userId);
        providerId= PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.providerId);

        recyclerview_orderHistory=view.findViewById(R.id.recyclerview_orderHistory);
        progressLayout=view.findViewById(R.id.progressLayout);
        textview_noProducts=view.findViewById(R.id.textview_noProducts);

        jsonCallForGetOrderHistory();
        return view;
    }


    /**
     * Posts UserId and ProviderId and rebuilds the order list from the reply.
     */
    public void jsonCallForGetOrderHistory() {
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj=new JSONObject();

        try {
            obj.put("UserId", userId);
            obj.put("ProviderId", providerId);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Provision Store", "input: "+ UrlConstants.getUrlForGetOderHistory()+obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
        (Request.Method.POST, UrlConstants.getUrlForGetOderHistory(), obj, new Response.Listener<JSONObject>() {
    /**
     * Called when a response is received.
     *
     * @param response
     */
    @Override
    public void onResponse(JSONObject response) {
        System.out.println(response);
        progressLayout.setVisibility(View.GONE);
        Log.i("Provision Store", "response: "+response);

        // Cleared first so a reload replaces the rows instead of appending to them.
        arrayListOrderList.clear();
        // isNull is true both for a missing key and for a JSON null, and in either case the list
        // stays empty and the no-products text is shown.
        if (!response.isNull("BookingList")) {
            JSONArray jsonArray=response.optJSONArray("BookingList");
            for (int i =0;i<jsonArray.length();i++){
                // Example: if one booking has filecount 3 and the next has none, the reset here
                // makes the second "" and not "3".
                imageCount="";
                JSONObject jsonObject= jsonArray.optJSONObject(i);

                String bookingId=jsonObject.optString("BookingId");
                String transactionNo=jsonObject.optString("TransactionNo");
                String bookingType=jsonObject.optString("BookingType");
                String date=jsonObject.optString("DeliveryDate");
                String time=jsonObject.optString("DeliveryTime");
                String itemCount=jsonObject.optString("BookingCount");
                String grandTotal=jsonObject.optString("BookingAmount");
                String address1=jsonObject.optString("Address1");
                String address2=jsonObject.optString("Address2");
                String city=jsonObject.optString("City");
                String pincode=jsonObject.optString("Pincode");
                if(!jsonObject.isNull("filecount")) {
                    imageCount = jsonObject.optString("filecount");
                }


                // A new list per booking, so each PojoForOrderHistory gets its own image names.
                ArrayList<String> images = new ArrayList<String>();
                images.clear();

                if (!jsonObject.isNull("BookingImages")) {

                    JSONArray jsonArrayImage = jsonObject.optJSONArray("BookingImages");
                    for (int j = 0; j < jsonArrayImage.length(); j++) {
                        // optString turns each array element into a string, whatever its JSON
                        // type.
                        String image = jsonArrayImage.optString(j);
                        images.add(image);

                    }
                }

                pojoForOrderHistory=new PojoForOrderHistory(bookingId,transactionNo,bookingType,date,time,itemCount,grandTotal,address1,address2,city,pincode, imageCount,images);
                arrayListOrderList.add(pojoForOrderHistory);

            }
        }

        // Both branches set both visibilities, so a reload that comes back empty hides a list
        // shown earlier.
        if (arrayListOrderList.size()!=0) {
            textview_noProducts.setVisibility(View.GONE);
            recyclerview_orderHistory.setVisibility(View.VISIBLE);
            adapterForOrderHistory=new AdapterForOrderHistory(getActivity(),arrayListOrderList);
            recyclerview_orderHistory.setAdapter(adapterForOrderHistory);
            recyclerview_orderHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
        }else{
            textview_noProducts.setVisibility(View.VISIBLE);
            recyclerview_orderHistory.setVisibility(View.GONE);
        }

    }


}, new Response.ErrorListener() {

    @Override
    public void onErrorResponse(VolleyError error) {
        // On a network error the list and no-products text keep whatever state they had; only the
        // progress overlay is hidden.
        progressLayout.setVisibility(View.GONE);
    }
});

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
        }

}
