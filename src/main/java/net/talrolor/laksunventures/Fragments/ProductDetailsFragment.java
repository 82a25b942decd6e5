/*
 * Shows one product, whose id comes in the fragment arguments, and lets the user add a single unit
 * of it to the cart. onCreateView binds the views, reads the user and provider ids from
 * preferences, starts the details request and hooks the badge layer of the activity's cart menu
 * icon. The details reply fills the name, description, price and an image pager with one dot per
 * image, and it stores productid and productprice, which the add-to-cart request later sends. The
 * cart reply stores the new cart count in preferences and shows it on the badge.
 */
package net.talrolor.laksunventures.Fragments;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import net.talrolor.laksunventures.Adapter.ViewPagerAdapter;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.CountDrawable;
import net.talrolor.laksunventures.Login.HomePageActivity;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailsFragment extends Fragment {
    /**
     * productId is the id received in the arguments and sent to ask for details; productid and
     * productprice are set only by the details reply and are what the cart request sends, so they
     * stay null until that reply has arrived.
     */
    String productId, userId, providerId, productid, productprice;
    RelativeLayout progressLayout;
    TextView textview_productName, textview_productAmount, textview_description;
    FancyButton button_addToCart;
    /**
     * Holds the image values from the last details reply in reply order; it is cleared before each
     * fill so a repeated reply does not append.
     */
    ArrayList<String> arrayListImage = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * One indicator per image; after a reply dotscount equals arrayListImage.size() and bounds
     * every loop over dots.
     */
    private ImageView[] dots;
    private int dotscount;
    private LinearLayout sliderDotspanel;
    /**
     * Badge layer inside the cart menu icon; a successful cart reply writes the new count into it.
     */
    CountDrawable badge;
    LayerDrawable icon;
    MenuItem menuItem;

    public ProductDetailsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_product_details, container, false);

        textview_productName = view.findViewById(R.id.textview_productName);
        progressLayout = view.findViewById(R.id.progressLayout);
        textview_productAmount = view.findViewById(R.id.textview_productAmount);
        textview_description = view.findViewById(R.id.textview_description);
        button_addToCart = view.findViewById(R.id.button_addToCart);
        viewPager = view.findViewById(R.id.viewPager);
        sliderDotspanel = view.findViewById(R.id.SliderDots);

        // Both ids are read once per view creation and are later sent in the cart request.
        userId = PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.userId);
        providerId = PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.providerId);

        Bundle bundle = getArguments();
        if (bundle != null) {
            Log.i("Provision Store", "bundle: " + bundle);
            productId = bundle.getString("productId");
            Log.i("Provision Store", "productId: " + productId);

            // Without arguments no request is made and the screen keeps its empty layout.
            jsonCallForGetProductDetails();
        }

        // Reads the static menu of HomePageActivity, which must already hold the activity's
        // options menu with the ic_cart item by the time this view is built.
        menuItem = HomePageActivity.menu.findItem(R.id.ic_cart);
        // The cast needs the cart item's icon to be a LayerDrawable that contains an
        // ic_group_count layer.
        icon = (LayerDrawable) menuItem.getIcon();

