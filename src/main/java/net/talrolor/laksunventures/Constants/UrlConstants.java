/*
 * Holds the addresses of a server API as mutable static strings. Each is built from one test
 * prefix plus an endpoint name when the class loads. Callers read them through the getters or the
 * public fields, and can replace any one through its setter. parseConfigJson replaces them in bulk
 * from a JSON document: it picks a block by its "mode" value and overwrites each address found in
 * that block, leaving the rest as they were. All state is static, so every change is seen by every
 * later reader in the process.
 */
package net.talrolor.laksunventures.Constants;

import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static members, so nothing here needs an instance, and each value lasts as long as the
 * class stays loaded.
 */
public class UrlConstants {

    /**
     * Shared list that is empty when the class loads; nothing in this class adds to it or reads
     * it, so its contents depend only on outside callers.
     */
    public static ArrayList<String> opcode = new ArrayList<>();
    /**
     * Holds the text "configValue"; it is not final, so a caller may reassign it, and nothing in
     * this class reads it.
     */
    public static String PREF_CONFIG_JSON = "configValue";

    /**
     * Prefix joined to every endpoint field below. Java runs static initializers in textual order,
     * so this must stay above them: if it were moved below, it would still be null when they are
     * built and each address would begin with the text "null".
     */
    private static String TEST_URL_API = "https://store-server.example/API/";//Test

    /***************
     * TestURL
     ****************/
    public static String URL_FOR_GET_STATE_LIST = TEST_URL_API + "GetCountryStates";

    /**
     * parseConfigJson reads this field and the state-list field under config keys spelled exactly
     * like the field names.
     */
    public static String URL_FOR_GET_COUNTRY_LIST = TEST_URL_API + "GetCountriesList";
    /**
     * The config key for this field is "URL_FOR_GET_REGISTARTION" with this same spelling; a key
     * spelled any other way is ignored, and the current value stays.
     */
    public static String URL_FOR_GET_REGISTARTION = TEST_URL_API + "RegisterCustomer";
    public static String URL_FOR_GET_LOGIN = TEST_URL_API + "Login";
    public static String URL_FOR_GET_CATEGORY_LIST = TEST_URL_API + "Getcategory";
    public static String URL_FOR_GET_SUB_CATEGORY_LIST = TEST_URL_API + "GetSubCategoriesbyCategoryId";
    public static String URL_FOR_GET_PRODUCTS = TEST_URL_API + "GetProductsBySubCategoryId";
    public static String URL_FOR_GET_PRODUCTS_DETAILS = TEST_URL_API + "GetProductByProductId";
    public static String URL_FOR_UPDATE_CART_LIST = TEST_URL_API + "UpdatetempcartbyUserId";
    public static String URL_FOR_GET_CART_ITEM = TEST_URL_API + "GetCart";
    public static String URL_FOR_DELETE_CART_ITEM = TEST_URL_API + "DeleteCartProduct";
    public static String URL_FOR_GET_CLEAR_CART = TEST_URL_API + "ClearCart";
    public static String URL_FOR_GET_UPDATE_CART = TEST_URL_API + "UpdateOverallCartByUserId";
    public static String URL_FOR_GET_PROMO_CODE = TEST_URL_API + "GetPromocode";
    public static String URL_FOR_APPLY_PROMO_CODE = TEST_URL_API + "GetCartByPromo";
    public static String URL_FOR_GET_DELIVERY_ADDRESS = TEST_URL_API + "GetCustomerDetails";
    public static String URL_FOR_GET_SUMMARY_DETAILS = TEST_URL_API + "GetPriceDetails";
    public static String URL_FOR_GET_PLACE_ORDER = TEST_URL_API + "CompleteBooking";
    public static String URL_FOR_GET_FORGOT_PASSWORD = TEST_URL_API + "Forgotpassword";
    public static String URL_FOR_GET_CHANGE_PASSWORD = TEST_URL_API + "ChangePassword";
    public static String URL_FOR_GET_CART_INFO = TEST_URL_API + "GetCartByInfo";
    /**
     * The config keys for the two order-history fields also keep the ODER spelling used in the
     * field names.
     */
    public static String URL_FOR_GET_ODER_HISTORY = TEST_URL_API + "GetBookingSummary";
    public static String URL_FOR_GET_ODER_HISTORY_DETAILS = TEST_URL_API + "GetBookingSummaryByBookingId";
    public static String URL_FOR_GET_CART_INCREMENT_DECREMENT = TEST_URL_API + "GetIncrementCart";
    public static String URL_FOR_GET_UPLOAD_IMAGE = TEST_URL_API + "UploadImage";
    public static String URL_FOR_GET_VIEW_IMAGE = TEST_URL_API + "GetImagesbyUserId";
    public static String URL_FOR_GET_DELETE_IMAGE = TEST_URL_API + "DeleteImage";
    public static String URL_FOR_GET_INSERT_SHIPPING_ADDRESS = TEST_URL_API + "InsertShippingAddress";
    public static String URL_FOR_GET_SHIPPING_ADDRESS = TEST_URL_API + "GetShippingAddresses";
    public static String URL_FOR_GET_UPDATE_SHIPPING_ADDRESS = TEST_URL_API + "UpdateShippingAddress";
    public static String URL_FOR_GET_DELETE_SHIPPING_ADDRESS = TEST_URL_API + "DeleteShippingAddress";
    public static String URL_FOR_GET_PINCODES = TEST_URL_API + "GetProviderPinCodes";
    public static String URL_FOR_GET_REPEAT_ORDER = TEST_URL_API + "RepeatOrder";

