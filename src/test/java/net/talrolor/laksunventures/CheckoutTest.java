/*
 * Robolectric tests for the steps after the cart. They cover the Offers screen with its promo
 * codes and delivery choice, the delivery address list with add, edit and delete, the date and
 * time pickers, and the address form's checks. Tests seed the server with cart lines and shipping
 * addresses, start the home activity, and move between fragments by tapping. They then check
 * toasts, the shown fragment and its arguments. The address form runs as its own activity built
 * from the intent the home screen started, and save() hands its result back so the list reloads.
 * Some tests point a request url at an error reply to see how screens handle replies that lack
 * their lists.
 */
package net.talrolor.laksunventures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import net.talrolor.laksunventures.Activity.AddNewAddressActivity;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Fragments.ApplyPromocodeFragment;
import net.talrolor.laksunventures.Fragments.BookingSummaryFragment;
import net.talrolor.laksunventures.Fragments.DeliveryAddressFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class CheckoutTest extends AppTestBase {

    /**
     * Form fields in the order the form validates them. fill() and the validation test index
     * values and expected messages by this order.
     */
    private static final int[] FORM = {R.id.edittext_name, R.id.edittext_emailId, R.id.edittext_phoneNumber,
            R.id.edittext_address1, R.id.edittext_address2, R.id.edittext_city, R.id.edittext_state,
            R.id.edittext_country, R.id.edittext_pincode};

    /**
     * The signed-in user, read by saveAddress. Each test sets it before saving an address.
     */
    private String userId;

    private void saveAddress(String name, String city) throws Exception {
        // Stores one address for the user on the server. Only the name and city vary, so rows can
        // be told apart by them.
        post("InsertShippingAddress", "{\"Name\":\"" + name + "\",\"EmailId\":\"a@example.com\",\"ContactNo\":\"999\","
                + "\"Address1\":\"1 Beach Rd\",\"Address2\":\"Fort\",\"City\":\"" + city + "\",\"State\":\"Kerala\","
                + "\"Country\":\"India\",\"Pincode\":\"682001\",\"UserId\":\"" + userId + "\",\"ProviderId\":\"9\"}");
    }

    /** Apples (an offer item) 2 x 120.00 and green apples 1 x 150.00, then Offers from the menu. */
    private void openOffers() throws Exception {
        // A subtotal of 2 x 120.00 + 150.00 = 390.00 plus 20.00 delivery gives the 410.00 awaited
        // below.
        userId = signIn();
        addToCart(userId, "1", "120.00", 2);
        addToCart(userId, "2", "150.00", 1);
        startHome();
        clickMenu(R.id.menu_offers);
        waitUntil(() -> text(R.id.textview_grandTotal).equals("Rs.410.00"));
    }

    private void submit() throws Exception {
        // settle lets the click's fragment change or toast happen before the caller checks it.
        view(R.id.button_submit).performClick();
        settle();
    }

    /** Fills the address form; values[i] goes into FORM[i], and a missing value leaves it empty. */
    private AddNewAddressActivity fill(Intent intent, String... values) {
        AddNewAddressActivity form = Robolectric.buildActivity(AddNewAddressActivity.class, intent).setup().get();
        // values may be shorter than FORM. A longer array would index past the end of FORM.
        for (int i = 0; i < values.length; i++) {
            ((EditText) form.findViewById(FORM[i])).setText(values[i]);
        }
        return form;
    }

    /** Saves the form and hands its result back to the screen that started it. */
    private void save(ShadowActivity.IntentForResult started, AddNewAddressActivity form) throws Exception {
        form.findViewById(R.id.button_save).performClick();
        // Saving goes through the server, and the form finishes only once the save succeeds.
        waitUntil(form::isFinishing);
        shadowOf(home).receiveResult(started.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void aTappedCodeShowsTheOfferTotals() throws Exception {
        openOffers();
        assertEquals("Rs.390.00", text(R.id.textview_subTotal));
        RadioButton save10 = inRow(R.id.recyclerview_promocode, 0, R.id.radioButton);
        assertEquals("SAVE10 10% off promo items", save10.getText().toString());
        // SAVE10 takes 10% off the apples only. 240.00 becomes 216.00, plus 150.00 gives 366.00,
        // and with 20.00 delivery the total is 386.00.
        save10.performClick();
        waitUntil(() -> text(R.id.textview_grandTotal).equals("Rs.386.00"));
        assertEquals("Rs.366.00", text(R.id.textview_subTotal));
    }

    @Test
    public void submitNeedsADeliveryTypeAndFollowsIt() throws Exception {
        openOffers();
        // With no delivery type chosen, submit only warns and stays on the promo screen.
        submit();
        assertEquals("Please Select the delivery type", toast());
        assertTrue(shown() instanceof ApplyPromocodeFragment);

        ((RadioButton) view(R.id.radio_direct)).setChecked(true);
        submit();
        assertTrue(shown() instanceof BookingSummaryFragment);
        assertEquals("S", shown().getArguments().getString("deliveryType"));

        // Returns to the promo screen to try the other delivery type.
        home.getSupportFragmentManager().popBackStackImmediate();
        ((RadioButton) view(R.id.radio_homeDelivery)).setChecked(true);
        submit();
        assertTrue(shown() instanceof DeliveryAddressFragment);
        // Home delivery, type H, goes to the address step instead of the summary.
        assertEquals("H", shown().getArguments().getString("deliveryType"));
    }

    @Test
    public void homeDeliveryTakesAnAddressADateAndATimeInThatOrder() throws Exception {
        // A static selection left by an earlier test would let the address check pass, so it is
        // cleared first.
        DeliveryAddressFragment.getAddressId = null;
        openOffers();
        saveAddress("Asha", "Kochi");
        ((RadioButton) view(R.id.radio_homeDelivery)).setChecked(true);
        submit();
        waitUntil(() -> rows(R.id.recyclerview_addressList).getChildCount() == 1);

        // Submit checks the address, then the date, then the time, and names the first one
        // missing.
        submit();
        assertEquals("Please select the delivery address", toast());
        inRow(R.id.recyclerview_addressList, 0, R.id.radio_address).performClick();
        submit();
        assertEquals("Please select the delivery date", toast());

        view(R.id.textview_deliveryDate).performClick();
        ((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(new SimpleDateFormat("dd-MMM-yyyy").format(new Date()), text(R.id.textview_deliveryDate));
        submit();
        assertEquals("Please select the delivery time", toast());

        view(R.id.textview_deliveryTime).performClick();
        settle();
        // This picker lives in the activity's platform fragment manager, not the support one. Its
        // OK button sets the time.
        TimePickerDialog time = (TimePickerDialog) home.getFragmentManager().findFragmentByTag("");
        time.getView().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
        // Two-digit hours and minutes with AM or PM, whatever the current time is.
        assertTrue(text(R.id.textview_deliveryTime).matches("\\d\\d:\\d\\d [AP]M"));

        submit();
        assertTrue(shown() instanceof BookingSummaryFragment);
        // The summary shows the chosen address joined by commas: address1, address2, city and
        // pincode.
        waitUntil(() -> text(R.id.textView_address).equals("1 Beach Rd,Fort,Kochi,682001"));
    }

    @Test
    public void aNewAddressJoinsTheDeliveryList() throws Exception {
        openOffers();
        ((RadioButton) view(R.id.radio_homeDelivery)).setChecked(true);
        submit();
        view(R.id.textview_addNewAddress).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        // The support library stores the fragment's index in the upper bits of the request code.
        // The low 16 bits hold the fragment's own code, 3.
        assertEquals(3, started.requestCode & 0xffff);
        // Address2 is left empty, which the form accepts because that field has no required
        // message.
        save(started, fill(started.intent, "Ravi", "ravi@example.com", "888", "2 Hill St", "", "Chennai", "Tamil Nadu", "India", "600001"));
        waitUntil(() -> rows(R.id.recyclerview_addressList).getChildCount() == 1);
        assertTrue(((TextView) inRow(R.id.recyclerview_addressList, 0, R.id.radio_address)).getText().toString().contains("Chennai"));
    }

    @Test
    public void managedAddressesAreEditedAndDeletedThenReloaded() throws Exception {
        userId = signIn();
        saveAddress("Asha", "Kochi");
        saveAddress("Ravi", "Chennai");
        startHome();
        clickMenu(R.id.menu_addresses);
        waitUntil(() -> rows(R.id.recyclerview_addressList).getChildCount() == 2);
        assertEquals("Asha", ((TextView) inRow(R.id.recyclerview_addressList, 0, R.id.textview_name)).getText());

        // Edit starts the same form with the address already filled in, so fill is given no values
        // and keeps them.
        inRow(R.id.recyclerview_addressList, 0, R.id.image_edit).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        AddNewAddressActivity form = fill(started.intent);
        assertEquals("Asha", ((EditText) form.findViewById(R.id.edittext_name)).getText().toString());
        ((EditText) form.findViewById(R.id.edittext_city)).setText("Alappuzha");
        save(started, form);
        // After the edit the list reloads and shows the new city in row 0's second address line.
        waitUntil(() -> ((TextView) inRow(R.id.recyclerview_addressList, 0, R.id.textview_address2)).getText().toString().contains("Alappuzha"));

        inRow(R.id.recyclerview_addressList, 1, R.id.image_delete).performClick();
        waitUntil(() -> rows(R.id.recyclerview_addressList).getChildCount() == 1);
        // The server itself holds one address after the delete, not just the list.
        assertEquals(1, post("GetShippingAddresses", "{\"UserId\":\"" + userId + "\",\"ProviderId\":\"9\"}").getJSONArray("Addresses").length());
    }

    @Test
    public void addressRepliesWithoutTheirListShowNoAddresses() throws Exception {
        userId = signIn();
        saveAddress("Asha", "Kochi");
        addToCart(userId, "1", "120.00", 1);
        startHome();
        clickMenu(R.id.menu_addresses);
        waitUntil(() -> rows(R.id.recyclerview_addressList).getChildCount() == 1);
        // From here the address request gets an error reply. The reload after the delete therefore
        // has no list, and the adapter must come up empty rather than fail.
        UrlConstants.setUrlForGetShippingAddress(errorReplyUrl());
        inRow(R.id.recyclerview_addressList, 0, R.id.image_delete).performClick();
        waitUntil(() -> rows(R.id.recyclerview_addressList).getAdapter().getItemCount() == 0);

        clickMenu(R.id.menu_offers);
        // One apple line: 120.00 plus 10.00 delivery.
        waitUntil(() -> text(R.id.textview_grandTotal).equals("Rs.130.00"));
        ((RadioButton) view(R.id.radio_homeDelivery)).setChecked(true);
        submit();
        // Waits for the progress wheel to hide, so the load has finished before rows are counted.
        waitUntil(() -> shown() instanceof DeliveryAddressFragment && view(R.id.progressWheel).getVisibility() == View.GONE);
        assertEquals(0, rows(R.id.recyclerview_addressList).getAdapter().getItemCount());
    }

    @Test
    public void theAddressFormIsCheckedInOrderAndShowsServerErrors() throws Exception {
        userId = signIn();
        String[] good = {"Asha", "asha@example.com", "999", "1 Beach Rd", "", "Kochi", "Kerala", "India", "682001"};
        String[] expected = {"Please enter your name", "Please enter your email id", "Please enter your phone number",
                "Please enter your address", null, "Please enter your city", "Please enter your state",
                "Please enter your country", "Please enter your pincode"};
        // Each pass fills the first filled fields, so field number filled is the first empty one.
        // For example, filled 3 leaves address1 empty and expects the address message.
        for (int filled = 0; filled < FORM.length; filled++) {
            // Address2 may stay empty, so that pass has no message and is skipped.
            if (expected[filled] == null) {
                continue;
            }
            String[] values = Arrays.copyOf(good, filled);
            AddNewAddressActivity form = fill(new Intent(), values);
            form.findViewById(R.id.button_save).performClick();
            assertEquals(expected[filled], toast());
        }
        // asha@example fails the email format check even though the field is filled.
        AddNewAddressActivity form = fill(new Intent(), "Asha", "asha@example");
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Please enter the valid email id", toast());
        // A five-digit pincode is rejected, while the six-digit 682001 passes.
        good[8] = "68200";
        form = fill(new Intent(), good);
        form.findViewById(R.id.button_save).performClick();
        assertEquals("Please enter the valid pincode", toast());

        good[8] = "682001";
        // Edit mode for an id the server does not hold. The server's message is shown and the form
        // stays open.
        form = fill(new Intent().putExtra("edit", "edit").putExtra("addressId", "99"), good);
        form.findViewById(R.id.button_save).performClick();
        waitUntil(() -> "Address not found".equals(toast()));
        assertFalse(form.isFinishing());
    }
}
