package net.talrolor.laksunventures.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import es.dmoral.toasty.Toasty;

import java.util.regex.Pattern;

import mehdi.sakout.fancybuttons.FancyButton;

import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Fragments.EditDeliveryAddressFragment;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForEditDeliveryAddress;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form for a delivery address: without extras it adds a new one, with the "edit" and "addressId"
 * extras it updates that address. On success it returns RESULT_OK with a "value" extra.
 */
public class AddNewAddressActivity extends AppCompatActivity {

    EditText edittext_name, edittext_emailId, edittext_phoneNumber, edittext_address1, edittext_address2;
    EditText edittext_city, edittext_state, edittext_country, edittext_pincode;
    FancyButton button_save;
    RelativeLayout progressLayout;
    String userId, providerId, addressId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);

        edittext_name = findViewById(R.id.edittext_name);
        edittext_emailId = findViewById(R.id.edittext_emailId);
        edittext_phoneNumber = findViewById(R.id.edittext_phoneNumber);
        edittext_address1 = findViewById(R.id.edittext_address1);
        edittext_address2 = findViewById(R.id.edittext_address2);
        edittext_city = findViewById(R.id.edittext_city);
        edittext_state = findViewById(R.id.edittext_state);
        edittext_country = findViewById(R.id.edittext_country);
        edittext_pincode = findViewById(R.id.edittext_pincode);
        button_save = findViewById(R.id.button_save);
        progressLayout = findViewById(R.id.progressLayout);

        userId = PreferenceHandler.getPreferenceFromString(getApplicationContext(), Myconstants.userId);
        providerId = PreferenceHandler.getPreferenceFromString(getApplicationContext(), Myconstants.providerId);

        // In edit mode the form starts with the address as the address list shows it.
        if (getIntent().getStringExtra("edit") != null) {
            addressId = getIntent().getStringExtra("addressId");
            for (PojoForEditDeliveryAddress address : EditDeliveryAddressFragment.arrayListDeliveryAddress) {
                if (address.getAddressId().equals(addressId)) {
                    edittext_name.setText(address.getName());
                    edittext_emailId.setText(address.getEmailId());
                    edittext_phoneNumber.setText(address.getPhoneNumber());
                    edittext_address1.setText(address.getAddress1());
                    edittext_address2.setText(address.getAddress2());
                    edittext_city.setText(address.getCity());
                    edittext_state.setText(address.getState());
                    edittext_country.setText(address.getCountry());
                    edittext_pincode.setText(address.getPincode());
                }
            }
        }

        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One error toast at a time, in field order; address 2 is not required.
                String pincode = edittext_pincode.getText().toString();
                if (edittext_name.getText().length() == 0) {
                    Toasty.error(getApplicationContext(), "Please enter your name", Toast.LENGTH_SHORT, true).show();
                } else if (edittext_emailId.getText().length() == 0) {
                    Toasty.error(getApplicationContext(), "Please enter your email id", Toast.LENGTH_SHORT, true).show();
                } else if (!isValidEmail(edittext_emailId.getText().toString())) {
                    Toasty.error(getApplicationContext(), "Please enter the valid email id", Toast.LENGTH_SHORT, true).show();
                } else if (edittext_phoneNumber.getText().length() == 0) {
                    Toasty.error(getApplicationContext(), "Please enter your phone number", Toast.LENGTH_SHORT, true).show();
                } else if (edittext_address1.getText().length() == 0) {
                    Toasty.error(getApplicationContext(), "Please enter your address", Toast.LENGTH_SHORT, true).show();
                } else if (edittext_city.getText().length() == 0) {
                    Toasty.error(getApplicationContext(), "Please enter your city", Toast.LENGTH_SHORT, true).show();
                } else if (edittext_state.getText().length() == 0) {
                    Toasty.error(getApplicationContext(), "Please enter your state", Toast.LENGTH_SHORT, true).show();
                } else if (edittext_country.getText().length() == 0) {
                    Toasty.error(getApplicationContext(), "Please enter your country", Toast.LENGTH_SHORT, true).show();
                } else if (pincode.length() == 0) {
                    Toasty.error(getApplicationContext(), "Please enter your pincode", Toast.LENGTH_SHORT, true).show();
                } else if (pincode.length() != 6) {
                    Toasty.error(getApplicationContext(), "Please enter the valid pincode", Toast.LENGTH_SHORT, true).show();
                } else {
                    jsonCallForSaveAddress();
                }
            }
        });
    }

    private boolean isValidEmail(String email) {
        String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        return Pattern.compile(emailPattern).matcher(email).matches();
    }

    /**
     * Inserts the address, or updates addressId in edit mode, then returns to the list.
     */
    public void jsonCallForSaveAddress() {
        progressLayout.setVisibility(View.VISIBLE);
        String url = addressId == null ? UrlConstants.getUrlForGetInsertShippingAddress() : UrlConstants.getUrlForGetUpdateShippingAddress();

        JSONObject obj = new JSONObject();
        try {
            obj.put("Name", edittext_name.getText().toString());
            obj.put("EmailId", edittext_emailId.getText().toString());
            obj.put("ContactNo", edittext_phoneNumber.getText().toString());
            obj.put("Address1", edittext_address1.getText().toString());
            obj.put("Address2", edittext_address2.getText().toString());
            obj.put("City", edittext_city.getText().toString());
            obj.put("State", edittext_state.getText().toString());
            obj.put("Country", edittext_country.getText().toString());
            obj.put("Pincode", edittext_pincode.getText().toString());
            obj.put("UserId", userId);
            obj.put("ProviderId", providerId);
            if (addressId != null) {
                obj.put("AddressId", addressId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + url + obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, url, obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                progressLayout.setVisibility(View.GONE);
                Log.i("Provision Store", "response: " + response);
                String code = response.optString("code");
                String message = response.optString("message");
                if (code.equalsIgnoreCase("1")) {
                    Toasty.success(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                    Intent intent = new Intent();
                    intent.putExtra("value", code);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Toasty.error(getApplicationContext(), message, Toast.LENGTH_SHORT, true).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressLayout.setVisibility(View.GONE);
            }
        });

        VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }
}