    /**
     * Returns whatever the field holds now, which differs from its initial value once a setter or
     * parseConfigJson has changed it.
     */
    public static String getUrlForGetStateList() {
        return URL_FOR_GET_STATE_LIST;
    }

    /**
     * The value is stored as given, with no check, so a null is kept too. parseConfigJson uses the
     * current value as its fallback, so a value set here survives a later config that lacks this
     * key.
     */
    public static void setUrlForGetStateList(String urlForGetStateList) {
        URL_FOR_GET_STATE_LIST = urlForGetStateList;
    }

    /**
     * Like every getter here, this reads the public static field directly, so reading the field
     * and calling this give the same result.
     */
    public static String getUrlForGetRegistartion() {
        return URL_FOR_GET_REGISTARTION;
    }

    /**
     * Replaces the registration address for all later readers; no other field changes.
     */
    public static void setUrlForGetRegistartion(String urlForGetRegistartion) {
        URL_FOR_GET_REGISTARTION = urlForGetRegistartion;
    }

    public static String getUrlForGetLogin() {
        return URL_FOR_GET_LOGIN;
    }

    public static void setUrlForGetLogin(String urlForGetLogin) {
        URL_FOR_GET_LOGIN = urlForGetLogin;
    }

    public static String getUrlForGetCountryList() {
        return URL_FOR_GET_COUNTRY_LIST;
    }

    public static void setUrlForGetCountryList(String urlForGetCountryList) {
        URL_FOR_GET_COUNTRY_LIST = urlForGetCountryList;
    }

    public static String getUrlForGetCategoryList() {
        return URL_FOR_GET_CATEGORY_LIST;
    }

    public static void setUrlForGetCategoryList(String urlForGetCategoryList) {
        URL_FOR_GET_CATEGORY_LIST = urlForGetCategoryList;
    }

    public static String getUrlForGetSubCategoryList() {
        return URL_FOR_GET_SUB_CATEGORY_LIST;
    }

    public static void setUrlForGetSubCategoryList(String urlForGetSubCategoryList) {
        URL_FOR_GET_SUB_CATEGORY_LIST = urlForGetSubCategoryList;
    }

    public static String getUrlForGetProducts() {
        return URL_FOR_GET_PRODUCTS;
    }

    public static void setUrlForGetProducts(String urlForGetProducts) {
        URL_FOR_GET_PRODUCTS = urlForGetProducts;
    }

    public static String getUrlForGetProductsDetails() {
        return URL_FOR_GET_PRODUCTS_DETAILS;
    }

    public static void setUrlForGetProductsDetails(String urlForGetProductsDetails) {
        URL_FOR_GET_PRODUCTS_DETAILS = urlForGetProductsDetails;
    }