// Update LayerDrawable's CountDrawable
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_group_count);
        // A CountDrawable already in the layer is reused, so the count shown by an earlier view
        // carries over; any other drawable there is replaced by a new CountDrawable.
        if (reuse != null && reuse instanceof CountDrawable) {
            badge = (CountDrawable) reuse;
        } else {
            badge = new CountDrawable(getActivity());
        }

        // mutate gives this icon its own state, so putting the badge in does not change other
        // drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);

        button_addToCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends whatever productid and productprice hold at the moment of the tap.
                jsonCallForUpdateCartList();
            }
        });
        return view;
    }

    public void jsonCallForGetProductDetails() {
        // The spinner is hidden again by either the reply or the error listener.
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("ProductId", productId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForGetProductsDetails() + obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, UrlConstants.getUrlForGetProductsDetails(), obj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println(response);
                        progressLayout.setVisibility(View.GONE);

                        Log.i("Provision Store", "response: " + response);
                        // A reply that arrives after the user has left this screen has nothing to
                        // fill.
                        if (getActivity() == null) {
                            return;
                        }

                        // optString yields an empty string for a missing key, so absent fields
                        // show as blank text and a missing price shows as just "Rs.".
                        productid = response.optString("ProductId");
                        String productName = response.optString("ProductName");
                        String productDesc = response.optString("ProductDesc");
                        productprice = response.optString("Price");
                        String isPromoCode = response.optString("IsPromocode");

                        arrayListImage.clear();

                        JSONArray jsonArray = response.optJSONArray("Images");
                        // optJSONArray returns null when "Images" is absent, and such a reply
                        // shows no images.
                        for (int j = 0; jsonArray != null && j < jsonArray.length(); j++) {
                            try {
                                // String.valueOf turns each array element into its text form, so
                                // non-string entries are kept as their JSON text.
                                String image = String.valueOf(jsonArray.get(j));
                                arrayListImage.add(image);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // A new adapter is built for each reply from the current image list.
                        ViewPagerAdapter viewPagerAdapter=new ViewPagerAdapter(getActivity(),arrayListImage);
                        viewPager.setAdapter(viewPagerAdapter);

                        dotscount = arrayListImage.size();
                        // Example: a reply with three images gives dots[0..2], each set to the
                        // inactive drawable, and then dots[0] is switched to active below.
                        dots = new ImageView[dotscount];

                        for(int i = 0; i < dotscount; i++){

                            dots[i] = new ImageView(getActivity());
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_dot));

                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

                            // Layout margins are in pixels, giving 8 px on each side of every dot.
                            params.setMargins(8, 0, 8, 0);

                            sliderDotspanel.addView(dots[i], params);

                        }

                        // Guards dots[0] for a reply with no images, where the array is empty.
                        if (dotscount > 0) {
                            dots[0].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));
                        }

                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                            @Override
                            public void onPageSelected(int position) {

                                // Every dot is reset before the selected one is marked, so exactly
                                // one is active; for page 2 of three, dots 0 and 1 go inactive and
                                // dots[2] active.
                                for(int i = 0; i< dotscount; i++){
                                    dots[i].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.non_active_dot));
                                }

                                dots[position].setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.active_dot));

                            }

                            @Override
                            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                            }

                            @Override
                            public void onPageScrollStateChanged(int state) {

                            }
                        });

                        textview_productName.setText(productName);
                        textview_description.setText(productDesc);
                        // The price string is shown unchanged after the prefix, so "250" becomes
                        // "Rs.250".
                        textview_productAmount.setText("Rs." + productprice);

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error only the spinner is hidden; the fields keep
                        // their previous text.
                        progressLayout.setVisibility(View.GONE);
                    }
                });

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);

    }

    public void jsonCallForUpdateCartList() {
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("ProductId", productid);
            obj.put("UserId", userId);
            obj.put("SinglePrice", productprice);
            // Quantity is always the string "1", so each tap adds one unit at the single price
            // taken from the details reply.
            obj.put("Quantity", "1");
            obj.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForUpdateCartList() + obj);
        // Kept for the reply, which may arrive after the user has left this screen.
        final Context context = getActivity();
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, UrlConstants.getUrlForUpdateCartList(), obj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                        System.out.println(response);
                        progressLayout.setVisibility(View.GONE);

                        Log.i("Provision Store", "response: " + response);

                        String code = response.optString("code");
                        String message = response.optString("message");
                        // Only a code of "1" counts as success; any other value, including a
                        // missing code read as an empty string, shows the server message as an
                        // error.
                        if (code.equalsIgnoreCase("1")) {
                            String count = response.optString("cartproductcount");
                            // The count is stored under the cartCount key before the badge is
                            // updated, so screens reading that preference see the same number as
                            // the badge.
                            PreferenceHandler.storePreference(context, Myconstants.cartCount, count);

                            Toasty.success(context, message, Toast.LENGTH_SHORT, true).show();
                            badge.setCount(count);
                        } else {
                            Toasty.error(context, message, Toast.LENGTH_SHORT, true).show();
                        }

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
