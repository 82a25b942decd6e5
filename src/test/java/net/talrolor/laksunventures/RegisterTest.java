/*
 * Drives the registration screen under Robolectric. Each test builds a fresh RegisterActivity,
 * types into its fields by view id, picks a country and taps the register button. It then checks
 * the toast text, the next started activity or the stored preferences. open() has to run before
 * the field helpers, because they all read the activity it sets, and it holds back until the
 * country list has arrived.
 */
package net.talrolor.laksunventures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Login.HomePageActivity;
import net.talrolor.laksunventures.Login.RegisterActivity;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisterTest extends AppTestBase {

    /**
     * Set by open() or directly in a test; every helper below reads it, so calling one before it
     * is set ends in a NullPointerException.
     */
    private RegisterActivity activity;

    private void open() throws Exception {
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // Three entries means the country list has loaded. Position 0 counts as no country: the
        // form asks for one until another is picked, and it gives an empty state list. Positions 1
        // and 2 are real countries.
        waitUntil(() -> spinner(R.id.spinner_country).getCount() == 3);
    }

    private Spinner spinner(int id) {
        return (Spinner) activity.findViewById(id);
    }

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private void pickCountry(int position) throws Exception {
        spinner(R.id.spinner_country).setSelection(position);
        // The state checks that follow read the state spinner right after a pick, so the
        // selection's effects must have run first.
        settle();
    }

    /**
     * Values that pass every check below. Country position 1 is "India", and the pincode has six
     * digits, where "68200" with five is rejected.
     */
    private void fill(String email) throws Exception {
        type(R.id.edittext_name, "Asha");
        type(R.id.edittext_emailId, email);
        type(R.id.edittext_password, "secret");
        type(R.id.editext_phoneNumber, "9876543210");
        pickCountry(1);
        type(R.id.edittext_pincode, "682001");
    }

    /**
     * Returns the last toast, which is where the form shows the first field it rejects.
     */
    private String tapRegister() throws Exception {
        activity.findViewById(R.id.button_register).performClick();
        settle();
        return toast();
    }

    @Test
    public void registeringOpensTheHomePageAndKeepsTheUser() throws Exception {
        open();
        assertEquals("India", spinner(R.id.spinner_country).getItemAtPosition(1));
        fill("asha@example.com");
        activity.findViewById(R.id.button_register).performClick();
        // Registration waits on the server's reply, so the test polls until the activity finishes
        // instead of checking right after the click.
        waitUntil(() -> activity.isFinishing());

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomePageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", PreferenceHandler.getPreferenceFromString(app, Myconstants.providerId));
        assertEquals("Asha", PreferenceHandler.getPreferenceFromString(app, Myconstants.userName));
        // The server numbers users from its user count plus one, so "1" holds only while no user
        // was registered on it earlier in the test.
        assertEquals("1", PreferenceHandler.getPreferenceFromString(app, Myconstants.userId));
    }

    @Test
    public void aTakenEmailShowsTheServersMessageAndStays() throws Exception {
        // Puts a user with the same email straight into the server. The server compares emails
        // ignoring case, so the app's request is refused.
        post("RegisterCustomer", "{\"Customername\":\"B\",\"EmailId\":\"asha@example.com\",\"Password\":\"x\",\"ProviderId\":\"9\"}");
        open();
        fill("asha@example.com");
        activity.findViewById(R.id.button_register).performClick();
        waitUntil(() -> "Email id already registered".equals(toast()));
        assertFalse(activity.isFinishing());
        // A refused registration stores no user id.
        assertNull(PreferenceHandler.getPreferenceFromString(app, Myconstants.userId));
    }

    @Test
    public void whenTheCountriesCannotLoadTheFormStaysUsable() throws Exception {
        // Stopped before the activity is built, so loading the countries fails from the start.
        server.stop();
        activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The progress layout hiding marks the end of the failed load. After that, the first check
        // must still run and ask for the name.
        waitUntil(() -> activity.findViewById(R.id.progressLayout).getVisibility() != View.VISIBLE);
        assertEquals("Please enter your name", tapRegister());
    }

    @Test
    public void pickingACountryShowsOnlyItsStates() throws Exception {
        open();
        pickCountry(2);
        assertEquals(2, spinner(R.id.spinner_sate).getCount());
        assertEquals("Western", spinner(R.id.spinner_sate).getItemAtPosition(0));
        // Going back from the two-state country to India's three checks that the state list is
        // replaced on each pick, not added to.
        pickCountry(1);
        assertEquals(3, spinner(R.id.spinner_sate).getCount());
        assertEquals("Kerala", spinner(R.id.spinner_sate).getItemAtPosition(0));
        pickCountry(0);
        assertEquals(0, spinner(R.id.spinner_sate).getCount());
    }

    @Test
    public void theFormIsCheckedOneFieldAtATimeInOrder() throws Exception {
        open();
        assertEquals("Please enter your name", tapRegister());
        type(R.id.edittext_name, "Asha");
        assertEquals("Please enter your email id", tapRegister());
        // Not empty but not accepted as an email, so the format check runs after the empty check.
        type(R.id.edittext_emailId, "asha@example");
        assertEquals("Please enter the valid email id", tapRegister());
        type(R.id.edittext_emailId, "asha@example.com");
        assertEquals("Please enter your password", tapRegister());
        type(R.id.edittext_password, "secret");
        assertEquals("Please enter your phone number", tapRegister());
        type(R.id.editext_phoneNumber, "9876543210");
        assertEquals("Please select your country", tapRegister());
        pickCountry(1);
        assertEquals("Please enter your pincode", tapRegister());
        // Five digits are rejected; the form only passes once a valid pincode is entered, as
        // fill() does with six.
        type(R.id.edittext_pincode, "68200");
        assertEquals("Please enter the valid pincode", tapRegister());
        // No rejected step lets the activity finish.
        assertFalse(activity.isFinishing());
    }
}
