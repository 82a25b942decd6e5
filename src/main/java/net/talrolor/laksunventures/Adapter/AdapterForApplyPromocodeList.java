/*
 * Shows promo codes as a single-choice radio list and applies the tapped code to the current
 * order. Each tap records the row position and promo code id in fields, rebinds every row so only
 * that row stays checked, then posts the user id and provider id (read from preferences when the
 * adapter is built), the code id and a fixed "Checked" flag. The response's offer subtotal and
 * grand total go into static text views of ApplyPromocodeFragment, whose static progress layout
 * stays visible from the post until the response or error arrives.
 */
package net.talrolor.laksunventures.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.util.List;

import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Fragments.ApplyPromocodeFragment;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForPromocodeList;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterForApplyPromocodeList extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * -1 matches no row because positions start at 0, so nothing is checked until the first tap.
     */
    private int lastSelectedPosition = -1;
    private LayoutInflater inflater;
    private List<PojoForPromocodeList> data ;
    private Context context;
    /**
     * promocodeId is written by the row click handler just before the request reads it. userId and
     * providerId are read once, so preference changes made after construction are not sent.
     */
    String promocodeId , userId, providerId;

    public AdapterForApplyPromocodeList(Context ctx, List<PojoForPromocodeList> data) {
        inflater = LayoutInflater.from(ctx);
        this.data = data;
        this.context = ctx;
        userId = PreferenceHandler.getPreferenceFromString(context , Myconstants.userId);
        providerId = PreferenceHandler.getPreferenceFromString(context , Myconstants.providerId);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.promocode_list_item, parent, false);
        MyHolder holder = new MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        final MyHolder myHolder= (MyHolder) holder;
        // The label joins name and description with one space, e.g. "SAVE10" and "10% off" give
        // "SAVE10 10% off".
        myHolder.radioButton.setText(data.get(position).getPromocodeName()+" "+data.get(position).getDescription());
        myHolder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                lastSelectedPosition = position;
                // Rebinding all rows lets each one recompute its checked state, so the previously
                // chosen row unchecks.
                notifyDataSetChanged();
                // jsonCallForApplyPromocode sends this field as "Promocodeid".
                promocodeId = data.get(position).getPromocodeId();
                jsonCallForApplyPromocode();
            }
        });
        // Recycled views keep their old checked state, so it is reset on every bind rather than
        // only on click.
        myHolder.radioButton.setChecked(lastSelectedPosition == position);
        // Rows alternate by position: 0, 2, 4 are white and 1, 3, 5 are light grey.
        if (position % 2 == 0) {
            myHolder.layout_main.setBackgroundColor(Color.parseColor("#ffffff"));
        }else {
            myHolder.layout_main.setBackgroundColor(Color.parseColor("#E2E2E2"));
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {

        RadioButton radioButton;
        RelativeLayout layout_main;

        public MyHolder(View itemView) {
            super(itemView);
            radioButton = itemView.findViewById(R.id.radioButton);
            layout_main = itemView.findViewById(R.id.layout_main);
        }
    }

    /**
     * call the Json Volley and pass the url
     */
    public void jsonCallForApplyPromocode() {
        ApplyPromocodeFragment.progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId", userId);
            obj.put("Promocodeid", promocodeId);
            obj.put("Checked", "true");
            obj.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForApplyPromoCode() + obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST,
                UrlConstants.getUrlForApplyPromoCode(), obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        // The progress layout is hidden in both the success and the error
                        // listener, so it does not stay up after either outcome.
                        ApplyPromocodeFragment.progressLayout.setVisibility(View.GONE);
                        Log.i("Provision Store", "response: " + response);
                        // optString yields "" for a missing key, so a reply without these fields
                        // shows just "Rs.".
                        String subTotal = response.optString("Offersubtotal");
                        String grandTotal = response.optString("Offergrandtotal");

                        ApplyPromocodeFragment.textview_subTotal.setText("Rs."+subTotal);
                        ApplyPromocodeFragment.textview_grandTotal.setText("Rs."+grandTotal);

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ApplyPromocodeFragment.progressLayout.setVisibility(View.GONE);
            }
        });
        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }
}
