/*
 * Shows a product list in which each row has a name, a price, an image, an optional promo label,
 * and either an add button or a quantity stepper, chosen by the product's cart count. Tapping a
 * row opens a details fragment. Add and stepper changes update the row's model object and then
 * send one of three Volley POST requests: add to cart, delete from cart, or set quantity. The
 * request methods read the shared fields productId, productPrice and qty, which the listeners set
 * just before each call. Progress and cart count are shown through static views on
 * ProductListFragment and HomePageActivity, and filter rebuilds the visible list from a copy taken
 * at construction.
 */
package net.talrolor.laksunventures.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import java.util.Locale;

import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Fragments.ProductDetailsFragment;
import net.talrolor.laksunventures.Fragments.ProductListFragment;
import net.talrolor.laksunventures.Login.HomePageActivity;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForProductList;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterForProductList extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private LayoutInflater inflater;
    private Context context;
    Typeface typefaceRegular;
    /**
     * userId and providerId come from preferences once, in the constructor. productId,
     * productPrice and qty are scratch fields that a listener writes just before calling a request
     * method, which then reads them, so they must be set first.
     */
    String userId,providerId,qty,productId,productPrice;
    /**
     * After construction this is the caller's own list object, not a copy, so the clear and add
     * calls in filter change the caller's list too.
     */
    List<PojoForProductList> data = new ArrayList<>();
    /**
     * Holds a copy of the items as first passed in. filter searches it, so it keeps the full,
     * unfiltered set even while data shows only matches.
     */
    List<PojoForProductList> filteredArrayList = new ArrayList<>();
    FragmentManager manager;

    public AdapterForProductList(Context context, List<PojoForProductList> list, FragmentManager managers) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // The copy is taken before data is assigned, so the full set survives when filter clears
        // data.
        this.filteredArrayList.addAll(list);
        this.data = list;
        this.manager = managers;
        // Read only once, so preference changes made after construction are not seen by this
        // adapter.
        userId =  PreferenceHandler.getPreferenceFromString(context, Myconstants.userId);
        providerId =  PreferenceHandler.getPreferenceFromString(context, Myconstants.providerId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.product_list_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            final MyHolder myHolder = (MyHolder) holder;
            myHolder.textview_productName.setText(data.get(position).getProductName());
            // The price string is shown as given, with a "Rs." prefix and no number formatting;
            // for example "45.00" becomes "Rs.45.00".
            myHolder.textview_productAmount.setText("Rs."+(data.get(position).getProductPrice()));
            Glide.with(context).load(data.get(position).getProductImage()).into(myHolder.image_product);
            // Only a flag equal to "Y", ignoring case, shows the promo label; any other value,
            // including an empty string, hides it.
            if(data.get(position).getIsPromoCode().equalsIgnoreCase("Y"))
            {
                myHolder.offers_lable.setVisibility(View.VISIBLE);
            }else
                {
                    myHolder.offers_lable.setVisibility(View.GONE);
                }

        // A count of "0" means the product is not in the cart, so the add button shows. Any other
        // string, such as "3", shows the stepper set to 3. Both branches set both views because a
        // recycled holder keeps the previous row's visibility.
        if(data.get(position).getProductCount().equalsIgnoreCase("0"))
        {
            myHolder.textview_add.setVisibility(View.VISIBLE);
            myHolder.number_button.setVisibility(View.GONE);
        }else
        {
            myHolder.textview_add.setVisibility(View.GONE);
            myHolder.number_button.setVisibility(View.VISIBLE);
            myHolder.number_button.setNumber(data.get(position).getProductCount());
        }

        // Passes the row's productId to the details fragment, replacing content_frame. Adding to
        // the back stack lets Back return to this list, and commitAllowingStateLoss lets the
        // commit proceed even after state has been saved.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle b=new Bundle();
                b.putString("productId",data.get(position).getProductId());
                ProductDetailsFragment productDetailsFragment = new ProductDetailsFragment();
                productDetailsFragment.setArguments(b);
                FragmentTransaction ft = manager.beginTransaction();
                ft.replace(R.id.content_frame, productDetailsFragment);
                ft.addToBackStack(null);
                ft.commitAllowingStateLoss();

            }
        });

            // Sets the scratch fields, then sets the model count to "1" so a later rebind shows
            // the stepper, then sends the add request with quantity "1". The views are swapped at
            // once, without waiting for the server's reply.
            myHolder.textview_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    productId = data.get(position).getProductId();
                    productPrice = data.get(position).getProductPrice();
                    data.get(position).setProductCount("1");
                    jsonCallForUpdateCartList();
                    myHolder.textview_add.setVisibility(View.GONE);
                    myHolder.number_button.setVisibility(View.VISIBLE);
                    myHolder.number_button.setNumber("1");

                }
            });

            // The new value goes into the model before any request. 0 removes the item; any other
            // value is sent as the absolute quantity. For example, 2→3 sends quantity "3", while
            // 1→0 hides the stepper, shows add, and sends the delete request.
            myHolder.number_button.setOnValueChangeListener(new ElegantNumberButton.OnValueChangeListener() {
                @Override
                public void onValueChange(ElegantNumberButton view, int oldValue, int newValue) {
                    Log.i("Provision Store", String.format("oldValue: %d   newValue: %d", oldValue, newValue));
                    productId = data.get(position).getProductId();
                    data.get(position).setProductCount(String.valueOf(newValue));
                    if (newValue == 0) {

                        myHolder.textview_add.setVisibility(View.VISIBLE);
                        myHolder.number_button.setVisibility(View.GONE);
                        jsonCallForDeletCartItem();
                    } else {
                        qty = String.valueOf(newValue);
                        jsonCallForCartIncDec();
                    }
                }
            });



    }

    @Override
    public int getItemCount() {
            // Counts data, so after filter it counts only the matching products.
            return data.size();
          }


    /**
     * Lowercases the query with the default locale and keeps products whose lowercased name
     * contains it; for example "rice" keeps "Basmati Rice" and drops "Wheat". An empty query
     * restores every product. If filteredArrayList is empty and the query is not, the loop never
     * runs and the no-products label stays hidden.
     */
    public void filter(String text) {
        text = text.toLowerCase(Locale.getDefault());
        ProductListFragment.textview_noProducts.setVisibility(View.GONE);
        data.clear();
        if (text.length() == 0) {
            data.addAll(filteredArrayList);
            ProductListFragment.textview_noProducts.setVisibility(View.GONE);
        }
        else {

            for (PojoForProductList wp : filteredArrayList) {
                if (wp.getProductName().toLowerCase(Locale.getDefault()).contains(text)) {
                    ProductListFragment.textview_noProducts.setVisibility(View.GONE);
                    data.add(wp);
                }

                // Runs on every pass of the loop, so the label's final state is set by the last
                // item checked: visible only if nothing matched by then.
                if(data.size() == 0)
                {
                    ProductListFragment.textview_noProducts.setVisibility(View.VISIBLE);
                }else
                {
                    ProductListFragment.textview_noProducts.setVisibility(View.GONE);
                }

            }



        }
        // A full refresh is used because the list contents were replaced wholesale rather than
        // changed at known positions.
        notifyDataSetChanged();
    }

    /**
     * Looks up each child view once per inflated row so that bind does not repeat findViewById.
     */
    class MyHolder extends RecyclerView.ViewHolder{

        ImageView image_product;
        TextView textview_productName,textview_productAmount,textview_add;
        LabelView offers_lable;
        ElegantNumberButton number_button;

        public MyHolder(View itemView) {
            super(itemView);
            image_product = itemView.findViewById(R.id.image_product);
            textview_productName = itemView.findViewById(R.id.textview_productName);
            textview_productAmount = itemView.findViewById(R.id.textview_productAmount);
            offers_lable = itemView.findViewById(R.id.offers_lable);
            textview_add = itemView.findViewById(R.id.textview_add);
            number_button = itemView.findViewById(R.id.number_button);
        }
    }


    /////////////////////// JSON CALL FOR UPDATE CART LIST ////////////////////

    public void jsonCallForUpdateCartList()
    {
        // Adds the product with quantity "1" and its unit price, using the productId and
        // productPrice fields, so both must be set before the call. The progress layout shown here
        // is hidden in both the success and the error callbacks.
        ProductListFragment.progressLayout.setVisibility(View.VISIBLE);
        JSONObject object = new JSONObject();

        // A failed put is only logged; the request is still sent with whatever fields were added.
        try {
            object.put("ProductId",productId);
            object.put("UserId",userId);
            object.put("SinglePrice",productPrice);
            object.put("Quantity","1");
            object.put("ProviderId",providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store","input: "+ UrlConstants.getUrlForUpdateCartList() +object);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, UrlConstants.getUrlForUpdateCartList(), object, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response);
                ProductListFragment.progressLayout.setVisibility(View.GONE);
                Log.i("Provision Store","response: "+response);
                // optString returns an empty string for a missing key, so a reply without "code"
                // takes the error branch.
                String code = response.optString("code");
                String message = response.optString("message");

                if(code.equalsIgnoreCase("1"))
                {

                    // The server's cart count is written both to preferences and to the home badge
                    // so the two stay the same.
                    String count = response.optString("cartproductcount");
                    PreferenceHandler.storePreference(context,Myconstants.cartCount,count);
                    Toasty.success(context,message, Toast.LENGTH_SHORT,true).show();
                    HomePageActivity.badge.setCount(count);

                }else
                {
                    Toasty.error(context,message, Toast.LENGTH_SHORT,true).show();
                }




            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // A network error only hides progress. The model count set before the request
                // stays changed and no message is shown.
                ProductListFragment.progressLayout.setVisibility(View.GONE);

            }
        }
        ) ;

        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }

    /////////////////////// JSON CALL FOR DELETE CART ITEM ////////////////////

    public void jsonCallForDeletCartItem()
    {
        // Removes the product in productId from the user's cart, so that field must be set first.
        ProductListFragment.progressLayout.setVisibility(View.VISIBLE);
        JSONObject object = new JSONObject();

        try {
            object.put("UserId",userId);
            object.put("ProductId",productId);
            object.put("ProviderId",providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store","input: "+UrlConstants.getUrlForDeleteCartItem()+ object);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, UrlConstants.getUrlForDeleteCartItem(), object, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response);
                ProductListFragment.progressLayout.setVisibility(View.GONE);
                Log.i("Provision Store","response: "+response);
                String code = response.optString("code");
                String message = response.optString("message");

                if(code.equalsIgnoreCase("1"))
                {

                    // As with adding, the returned cart count updates both preferences and the
                    // badge.
                    String cartCount = response.optString("cartproductcount");
                    PreferenceHandler.storePreference(context, Myconstants.cartCount,cartCount);
                    HomePageActivity.badge.setCount(cartCount);
                    Toasty.success(context,message, Toast.LENGTH_SHORT,true).show();

                }else
                {
                    Toasty.error(context,message, Toast.LENGTH_SHORT,true).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                ProductListFragment.progressLayout.setVisibility(View.GONE);

            }
        }
        ) ;

        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }
    /////////////////////// JSON CALL FOR CART ITEMS INCREMENT DECREMENT ////////////////////

    public void jsonCallForCartIncDec()
    {
        // Sends qty as the absolute new quantity, not a step. The keys here are lowercase, unlike
        // the other two requests.
        ProductListFragment.progressLayout.setVisibility(View.VISIBLE);
        JSONObject object = new JSONObject();

        try {
            object.put("userid",userId);
            object.put("productid",productId);
            object.put("providerid",providerId);
            object.put("quantity",qty);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store","input: "+UrlConstants.getUrlForGetCartIncrementDecrement()+ object);

        JsonObjectRequest jsObjRequest = new JsonObjectRequest(
                Request.Method.POST, UrlConstants.getUrlForGetCartIncrementDecrement(), object, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response);
                ProductListFragment.progressLayout.setVisibility(View.GONE);
                Log.i("Provision Store","response: "+response);

                // A success reply shows nothing and leaves the cart count and badge untouched;
                // only a code other than "1" shows the server's message.
                if (!response.optString("code").equalsIgnoreCase("1")) {
                    Toasty.error(context, response.optString("message"), Toast.LENGTH_SHORT, true).show();
                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                ProductListFragment.progressLayout.setVisibility(View.GONE);

            }
        }
        ) ;

        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }

}
