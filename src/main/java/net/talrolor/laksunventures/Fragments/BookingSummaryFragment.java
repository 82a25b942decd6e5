/*
 * Shows the cart summary for the chosen delivery type and places the order. onCreateView hooks a
 * count badge into the activity's cart menu icon. It reads the delivery type from its arguments,
 * and for "H" also the contact, address and delivery slot. It then starts
 * jsonCallForBookingSummary to fill the address, totals and product list. Tapping place order runs
 * jsonCallForPlaceOrder, which posts the argument values. On code "1" it zeroes the badge, clears
 * the stored cart count, stores the returned file count and opens CategoryListFragment.
 */
package net.talrolor.laksunventures.Fragments;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;

import net.talrolor.laksunventures.Adapter.AdapterForSummaryList;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.CountDrawable;
import net.talrolor.laksunventures.Login.HomePageActivity;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForSummaryList;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BookingSummaryFragment extends Fragment{

    RecyclerView recyclerview_summary;
    ArrayList<PojoForSummaryList> arrayListSummary=new ArrayList<>();
    PojoForSummaryList pojoForSummaryList;
    AdapterForSummaryList adapterForSummaryList;
    TextView textview_subTotal,textview_grandTotal,textview_placeOrder,textview_taxAmount;
    TextView textView_address;
    String deliveryType;
    String userid;
    /**
     * Filled from the arguments only when the type is "H". For other types they stay null, and
     * JSONObject.put with a null value leaves that key out of both requests.
     */
    String address1,address2,city,pincode,name,emailId,phoneNo,deliveryDate,deliveryTime,state,country;
    RelativeLayout progressLayout;
    String providerId;

    // For Cart Count
    MenuItem menuItem;
    /**
     * Badge layer of the cart menu icon, kept in a field so the place-order reply can reset the
     * count.
     */
    CountDrawable badge;
    LayerDrawable icon;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_booking_summary, container, false);

        // Requires HomePageActivity.menu to be set already and to contain ic_cart with a
        // LayerDrawable icon, or the cast and lookup throw.
        menuItem= HomePageActivity.menu.findItem(R.id.ic_cart);
        icon = (LayerDrawable) menuItem.getIcon();

        // Reuse the existing cart count badge, or create a new one
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_group_count);
        // A CountDrawable already in the layer is reused, so repeated visits update the same badge
        // instead of stacking new ones.
        if (reuse != null && reuse instanceof CountDrawable) {
            badge = (CountDrawable) reuse;
        } else {
            badge = new CountDrawable(getActivity());
        }
        // mutate gives this icon its own drawable state, so swapping in the badge does not alter
        // other drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);

        providerId=PreferenceHandler.getPreferenceFromString(getActivity(),Myconstants.providerId);

        textView_address=view.findViewById(R.id.textView_address);
        recyclerview_summary=view.findViewById(R.id.recyclerview_summary);
        textview_subTotal=view.findViewById(R.id.textview_subTotal);
        textview_taxAmount=view.findViewById(R.id.textview_taxAmount);
        textview_grandTotal=view.findViewById(R.id.textview_grandTotal);
        textview_placeOrder=view.findViewById(R.id.textview_placeOrder);
        progressLayout=view.findViewById(R.id.progressLayout);

        // Get the data from previous fragment
        Bundle bundle = this.getArguments();
        // Without arguments, deliveryType stays null and both requests are sent without a
        // BookingType key.
        if(bundle!=null)
        {
            Log.i("Provision Store", "bundle: " + bundle);
            deliveryType=bundle.getString("deliveryType");

            // Only "H" reads the contact, slot and address keys; "S" from ApplyPromocodeFragment
            // carries only the type. When arguments exist, a missing type makes this call throw.
            if(deliveryType.equalsIgnoreCase("H")){
                name=bundle.getString("name");
                emailId=bundle.getString("emailId");
                phoneNo=bundle.getString("phoneNo");
                deliveryDate=bundle.getString("deliveryDate");
                deliveryTime=bundle.getString("deliveryTime");
                address1=bundle.getString("address1");
                address2=bundle.getString("address2");
                city=bundle.getString("city");
                state=bundle.getString("state");
                country=bundle.getString("country");
                pincode=bundle.getString("pincode");
            }

            Log.i("Provision Store", "delivery type: " + deliveryType);
        }


        // Read after the arguments; both requests send it as UserId.
        userid= PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.userId);

        jsonCallForBookingSummary();   // webservice call for booking summary

        // for place order click
        textview_placeOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        jsonCallForPlaceOrder();  // webservice call for place order
            }
        });

        return view;
    }

    // Webservice Call for Place Order
    public void jsonCallForPlaceOrder(){

        // The place-order view is disabled until the reply, so repeated taps send one order
        // request.
        progressLayout.setVisibility(View.VISIBLE);
        textview_placeOrder.setEnabled(false);

        JSONObject jsobject = new JSONObject();
        try {

            jsobject.put("UserId",userid);
            // All of these come from the arguments, not from the server's shippinginfo shown on
            // screen.
            jsobject.put("BookingType",deliveryType);
            jsobject.put("Customername",name);
            jsobject.put("EmailId",emailId);
            jsobject.put("ContactNo",phoneNo);
            jsobject.put("Address1",address1);
            jsobject.put("Address2",address2);
            jsobject.put("City",city);
            jsobject.put("State",state);
            jsobject.put("Country",country);
            jsobject.put("Pincode",pincode);
            jsobject.put("DeliveryDate",deliveryDate);
            jsobject.put("DeliveryTime",deliveryTime);
            jsobject.put("ProviderId",providerId);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForGetPlaceOrder() + jsobject);
        // Kept for the reply, which may arrive after the user has left this screen.
        final Context context = getActivity();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, UrlConstants.getUrlForGetPlaceOrder(), jsobject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println(response);
                        progressLayout.setVisibility(View.GONE);
                        Log.i("Provision Store", "response: " + response);

                        // Only code "1" counts as success. Any other value, including a missing
                        // code read as an empty string, shows the message as an error and
                        // re-enables the button.
                        String code=response.optString("code");
                        String message=response.optString("message");

                        if (code.equalsIgnoreCase("1")) {

                            // Stored as given under imageCount, and an empty string is stored if
                            // "filecount" is absent.
                            String imageCount = response.optString("filecount");

                            Toasty.success(context, message, Toast.LENGTH_SHORT, true).show();
                            badge.setCount("0");  // Set cart value zero, after Place Order Complete.
                            // Cleared so the stored cart count matches the zeroed badge.
                            PreferenceHandler.clearPreferenceParticularData(context, Myconstants.cartCount);
                            PreferenceHandler.storePreference(context, Myconstants.imageCount, imageCount);

                            // Home opens only if the user has not left this screen with Back.
                            if (!isAdded()) {
                                return;
                            }
                            // Home page fragment call
                            Fragment homeFragment = new CategoryListFragment();
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content_frame, homeFragment);
                            // Added to the back stack, so Back from the home page returns to this
                            // summary.
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();

                        } else {
                            Toasty.error(context, message, Toast.LENGTH_SHORT, true).show();
                            textview_placeOrder.setEnabled(true);

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                progressLayout.setVisibility(View.GONE);
                // A failed request re-enables the button so the order can be sent again.
                textview_placeOrder.setEnabled(true);
            }
        });


        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);

    }



    // Webservice call for Booking Summary
    public void jsonCallForBookingSummary(){

        progressLayout.setVisibility(View.VISIBLE);

        JSONObject jsobject = new JSONObject();
        try {

            jsobject.put("UserId",userid);
            // For "S" the address keys are null and left out, so the request carries only user,
            // type and provider.
            jsobject.put("BookingType",deliveryType);
            jsobject.put("Address1",address1);
            jsobject.put("Address2",address2);
            jsobject.put("City",city);
            jsobject.put("Pincode",pincode);
            jsobject.put("ProviderId",providerId);


        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForGetCartInfo() + jsobject);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, UrlConstants.getUrlForGetCartInfo(), jsobject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println(response);
                        progressLayout.setVisibility(View.GONE);
                        Log.i("Provision Store", "response: " + response);

                        // Reads the Offer-prefixed totals, unlike the plain "subtotal" and
                        // "grandtotal" keys ApplyPromocodeFragment reads.
                        String subTotal=response.optString("Offersubtotal");
                        String grandTotal=response.optString("Offergrandtotal");
                        String totalTaxAmount=response.optString("TotalTaxAmount");
                        // Throws if "shippinginfo" is missing or not an object; a missing
                        // "productlist" below lists nothing. These locals hide the fields of the
                        // same name, so the values sent when the order is placed still come from
                        // the bundle.
                        JSONObject jObject=response.optJSONObject("shippinginfo");
                        String address1=jObject.optString("Address1");
                        String address2=jObject.optString("Address2");
                        String city=jObject.optString("City");
                        String pincode=jObject.optString("Pincode");



                        // Cleared so a repeated reply replaces the list instead of adding to it.
                        arrayListSummary.clear();

                            JSONArray jsonArray = response.optJSONArray("productlist");
                            for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                // Each product keeps name, tax, quantity and total price as the
                                // strings sent, with an empty string for any missing field.
                                String name=jsonObject.optString("ProductName");
                                String tax=jsonObject.optString("TaxAmount");
                                String qty=jsonObject.optString("Quantity");
                                String amount=jsonObject.optString("TotalPrice");

                                pojoForSummaryList=new PojoForSummaryList(name,tax,qty,amount);
                                arrayListSummary.add(pojoForSummaryList);

                            }


                        // Set the product value to adapter
                        textView_address.setText(address1+","+address2+","+city+","+pincode);
                        textview_subTotal.setText("Rs. "+subTotal);
                        textview_grandTotal.setText("Rs. "+grandTotal);
                        textview_taxAmount.setText("Rs. "+totalTaxAmount);
                        // The adapter and layout manager are set again on every reply.
                        adapterForSummaryList=new AdapterForSummaryList(getActivity(),arrayListSummary);
                        recyclerview_summary.setAdapter(adapterForSummaryList);
                        recyclerview_summary.setLayoutManager(new LinearLayoutManager(getActivity()));


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On failure the address, totals and list stay unset, but place order still works
                // because it sends the argument values.
                progressLayout.setVisibility(View.GONE);
            }
        });


        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);


    }


}
