/*
 * Lists cart items, lets the user delete a row or change its quantity, and keeps CartFragment's
 * static views in step with the server. Each row shows the product image, name, unit price, a
 * quantity stepper and an offer label. Row listeners write productId (and qty) into fields, then
 * call a request method that reads them. Deleting reloads the whole cart. A quantity change
 * updates only the totals on success and reloads the cart otherwise. A reload clears and refills
 * the shared data list in place and installs a fresh adapter built on that same list.
 */
package net.talrolor.laksunventures.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.flyco.labelview.LabelView;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Fragments.CartFragment;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForCartList;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterForCartList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The initial empty list is replaced by the constructor argument. The same list object is also
     * handed to the adapter that a reload creates.
     */
    List<PojoForCartList> data = new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    Typeface typefaceRegular;
    /**
     * productId and qty hold the values of the most recent row action. They are set by the
     * listeners immediately before the matching request method reads them.
     */
    String productId, userId, providerId;
    private String qty;

    public AdapterForCartList(Context context, List<PojoForCartList> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;

        // Read once here, so every request from this adapter uses the ids stored at construction
        // time.
        userId = PreferenceHandler.getPreferenceFromString(context, Myconstants.userId);
        providerId = PreferenceHandler.getPreferenceFromString(context, Myconstants.providerId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.cart_list_item, parent, false);
        MyHolder holder = new MyHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final MyHolder myHolder = (MyHolder) holder;
        myHolder.textview_productName.setText(data.get(position).getProductName());

        Glide.with(context).load(data.get(position).getProductImage()).into(myHolder.image_product);
        myHolder.textview_productAmount.setText("Rs." + data.get(position).getSinglePrice());
        // The stepper starts from the item's stored quantity string, which the change listener
        // also keeps current.
        myHolder.number_button.setNumber(data.get(position).getProductQty());

        // Matching is case-insensitive, so "y" also shows the offer label. Any other value hides
        // it, which also resets recycled rows.
        if (data.get(position).getIsPromocode().equalsIgnoreCase("Y")) {
            myHolder.offers_lable.setVisibility(View.VISIBLE);
        } else {
            myHolder.offers_lable.setVisibility(View.GONE);
        }

        myHolder.textview_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row's product id goes into the shared field, because the delete request
                // takes no arguments.
                productId = data.get(position).getProductId();
                Log.i("Provision Store", "productid: "+productId);
                jsonCallForDeletCartItem();
            }
        });

        myHolder.number_button.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
            @Override
            public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                // The listener fires on each step, so every step posts separately, e.g. going from
                // 2 to 3 sends quantity "3".
                Log.i("Provision Store", String.format("oldValue: %d   newValue: %d", oldValue, newValue));
                productId = data.get(position).getProductId();
                qty = String.valueOf(newValue);
                // Kept in the item too, so a rebound row and the cart update show and send it.
                data.get(position).setProductQty(qty);
                jsonCallForCartIncDec();
            }
        });
    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    class MyHolder extends RecyclerView.ViewHolder {

        ImageView image_product;
        TextView textview_productName, textview_productAmount, textview_delete;
        ElegantNumberButton number_button;
        LabelView offers_lable;


        public MyHolder(View itemView) {
            super(itemView);
            image_product = itemView.findViewById(R.id.image_product);
            textview_productName = itemView.findViewById(R.id.textview_productName);
            number_button = itemView.findViewById(R.id.number_button);
            textview_productAmount = itemView.findViewById(R.id.textview_productAmount);
            textview_delete = itemView.findViewById(R.id.textview_delete);
            offers_lable = itemView.findViewById(R.id.offers_lable);
        }

    }

    /**
     * call the Json Volley and pass the url for deleting an item from the cart
     */
    public void jsonCallForDeletCartItem() {
        CartFragment.progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId", userId);
            obj.put("ProductId", productId);
            obj.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForDeleteCartItem() + obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                UrlConstants.getUrlForDeleteCartItem(), obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        CartFragment.progressLayout.setVisibility(View.GONE);
                        Log.i("Provision Store", "response: " + response);
                        String code = response.optString("code");
                        String message = response.optString("message");

                        // Only code "1" counts as success. Any other value, including "" for a
                        // missing code, shows the server message as an error.
                        if (code.equalsIgnoreCase("1")) {

                            // The new count is saved in preferences as well as on the badge, so
                            // the stored value matches what the badge shows.
                            String cartCount = response.optString("cartproductcount");
                            PreferenceHandler.storePreference(context, Myconstants.cartCount, cartCount);
                            CartFragment.badge.setCount(cartCount);

                            Toasty.success(context, message, Toast.LENGTH_SHORT, true).show();
                            // A reload redraws the list without the deleted item and refreshes the
                            // totals from the server.
                            jsonCallForGetCartList();
                        } else {
                            Toasty.error(context, message, Toast.LENGTH_SHORT, true).show();

                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CartFragment.progressLayout.setVisibility(View.GONE);
            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }

    /**
     * call the Json Volley and pass the url for getting the cart details of provider
     */
    public void jsonCallForGetCartList() {
        CartFragment.progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId", userId);
            obj.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForGetCartItem() + obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                UrlConstants.getUrlForGetCartItem(), obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        CartFragment.progressLayout.setVisibility(View.GONE);
                        Log.i("Provision Store", "response: " + response);

                        String subTotal = response.optString("subtotal");
                        String granTotal = response.optString("grandtotal");
                        String totalDeliveryCharge = response.optString("TotalDeliverycharge");

                        // The list is cleared before parsing, so it ends up holding only the
                        // server's items. Because the list is shared, the current adapter's items
                        // change too.
                        data.clear();

                        // isNull is true for a missing key or a JSON null. The list then stays
                        // empty and the totals are left unchanged.
                        if (!response.isNull("productlist")) {

                            JSONArray jsonArray = response.optJSONArray("productlist");

                            for (int i = 0; i <jsonArray.length() ; i++) {

                                JSONObject jsonObject = jsonArray.optJSONObject(i);

                                String productid = jsonObject.optString("ProductId");
                                // This local userId is the item's own value and only goes into the
                                // item. Request bodies keep using the field.
                                String userId = jsonObject.optString("UserId");
                                String productName = jsonObject.optString("ProductName");
                                String qty = jsonObject.optString("Quantity");
                                String singlePrice = jsonObject.optString("SinglePrice");
                                String totalPrice = jsonObject.optString("TotalPrice");
                                String ispromocode = jsonObject.optString("Ispromoocode");
                                // The image stays null unless the first Images entry can be read.
                                // For an empty array, get(0) throws JSONException, which is caught
                                // here.
                                String image = null;

                                JSONArray jsonArrayImage = jsonObject.optJSONArray("Images");
                                try {
                                    image = String.valueOf(jsonArrayImage.get(0));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                // Constructor argument order: id, image, name, quantity, unit
                                // price, total price, user id, promo flag.
                                PojoForCartList pojoForCartList = new PojoForCartList(productid, image, productName, qty, singlePrice, totalPrice, userId , ispromocode);
                                data.add(pojoForCartList);

                            }

                            // Totals are updated only when a product list is present.
                            CartFragment.textview_subTotal.setText("Rs."+subTotal);
                            CartFragment.textview_grandTotal.setText("Rs."+granTotal);
                            CartFragment.textview_totalDeliveryCharge.setText("Rs."+totalDeliveryCharge);
                        }

                        // An empty list shows the "no products" text and hides the main layout,
                        // with the adapter left in place.
                        if (data.size() != 0) {
                            CartFragment.textview_noProducts.setVisibility(View.GONE);
                            CartFragment.layout_main.setVisibility(View.VISIBLE);

                            // A new adapter and layout manager are installed on the same list,
                            // instead of notifying this adapter of the change.
                            AdapterForCartList adapterForCartList = new AdapterForCartList(context, data);
                            CartFragment.recyclerview_cartList.setAdapter(adapterForCartList);
                            CartFragment.recyclerview_cartList.setLayoutManager(new LinearLayoutManager(context));
                        } else {
                            CartFragment.textview_noProducts.setVisibility(View.VISIBLE);
                            CartFragment.layout_main.setVisibility(View.GONE);
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CartFragment.progressLayout.setVisibility(View.GONE);
            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }

    /**
     * call the Json Volley and pass the url for Cart Item increment decrement
     */
    public void jsonCallForCartIncDec() {
        CartFragment.progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("userid", userId);
            obj.put("productid", productId);
            obj.put("providerid", providerId);
            obj.put("quantity", qty);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForGetCartIncrementDecrement() + obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                UrlConstants.getUrlForGetCartIncrementDecrement(), obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        CartFragment.progressLayout.setVisibility(View.GONE);
                        Log.i("Provision Store", "response: " + response);
                        String subTotal = response.optString("subtotal");
                        String grandTotal = response.optString("grandtotal");
                        String totalDeliveryCharge = response.optString("TotalDeliverycharge");

                        // On code "1" the totals and delivery charge come from this response. The
                        // list itself is not reloaded, since the stepper already shows the new
                        // quantity. Otherwise the server's message is shown and the cart is
                        // reloaded with the quantities the server holds.
                        if (response.optString("code").equalsIgnoreCase("1")) {
                            CartFragment.textview_subTotal.setText("Rs." + subTotal);
                            CartFragment.textview_grandTotal.setText("Rs." + grandTotal);
                            CartFragment.textview_totalDeliveryCharge.setText("Rs." + totalDeliveryCharge);
                        } else {
                            Toasty.error(context, response.optString("message"), Toast.LENGTH_SHORT, true).show();
                            jsonCallForGetCartList();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // A network failure only hides the progress layout. The stepper keeps the new
                // quantity, and the item already holds it.
                CartFragment.progressLayout.setVisibility(View.GONE);
            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }
}
