/*
 * Shows the products and totals of one past order and lets the user place the same order again.
 * onCreateView takes the booking id from the arguments and the provider id from preferences, and
 * attaches the cart badge to the home screen's cart icon. It then binds the views and sends the
 * details request at once. The details reply fills arrayListSummary and the three total labels.
 * The repeat-order button posts the booking id; on success it stores and shows the new cart count
 * and opens CartFragment. progressLayout is shown before each request and hidden in both the
 * success and error listeners of each one.
 */
package net.talrolor.laksunventures.Fragments;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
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

public class OrderHistoryDetailsFragment extends Fragment {

MenuItem menuItem;
    LayerDrawable icon;
    /**
     * Static, so one count drawable is shared across instances; it is set in onCreateView and
     * updated by the repeat-order reply with the new cart count.
     */
    public static CountDrawable badge;

    RecyclerView recyclerview_summary;
    AdapterForSummaryList adapterForSummaryList;
    PojoForSummaryList pojoForSummaryList;
    ArrayList<PojoForSummaryList> arrayListSummary = new ArrayList<>();
     TextView textview_subTotal,textview_taxAmount,textview_grandTotal,textview_repeatOrder;
    RelativeLayout progressLayout;
    /**
     * bookingId stays null when no arguments were passed; JSONObject.put with a null value removes
     * the key, so the request body then has no BookingId.
     */
    String providerId,bookingId;
    public OrderHistoryDetailsFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
    Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_order_history_details, container, false);


        Bundle bundle=getArguments();
        if (bundle!=null){

            Log.i("Provision Store", "bundle: "+bundle);
            bookingId = bundle.getString("bookingId");
    Log.i("Provision Store", "bookingId: "+bookingId);
}

        providerId= PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.providerId);

        // Requires HomePageActivity's static menu to exist already, and the cart item's icon must
        // be a LayerDrawable or the cast fails.
        menuItem = HomePageActivity.menu.findItem(R.id.ic_cart);
        icon = (LayerDrawable) menuItem.getIcon();
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_group_count);
        // Reusing the CountDrawable already in the layer keeps its current count; a new one is
        // made only when that layer holds some other drawable.
        if(reuse != null && reuse instanceof CountDrawable) {
        badge = (CountDrawable) reuse;
        } else {
        badge = new CountDrawable(getActivity());
        }

        // mutate gives this icon its own drawable state, so replacing the layer does not change
        // other drawables that share the same resource state.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);

        recyclerview_summary=view.findViewById(R.id.recyclerview_summary);
        textview_subTotal=view.findViewById(R.id.textview_subTotal);
        textview_taxAmount=view.findViewById(R.id.textview_taxAmount);
        textview_grandTotal=view.findViewById(R.id.textview_grandTotal);
        progressLayout=view.findViewById(R.id.progressLayout);
        textview_repeatOrder=view.findViewById(R.id.textview_repeatOrder);

        textview_repeatOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jsonCallForRepeatOrder();
            }
        });

        // Runs on every view creation, so coming back to this screen from the back stack loads the
        // details again.
        jsonCallForGetOrderHistoryDetails();

        return view;
    }


    /**
     * Posts BookingId and ProviderId; the reply rebuilds the product rows and sets the subtotal,
     * tax and grand total labels.
     */
    public void jsonCallForGetOrderHistoryDetails() {
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj=new JSONObject();

        try {
            obj.put("BookingId", bookingId);
            obj.put("ProviderId", providerId);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Provision Store", "input: "+ UrlConstants.getUrlForGetOderHistoryDetails()+obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
        (Request.Method.POST, UrlConstants.getUrlForGetOderHistoryDetails(), obj, new Response.Listener<JSONObject>() {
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

        // optString returns an empty string for a missing key, so a missing total shows as "Rs."
        // alone.
        String subTotal=response.optString("Subtotal");
        String taxAmount=response.optString("TotalTax");
        String grandTotal=response.optString("GrandTotal");

        // Cleared first so a repeated call replaces the rows instead of adding to them.
        arrayListSummary.clear();
        JSONArray jsonArray=response.optJSONArray("Products");
        // If "Products" is absent or not an array, optJSONArray returns null and no rows are shown.
        for (int i =0;jsonArray != null && i<jsonArray.length();i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            String productname = jsonObject.optString("Productname");
            String tax = jsonObject.optString("TaxAmount");
            String qty = jsonObject.optString("Quantity");
            String amount = jsonObject.optString("OfferPrice");

            pojoForSummaryList = new PojoForSummaryList(productname, tax, qty, amount);

            arrayListSummary.add(pojoForSummaryList);


        }



        textview_subTotal.setText("Rs."+subTotal);
        textview_taxAmount.setText("Rs."+taxAmount);
        textview_grandTotal.setText("Rs."+grandTotal);

        // A new adapter is set on each reply instead of updating the old one.
        adapterForSummaryList=new AdapterForSummaryList(getActivity(),arrayListSummary);
        recyclerview_summary.setAdapter(adapterForSummaryList);

        recyclerview_summary.setLayoutManager(new LinearLayoutManager(getActivity()));

    }


}, new Response.ErrorListener() {

    @Override
    public void onErrorResponse(VolleyError error) {
        progressLayout.setVisibility(View.GONE);
    }
});

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
        }

/**
 * Asks the server to copy this booking into the cart, then opens the cart when the reply reports
 * success.
 */
public void jsonCallForRepeatOrder() {
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj=new JSONObject();

        try {
        obj.put("BookingId", bookingId);

        } catch (JSONException e) {
        e.printStackTrace();
        }
        Log.i("Provision Store", "input: "+ UrlConstants.getUrlForGetRepeatOrder()+obj);
        // Kept for the reply, which may arrive after the user has left this screen.
        final FragmentActivity activity = getActivity();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
        (Request.Method.POST, UrlConstants.getUrlForGetRepeatOrder(), obj, new Response.Listener<JSONObject>() {
@Override
    public void onResponse(JSONObject response) {
        System.out.println(response);
        progressLayout.setVisibility(View.GONE);
        Log.i("Provision Store", "response: "+response);

        String code=response.optString("code");
        String message=response.optString("message");

        // Only a code of "1" counts as success; any other value, including a missing code (empty
        // string), shows the server message as an error toast.
        if(code.equalsIgnoreCase("1")){
        String count=response.optString("cartproductcount");
        // The count is stored as the raw string from the reply, for example "4", and the same
        // string is given to the badge.
        PreferenceHandler.storePreference(activity, Myconstants.cartCount,count);

        Toasty.success(activity,message, Toast.LENGTH_SHORT,true).show();
        badge.setCount(count);

        // The cart opens only if the user has not left this screen with Back.
        if (!isAdded()) {
            return;
        }
        Fragment cartFragment = new CartFragment();
        // addToBackStack lets Back return from the cart to this screen.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, cartFragment);
        fragmentTransaction.addToBackStack(null);
        // commitAllowingStateLoss commits even after the activity has saved its state; the
        // transaction may then be lost if that state is restored.
        fragmentTransaction.commitAllowingStateLoss();
        }else{
        Toasty.error(activity,message, Toast.LENGTH_SHORT,true).show();
        }

        }


        }, new Response.ErrorListener() {

    @Override
    public void onErrorResponse(VolleyError error) {
        // No message is shown on a network error; only the progress overlay is hidden.
        progressLayout.setVisibility(View.GONE);
    }
});

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
        }
        }
