package net.talrolor.laksunventures.Activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import net.talrolor.laksunventures.Adapter.ViewPagerAdapter;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows images in a slider: a booking's images passed from the order history ("from" =
 * "history"), or else the user's uploaded images loaded from the server.
 */
public class ViewImageActivity extends AppCompatActivity {

    ViewPager viewPager;
    TextView textview_noImages;
    RelativeLayout progressLayout;
    ArrayList<String> arrayListImages = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        viewPager = findViewById(R.id.viewPager);
        textview_noImages = findViewById(R.id.textview_noImages);
        progressLayout = findViewById(R.id.progressLayout);

        if ("history".equals(getIntent().getStringExtra("from"))) {
            arrayListImages = new Gson().fromJson(getIntent().getStringExtra("arrayListImages"),
                    new TypeToken<ArrayList<String>>() {
                    }.getType());
            showImages();
        } else {
            jsonCallForGetImages();
        }
    }

    private void showImages() {
        textview_noImages.setVisibility(arrayListImages.size() == 0 ? View.VISIBLE : View.GONE);
        viewPager.setAdapter(new ViewPagerAdapter(this, arrayListImages));
    }

    public void jsonCallForGetImages() {
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId", PreferenceHandler.getPreferenceFromString(getApplicationContext(), Myconstants.userId));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i("Provision Store", "input: " + UrlConstants.getUrlForGetViewImage() + obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest(Request.Method.POST, UrlConstants.getUrlForGetViewImage(), obj,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        progressLayout.setVisibility(View.GONE);
                        Log.i("Provision Store", "response: " + response);
                        arrayListImages.clear();
                        JSONArray jsonArray = response.optJSONArray("images");
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                            arrayListImages.add(jsonArray.optString(i));
                        }
                        showImages();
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