    public static String getUrlForUpdateCartList() {
        return URL_FOR_UPDATE_CART_LIST;
    }

    public static void setUrlForUpdateCartList(String urlForUpdateCartList) {
        URL_FOR_UPDATE_CART_LIST = urlForUpdateCartList;
    }

    public static String getUrlForGetCartItem() {
        return URL_FOR_GET_CART_ITEM;
    }

    public static void setUrlForGetCartItem(String urlForGetCartItem) {
        URL_FOR_GET_CART_ITEM = urlForGetCartItem;
    }

    public static String getUrlForDeleteCartItem() {
        return URL_FOR_DELETE_CART_ITEM;
    }

    public static void setUrlForDeleteCartItem(String urlForDeleteCartItem) {
        URL_FOR_DELETE_CART_ITEM = urlForDeleteCartItem;
    }

    public static String getUrlForGetClearCart() {
        return URL_FOR_GET_CLEAR_CART;
    }

    public static void setUrlForGetClearCart(String urlForGetClearCart) {
        URL_FOR_GET_CLEAR_CART = urlForGetClearCart;
    }

    public static String getUrlForGetUpdateCart() {
        return URL_FOR_GET_UPDATE_CART;
    }

    public static void setUrlForGetUpdateCart(String urlForGetUpdateCart) {
        URL_FOR_GET_UPDATE_CART = urlForGetUpdateCart;
    }

    public static String getUrlForGetPromoCode() {
        return URL_FOR_GET_PROMO_CODE;
    }

    public static void setUrlForGetPromoCode(String urlForGetPromoCode) {
        URL_FOR_GET_PROMO_CODE = urlForGetPromoCode;
    }

    public static String getUrlForApplyPromoCode() {
        return URL_FOR_APPLY_PROMO_CODE;
    }

    public static void setUrlForApplyPromoCode(String urlForApplyPromoCode) {
        URL_FOR_APPLY_PROMO_CODE = urlForApplyPromoCode;
    }

    public static String getUrlForGetDeliveryAddress() {
        return URL_FOR_GET_DELIVERY_ADDRESS;
    }

    public static void setUrlForGetDeliveryAddress(String urlForGetDeliveryAddress) {
        URL_FOR_GET_DELIVERY_ADDRESS = urlForGetDeliveryAddress;
    }

    public static String getUrlForGetSummaryDetails() {
        return URL_FOR_GET_SUMMARY_DETAILS;
    }

    public static void setUrlForGetSummaryDetails(String urlForGetSummaryDetails) {
        URL_FOR_GET_SUMMARY_DETAILS = urlForGetSummaryDetails;
    }

    public static String getUrlForGetPlaceOrder() {
        return URL_FOR_GET_PLACE_ORDER;
    }

    public static void setUrlForGetPlaceOrder(String urlForGetPlaceOrder) {
        URL_FOR_GET_PLACE_ORDER = urlForGetPlaceOrder;
    }

    public static String getUrlForGetForgotPassword() {
        return URL_FOR_GET_FORGOT_PASSWORD;
    }

    public static void setUrlForGetForgotPassword(String urlForGetForgotPassword) {
        URL_FOR_GET_FORGOT_PASSWORD = urlForGetForgotPassword;
    }

    public static String getUrlForGetChangePassword() {
        return URL_FOR_GET_CHANGE_PASSWORD;
    }

    public static void setUrlForGetChangePassword(String urlForGetChangePassword) {
        URL_FOR_GET_CHANGE_PASSWORD = urlForGetChangePassword;
    }

    public static String getUrlForGetCartInfo() {
        return URL_FOR_GET_CART_INFO;
    }

    public static void setUrlForGetCartInfo(String urlForGetCartInfo) {
        URL_FOR_GET_CART_INFO = urlForGetCartInfo;
    }

    /**
     * Returns the order-history address, which parseConfigJson can replace only through the key
     * "URL_FOR_GET_ODER_HISTORY".
     */
    public static String getUrlForGetOderHistory() {
        return URL_FOR_GET_ODER_HISTORY;
    }

    public static void setUrlForGetOderHistory(String urlForGetOderHistory) {
        URL_FOR_GET_ODER_HISTORY = urlForGetOderHistory;
    }

