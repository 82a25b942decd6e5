/*
 * Checks app-wide settings without a server: the URL config that the application's onCreate reads
 * from preferences and applies to UrlConstants, the PreferenceHandler store, read and clear
 * helpers, and font loading from assets. UrlConstants keeps its URLs in static String fields that
 * live on across tests in the same JVM. So each static String field is captured by reflection
 * before every test and written back after, and a test that changes URLs cannot leak into the next
 * one.
 */
package net.talrolor.laksunventures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Utils.MyFonts;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONException;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * "mode":"live" selects the live block. That block names GetCart and RepeatOrder, the test
     * block names GetCart and Login, and neither names the state list. So Login and the state list
     * must keep their earlier URLs.
     */
    private static final String TWO_MODES = "{\"mode\":\"live\","
            + "\"test\":{\"URL_FOR_GET_CART_ITEM\":\"http://test.example/API/GetCart\",\"URL_FOR_GET_LOGIN\":\"http://test.example/API/Login\"},"
            + "\"live\":{\"URL_FOR_GET_CART_ITEM\":\"http://live.example/API/GetCart\",\"URL_FOR_GET_REPEAT_ORDER\":\"http://live.example/API/RepeatOrder\"}}";

    private final Application app = RuntimeEnvironment.getApplication();
    /** UrlConstants' static URLs outlive this class in the JVM: saved before each test, put back after. */
    private final Map<Field, Object> savedUrls = new HashMap<>();

    @Before
    public void saveUrls() throws Exception {
        // Only static String fields are taken; setAccessible lets non-public ones be read and
        // later written.
        for (Field field : UrlConstants.class.getDeclaredFields())
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
                field.setAccessible(true);
                savedUrls.put(field, field.get(null));
            }
    }

    @After
    public void restoreUrls() throws Exception {
        // Writes back every captured value, changed or not, so the order of the map does not
        // matter.
        for (Map.Entry<Field, Object> saved : savedUrls.entrySet()) saved.getKey().set(null, saved.getValue());
    }

    @Test
    public void startAppliesTheStoredConfigsChosenModeAndKeepsTheRest() {
        // Read before the config is applied, to show later that these two are left alone.
        String login = UrlConstants.getUrlForGetLogin(), states = UrlConstants.getUrlForGetStateList();
        PreferenceHandler.storePreference(app, UrlConstants.PREF_CONFIG_JSON, TWO_MODES);
        // Runs the app's startup again so it reads the config just stored.
        app.onCreate();
        assertEquals("http://live.example/API/GetCart", UrlConstants.getUrlForGetCartItem());
        assertEquals("http://live.example/API/RepeatOrder", UrlConstants.getUrlForGetRepeatOrder());
        assertEquals(login, UrlConstants.getUrlForGetLogin());     // only the other mode names it
        assertEquals(states, UrlConstants.getUrlForGetStateList()); // no mode names it
    }

    @Test
    public void aConfigWithoutItsModeOrNotJsonChangesNothingAndStartStillRuns() throws Exception {
        String cart = UrlConstants.getUrlForGetCartItem();
        try {
            // No "staging" block exists, so parsing must throw a JSONException instead of applying
            // part of the config.
            UrlConstants.parseConfigJson(TWO_MODES.replace("\"mode\":\"live\"", "\"mode\":\"staging\""));
            fail("a mode with no URL set was accepted");
        } catch (JSONException expected) {
            // The failed parse left the cart URL as it was.
            assertEquals(cart, UrlConstants.getUrlForGetCartItem());
        }
        PreferenceHandler.storePreference(app, UrlConstants.PREF_CONFIG_JSON, "not json");
        // Startup must not throw on a stored value that is not JSON, and it changes no URL.
        app.onCreate();
        assertEquals(cart, UrlConstants.getUrlForGetCartItem());
    }

    @Test
    public void storedPreferencesAreReadBack() {
        PreferenceHandler.storePreference(app, "name", "Asha");
        PreferenceHandler.storePreference(app, "count", 3);
        // A boxed Integer must read back through the int getter just like a primitive.
        PreferenceHandler.storePreference(app, "boxed", Integer.valueOf(42));
        PreferenceHandler.storeBooleanValue(app, "flag", true);
        assertEquals("Asha", PreferenceHandler.getPreferenceFromString(app, "name"));
        assertEquals(3, PreferenceHandler.getPreferenceFromInt(app, "count"));
        assertEquals(42, PreferenceHandler.getPreferenceFromInt(app, "boxed"));
        assertTrue(PreferenceHandler.getBooleanFromSP(app, "flag"));
        // A key never stored reads as null, 0 or false, depending on the getter.
        assertNull(PreferenceHandler.getPreferenceFromString(app, "missing"));
        assertEquals(0, PreferenceHandler.getPreferenceFromInt(app, "missing"));
        assertFalse(PreferenceHandler.getBooleanFromSP(app, "missing"));
    }

    @Test
    public void clearingRemovesOneKeyOrEveryKey() {
        PreferenceHandler.storePreference(app, "cartCount", "2");
        PreferenceHandler.storePreference(app, "userId", "1");
        // Removes only the named key; userId must survive.
        PreferenceHandler.clearPreferenceParticularData(app, "cartCount");
        assertNull(PreferenceHandler.getPreferenceFromString(app, "cartCount"));
        assertEquals("1", PreferenceHandler.getPreferenceFromString(app, "userId"));
        // Only userId is checked after this call, and cartCount was already removed above.
        PreferenceHandler.clearPreferenceData(app, "userId");
        assertNull(PreferenceHandler.getPreferenceFromString(app, "userId"));
    }

    @Test
    public void bothFontsLoadFromTheAssets() {
        assertNotNull(MyFonts.getTypefaceRegular(app));
        assertNotNull(MyFonts.getTypefaceItalic(app));
    }
}
