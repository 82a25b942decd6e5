/*
 * Shows the promo codes a provider offers and the cart's sub total and grand total, then sends the
 * user on by delivery type. onCreateView reads the user and provider ids from preferences and
 * starts jsonCallForGetPromocode. That reply fills the list and then chains
 * jsonCallForApplyPromocode, whose reply writes the two totals. The totals therefore appear only
 * after both requests succeed in turn, and a failed first request leaves them unset. The submit
 * button passes a delivery type of "H" or "S" to the next screen.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import mehdi.sakout.fancybuttons.FancyButton;

import net.talrolor.laksunventures.Adapter.AdapterForApplyPromocodeList;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForPromocodeList;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyPromocodeFragment extends Fragment {

    public RecyclerView recyclerview_promocode;
    ArrayList<PojoForPromocodeList> arrayListPromocode=new ArrayList<>();
    PojoForPromocodeList pojoForPromocodeList;
    AdapterForApplyPromocodeList adapterForApplyPromocodeList;
    /**
     * These are static, so they hold the views from the latest onCreateView of any instance, and
     * the reply handlers write to whatever views they point to when the reply arrives.
     */
    public static TextView textview_subTotal,textview_grandTotal;
    /**
     * Shared by both requests: each request shows it when it starts, and that request's reply or
     * error handler hides it.
     */
    public static RelativeLayout progressLayout;
    String userid;
    FancyButton button_submit;
    RadioButton radio_direct,radio_homeDelivery;
    /**
     * Set only on submit: "H" for home delivery and "S" for direct.
     */
    String deliverType;
    String providerId;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_apply_promocode, container, false);
        progressLayout=view.findViewById(R.id.progressLayout);
        recyclerview_promocode=view.findViewById(R.id.recyclerview_promocode);
        textview_subTotal=view.findViewById(R.id.textview_subTotal);
        textview_grandTotal=view.findViewById(R.id.textview_grandTotal);
        button_submit=view.findViewById(R.id.button_submit);
        radio_homeDelivery=view.findViewById(R.id.radio_homeDelivery);
        radio_direct=view.findViewById(R.id.radio_direct);

        // Both ids are read once per view creation. The promo request sends only providerId, and
        // the apply request sends both ids.
        userid= PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.userId);
        providerId=PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.providerId);

        // Started before the click listener is set, so the list and totals fill in later while
        // submit already works.
        jsonCallForGetPromocode();  // webservice call for get offer list


        // For Submit Details
        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // With neither option checked, nothing navigates and an error toast is shown
                // instead.
                if (radio_homeDelivery.isChecked() || radio_direct.isChecked()) {

                        // Home delivery goes to DeliveryAddressFragment and direct goes straight
                        // to BookingSummaryFragment; both receive only the "deliveryType" key.
                        if (radio_homeDelivery.isChecked()) {
                            deliverType = "H";

                            Bundle bundle=new Bundle();
                            bundle.putString("deliveryType", deliverType);
                            Fragment deliveryAddFragment = new DeliveryAddressFragment();
                            deliveryAddFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content_frame, deliveryAddFragment);
                            // Added to the back stack, so Back returns to this screen.
                            fragmentTransaction.addToBackStack(null);
                            // commitAllowingStateLoss lets the replace go through even after the
                            // activity has saved its state, though that change may be lost if the
                            // state is later restored.
                            fragmentTransaction.commitAllowingStateLoss();

                        }

                        if (radio_direct.isChecked()) {
                            deliverType = "S";

                            Bundle bundle=new Bundle();
                            bundle.putString("deliveryType", deliverType);
                            Fragment bookingSummaryFragment = new BookingSummaryFragment();
                            bookingSummaryFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content_frame, bookingSummaryFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();

                        }

                } else {

                    Toasty.error(getActivity(), "Please Select the delivery type", Toast.LENGTH_SHORT, true).show();
                }
            }


        });


        return  view;
    }

    // Webservice Call For Get Promocode
    public void jsonCallForGetPromocode(){

        // The success handler only makes this INVISIBLE, because the chained apply request shows
        // it again at once.
        progressLayout.setVisibility(View.VISIBLE);

        JSONObject jsobject = new JSONObject();
        try {

            jsobject.put("ProviderId",providerId);


        } catch (JSONException e) {
            // A JSONException is only printed, and the request is sent with whatever the object
            // holds.
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForGetPromoCode() +jsobject);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                UrlConstants.getUrlForGetPromoCode(), jsobject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        progressLayout.setVisibility(View.INVISIBLE);

                        Log.i("Provision Store", UrlConstants.getUrlForGetStateList() + response);

                        // Cleared before refilling, so a repeated reply does not append
                        // duplicates.
                        arrayListPromocode.clear();

                        // isNull is true when the key is missing or JSON null, and in either case
                        // the list stays empty.
                        if(!response.isNull("promocode")){

                            JSONArray jsonArray = response.optJSONArray("promocode");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                // optString gives an empty string for a missing field, so every
                                // entry is still built even when some fields are absent.
                                String promocodeId=jsonObject.optString("PromocodeId");
                                String promocodeName=jsonObject.optString("Promocode");
                                String discount=jsonObject.optString("Discount");
                                String description=jsonObject.optString("DiscountDesc");

                                pojoForPromocodeList=new PojoForPromocodeList(promocodeId,promocodeName,discount,description);
                                arrayListPromocode.add(pojoForPromocodeList);

                            }

                        }

                        // Check whether the promocode list is not empty
                        if(arrayListPromocode.size()!=0){

                            // Set the promocode values to adapter
                            adapterForApplyPromocodeList=new AdapterForApplyPromocodeList(getActivity(),arrayListPromocode);
                            // A new adapter is built on each reply rather than notifying the old
                            // one.
                            recyclerview_promocode.setAdapter(adapterForApplyPromocodeList);
                            recyclerview_promocode.setLayoutManager(new LinearLayoutManager(getActivity()));
                            jsonCallForApplyPromocode();   // webservice call for get application of offers
                        }

                            // if the offer list is empty, the apply promocode api is still called
                        else {
                            jsonCallForApplyPromocode();   // webservice call for get application of offers
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the apply request is never made, so the total views are not set.
                progressLayout.setVisibility(View.GONE);
            }
        });


        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);

    }



    // Web Service for Apply Promocode
    public void jsonCallForApplyPromocode(){

        progressLayout.setVisibility(View.VISIBLE);

        JSONObject jsobject = new JSONObject();
        try {

            jsobject.put("UserId",userid);
            // The promo code id and Checked flag are fixed, so the requested totals never depend
            // on any list entry the user might pick.
            jsobject.put("Promocodeid","0");
            jsobject.put("Checked","false");
            jsobject.put("ProviderId",providerId);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForApplyPromoCode() +jsobject);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                UrlConstants.getUrlForApplyPromoCode(), jsobject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println(response);
                        progressLayout.setVisibility(View.GONE);
                        Log.i("Provision Store", "response: " + response);

                        // Missing keys give empty strings, so the views would show just "Rs.".
                        String subTotal=response.optString("subtotal");
                        String grandTotal=response.optString("grandtotal");

                                // For example, a subtotal of "250" displays as "Rs.250", with no
                                // space, unlike the "Rs. " prefix on the summary screen.
                                textview_subTotal.setText("Rs."+subTotal);
                                textview_grandTotal.setText("Rs."+grandTotal);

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