    public static String getUrlForGetOderHistoryDetails() {
        return URL_FOR_GET_ODER_HISTORY_DETAILS;
    }

    public static void setUrlForGetOderHistoryDetails(String urlForGetOderHistoryDetails) {
        URL_FOR_GET_ODER_HISTORY_DETAILS = urlForGetOderHistoryDetails;
    }

    public static String getUrlForGetCartIncrementDecrement() {
        return URL_FOR_GET_CART_INCREMENT_DECREMENT;
    }

    public static void setUrlForGetCartIncrementDecrement(String urlForGetCartIncrementDecrement) {
        URL_FOR_GET_CART_INCREMENT_DECREMENT = urlForGetCartIncrementDecrement;
    }

    public static String getUrlForGetUploadImage() {
        return URL_FOR_GET_UPLOAD_IMAGE;
    }

    public static void setUrlForGetUploadImage(String urlForGetUploadImage) {
        URL_FOR_GET_UPLOAD_IMAGE = urlForGetUploadImage;
    }

    public static String getUrlForGetViewImage() {
        return URL_FOR_GET_VIEW_IMAGE;
    }

    public static void setUrlForGetViewImage(String urlForGetViewImage) {
        URL_FOR_GET_VIEW_IMAGE = urlForGetViewImage;
    }

    public static String getUrlForGetDeleteImage() {
        return URL_FOR_GET_DELETE_IMAGE;
    }

    public static void setUrlForGetDeleteImage(String urlForGetDeleteImage) {
        URL_FOR_GET_DELETE_IMAGE = urlForGetDeleteImage;
    }

    public static String getUrlForGetInsertShippingAddress() {
        return URL_FOR_GET_INSERT_SHIPPING_ADDRESS;
    }

    public static void setUrlForGetInsertShippingAddress(String urlForGetInsertShippingAddress) {
        URL_FOR_GET_INSERT_SHIPPING_ADDRESS = urlForGetInsertShippingAddress;
    }

    public static String getUrlForGetShippingAddress() {
        return URL_FOR_GET_SHIPPING_ADDRESS;
    }

    public static void setUrlForGetShippingAddress(String urlForGetShippingAddress) {
        URL_FOR_GET_SHIPPING_ADDRESS = urlForGetShippingAddress;
    }

    public static String getUrlForGetUpdateShippingAddress() {
        return URL_FOR_GET_UPDATE_SHIPPING_ADDRESS;
    }

    public static void setUrlForGetUpdateShippingAddress(String urlForGetUpdateShippingAddress) {
        URL_FOR_GET_UPDATE_SHIPPING_ADDRESS = urlForGetUpdateShippingAddress;
    }

    public static String getUrlForGetDeleteShippingAddress() {
        return URL_FOR_GET_DELETE_SHIPPING_ADDRESS;
    }

    public static void setUrlForGetDeleteShippingAddress(String urlForGetDeleteShippingAddress) {
        URL_FOR_GET_DELETE_SHIPPING_ADDRESS = urlForGetDeleteShippingAddress;
    }

    public static String getUrlForGetPincodes() {
        return URL_FOR_GET_PINCODES;
    }

    public static void setUrlForGetPincodes(String urlForGetPincodes) {
        URL_FOR_GET_PINCODES = urlForGetPincodes;
    }

    /**
     * Last getter and setter pair; each address field in the class has exactly one such pair.
     */
    public static String getUrlForGetRepeatOrder() {
        return URL_FOR_GET_REPEAT_ORDER;
    }

    /**
     * A value set here can still be overwritten by a later parseConfigJson call whose selected
     * block holds the key "URL_FOR_GET_REPEAT_ORDER".
     */
    public static void setUrlForGetRepeatOrder(String urlForGetRepeatOrder) {
        URL_FOR_GET_REPEAT_ORDER = urlForGetRepeatOrder;
    }

