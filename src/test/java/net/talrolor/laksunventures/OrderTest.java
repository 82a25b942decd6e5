/*
 * Robolectric tests for the booking summary, placing an order, order history and repeat order.
 * Each test signs in first and seeds cart lines, uploads and bookings by posting to the server. It
 * then opens the screen from the home menu and waits until the lists have laid out the expected
 * number of rows. The checks cover what the screens show and what the server holds afterwards: the
 * cart, the booking list, and the stored cart count behind the badge. Some steps leave the screen
 * right after a tap, or point a request at an error reply, to confirm that replies still update
 * the count or give an empty list.
 */
package net.talrolor.laksunventures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import net.talrolor.laksunventures.Activity.ViewImageActivity;
import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Fragments.BookingSummaryFragment;
import net.talrolor.laksunventures.Fragments.CartFragment;
import net.talrolor.laksunventures.Fragments.CategoryListFragment;
import net.talrolor.laksunventures.Fragments.OrderHistoryDetailsFragment;
import net.talrolor.laksunventures.Fragments.OrderHistoryFragment;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderTest extends AppTestBase {

    /**
     * The summary list, used by both the booking summary and the history details screens, and the
     * history list.
     */
    private static final int SUMMARY = R.id.recyclerview_summary, HISTORY = R.id.recyclerview_orderHistory;
    private String user;

    /**
     * Runs before each test, so user is set before any helper reads it.
     */
    @Before
    public void signedIn() throws Exception {
        user = signIn();
    }

    private String rowText(int listId, int position, int id) {
        return ((TextView) inRow(listId, position, id)).getText().toString();
    }

    /** The rows a list holds, once it has laid out its first ones; -1 before. */
    private int rowCount(int listId) {
        RecyclerView list = rows(listId);
        // Requiring laid-out children, not just an adapter, keeps an unbound list from matching
        // early. The item count then includes rows that are off screen.
        return list == null || list.getAdapter() == null || list.getChildCount() == 0 ? -1 : list.getAdapter().getItemCount();
    }

    private JSONObject bookings() throws Exception {
        // The user's bookings as the server returns them. BookingList is null when there are none.
        return post("GetBookingSummary", "{\"UserId\":\"" + user + "\"}");
    }

    private void book(String type, String date, String time) throws Exception {
        // Books the current cart with a fixed address and the given type, date and time.
        post("CompleteBooking", "{\"UserId\":\"" + user + "\",\"BookingType\":\"" + type + "\",\"Address1\":\"5 Beach Road\","
                + "\"Address2\":\"Fort\",\"City\":\"Kochi\",\"Pincode\":\"682002\",\"DeliveryDate\":\"" + date
                + "\",\"DeliveryTime\":\"" + time + "\",\"ProviderId\":\"9\"}");
    }

    private void uploadImage() throws Exception {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // NO_WRAP keeps line breaks out of the base64 text, which sits inside a JSON string.
        post("UploadImage", "{\"UserId\":\"" + user + "\",\"ms\":\"" + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP) + "\"}");
    }

    /** Cart icon, then checkout: the booking summary for self pickup, as the app opens it. */
    private void openSummary(int lines) throws Exception {
        startHome();
        clickMenu(R.id.ic_cart);
        // Waits for the cart's rows, then for the summary to show the same number of lines.
        waitUntil(() -> rowCount(R.id.recyclerview_cartList) == lines);
        view(R.id.button_checkout).performClick();
        waitUntil(() -> shown() instanceof BookingSummaryFragment && rowCount(SUMMARY) == lines);
    }

    /** A finger tap, which a disabled view ignores, and the tap's own work on the main thread. */
    private void touch(View view) {
        // A down and an up 10 ms apart at the same point make a tap. Idling the main looper then
        // runs the click and anything it posts before returning.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openHistory(int bookings) throws Exception {
        startHome();
        clickMenu(R.id.menu_orderHistory);
        waitUntil(() -> rowCount(HISTORY) == bookings);
    }

    @Test
    public void placingTheOrderEmptiesTheCartResetsTheBadgeAndGoesHome() throws Exception {
        addToCart(user, "1", "120.00", 2);
        addToCart(user, "4", "55.50", 1);
        // Applies promo 1 to the cart on the server before the summary loads.
        post("GetCartByPromo", "{\"UserId\":\"" + user + "\",\"Promocodeid\":\"1\",\"Checked\":\"true\"}");
        // The stored count behind the badge, which a successful order must remove.
        PreferenceHandler.storePreference(app, Myconstants.cartCount, "2");
        openSummary(2);
        // Lines and totals after the 10% promo (apples only), with tax on the offer price.
        assertEquals("Red Apple 1kg", rowText(SUMMARY, 0, R.id.textview_productName));
        // Apples after 10% off cost 2 x 108.00 = 216.00, and 10.80 is 5% of that. Milk's 55.50
        // brings the subtotal to 271.50 and adds 6.66 tax, for 17.46 in all.
        assertEquals("₹ 10.80", rowText(SUMMARY, 0, R.id.textview_tax));
        assertEquals("2", rowText(SUMMARY, 0, R.id.textview_qty));
        assertEquals("₹ 216.00", rowText(SUMMARY, 0, R.id.textview_amount));
        assertEquals("Rs. 271.50", text(R.id.textview_subTotal));
        assertEquals("Rs. 17.46", text(R.id.textview_taxAmount));
        // The grand total is 20.00 above the subtotal, 271.50 + 20.00 = 291.50, and leaves out the
        // tax line.
        assertEquals("Rs. 291.50", text(R.id.textview_grandTotal));
        // The pattern allows one or more commas before the city. If it fails, the message shows
        // the actual text.
        assertTrue(text(R.id.textView_address), text(R.id.textView_address).matches("12 Market Road,Near Clock Tower,+Kochi,682001"));
        assertEquals("2", badge());

        View placeOrder = view(R.id.textview_placeOrder);
        // Two real taps, so the second reaches the button only after the first tap's work has run.
        touch(placeOrder);
        touch(placeOrder);
        waitUntil(() -> shown() instanceof CategoryListFragment);
        settle();
        // The toast carries the server's transaction id, and the cart, stored count and badge are
        // all cleared.
        assertEquals("Booking placed, transaction TXN1001", toast());
        assertEquals("0", badge());
        assertNull(PreferenceHandler.getPreferenceFromString(app, Myconstants.cartCount));
        assertTrue(cart(user).isNull("productlist"));
        // The booking's amount matches the summary's grand total.
        JSONObject booked = bookings().getJSONArray("BookingList").getJSONObject(0);
        assertEquals("Self Pickup", booked.getString("BookingType"));
        assertEquals("291.50", booked.getString("BookingAmount"));
    }

    @Test
    public void placingWhenTheCartIsEmptyShowsTheServersErrorAndStays() throws Exception {
        addToCart(user, "3", "60.00", 1);
        PreferenceHandler.storePreference(app, Myconstants.cartCount, "1");
        openSummary(1);
        // The server cart is emptied after the summary loaded, so placing the order gets the
        // server's empty-cart error.
        post("ClearCart", "{\"UserId\":\"" + user + "\",\"ProviderId\":\"9\"}");
        // Counting starts here, so the single toast checked below is the error alone.
        ShadowToast.reset();
        view(R.id.textview_placeOrder).performClick();
        waitUntil(() -> "Your cart is empty".equals(toast()));
        settle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertTrue(shown() instanceof BookingSummaryFragment);
        // A failed order keeps the badge and stored count at 1 and creates no booking.
        assertEquals("1", badge());
        assertEquals("1", PreferenceHandler.getPreferenceFromString(app, Myconstants.cartCount));
        assertTrue(bookings().isNull("BookingList"));
    }

    @Test
    public void repliesAfterLeavingTheScreenStillUpdateTheCartCount() throws Exception {
        addToCart(user, "3", "60.00", 1);
        PreferenceHandler.storePreference(app, Myconstants.cartCount, "1");
        openSummary(1);
        view(R.id.textview_placeOrder).performClick();
        // Leaves the screen before the reply arrives. The reply must still clear the badge and the
        // stored count.
        home.onBackPressed();
        waitUntil(() -> "Booking placed, transaction TXN1001".equals(toast()));
        assertEquals("0", badge());
        assertNull(PreferenceHandler.getPreferenceFromString(app, Myconstants.cartCount));

        clickMenu(R.id.menu_orderHistory);
        waitUntil(() -> rowCount(HISTORY) == 1);
        rows(HISTORY).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> rowCount(SUMMARY) == 1);
        view(R.id.textview_repeatOrder).performClick();
        // The same for repeat order: leaving at once still sets the count to the one line added
        // back.
        home.onBackPressed();
        waitUntil(() -> "Order items added to cart".equals(toast()));
        assertEquals("1", badge());
        assertEquals("1", PreferenceHandler.getPreferenceFromString(app, Myconstants.cartCount));
    }

    @Test
    public void aDetailsReplyWithoutProductsShowsNoRows() throws Exception {
        addToCart(user, "1", "120.00", 2);
        book("H", "02-05-2024", "6 PM - 8 PM");
        openHistory(1);
        // From here the details request gets an error reply without products.
        UrlConstants.setUrlForGetOderHistoryDetails(errorReplyUrl());
        rows(HISTORY).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> shown() instanceof OrderHistoryDetailsFragment && view(R.id.progressLayout).getVisibility() == View.GONE);
        assertEquals(0, rows(SUMMARY).getAdapter().getItemCount());
        // With no totals in the reply, the subtotal shows only its currency prefix.
        assertEquals("Rs.", text(R.id.textview_subTotal));
    }

    @Test
    public void historyShowsPastBookingsTheirImagesAndOpensDetails() throws Exception {
        addToCart(user, "1", "120.00", 2);
        // Both uploads come before the first booking and are counted on it, not on the later one.
        uploadImage();
        uploadImage();
        book("S", "01-05-2024", "10:00 AM");
        addToCart(user, "4", "55.50", 1);
        book("H", "02-05-2024", "6 PM - 8 PM");
        openHistory(2);
        // Newest first: the home delivery keeps its time, the self pickup shows "----".
        assertEquals("Home Delivery", rowText(HISTORY, 0, R.id.textview_bookingType));
        assertEquals("02-05-2024", rowText(HISTORY, 0, R.id.textview_date));
        assertEquals("6 PM - 8 PM", rowText(HISTORY, 0, R.id.textview_time));
        // Home delivery of milk costs 55.50 + 10.00 delivery = 65.50. The self pickup of apples
        // below costs 240.00 + 10.00 = 250.00.
        assertEquals("Rs.65.50", rowText(HISTORY, 0, R.id.textview_grandTotal));
        assertEquals("5 Beach Road,Fort,Kochi,682002", rowText(HISTORY, 0, R.id.textview_deliveryAddress));
        assertEquals("0", rowText(HISTORY, 0, R.id.textview_imageCount));
        assertEquals("Self Pickup", rowText(HISTORY, 1, R.id.textview_bookingType));
        assertEquals("----", rowText(HISTORY, 1, R.id.textview_time));
        assertEquals("1", rowText(HISTORY, 1, R.id.textview_totalItems));
        assertEquals("Rs.250.00", rowText(HISTORY, 1, R.id.textview_grandTotal));
        // The self pickup row shows 12 Market Road, not the address sent with the booking.
        assertEquals("12 Market Road,Near Clock Tower,Kochi,682001", rowText(HISTORY, 1, R.id.textview_deliveryAddress));
        assertEquals("2", rowText(HISTORY, 1, R.id.textview_imageCount));

        // The viewer receives the image urls as a JSON array string served from the test server's
        // uploads path.
        inRow(HISTORY, 1, R.id.viewImage).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("history", intent.getStringExtra("from"));
        JSONArray images = new JSONArray(intent.getStringExtra("arrayListImages"));
        assertEquals("http://127.0.0.1:" + server.port() + "/uploads/2.jpg", images.getString(1));
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        assertEquals(2, ((ViewPager) viewer.findViewById(R.id.viewPager)).getAdapter().getCount());

        // Row 1 is the older booking, whose id is 1.
        rows(HISTORY).findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        assertTrue(shown() instanceof OrderHistoryDetailsFragment);
        assertEquals("1", shown().getArguments().getString("bookingId"));
    }

    @Test
    public void noBookingsShowsTheNoOrdersText() throws Exception {
        startHome();
        clickMenu(R.id.menu_orderHistory);
        // An empty history hides the list and shows the no-orders text instead.
        waitUntil(() -> shown() instanceof OrderHistoryFragment && view(R.id.textview_noProducts).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(HISTORY).getVisibility());
    }

    @Test
    public void detailsShowTheBookingAndRepeatOrderRefillsTheCart() throws Exception {
        addToCart(user, "1", "120.00", 2);
        addToCart(user, "4", "55.50", 1);
        book("H", "02-05-2024", "6 PM - 8 PM");
        openHistory(1);
        rows(HISTORY).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> rowCount(SUMMARY) == 2);
        assertEquals("Red Apple 1kg", rowText(SUMMARY, 0, R.id.textview_productName));
        // Without a promo, tax is 12.00 on 240.00 and milk adds 6.66, for 18.66. The grand total
        // is 295.50 + 20.00 = 315.50.
        assertEquals("₹ 12.00", rowText(SUMMARY, 0, R.id.textview_tax));
        assertEquals("2", rowText(SUMMARY, 0, R.id.textview_qty));
        assertEquals("₹ 240.00", rowText(SUMMARY, 0, R.id.textview_amount));
        assertEquals("Whole Milk 1L", rowText(SUMMARY, 1, R.id.textview_productName));
        assertEquals("Rs.295.50", text(R.id.textview_subTotal));
        assertEquals("Rs.18.66", text(R.id.textview_taxAmount));
        assertEquals("Rs.315.50", text(R.id.textview_grandTotal));
        // Booking emptied the cart, so repeat order starts from nothing.
        assertTrue(cart(user).isNull("productlist"));

        // Repeat order puts both lines back at their booked quantities and sets the count and
        // badge to 2.
        view(R.id.textview_repeatOrder).performClick();
        waitUntil(() -> shown() instanceof CartFragment && rowCount(R.id.recyclerview_cartList) == 2);
        assertEquals("Order items added to cart", toast());
        assertEquals("2", PreferenceHandler.getPreferenceFromString(app, Myconstants.cartCount));
        assertEquals("2", badge());
        JSONArray lines = cart(user).getJSONArray("productlist");
        assertEquals("2", lines.getJSONObject(0).getString("Quantity"));
        assertEquals("Whole Milk 1L", lines.getJSONObject(1).getString("ProductName"));
    }
}
