/*
 * Shows the signed-in user's cart for one provider and lets the user clear it, send edited
 * quantities back, upload a camera or gallery image, and go on to checkout. onCreateView reads the
 * user, provider and image-count preferences, binds the views, hooks the cart badge into the home
 * menu icon and starts jsonCallForGetCartList, whose response fills arrayListCart, the totals and
 * the adapter. Clear and update replies carry a code and the new cart count; on code "1" they
 * refresh the badge and fetch the cart again. Image upload is a chain: ImageCaptureActivity
 * returns an option, a camera or picker intent runs, possibly after a permission request, and
 * onActivityResult encodes the result for jsonCallForUploadImage.
 */
package net.talrolor.laksunventures.Fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import es.dmoral.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import mehdi.sakout.fancybuttons.FancyButton;

import net.talrolor.laksunventures.Activity.ViewImageActivity;
import net.talrolor.laksunventures.Adapter.AdapterForCartList;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.CountDrawable;
import net.talrolor.laksunventures.ImageCaptureActivity;
import net.talrolor.laksunventures.Login.HomePageActivity;
import net.talrolor.laksunventures.Network.VolleySingleton;
import net.talrolor.laksunventures.PojoClass.PojoForCartList;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CartFragment extends Fragment
{
    /**
     * Cart rows from the latest get-cart response. Every such response clears and refills it, it
     * is handed to the adapter, and jsonCallForUpdateCart reads it back to build the request.
     */
    ArrayList<PojoForCartList> arrayListCart = new ArrayList<>();
    /**
     * Holds only the row most recently built in the response loop; each row is also added to
     * arrayListCart, so this field is not needed to reach the list.
     */
    PojoForCartList pojoForCartList;
    /**
     * Static, so every newly created instance of this fragment overwrites it with its own view.
     * The same holds for progressLayout, the text views, badge and layout_main declared below.
     */
    public static RecyclerView recyclerview_cartList;
    AdapterForCartList adapterForCartList;
    /**
     * Made visible at the start of every request and hidden again in both the success and the
     * error listener of that request.
     */
    public static RelativeLayout progressLayout;
    public static TextView textview_noProducts, textview_subTotal, textview_grandTotal, textview_deliveryCharge,
            textview_totalDeliveryCharge, textview_imageCount;
    FancyButton button_checkout;
    TextView textview_uploadImage, textview_viewImage;
    /**
     * userId and providerId are read once in onCreateView and sent with each request. imageCount
     * starts from preferences and is replaced by the server's count after each successful upload.
     */
    String userId, imageCount, providerId;
    /**
     * The count layer inside the home menu's cart icon. Clear and update set it to the cart
     * product count the server returns.
     */
    public static CountDrawable badge;
    LayerDrawable icon;
    public static RelativeLayout layout_main;
    private EditText editText;
    MenuItem menuItem;
    /**
     * Base64 JPEG text set in onActivityResult just before jsonCallForUploadImage reads it.
     */
    String encodedImage;
    /**
     * Passed to requestPermissions and matched in onRequestPermissionsResult. It has the same
     * value as the gallery pick request code, but the two arrive through different callbacks.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    /**
     * Filled by checkPermission with each permission not yet granted; requestPermission turns it
     * into the array it asks for.
     */
    final List<String> permissionsToRequest = new ArrayList<>();
    RelativeLayout layout_viewImage;
    LinearLayout bottom_layout;
    /**
     * The choice ImageCaptureActivity returns. "camera" in any case starts the camera and any
     * other value starts the gallery picker. It is kept in a field so onRequestPermissionsResult
     * can start the right intent after the permission dialog.
     */
    String option;
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_cart, container, false);
        userId = PreferenceHandler.getPreferenceFromString(getActivity(),Myconstants.userId);
        providerId = PreferenceHandler.getPreferenceFromString(getActivity(),Myconstants.providerId);
        imageCount = PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.imageCount);
        Log.i("Provision Store","image count local: "+imageCount);
        recyclerview_cartList = view.findViewById(R.id.recyclerview_cartList);
        progressLayout=view.findViewById(R.id.progressLayout);
        textview_noProducts = view.findViewById(R.id.textview_noProducts);
        button_checkout = view.findViewById(R.id.button_checkout);
        textview_viewImage = view.findViewById(R.id.textview_viewImage);
        textview_uploadImage = view.findViewById(R.id.textview_uploadImage);
        layout_main = view.findViewById(R.id.layout_main);
        textview_subTotal = view.findViewById(R.id.textview_subTotal);
        textview_grandTotal = view.findViewById(R.id.textview_grandTotal);
        textview_deliveryCharge = view.findViewById(R.id.textview_deliveryCharge);
        textview_totalDeliveryCharge = view.findViewById(R.id.textview_totalDeliveryCharge);
        textview_imageCount = view.findViewById(R.id.textview_imageCount);
        layout_viewImage = view.findViewById(R.id.layout_viewImage);
        bottom_layout= view.findViewById(R.id.bottom_layout);

        // A null count leaves the count view as the layout sets it. "0" hides it, and any other
        // value, for example "3", is shown as its text.
        if (imageCount != null) {
            if (!imageCount.equalsIgnoreCase("0")) {
                textview_imageCount.setVisibility(View.VISIBLE);
                textview_imageCount.setText(imageCount);
            }else {
                textview_imageCount.setVisibility(View.GONE);
            }
        }
        //Cart Badge count
         menuItem = HomePageActivity.menu.findItem(R.id.ic_cart);
        // Takes the cart item from the static menu held by HomePageActivity. Its icon must be a
        // LayerDrawable with an ic_group_count layer, or the cast throws ClassCastException.
        icon = (LayerDrawable) menuItem.getIcon();
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_group_count);
        // Reuses the CountDrawable already in that layer, so the count it shows carries over
        // between visits; otherwise a fresh one is created.
        if (reuse != null && reuse instanceof CountDrawable) {
            badge = (CountDrawable) reuse;
        } else {
            badge = new CountDrawable(getActivity());
        }
        // mutate gives this icon its own drawable state, so replacing the layer does not change
        // other drawables loaded from the same resource.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);

        // The cart is fetched as soon as the views exist, because the response callbacks write
        // into the views bound above.
        jsonCallForGetCartList();
        textview_uploadImage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ImageCaptureActivity.class);
                // onActivityResult matches request code 2 to read the option this screen returns.
                startActivityForResult(intent, 2);
            }
        });
        layout_viewImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // imageCount is the value read in onCreateView or set by the last upload. A
                // missing count is treated like "0".
                if (imageCount != null && !imageCount.equalsIgnoreCase("0")) {
                    Intent intent=new Intent(getActivity(),ViewImageActivity.class);
                    startActivity(intent);
                }

            }
        });


        view.findViewById(R.id.textview_clearCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the whole cart on the server; if the reply reports success, the list is
                // fetched again.
                jsonCallForClearCart();
            }
        });
        view.findViewById(R.id.textview_updateCart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current quantity of every row. A successful reply triggers a fresh
                // fetch, so the totals shown afterwards come from the server, not from local sums.
                jsonCallForUpdateCart();
            }
        });

        button_checkout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceHandler.getPreferenceFromString(getActivity(), Myconstants.uploadMandatory);
                // The delivery type handed on is always the fixed value "S", placed in the
                // arguments bundle under the key "deliveryType".
                String deliverType ="S";

               Bundle bundle = new Bundle();
               bundle.putString("deliveryType",deliverType);
                BookingSummaryFragment bookingSummaryFragment = new BookingSummaryFragment();
                bookingSummaryFragment.setArguments(bundle);
                // Replacing content_frame and adding the transaction to the back stack lets Back
                // return to the cart. commitAllowingStateLoss lets the commit go ahead even after
                // the activity has saved its state, at the cost that this change may be lost on
                // restore.
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_frame, bookingSummaryFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commitAllowingStateLoss();
            }
        });

        return view;
    }

    /* Json Call for Cart item get*/
    public void jsonCallForGetCartList(){
        // Posts UserId and ProviderId to the get-cart URL. The reply's totals, upload flag and
        // product list drive the views. Volley delivers listeners on the main thread by default,
        // so the callbacks change views directly.
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId",userId);
            obj.put("ProviderId",providerId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Provision Store","input: "+ UrlConstants.getUrlForGetCartItem()+obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, UrlConstants.getUrlForGetCartItem(), obj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        progressLayout.setVisibility(View.GONE);
                        Log.i("Provision Store","response: "+response);
                        // optString returns an empty string for a missing key, so a missing total
                        // shows as "Rs." followed by nothing.
                        String subTotal = response.optString("subtotal");
                        String granTotal = response.optString("grandtotal");
                        String deliveryCharge = response.optString("Deliverycharge");
                        String totalDeliveryCharge = response.optString("TotalDeliverycharge");
                        String upload = response.optString("Upload");
                        String uploadMandatory = response.optString("UploadMandatory");
                        // Stored so the flag outlives this response; the checkout listener reads
                        // the same preference key.
                        PreferenceHandler.storePreference(getActivity(),Myconstants.uploadMandatory,uploadMandatory);
                        // Upload "Y" in any case shows bottom_layout. Any other value, including a
                        // missing key, hides it.
                        if (upload.equalsIgnoreCase("Y")){
                            bottom_layout.setVisibility(View.VISIBLE);
                        }else {
                            bottom_layout.setVisibility(View.GONE);
                        }
                        // The list is cleared before parsing, so a reply without productlist
                        // leaves it empty and the no-products branch below runs.
                        arrayListCart.clear();
                        // isNull is true for a missing key and for a JSON null alike. Either one
                        // skips the loop, and the total texts then keep whatever they showed
                        // before.
                        if (!response.isNull("productlist")){
                            JSONArray jsonArray = response.optJSONArray("productlist");
                            for (int i=0;i<jsonArray.length();i++){
                                JSONObject jsonObject = jsonArray.optJSONObject(i);
                                String productid = jsonObject.optString("ProductId");
                                // This local userId shadows the field only inside the loop; the
                                // field that requests send is unchanged.
                                String userId = jsonObject.optString("UserId");
                                String productName = jsonObject.optString("ProductName");
                                String qty = jsonObject.optString("Quantity");
                                String singlePrice = jsonObject.optString("SinglePrice");
                                String totalPrice = jsonObject.optString("TotalPrice");
                                String isPromocode = jsonObject.optString("Ispromoocode");
                                // Only the first entry of Images becomes the row's picture. With
                                // an empty array, get(0) throws JSONException and image stays
                                // null.
                                String image = null;
                                JSONArray jsonArrayImage= jsonObject.optJSONArray("Images");
                               try {
                                    image = String.valueOf(jsonArrayImage.get(0));

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                pojoForCartList= new PojoForCartList(productid,image,productName,
                                        qty,singlePrice,totalPrice,userId,isPromocode);
                                arrayListCart.add(pojoForCartList);
                            }
                            // Totals are written only when productlist is present. For example, a
                            // subtotal of "450" is shown as "Rs.450".
                            textview_subTotal.setText("Rs."+subTotal);
                            textview_grandTotal.setText("Rs."+granTotal);
                            textview_deliveryCharge.setText("Delivery charge for each product - Rs."+deliveryCharge);
                            textview_totalDeliveryCharge.setText("Rs."+totalDeliveryCharge);
                        }

                        // A new adapter and layout manager are set on every fetch that returns
                        // rows, so the list always shows the rows just parsed.
                        if (arrayListCart.size()!=0){
                            textview_noProducts.setVisibility(View.GONE);
                            layout_main.setVisibility(View.VISIBLE);
                            adapterForCartList = new AdapterForCartList(getActivity(),arrayListCart);
                            recyclerview_cartList.setAdapter(adapterForCartList);
                            recyclerview_cartList.setLayoutManager(new LinearLayoutManager(getActivity()));
                        }else {
                            textview_noProducts.setVisibility(View.VISIBLE);
                            layout_main.setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error only the progress overlay is hidden; the
                        // list and totals keep what they showed before.
                        progressLayout.setVisibility(View.GONE);
                    }
                });
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);

    }


    /* Json Call for cart item clear*/
    public void jsonCallForClearCart(){
        // Posts the same UserId and ProviderId pair to the clear-cart URL.
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId",userId);
            obj.put("ProviderId",providerId);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Provision Store","input: "+ UrlConstants.getUrlForGetClearCart()+obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, UrlConstants.getUrlForGetClearCart(), obj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        progressLayout.setVisibility(View.GONE);
                        Log.i("Provision Store","response: "+response);
                        String code = response.optString("code");
                        String message = response.optString("message");
                        // Success is the string code "1". Any other code, including a missing one,
                        // shows the server's message as an error toast.
                        if (code.equalsIgnoreCase("1")){
                            String cartCount = response.optString("cartproductcount");
                            // The new count is saved and pushed into the shared badge before the
                            // refetch, so the menu icon updates even if the refetch fails.
                            PreferenceHandler.storePreference(getActivity(),Myconstants.cartCount,cartCount);
                            badge.setCount(cartCount);
                            Toasty.success(getActivity(),message,Toast.LENGTH_SHORT,true).show();

                            // The refetch redraws the list. When no rows come back, it shows the
                            // no-products text and hides layout_main.
                            jsonCallForGetCartList();
                        }else {
                            Toasty.error(getActivity(),message,Toast.LENGTH_SHORT,true).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressLayout.setVisibility(View.GONE);
                    }
                });
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);

    }


    /* Json Call for update cart*/
    public void jsonCallForUpdateCart(){
        // Sends the whole cart under cartproducts; an empty arrayListCart sends an empty array.
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            JSONArray jsonArray=new JSONArray();
            // Builds one entry per cart item in list order. Product id, price and quantity come
            // from arrayListCart, which the adapter's steppers keep up to date, so rows scrolled
            // off screen are sent too.
            for (int i=0; i< arrayListCart.size();i++) {
                JSONObject jsonObject = new JSONObject();
                // Keys inside each entry are lowercase, unlike the UserId and ProviderId keys of
                // the outer object.
                jsonObject.put("productid", arrayListCart.get(i).getProductId());
                jsonObject.put("quantity",arrayListCart.get(i).getProductQty());
                jsonObject.put("price",arrayListCart.get(i).getSinglePrice());
                jsonArray.put(jsonObject);
            }
            obj.put("UserId",userId);
            obj.put("ProviderId",providerId);
            obj.put("cartproducts",jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Provision Store","input: "+ UrlConstants.getUrlForGetUpdateCart()+obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, UrlConstants.getUrlForGetUpdateCart(), obj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        progressLayout.setVisibility(View.GONE);
                        Log.i("Provision Store","response: "+response);
                        String code = response.optString("code");
                        String message = response.optString("message");
                        // Uses the same success rule as clear: only code "1" updates the stored
                        // count and the badge.
                        if (code.equalsIgnoreCase("1")){
                            String cartCount = response.optString("cartproductcount");
                            PreferenceHandler.storePreference(getActivity(),Myconstants.cartCount,cartCount);
                            badge.setCount(cartCount);
                            Toasty.success(getActivity(),message,Toast.LENGTH_SHORT,true).show();
                            // The refetch replaces arrayListCart with the server's version of the
                            // cart, so the totals and prices shown come from the reply.
                            jsonCallForGetCartList();
                        }else {
                            Toasty.error(getActivity(),message,Toast.LENGTH_SHORT,true).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressLayout.setVisibility(View.GONE);
                    }
                });
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);

    }


    /* Activity result for getting image from gallery or capture*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Three request codes arrive here: 2 from ImageCaptureActivity carrying the option, 100
        // from the gallery picker and 200 from the camera.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Provision Store","request code"+requestCode);
        // On request 2 the option chooses camera or gallery. On Android 6 and later, runtime
        // permissions are checked first, and a missing one defers the launch to
        // onRequestPermissionsResult.
        if (requestCode == 2 && data != null) {
            option = data.getStringExtra("option");
            Log.i("Provision Store","option"+option);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPermission()) {
                    if (option.equalsIgnoreCase("camera")){
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // ACTION_IMAGE_CAPTURE without an output URI returns only a small
                        // thumbnail Bitmap in the "data" extra, which the request 200 branch
                        // reads.
                        startActivityForResult(intent, 200);
                    }else {
                        // ACTION_PICK on the external images URI returns a content URI through
                        // getData, which the request 100 branch reads.
                        final Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, 100);
                    }
                } else {
                    requestPermission();
                }

            } else {
                // Below API 23 permissions are granted at install, so the chosen intent starts
                // without a check.
                if (option.equalsIgnoreCase("camera")){
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    startActivityForResult(intent, 200);
                }else {
                    final Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(pickIntent, 100);
                }

            }
        }
        // This runs for every request code, including 2. Cancelled picks and captures are skipped.
        // A null data with a non-cancel result still reaches getData or getExtras.
        if (resultCode != Activity.RESULT_CANCELED) {
            if (requestCode == 100) {
                Uri selectedImage = data.getData();
                String picturePath = getRealPathFromURI( selectedImage );
                Log.i("Provision Store", "Selected image: "+picturePath);
                // decodeFile returns null when the file at that path cannot be opened or decoded,
                // which sends control to the stream fallback below.
                Bitmap bm = BitmapFactory.decodeFile(picturePath);
                // Newer Android often gives no file path; the image is then read through the
                // content resolver.
                if (bm == null) {
                    try {
                        bm = BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(selectedImage));
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                // Encodes at JPEG quality 90. Base64.DEFAULT wraps the output with line breaks
                // every 76 characters, and the text goes into encodedImage for the upload call.
                bm.compress(Bitmap.CompressFormat.JPEG, 90, bao);
                encodedImage = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
                Log.i("Provision Store", "Image: "+ encodedImage);
                jsonCallForUploadImage();
            }

            if (requestCode == 200) {
                // The thumbnail from the camera extra goes through the same JPEG and Base64 steps
                // as the gallery image.
                Bitmap bm= (Bitmap) data.getExtras().get("data");
                ByteArrayOutputStream bao = new ByteArrayOutputStream();
                bm.compress(Bitmap.CompressFormat.JPEG, 90, bao);
                encodedImage = Base64.encodeToString(bao.toByteArray(), Base64.DEFAULT);
                Log.i("Provision Store", "Image: "+ encodedImage);
                jsonCallForUploadImage();
            }

            }
    }

    /**
     * Checks camera, audio and both storage permissions in order, and collects each one that is
     * not granted into permissionsToRequest.
     */
    private boolean checkPermission() {
        boolean value = false;
        final String[] permissions = { android.Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        int result;
        permissionsToRequest.clear();
        for (String permission : permissions) {
            result = ActivityCompat.checkSelfPermission(getActivity(),permission);
            if (result == PackageManager.PERMISSION_GRANTED) {
                value = true;
            } else {
                value = false;
                // permissionsToRequest is cleared at the start of each check, and requestPermission
                // sends what this check found missing.
                permissionsToRequest.add(permission);
            }
        }
        return value;

    }

    private void requestPermission() {
        Log.i("Provision Store","request permission entered");
        // requestPermissions called on the fragment sends the answer to this fragment's
        // onRequestPermissionsResult with PERMISSION_REQUEST_CODE.
        requestPermissions(permissionsToRequest.toArray(new String[permissionsToRequest.size()]), PERMISSION_REQUEST_CODE);
    }

    /**
     * Turns a content URI into a file path through the DATA column of the first row, or null if
     * the query yields no rows.
     */
    public String getRealPathFromURI(Uri uri)
    {
        // managedQuery lets the activity manage the cursor's lifecycle. If the cursor lacks the
        // DATA column, getColumnIndexOrThrow throws IllegalArgumentException.
        String[] projection = { MediaStore.Images.Media.DATA };
        Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
        int column_index = cursor .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        return cursor.moveToFirst() ? cursor.getString(column_index) : null;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            Log.i("Provision Store","request code permission result: "+requestCode);
        switch (requestCode) {
            // Only grantResults[0] is tested, so the first requested permission decides whether the
            // intent starts.
            case PERMISSION_REQUEST_CODE:

                // An empty grantResults, which can happen when the request is interrupted, counts
                // as denied here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("Provision Store", "value" + "Permission Granted, Now you can use local drive .");
                    Log.i("Provision Store","option under permission: "+option);
                    // option still holds the choice from request 2, so the intent that waited for
                    // permissions starts here with the matching request code.
                    if (option.equalsIgnoreCase("camera")){
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        startActivityForResult(intent, 200);
                    }else {
                        final Intent pickIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(pickIntent, 100);
                    }

                } else {
                    // On denial nothing is launched, and the user has to tap upload again to
                    // retry.
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    /* Json Call for upload Image*/
    public void jsonCallForUploadImage(){
        // Posts UserId and the Base64 image under the key "ms", so the whole image travels inside
        // the JSON body.
        progressLayout.setVisibility(View.VISIBLE);
        JSONObject obj = new JSONObject();
        try {
            obj.put("UserId",userId);
            obj.put("ms",encodedImage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("Provision Store","input: "+ UrlConstants.getUrlForGetUploadImage()+obj);
        JsonObjectRequest jsObjRequest = new JsonObjectRequest
                (Request.Method.POST, UrlConstants.getUrlForGetUploadImage(), obj, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        System.out.println(response);
                        progressLayout.setVisibility(View.GONE);
                        Log.i("Provision Store","response: "+response);
                        String code = response.optString("code");
                        String message = response.optString("message");
                        if (code.equalsIgnoreCase("1")){
                            Toasty.success(getActivity(),message,Toast.LENGTH_SHORT,true).show();
                            // filecount replaces the local count and the stored preference.
                            // "files" is only logged, and only when present.
                            imageCount = response.optString("filecount");
                            PreferenceHandler.storePreference(getActivity(), Myconstants.imageCount,imageCount);
                            // A missing filecount gives "", which is not "0", so the count view
                            // becomes visible with empty text; "2" shows as "2".
                            if (!imageCount.equalsIgnoreCase("0")) {
                                textview_imageCount.setVisibility(View.VISIBLE);
                                textview_imageCount.setText(imageCount);
                            }else {
                                textview_imageCount.setVisibility(View.GONE);
                            }
                            JSONArray jsonArrayImage = response.optJSONArray("files");
                            for (int i = 0; jsonArrayImage != null && i < jsonArrayImage.length(); i++) {
                                String image = jsonArrayImage.optString(i);
                                Log.i("Provision Store", "image: " + image);
                            }
                        }else {
                            Toasty.error(getActivity(),message,Toast.LENGTH_SHORT,true).show();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On failure only the overlay is hidden; imageCount and its view keep
                        // their previous values.
                        progressLayout.setVisibility(View.GONE);
                    }
                });
        // Access the RequestQueue through your singleton class.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(jsObjRequest);

    }

}
