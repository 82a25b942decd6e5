/*
 * Collects a delivery address, date and time and hands them to BookingSummaryFragment.
 * onCreateView reads the delivery type from its arguments and the user and provider ids from
 * preferences, then loads the saved addresses into a RecyclerView. The date and time pickers write
 * formatted text into two TextViews, and the submit handler reads that text back. The chosen
 * address comes through the public static get... fields, which nothing in this class assigns.
 * Adding an address opens AddNewAddressActivity with request code 3, and when that result comes
 * back with data the address list is fetched again.
 */
package net.talrolor.laksunventures.Fragments;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.pnikosis.materialishprogress.ProgressWheel;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import es.dmoral.toasty.Toasty;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mehdi.sakout.fancybuttons.FancyButton;

import net.talrolor.laksunventures.Activity.AddNewAddressActivity;
import net.talrolor.laksunventures.Adapter.AdapterForSelectDeliveryAddres;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForEditDeliveryAddress;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeliveryAddressFragment extends Fragment {
    TextView textview_deliveryDate, textview_deliveryTime, textview_addNewAddress;
    /**
     * Hold the current date and time when a picker opens, and are used as its initial selection.
     */
    private int mYear, mHour;
    /**
     * Epoch millis of midnight at the start of today, recomputed each time the date picker opens
     * and used as its earliest selectable day.
     */
    long minDate = 0;
    private int mMonth, mDay, mMinute;

    RecyclerView recyclerview_addressList;
    AdapterForSelectDeliveryAddres adapterForSelectDeliveryAddres;
    /**
     * Static, so the values outlive any single fragment instance and are shared across them.
     * Submit treats a non-null getAddressId as meaning an address has been chosen.
     */
    public static String getName, getEmailId, getPhoneNumber, getAddress1, getAddress2, getCountry, getPincode, getCity, getState, getAddressId;
    ArrayList<PojoForEditDeliveryAddress> arrayListDeliveryAddress = new ArrayList<>();
    PojoForEditDeliveryAddress pojoForEditDeliveryAddress;
    ProgressWheel progressWheel;
    FancyButton button_submit;
    /**
     * currnetDate is today's date in "dd-MMM-yyyy" form, computed once in onCreateView. The date
     * picker uses it to find the start of today.
     */
    String getDeliveryDate, getDeliveryTime, deliveryType, currnetDate;
    String userId, providerId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_delivery_address, container, false);

        Bundle bundle = getArguments();
        if (bundle != null) {
            Log.i("Provision Store", "bundle: " + bundle);
            // If no arguments were passed, deliveryType stays null and null is forwarded to the
            // summary.
            deliveryType = bundle.getString("deliveryType");
            Log.i("Provision Store", "delivery type: " + deliveryType);
        }

        userId = PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.userId);
        providerId = PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.providerId);

        textview_deliveryDate = view.findViewById(R.id.textview_deliveryDate);
        textview_deliveryTime = view.findViewById(R.id.textview_deliveryTime);
        button_submit = view.findViewById(R.id.button_submit);
        progressWheel = view.findViewById(R.id.progressWheel);
        textview_addNewAddress = view.findViewById(R.id.textview_addNewAddress);
        recyclerview_addressList = view.findViewById(R.id.recyclerview_addressList);


        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        // The formatted string has no time part, so parsing it later gives midnight of today.
        currnetDate = df.format(c.getTime());

        jsonCallForGetDeliverAddress();


        textview_deliveryDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Opening the date picker clears any earlier time, so a time must be picked again
                // before submit passes.
                textview_deliveryTime.setText("");

                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.DatePickerTheme,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // monthOfYear is zero-based, hence the +1. The unpadded "d-M-yyyy"
                                // text is still accepted by the "dd-MM-yyyy" parser and is
                                // reformatted with a three-letter month name.
                                String stringDate = dayOfMonth + "-" + (monthOfYear + 1) + "-" + year;
                                SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                                SimpleDateFormat format1 = new SimpleDateFormat("dd-MMM-yyyy");
                                try {
                                    Date newDate = format.parse(stringDate);
                                    String fromdate = format1.format(newDate);
                                    textview_deliveryDate.setText(fromdate);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, mYear, mMonth, mDay);

                // earliest selectable date is today
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy");
                    // Parsing the time-free currnetDate gives midnight in the default time zone.
                    // Using it as the minimum blocks past days but still allows today.
                    Date mDate = sdf.parse(currnetDate);
                    c.setTime(mDate);
                    c.add(Calendar.DATE, 1);
                    minDate = mDate.getTime();

                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // If parsing failed, minDate keeps its previous value, which is 0 the first time.
                datePickerDialog.getDatePicker().setMinDate(minDate);

                datePickerDialog.show();

            }
        });

        textview_deliveryTime.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                final Calendar c = Calendar.getInstance();
                // The time picker opens at the current hour and minute.
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);


                TimePickerDialog tpd = TimePickerDialog.newInstance(
                        new TimePickerDialog.OnTimeSetListener() {
                            @Override
                            public void onTimeSet(com.wdullaer.materialdatetimepicker.time.TimePickerDialog view, int hourOfDay, int minute, int second) {
                                // The unpadded "H:m" text is parsed and shown in 12-hour form. For
                                // example, 21 and 5 give "21:5", which becomes "09:05 PM", with
                                // the AM/PM marker following the default locale.
                                String stringTime = hourOfDay + ":" + minute;
                                SimpleDateFormat format = new SimpleDateFormat("HH:mm");
                                SimpleDateFormat format1 = new SimpleDateFormat("hh:mm a");
                                try {
                                    Date newDate = format.parse(stringTime);
                                    String fromdate = format1.format(newDate);
                                    textview_deliveryTime.setText(fromdate);

                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, mHour, mMinute, false
                );

                // show takes the activity's platform FragmentManager, not the support manager this
                // fragment uses for its own transactions.
                tpd.show(getActivity().getFragmentManager(), "");
            }
        });

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDeliveryDate = textview_deliveryDate.getText().toString();
                getDeliveryTime = textview_deliveryTime.getText().toString();
                // The checks run in order: address, then date, then time. Only the first missing
                // item is reported, and the screen changes only when all three are present.
                if(getAddressId != null){
                    if (getDeliveryDate.length() != 0) {
                        if (getDeliveryTime.length() != 0) {
                            Log.i("Provision Store", "name" + getName);
                            // The summary screen receives each value under the key shown. The
                            // address fields are the static values last written from outside this
                            // class.
                            Bundle bundle = new Bundle();
                            bundle.putString("deliveryType", deliveryType);
                            bundle.putString("name", getName);
                            bundle.putString("emailId", getEmailId);
                            bundle.putString("phoneNo", getPhoneNumber);
                            bundle.putString("deliveryDate", getDeliveryDate);
                            bundle.putString("deliveryTime", getDeliveryTime);
                            bundle.putString("address1", getAddress1);
                            bundle.putString("address2", getAddress2);
                            bundle.putString("city", getCity);
                            bundle.putString("state", getState);
                            bundle.putString("country", getCountry);
                            bundle.putString("pincode", getPincode);
                            BookingSummaryFragment bookingSummaryFragment = new BookingSummaryFragment();
                            bookingSummaryFragment.setArguments(bundle);
                            FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                            fragmentTransaction.replace(R.id.content_frame, bookingSummaryFragment);
                            fragmentTransaction.addToBackStack(null);
                            fragmentTransaction.commitAllowingStateLoss();
                        } else {
                            Toasty.error(getActivity(), "Please select the delivery time", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toasty.error(getActivity(), "Please select the delivery date", Toast.LENGTH_SHORT).show();
                    }
                }
                else{
                    Toasty.error(getActivity(),"Please select the delivery address",
                            Toast.LENGTH_SHORT, true).show();
                }
            }
        });

        textview_addNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AddNewAddressActivity.class);
                // Request code 3 is the value onActivityResult matches to reload the list.
                startActivityForResult(intent, 3);
            }
        });


        return view;
    }

    private boolean isValidEmail(String email) {
        String emailPattern = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
        Pattern pattern = Pattern.compile(emailPattern);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    public void jsonCallForGetDeliverAddress() {
        // The progress wheel stays visible until one of the two callbacks hides it.
        progressWheel.setVisibility(View.VISIBLE);


        JSONObject obj = new JSONObject();
        try {
            // The server identifies the addresses by both the user id and the provider id read in
            // onCreateView.
            obj.put("UserId", userId);
            obj.put("ProviderId", providerId);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Log.i("Provision Store", "input: " + UrlConstants.getUrlForGetShippingAddress() + obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, UrlConstants.getUrlForGetShippingAddress(),
                obj, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                progressWheel.setVisibility(View.GONE);
                Log.i("Provision Store", "response: " + response);
                // The list is cleared only when the response arrives, so during a reload the old
                // rows stay on screen.
                arrayListDeliveryAddress.clear();
                // A missing or non-array "Addresses" field gives null here, and then an empty
                // list.
                JSONArray jsonArray = response.optJSONArray("Addresses");
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);
                    String addressid = jsonObject.optString("AddressId");
                    String name = jsonObject.optString("Name");
                    String emailId = jsonObject.optString("EmailId");
                    String phoneNumber = jsonObject.optString("ContactNo");
                    String address1 = jsonObject.optString("Address1");
                    String address2 = jsonObject.optString("Address2");
                    String city = jsonObject.optString("City");
                    String state = jsonObject.optString("State");
                    String country = jsonObject.optString("Country");
                    String pincode = jsonObject.optString("Pincode");

                    // The constructor takes the phone number last, after pincode, unlike the order
                    // in which the fields are read above.
                    pojoForEditDeliveryAddress = new PojoForEditDeliveryAddress(addressid, name, emailId, address1,
                            address2, city, state, country, pincode, phoneNumber);

                    arrayListDeliveryAddress.add(pojoForEditDeliveryAddress);
                }

                // Each response installs a new adapter over the same list instance.
                adapterForSelectDeliveryAddres = new AdapterForSelectDeliveryAddres(getActivity(),
                        arrayListDeliveryAddress);

                recyclerview_addressList.setAdapter(adapterForSelectDeliveryAddres);
                recyclerview_addressList.setLayoutManager(new LinearLayoutManager(getActivity()));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressWheel.setVisibility(View.GONE);
            }
        });

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload the list after a new address was added
        if (requestCode == 3 && data != null) {
            String value = data.getStringExtra("value");
            Log.i("Provision Store", "value: " + value);
            jsonCallForGetDeliverAddress();
        }
    }
}
