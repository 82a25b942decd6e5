/*
 * Runs the sign-up screen: it loads country and state choices from the server, lets the user pick
 * a country and then a state from that country, checks the form and posts it as JSON. onCreate
 * stores a provider id in preferences, starts the list download and wires the register button and
 * the country spinner. The download fills the country and state lists. The country listener
 * filters states into a separate list that backs the state spinner. The spinner listeners write
 * the chosen ids into the state and country fields, which the button handler checks before it
 * calls jsonCallForRegister. A success reply stores the user's id and name and opens the home
 * page.
 */
package net.talrolor.laksunventures.Login;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mehdi.sakout.fancybuttons.FancyButton;

import net.talrolor.laksunventures.Adapter.AdapterForSpinnerStateList;
import net.talrolor.laksunventures.AdapterForSpinnerCountryList;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForCountryList;
import net.talrolor.laksunventures.PojoClass.PojoForStateList;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends AppCompatActivity {

    /**
     * Form inputs, bound once in onCreate and read again on every register tap.
     */
    EditText edittext_name,edittext_emailId,edittext_password,edittext_phoneNumber,editext_address1,edittext_address2,edittext_city,edittext_pincode;
    EditText edittext_refName,edittext_refMobNo,edittext_landmark;
    FancyButton button_register;
    RelativeLayout progressLayout;
    Spinner spinner_country,spinner_sate;
    /**
     * Snapshots of the inputs, taken by the click handler just before checking.
     * jsonCallForRegister reads these fields, so it must run after that snapshot.
     */
    String name,emailId,password,phoneNumber,address1,address2,city,pincode;
    /**
     * country and state are not read from text boxes but set by the spinner listeners. Both stay
     * null until a selection is made, and country is "0" while the placeholder entry is chosen.
     */
    String refName,refMobNo,state,country,landmark;

    /**
     * Written to preferences in onCreate and sent as ProviderId in the registration body.
     */
    String providerId = "9";

    PojoForStateList pojoForStateList;
    /**
     * Every state from the server, across all countries. arrayListFilteredState holds only the
     * states of the chosen country and is the list the state spinner's adapter is built on.
     */
    ArrayList<PojoForStateList> arrayListState = new ArrayList<>();
    ArrayList<PojoForStateList> arrayListFilteredState = new ArrayList<>();

    PojoForCountryList pojoForCountryList;
    /**
     * Index 0 is always the placeholder with id "0", added before the parsed countries, so spinner
     * positions map straight onto this list.
     */
    ArrayList<PojoForCountryList> arrayListCountry = new ArrayList<>();

    AdapterForSpinnerCountryList adapterForSpinnerCountryList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        edittext_name = findViewById(R.id.edittext_name);
        edittext_emailId = findViewById(R.id.edittext_emailId);
        edittext_password = findViewById(R.id.edittext_password);
        edittext_phoneNumber = findViewById(R.id.editext_phoneNumber);
        editext_address1 = findViewById(R.id.editext_address1);
        edittext_address2 = findViewById(R.id.edittext_address2);
        spinner_sate = findViewById(R.id.spinner_sate);
        edittext_city = findViewById(R.id.editext_city);
        edittext_pincode = findViewById(R.id.edittext_pincode);
        button_register = findViewById(R.id.button_register);
        progressLayout = findViewById(R.id.progressLayout);
        spinner_country = findViewById(R.id.spinner_country);
        edittext_refName = findViewById(R.id.edittext_refName);
        edittext_refMobNo = findViewById(R.id.edittext_refMobNo);
        edittext_landmark = findViewById(R.id.edittext_landmark);

        // Stored before any network call, so the value is in preferences even if the user leaves
        // without registering.
        PreferenceHandler.storePreference(getApplicationContext(), Myconstants.providerId,providerId);

        // Kicks off the async download. The country spinner has no adapter, and so no choices,
        // until the reply is parsed.
        jsonCallForGetStateList();

        button_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                name = edittext_name.getText().toString();
                emailId = edittext_emailId.getText().toString();
                password = edittext_password.getText().toString();
                phoneNumber = edittext_phoneNumber.getText().toString();
                address1 = editext_address1.getText().toString();
                address2 = edittext_address2.getText().toString();
                city = edittext_city.getText().toString();
                pincode = edittext_pincode.getText().toString();
                refName = edittext_refName.getText().toString();
                refMobNo = edittext_refMobNo.getText().toString();
                landmark = edittext_landmark.getText().toString();

                // Checks run in a fixed order, and only the first failing check shows its error
                // toast. Address lines, city, referral fields and landmark are never checked and
                // may be sent as empty strings.
                if(name.length()!=0)
                {
                    if(emailId.length()!=0)
                    {
                        if(isValidEmail(emailId))
                        {
                            if(password.length()!=0)
                            {
                                if(phoneNumber.length()!=0)
                                {
                                    // A null country means no selection has been made yet, and "0"
                                    // means the placeholder row is selected. Both are rejected
                                    // here.
                                    if(country != null && !(country.equalsIgnoreCase("0")))
                                    {
                                        // state is reset to null on every country change, so this
                                        // fails until the state spinner reports a selection from
                                        // the current country's list.
                                        if(state != null && state.length()!=0)
                                        {
                                            if(pincode.length()!=0)
                                            {
                                                // Only the length is checked, not the characters.
                                                // For example, "56001" has 5 characters and gets the
                                                // valid-pincode error, while any 6 characters pass.
                                                if(pincode.length()==6) {
                                                    jsonCallForRegister();
                                                }else
                                                {
                                                    Toasty.error(getApplicationContext(),"Please enter the valid pincode",Toast.LENGTH_SHORT,true).show();
                                                }
                                            }else
                                            {
                                                Toasty.error(getApplicationContext(),"Please enter your pincode",Toast.LENGTH_SHORT,true).show();
                                            }
                                        }else
                                        {
                                            Toasty.error(getApplicationContext(),"Please select your state",Toast.LENGTH_SHORT,true).show();
                                        }
                                    }else
                                    {
                                        Toasty.error(getApplicationContext(),"Please select your country",Toast.LENGTH_SHORT,true).show();
                                    }
                                }else
                                {
                                    Toasty.error(getApplicationContext(),"Please enter your phone number",Toast.LENGTH_SHORT,true).show();
                                }
                            }else
                            {
                                Toasty.error(getApplicationContext(),"Please enter your password",Toast.LENGTH_SHORT,true).show();
                            }
                        }else
                        {
                            Toasty.error(getApplicationContext(),"Please enter the valid email id",Toast.LENGTH_SHORT,true).show();
                        }
                    }else
                    {
                        Toasty.error(getApplicationContext(), "Please enter your email id", Toast.LENGTH_SHORT,true).show();
                    }
                }else
                {
                    Toasty.error(getApplicationContext(),"Please enter your name",Toast.LENGTH_SHORT,true).show();
                }
            }
        });

        spinner_country.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes arrayListCountry directly because the country adapter is built
                // on that same list.
                country = arrayListCountry.get(position).getCountryId();
                // A state picked for another country no longer applies.
                state = null;

                                // The filter is rebuilt in place. Comparison is by country id
                                // string, ignoring case, so a state is kept when its CountryId
                                // equals the chosen one.
                                if (!(country.equalsIgnoreCase("0"))) {

                                    // The list is cleared first, so states from an earlier country
                                    // don't pile up. A fresh adapter is then set on the same list
                                    // object.
                                    arrayListFilteredState.clear();
                                    for (int i = 0; i < arrayListState.size(); i++) {
                                        if (country.equalsIgnoreCase(arrayListState.get(i).getCountryId())) {
                                            arrayListFilteredState.add(arrayListState.get(i));
                                        }
                                    }

                                    Log.i("Provision Store", "arrayListFilteredState size: " + arrayListFilteredState.size());
                                    AdapterForSpinnerStateList adapterForSpinnerStateList = new AdapterForSpinnerStateList(getApplicationContext(), arrayListFilteredState);
                                    spinner_sate.setAdapter(adapterForSpinnerStateList);

                                    // The state listener is registered again on each real country
                                    // pick. It reads arrayListFilteredState by position, which
                                    // matches the adapter just set on that list.
                                    spinner_sate.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                        @Override
                                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                                            state = arrayListFilteredState.get(position).getStateId();

                                        }

                                        @Override
                                        public void onNothingSelected(AdapterView<?> parent) {

                                        }
                                    });
                                }else
                                {
                                    Log.i("Provision Store", "country id else: " + country);

                                    // For the placeholder country, the state spinner gets an empty
                                    // list, so state stays null and the form can't pass
                                    // validation.
                                    arrayListFilteredState.clear();
                                    AdapterForSpinnerStateList adapterForSpinnerStateList = new AdapterForSpinnerStateList(getApplicationContext(), arrayListFilteredState);
                                    spinner_sate.setAdapter(adapterForSpinnerStateList);

                                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    private boolean isValidEmail(String email)
    {
        String EMAIL_PATTERN = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";

        Pattern pattern = Pattern.compile(EMAIL_PATTERN);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Downloads both countries and states in one GET and rebuilds all three lists from scratch. It
     * is called once from onCreate.
     */
    public void jsonCallForGetStateList()
    {
        progressLayout.setVisibility(View.VISIBLE);

        // All lists are emptied before the request, so parsing a reply never appends to stale
        // data.
        arrayListState.clear();
        arrayListCountry.clear();
        arrayListFilteredState.clear();

        StringRequest stringRequest = new StringRequest(Request.Method.GET, UrlConstants.getUrlForGetStateList(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                progressLayout.setVisibility(View.INVISIBLE);

                String stateId,countryId,stateName,countryName;

                Log.i("Provision Store", UrlConstants.getUrlForGetStateList()+response);

                // The placeholder is added before the try block, so it sits at index 0 even if the
                // JSON later fails to parse.
                pojoForCountryList = new PojoForCountryList("0","Country");
                arrayListCountry.add(pojoForCountryList);

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // optJSONArray gives null when the key is absent. The loop condition then
                    // skips parsing, and only the placeholder country remains.
                    JSONArray jsonArrayCountry = jsonObject.optJSONArray("Countrieslist");

                    for (int i=0; jsonArrayCountry != null && i <jsonArrayCountry.length();i++)
                    {
                        JSONObject jsonObjectCountry = jsonArrayCountry.optJSONObject(i);

                        countryId = jsonObjectCountry.optString("CountryId");
                        countryName = jsonObjectCountry.optString("CountryName");

                        pojoForCountryList = new PojoForCountryList(countryId,countryName);
                        arrayListCountry.add(pojoForCountryList);

                    }

                    Log.i("Provision Store", "arraylist country: " + arrayListCountry.size());

                    // States are parsed before the country adapter is set below, so any country
                    // selection callback that follows filters against the full state list.
                    JSONArray jsonArray = jsonObject.optJSONArray("Stateslist");

                    for (int i=0; jsonArray != null && i<jsonArray.length(); i++)
                    {
                        JSONObject jsonObjectState = jsonArray.optJSONObject(i);

                        stateId = jsonObjectState.optString("StateId");
                        stateName = jsonObjectState.optString("StateName");
                        // Each state keeps its country id, which the country listener uses to
                        // filter.
                        countryId = jsonObjectState.optString("CountryId");

                        pojoForStateList = new PojoForStateList(stateId,stateName,countryId);
                        arrayListState.add(pojoForStateList);

                    }

                    Log.i("Provision Store","arraylist state: "+arrayListState.size());

                    // The adapter is built only after a successful parse. If the JSONObject
                    // constructor throws, the country spinner never gets an adapter and stays
                    // empty.
                    adapterForSpinnerCountryList = new AdapterForSpinnerCountryList(getApplicationContext(),arrayListCountry);
                    spinner_country.setAdapter(adapterForSpinnerCountryList);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // No message is shown on a network error, and the country spinner is left without
            // choices.
            @Override
            public void onErrorResponse(VolleyError error) {
                // Hidden on failure too, so the form can be used again.
                progressLayout.setVisibility(View.INVISIBLE);
            }
        });

        VolleySingleton.getInstance(this).addToRequestQueue(stringRequest);

    }

    /**
     * Builds the registration body from the fields snapshotted by the click handler plus the
     * spinner ids, then POSTs it. It is only reached after every validation check in onClick has
     * passed.
     */
    public void jsonCallForRegister()
    {
        progressLayout.setVisibility(View.VISIBLE);

        JSONObject obj = new JSONObject();
        try
        {
            obj.put("Customername",name);
            obj.put("Password",password);
            obj.put("ContactNo",phoneNumber);
            obj.put("EmailId",emailId);
            obj.put("Address1",address1);
            obj.put("Address2",address2);
            // The city value goes under the key Address3.
            obj.put("Address3",city);
            // state and country are non-null here because the click handler rejects null values
            // for both before calling this method.
            obj.put("StateId",state);
            obj.put("Pincode",pincode);
            obj.put("CountryId",country);
            obj.put("ProviderId",providerId);
            obj.put("ReferredName",refName);
            obj.put("ReferredMobile",refMobNo);
            obj.put("landmark",landmark);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store","input: "+ UrlConstants.getUrlForGetRegistartion());
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, UrlConstants.getUrlForGetRegistartion(), obj, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println(response);
                progressLayout.setVisibility(View.GONE);
                Log.i("Provision Store","response: "+response);

                // optString returns an empty string for missing keys, so a reply without code is
                // treated as a failure and shows its message, which may be empty.
                String code = response.optString("code");
                String message  = response.optString("message");

                // A code of "1" means success, compared ignoring case. Any other value leaves the
                // user on this form.
                if(code.equalsIgnoreCase("1"))
                {
                    String userId = response.optString("userid");
                    // This local name shadows the name field and holds the server's username,
                    // which is the value stored in preferences.
                    String name = response.optString("username");

                    // The user id and name are saved before the home page opens, so that screen
                    // can read them from preferences.
                    PreferenceHandler.storePreference(getApplicationContext(), Myconstants.userId,userId);
                    PreferenceHandler.storePreference(getApplicationContext(),Myconstants.userName,name);

                    Toasty.success(getApplicationContext(),message,Toast.LENGTH_SHORT,true).show();
                    Intent intent = new Intent(getApplicationContext(), HomePageActivity.class);
                    startActivity(intent);
                    // finish removes the registration screen from the back stack, so Back from the
                    // home page does not return here.
                    finish();

                }else
                {

                    Toasty.error(getApplicationContext(),message,Toast.LENGTH_SHORT,true).show();
                }
            }
        }, new Response.ErrorListener() {
            // Only the progress overlay is hidden; the form stays filled so the user can tap
            // register again.
            @Override
            public void onErrorResponse(VolleyError error) {
                progressLayout.setVisibility(View.GONE);
            }
        });

        VolleySingleton.getInstance(this).addToRequestQueue(jsObjRequest);
    }
}
