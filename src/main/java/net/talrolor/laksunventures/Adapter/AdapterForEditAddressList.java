/*
 * Shows a user's saved delivery addresses in a RecyclerView and lets each row be deleted or opened
 * for editing. Binding fills each row's text from the given list. A delete click stores the row's
 * address id in a shared field and posts a delete request; when the reply has code "1", a fetch
 * request rebuilds the fragment's static address list and puts a new adapter on the fragment's
 * static RecyclerView. An edit click opens the address activity for a result through the
 * fragment's static reference, with request code 3. The fragment's static progress wheel, list,
 * RecyclerView and fragment reference must already be set before a click reaches these calls.
 */
package net.talrolor.laksunventures.Adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import net.talrolor.laksunventures.Activity.AddNewAddressActivity;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Fragments.EditDeliveryAddressFragment;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForEditDeliveryAddress;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdapterForEditAddressList extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * The constructor swaps this default for the caller's list by reference, not a copy. If the
     * fragment's shared list is passed in, clearing that list in the fetch callback also empties
     * this adapter's data.
     */
    List<PojoForEditDeliveryAddress> data= new ArrayList<>();
    private LayoutInflater inflater;
    private Context context;
    Typeface typefaceRegular;
    /**
     * Read once in the constructor and sent in every request body, so a preference changed later
     * is not seen by this adapter.
     */
    String userid,providerId;
    /**
     * Set by the most recent delete or edit click and read by jsonCallForDeleteAddress, so it only
     * ever holds one row's id.
     */
    String addressId;

    private int lastSelectedPosition = -1;

    public AdapterForEditAddressList(Context context, List<PojoForEditDeliveryAddress> data){
        this.context = context;
        inflater= LayoutInflater.from(context);
        this.data = data;

        userid = PreferenceHandler.getPreferenceFromString(context, Myconstants.userId);
        providerId = PreferenceHandler.getPreferenceFromString(context, Myconstants.providerId);

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( final ViewGroup parent, int viewType) {

        View view= inflater.inflate(R.layout.edit_address_list_item,parent,false);
        AdapterForEditAddressList.MyHolder holder;

        holder=new AdapterForEditAddressList.MyHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder, final int position) {

        final AdapterForEditAddressList.MyHolder myHolder= (MyHolder) holder;
        // position is captured as final, so both click listeners below read data.get(position)
        // using the index bound here.
        myHolder.textview_name.setText(data.get(position).getName());
        myHolder.textview_address1.setText(data.get(position).getAddress1());
        // Joins the second line, city, state and pincode. For example, Address2 "Street 2", city
        // "Town", state "State" and pincode "123456" give "Street 2,Town,State - 123456".
        myHolder.textview_address2.setText(data.get(position).getAddress2()+","+
                data.get(position).getCity()+","+data.get(position).getState()+" - "+data.get(position).getPincode());
        myHolder.textview_phoneNumber.setText("Ph: "+data.get(position).getPhoneNumber());
        // The radio button is hidden in every row because this list offers no selection.
        myHolder.radio_address.setVisibility(View.GONE);

        myHolder.image_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id goes into the field first, because jsonCallForDeleteAddress takes no
                // argument and reads addressId.
                addressId = data.get(position).getAddressId();

                jsonCallForDeleteAddress();
            }
        });

        myHolder.image_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addressId = data.get(position).getAddressId();
                Intent intent = new Intent(context, AddNewAddressActivity.class);
                // Passes the flag "edit" under key "edit", along with the address id, to the
                // activity.
                intent.putExtra("edit","edit");
                intent.putExtra("addressId",addressId);
                // The activity is started from the fragment so the result comes back to that
                // fragment with request code 3. The plain context is not used for this.
                EditDeliveryAddressFragment.fragment.startActivityForResult(intent,3);

            }
        });
    }






    /**
     * Caches the row's views once, so binding does not repeat findViewById calls.
     */
    class MyHolder extends RecyclerView.ViewHolder{
        RadioButton radio_address;
        TextView textview_name;
        ImageView image_delete,image_edit;
        TextView textview_address1,textview_address2;
        TextView textview_phoneNumber;

        public MyHolder(View itemView) {
            super(itemView);
            radio_address = itemView.findViewById(R.id.radio_address);
            textview_name = itemView.findViewById(R.id.textview_name);
            image_delete = itemView.findViewById(R.id.image_delete);
            image_edit = itemView.findViewById(R.id.image_edit);
            textview_address1 = itemView.findViewById(R.id.textview_address1);
            textview_address2 = itemView.findViewById(R.id.textview_address2);
            textview_phoneNumber = itemView.findViewById(R.id.textview_phoneNumber);

        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }



    /**
     * Posts UserId and AddressId to the delete endpoint. The progress wheel is shown here and
     * hidden in both the success and the error callback.
     */
    public void jsonCallForDeleteAddress() {
        EditDeliveryAddressFragment.progressWheel.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        // If building the body fails, the stack trace is printed and the request is still sent
        // with whatever fields were added.
        try {

            obj.put("UserId", userid);
            obj.put("AddressId",addressId);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForGetDeleteShippingAddress() + obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, UrlConstants.getUrlForGetDeleteShippingAddress(), obj, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        EditDeliveryAddressFragment.progressWheel.setVisibility(View.GONE);
                        Log.i("Provision Store", "response: " + response);
                        // optString returns "" for a missing key, so a reply without "code" takes
                        // the error branch and shows the "message" text, empty if that key is also
                        // missing.
                        String code = response.optString("code");
                        String message = response.optString("message");
                        if(code.equalsIgnoreCase("1"))
                        {
                            Toasty.success(context,message,Toast.LENGTH_SHORT,true).show();
                            // reload the list after a successful delete
                            jsonCallForGetDeliverAddress();

                        }else{

                            Toasty.error(context,message,Toast.LENGTH_SHORT,true).show();
                        }


                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error only the wheel is hidden; no toast is shown
                        // and the list stays as it was.
                        EditDeliveryAddressFragment.progressWheel.setVisibility(View.GONE);
                    }
                });
        // Queued on the app-wide Volley queue; Volley delivers both callbacks on the main thread,
        // so they can touch views directly.
        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }



    /**
     * Fetches every address for the stored user and provider and rebuilds the fragment's shared
     * list and adapter. It is called after a successful delete.
     */
    public void jsonCallForGetDeliverAddress() {
        EditDeliveryAddressFragment.progressWheel.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId", userid);
            obj.put("ProviderId",providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForGetShippingAddress() + obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, UrlConstants.getUrlForGetShippingAddress(), obj, new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject response) {
                        EditDeliveryAddressFragment.progressWheel.setVisibility(View.GONE);
                        Log.i("Provision Store", "response: " + response);
                       // The shared fragment list is cleared before parsing, and the new adapter
                       // below shows what is parsed.
                       EditDeliveryAddressFragment.arrayListDeliveryAddress.clear();

                        JSONArray jsonArray=response.optJSONArray("Addresses");
                        // optJSONArray returns null when "Addresses" is missing or not an array;
                        // that, like an empty array, leaves the list empty.
                        for(int i=0;jsonArray != null && i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject=jsonArray.optJSONObject(i);

                            // Each optString falls back to "" for a missing field, so an
                            // incomplete address still becomes a row with blanks.
                            String addressid=jsonObject.optString("AddressId");
                            String name=jsonObject.optString("Name");
                            String emailId=jsonObject.optString("EmailId");
                            String phoneNumber=jsonObject.optString("ContactNo");
                            String address1=jsonObject.optString("Address1");
                            String address2=jsonObject.optString("Address2");
                            String city=jsonObject.optString("City");
                            String state=jsonObject.optString("State");
                            String country=jsonObject.optString("Country");
                            String pincode=jsonObject.optString("Pincode");

                            // The constructor takes the phone number last, after pincode, even
                            // though it is parsed fourth above.
                            PojoForEditDeliveryAddress pojoForEditDeliveryAddress = new PojoForEditDeliveryAddress(addressid
                                    ,name,emailId,address1,address2,city,state,country,pincode,phoneNumber);
                            EditDeliveryAddressFragment.arrayListDeliveryAddress.add(pojoForEditDeliveryAddress);

                        }


                        // A fresh adapter is built instead of notifying this one; it reads the
                        // user and provider ids from preferences again.
                        AdapterForEditAddressList adapterForEditAddressList = new AdapterForEditAddressList(context, EditDeliveryAddressFragment.arrayListDeliveryAddress);
                        EditDeliveryAddressFragment.recyclerview_addressList.setAdapter(adapterForEditAddressList);
                        // A new LinearLayoutManager is set on each reload, replacing the previous
                        // one.
                        EditDeliveryAddressFragment.recyclerview_addressList.setLayoutManager(new LinearLayoutManager(context));
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        EditDeliveryAddressFragment.progressWheel.setVisibility(View.GONE);
                    }
                });
        VolleySingleton.getInstance(context).addToRequestQueue(jsObjRequest);
    }

}