    /**
     * Expects a JSON object with a string "mode" and a nested object under the key that mode
     * names, e.g. {"mode":"live","live":{"URL_FOR_GET_LOGIN":"x"}}, which changes only the login
     * address to x. Other top-level blocks are ignored. Any JSONException comes from the parsing
     * and lookup steps, before any field is assigned, so a failed parse leaves all addresses
     * unchanged.
     */
    public static void parseConfigJson(String responseOfconfig) throws JSONException {
        // Logs the raw input before parsing, so the text appears in the log even when the parse
        // below fails.
        Log.i("Provision Store", "Parsing config : " + responseOfconfig);
        // Throws JSONException if the text is not a JSON object, for example a bare JSON array.
        JSONObject jsonObject = new JSONObject(responseOfconfig);
        // getString throws if "mode" is missing. Its value is then used as a key, so with mode
        // "live" the next line reads the object stored under "live".
        String mode = jsonObject.getString("mode");
        // Throws if no key matches the mode or its value is not an object. A matching block that
        // holds none of the known keys is accepted and changes nothing.
        JSONObject jsonObjectOfUrls = jsonObject.getJSONObject(mode);
        // Each assignment passes the field's current value as the fallback, so a key absent from
        // the block keeps whatever the field held: the initial value, a setter's value or one from
        // an earlier parse. For example, if a first parse set the login address and a second block
        // lacks URL_FOR_GET_LOGIN, the address from the first parse stays.
        URL_FOR_GET_STATE_LIST = jsonObjectOfUrls.optString("URL_FOR_GET_STATE_LIST", URL_FOR_GET_STATE_LIST);
        // Logs the state-list address after it has been replaced or kept.
        Log.i("Provision Store", "URL of get access token : " + URL_FOR_GET_STATE_LIST);
        // Assignment order does not change the result, because each key is read on its own and
        // writes only its own field.
        URL_FOR_GET_REGISTARTION = jsonObjectOfUrls.optString("URL_FOR_GET_REGISTARTION", URL_FOR_GET_REGISTARTION);
        URL_FOR_GET_COUNTRY_LIST = jsonObjectOfUrls.optString("URL_FOR_GET_COUNTRY_LIST", URL_FOR_GET_COUNTRY_LIST);
        URL_FOR_GET_LOGIN = jsonObjectOfUrls.optString("URL_FOR_GET_LOGIN", URL_FOR_GET_LOGIN);
        URL_FOR_GET_CATEGORY_LIST = jsonObjectOfUrls.optString("URL_FOR_GET_CATEGORY_LIST", URL_FOR_GET_CATEGORY_LIST);
        URL_FOR_GET_SUB_CATEGORY_LIST = jsonObjectOfUrls.optString("URL_FOR_GET_SUB_CATEGORY_LIST", URL_FOR_GET_SUB_CATEGORY_LIST);
        URL_FOR_GET_PRODUCTS = jsonObjectOfUrls.optString("URL_FOR_GET_PRODUCTS", URL_FOR_GET_PRODUCTS);
        URL_FOR_GET_PRODUCTS_DETAILS = jsonObjectOfUrls.optString("URL_FOR_GET_PRODUCTS_DETAILS", URL_FOR_GET_PRODUCTS_DETAILS);
        URL_FOR_UPDATE_CART_LIST = jsonObjectOfUrls.optString("URL_FOR_UPDATE_CART_LIST", URL_FOR_UPDATE_CART_LIST);
        URL_FOR_GET_CART_ITEM = jsonObjectOfUrls.optString("URL_FOR_GET_CART_ITEM", URL_FOR_GET_CART_ITEM);
        URL_FOR_DELETE_CART_ITEM = jsonObjectOfUrls.optString("URL_FOR_DELETE_CART_ITEM", URL_FOR_DELETE_CART_ITEM);
        URL_FOR_GET_CLEAR_CART = jsonObjectOfUrls.optString("URL_FOR_GET_CLEAR_CART", URL_FOR_GET_CLEAR_CART);
        URL_FOR_GET_UPDATE_CART = jsonObjectOfUrls.optString("URL_FOR_GET_UPDATE_CART", URL_FOR_GET_UPDATE_CART);
        URL_FOR_GET_PROMO_CODE = jsonObjectOfUrls.optString("URL_FOR_GET_PROMO_CODE", URL_FOR_GET_PROMO_CODE);
        URL_FOR_APPLY_PROMO_CODE = jsonObjectOfUrls.optString("URL_FOR_APPLY_PROMO_CODE", URL_FOR_APPLY_PROMO_CODE);
        URL_FOR_GET_DELIVERY_ADDRESS = jsonObjectOfUrls.optString("URL_FOR_GET_DELIVERY_ADDRESS", URL_FOR_GET_DELIVERY_ADDRESS);
        URL_FOR_GET_SUMMARY_DETAILS = jsonObjectOfUrls.optString("URL_FOR_GET_SUMMARY_DETAILS", URL_FOR_GET_SUMMARY_DETAILS);
        URL_FOR_GET_PLACE_ORDER = jsonObjectOfUrls.optString("URL_FOR_GET_PLACE_ORDER", URL_FOR_GET_PLACE_ORDER);
        URL_FOR_GET_FORGOT_PASSWORD = jsonObjectOfUrls.optString("URL_FOR_GET_FORGOT_PASSWORD", URL_FOR_GET_FORGOT_PASSWORD);
        URL_FOR_GET_CHANGE_PASSWORD = jsonObjectOfUrls.optString("URL_FOR_GET_CHANGE_PASSWORD", URL_FOR_GET_CHANGE_PASSWORD);
        URL_FOR_GET_CART_INFO = jsonObjectOfUrls.optString("URL_FOR_GET_CART_INFO", URL_FOR_GET_CART_INFO);
        URL_FOR_GET_ODER_HISTORY = jsonObjectOfUrls.optString("URL_FOR_GET_ODER_HISTORY", URL_FOR_GET_ODER_HISTORY);
        URL_FOR_GET_ODER_HISTORY_DETAILS = jsonObjectOfUrls.optString("URL_FOR_GET_ODER_HISTORY_DETAILS", URL_FOR_GET_ODER_HISTORY_DETAILS);
        URL_FOR_GET_CART_INCREMENT_DECREMENT = jsonObjectOfUrls.optString("URL_FOR_GET_CART_INCREMENT_DECREMENT", URL_FOR_GET_CART_INCREMENT_DECREMENT);
        URL_FOR_GET_UPLOAD_IMAGE = jsonObjectOfUrls.optString("URL_FOR_GET_UPLOAD_IMAGE", URL_FOR_GET_UPLOAD_IMAGE);
        URL_FOR_GET_VIEW_IMAGE = jsonObjectOfUrls.optString("URL_FOR_GET_VIEW_IMAGE", URL_FOR_GET_VIEW_IMAGE);
        URL_FOR_GET_DELETE_IMAGE = jsonObjectOfUrls.optString("URL_FOR_GET_DELETE_IMAGE", URL_FOR_GET_DELETE_IMAGE);
        URL_FOR_GET_INSERT_SHIPPING_ADDRESS = jsonObjectOfUrls.optString("URL_FOR_GET_INSERT_SHIPPING_ADDRESS", URL_FOR_GET_INSERT_SHIPPING_ADDRESS);
        URL_FOR_GET_SHIPPING_ADDRESS = jsonObjectOfUrls.optString("URL_FOR_GET_SHIPPING_ADDRESS", URL_FOR_GET_SHIPPING_ADDRESS);
        URL_FOR_GET_UPDATE_SHIPPING_ADDRESS = jsonObjectOfUrls.optString("URL_FOR_GET_UPDATE_SHIPPING_ADDRESS", URL_FOR_GET_UPDATE_SHIPPING_ADDRESS);
        URL_FOR_GET_DELETE_SHIPPING_ADDRESS = jsonObjectOfUrls.optString("URL_FOR_GET_DELETE_SHIPPING_ADDRESS", URL_FOR_GET_DELETE_SHIPPING_ADDRESS);
        URL_FOR_GET_PINCODES = jsonObjectOfUrls.optString("URL_FOR_GET_PINCODES", URL_FOR_GET_PINCODES);
        // Last key read. No summary is logged, so a parse leaves only the raw input and the
        // state-list address in the log.
        URL_FOR_GET_REPEAT_ORDER = jsonObjectOfUrls.optString("URL_FOR_GET_REPEAT_ORDER", URL_FOR_GET_REPEAT_ORDER);

    }
}
