package net.talrolor.laksunventures;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Login.HomePageActivity;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import storeserver.StoreServer;

/**
 * Each test gets a fresh store server stand-in on a free loopback port, and the app is pointed at
 * it through its own setting: the config JSON stored under PREF_CONFIG_JSON, applied by
 * StoreApplication at start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected StoreServer server;
    protected Application app;
    protected HomePageActivity home;

    @Before
    public void pointAppAtServer() throws Exception {
        // Port 0 lets the system pick a free port, so tests never collide; server.port() reports
        // the one chosen.
        server = StoreServer.start(0);
        // menu is static and survives from the last test. Clearing it lets startHome wait for the
        // new activity's menu.
        HomePageActivity.menu = null;
        app = RuntimeEnvironment.getApplication();
        // Robolectric created the application before this preference existed. Calling onCreate
        // again reads and applies the config it now finds.
        PreferenceHandler.storePreference(app, UrlConstants.PREF_CONFIG_JSON, server.configJson());
        app.onCreate();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets Volley's replies and the UI run until the condition holds; fails after 10 s. */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            // The sleep gives Volley's network threads time to deliver. Idling the main looper
            // then runs the delivered callbacks, which Robolectric's paused looper would otherwise
            // hold.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        // The condition is checked once more after the loop, so a timeout fails with a message
        // instead of passing.
        assertTrue("timed out waiting", condition.call());
    }

    /** Lets pending work run for a moment, for steps that must have no visible effect. */
    protected void settle() throws Exception {
        // 30 rounds come to about 300 ms of real time and 600 ms of looper time.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** Posts to the server directly, to set up or read back what it holds. */
    protected JSONObject post(String path, String body) throws Exception {
        // Goes straight to the server over loopback, bypassing the app and Volley.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + "/API/" + path).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws on an HTTP error status, so a failed setup call fails the test.
        try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
            // The "\\A" delimiter makes next() return the whole body as one token. An empty body
            // throws NoSuchElementException.
            return new JSONObject(scanner.useDelimiter("\\A").next());
        }
    }

    /**
     * A URL on the server that answers the app's requests with an error object and no list, as a
     * failing server would; a test points one of the app's URLs at it.
     */
    protected String errorReplyUrl() {
        return "http://127.0.0.1:" + server.port() + "/API/GetProductByProductId";
    }

    /** The preferences a registration leaves: provider, user id and name. */
    protected String signIn() throws Exception {
        JSONObject user = post("RegisterCustomer", "{\"Customername\":\"Asha\",\"EmailId\":\"asha@example.com\",\"Password\":\"pw\",\"ProviderId\":\"9\"}");
        // Provider "9" matches the one sent at registration and in the cart helpers below.
        PreferenceHandler.storePreference(app, Myconstants.providerId, "9");
        PreferenceHandler.storePreference(app, Myconstants.userId, user.getString("userid"));
        PreferenceHandler.storePreference(app, Myconstants.userName, user.getString("username"));
        return user.getString("userid");
    }

    protected void addToCart(String userId, String productId, String price, int quantity) throws Exception {
        // The JSON is built by concatenation, so ids and price must not contain quotes. Quantity
        // goes out as a string.
        post("UpdatetempcartbyUserId", "{\"ProductId\":\"" + productId + "\",\"UserId\":\"" + userId + "\",\"SinglePrice\":\""
                + price + "\",\"Quantity\":\"" + quantity + "\",\"ProviderId\":\"9\"}");
    }

    protected JSONObject cart(String userId) throws Exception {
        return post("GetCart", "{\"UserId\":\"" + userId + "\",\"ProviderId\":\"9\"}");
    }

    /** Starts the home page as after a registration and waits for its menu and category list. */
    protected HomePageActivity startHome() throws Exception {
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        // More than one row means the server's categories have arrived, not just the fixed "All
        // Products" row.
        waitUntil(() -> HomePageActivity.menu != null && rows(R.id.recyclerview_categoryList) != null
                && rows(R.id.recyclerview_categoryList).getChildCount() > 1);
        return home;
    }

    protected void clickMenu(int itemId) throws Exception {
        shadowOf(home).clickMenuItem(itemId);
        // Settles so the fragment change the item starts has run before callers look at shown().
        settle();
    }

    protected Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    protected <T extends View> T view(int id) {
        return shown().getView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected RecyclerView rows(int id) {
        Fragment fragment = shown();
        // Returns null before any fragment or view exists, so waitUntil conditions can poll it
        // without throwing.
        return fragment == null || fragment.getView() == null ? null : (RecyclerView) fragment.getView().findViewById(id);
    }

    protected <T extends View> T inRow(int listId, int position, int id) {
        // Only rows that are laid out have a view holder. An off-screen position gives null and
        // throws here.
        return rows(listId).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** A finger tap on a row, for lists whose taps come through RecyclerTouchListener. */
    protected void tapRow(int listId, int position) throws Exception {
        RecyclerView list = rows(listId);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's centre in the list's own coordinates, which findChildViewUnder expects.
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Down and up 10 ms apart count as a single tap, well under the long-press delay, so
        // RecyclerTouchListener reports onClick.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** The count the cart icon's badge layer shows (CountDrawable keeps it in its "count" field). */
    protected String badge() {
        LayerDrawable icon = (LayerDrawable) HomePageActivity.menu.findItem(R.id.ic_cart).getIcon();
        // Reads a private field by name, so renaming it in CountDrawable breaks this helper.
        return ReflectionHelpers.getField(icon.findDrawableByLayerId(R.id.ic_group_count), "count");
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
