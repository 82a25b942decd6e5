/*
 * Drives the home page, the category lists, the product list and product details under Robolectric
 * against the store server the base class sets up for each test, checking both what the screens
 * show and what the server then holds. Helpers wait on adapters, fragments and stored preferences,
 * read row text by binding through each list's own adapter, and read the cart back with direct
 * posts. Counts such as six products and four home rows follow from that server's starting data.
 */
package net.talrolor.laksunventures;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Fragments.IndividualCategoryListFragment;
import net.talrolor.laksunventures.Fragments.ProductDetailsFragment;
import net.talrolor.laksunventures.Fragments.ProductListFragment;
import net.talrolor.laksunventures.Login.HomePageActivity;
import net.talrolor.laksunventures.PojoClass.PojoForProductList;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

/** Home and categories, the product list, the cart from the list, product details. */
public class BrowseTest extends AppTestBase {

    private static final int CATEGORIES = R.id.recyclerview_categoryList;
    private static final int PRODUCTS = R.id.recyclerview_ProductList;
    /**
     * The order the server returns its six products in; the unsorted list, tab 0 and an empty
     * search must all show exactly this order.
     */
    private static final List<String> SERVER_ORDER = asList("Red Apple 1kg", "Green Apple 1kg", "Banana Dozen",
            "Whole Milk 1L", "Wheat Bread", "Chocolate Cake");

    /** Signs in, opens the home page and taps "All Products"; returns the user id. */
    private String openAllProducts() throws Exception {
        // Row 0 of the home list is All Products, so tapping it lists every product.
        String userId = signIn();
        startHome();
        tapRow(CATEGORIES, 0);
        waitForProducts(6);
        return userId;
    }

    private void waitForProducts(int count) throws Exception {
        // Waits for the adapter count and a bound first row, since rows bind after layout and
        // inRow would otherwise find no holder at position 0.
        waitUntil(() -> shown() instanceof ProductListFragment && rows(PRODUCTS).getAdapter() != null
                && rows(PRODUCTS).getAdapter().getItemCount() == count
                && rows(PRODUCTS).findViewHolderForAdapterPosition(0) != null);
    }

    private void waitForCategories(int count) throws Exception {
        // More than one laid-out child means the category rows, not only the adapter, are ready
        // for tapRow.
        waitUntil(() -> rows(CATEGORIES) != null && rows(CATEGORIES).getAdapter() != null
                && rows(CATEGORIES).getAdapter().getItemCount() == count && rows(CATEGORIES).getChildCount() > 1);
    }

    /** The text each row of the list shows, bound through the list's own adapter (rows off screen included). */
    @SuppressWarnings("unchecked")
    private List<String> texts(int listId, int textId) {
        RecyclerView list = rows(listId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder of view type 0 per position reads every item, including rows the list
            // has not laid out; it assumes the adapter uses one view type.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            texts.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return texts;
    }

    private List<String> productNames() {
        return texts(PRODUCTS, R.id.textview_productName);
    }

    /**
     * Submit is false, so this checks filtering that reacts to text changes alone.
     */
    private void search(String text) throws Exception {
        ((SearchView) view(R.id.searchView)).setQuery(text, false);
        settle();
    }

    /**
     * Positions as the tests use them: 0 unsorted, 1 price low to high, 2 high to low, 3 promo
     * products only.
     */
    private void tab(int position) throws Exception {
        ((AHBottomNavigation) view(R.id.bottom_navigation)).setCurrentItem(position);
        settle();
    }

    private View stepper(int position) {
        return inRow(PRODUCTS, position, R.id.number_button);
    }

    /** Taps "-" (0) or "+" (2) on a row's quantity stepper. */
    private void step(int position, int button) {
        ((ViewGroup) stepper(position)).getChildAt(button).performClick();
    }

    /**
     * Returns "0" when the line is absent or the cart has no productlist; optJSONArray gives null
     * for a missing or JSON-null list, which the loop guard covers.
     */
    private String quantityInCart(String userId, String productId) throws Exception {
        JSONArray lines = cart(userId).optJSONArray("productlist");
        for (int i = 0; lines != null && i < lines.length(); i++) {
            JSONObject line = lines.getJSONObject(i);
            if (productId.equals(line.getString("ProductId"))) {
                return line.getString("Quantity");
            }
        }
        return "0";
    }

    /**
     * Tests wait on this stored cart count as the sign that a cart reply has been handled.
     */
    private String storedCartCount() {
        return PreferenceHandler.getPreferenceFromString(app, Myconstants.cartCount);
    }

    /** Taps the first product row and opens its details at once, before any reply. */
    private void openFirstProduct() {
        // Product rows answer performClick on their own view, unlike category rows, which are
        // tapped with real touch events.
        rows(PRODUCTS).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Runs the replace at once so the details screen is showing before any of its replies
        // arrive.
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(shown() instanceof ProductDetailsFragment);
    }

    /**
     * Reads the drawable resource a slider dot was created from, which tells the active dot from
     * the others.
     */
    private int dotResId(int index) {
        ViewGroup dots = view(R.id.SliderDots);
        return shadowOf(((ImageView) dots.getChildAt(index)).getDrawable()).getCreatedFromResId();
    }

    // ---- home and categories ----

    @Test
    public void homeListsAllProductsThenCategoriesAndOpensThem() throws Exception {
        signIn();
        startHome();
        // All Products is the app's own first row; with a failing category URL it is the only one,
        // as the error test shows.
        assertEquals(asList("All Products", "Fruits", "Dairy", "Bakery"), texts(CATEGORIES, R.id.textview_categoryName));

        tapRow(CATEGORIES, 0);
        waitForProducts(6);
        assertEquals(SERVER_ORDER, productNames());

        // Going back shows the home list again, and its four rows must be laid out before a tap.
        home.onBackPressed();
        waitForCategories(4);
        // Fruits opens a list of its subcategories in place of products; row 1 there is Bananas.
        tapRow(CATEGORIES, 1);
        waitUntil(() -> shown() instanceof IndividualCategoryListFragment);
        waitForCategories(2);
        assertEquals(asList("Apples", "Bananas"), texts(CATEGORIES, R.id.textview_categoryName));

        tapRow(CATEGORIES, 1);
        waitForProducts(1);
        assertEquals(asList("Banana Dozen"), productNames());
    }

    // ---- product list ----

    @Test
    public void searchingByNameFiltersTheProductsOrShowsTheNoProductsText() throws Exception {
        openAllProducts();
        // Matching ignores case: APPLE finds both apple products.
        search("APPLE");
        assertEquals(asList("Red Apple 1kg", "Green Apple 1kg"), productNames());
        assertEquals(View.GONE, view(R.id.textview_noProducts).getVisibility());
        // An empty result shows the no-products text instead of rows.
        search("zzz");
        assertEquals(0, productNames().size());
        assertEquals(View.VISIBLE, view(R.id.textview_noProducts).getVisibility());
        search("");
        assertEquals(SERVER_ORDER, productNames());
        assertEquals(View.GONE, view(R.id.textview_noProducts).getVisibility());
    }

    @Test
    public void tabsSortByPriceShowOffersOnlyAndReset() throws Exception {
        openAllProducts();
        // Prices are compared as numbers, not text: as text, 120.00 would come before 40.00 and
        // 350.00 before 55.50.
        tab(1);
        assertEquals(asList("Rs.40.00", "Rs.55.50", "Rs.60.00", "Rs.120.00", "Rs.150.00", "Rs.350.00"),
                texts(PRODUCTS, R.id.textview_productAmount));
        tab(2);
        assertEquals(asList("Rs.350.00", "Rs.150.00", "Rs.120.00", "Rs.60.00", "Rs.55.50", "Rs.40.00"),
                texts(PRODUCTS, R.id.textview_productAmount));
        tab(3);
        // Compared as a set because the promo tab's order is not what is checked; the size check
        // rules out duplicates.
        assertEquals(new HashSet<>(asList("Red Apple 1kg", "Banana Dozen", "Wheat Bread", "Chocolate Cake")),
                new HashSet<>(productNames()));
        assertEquals(4, productNames().size());
        tab(0);
        assertEquals(SERVER_ORDER, productNames());
    }

    @Test
    public void aProductWithoutImagesOrPriceIsListedAndSorted() throws Exception {
        // Adds a seventh product straight into the server's map, with an empty price and no
        // images.
        Map<String, JsonObject> products = ReflectionHelpers.getField(server, "products");
        products.put("7", JsonParser.parseString("{\"ProductId\":\"7\",\"SubCategoryId\":\"2\",\"ProductName\":\"Gift Box\","
                + "\"Price\":\"\",\"TaxPercent\":\"0\",\"IsPromocode\":\"N\",\"ProductDesc\":\"\",\"Images\":[]}").getAsJsonObject());
        signIn();
        startHome();
        tapRow(CATEGORIES, 0);
        waitForProducts(7);
        // The fragment's own list holds the item even though it has no image; its image is null.
        List<PojoForProductList> listed = ReflectionHelpers.getField(shown(), "arrayList");
        assertEquals("Gift Box", listed.get(6).getProductName());
        assertEquals(null, listed.get(6).getProductImage());
        tab(1);
        // An empty price sorts as the lowest: first going up, last going down.
        assertEquals("Gift Box", productNames().get(0));
        tab(2);
        assertEquals("Gift Box", productNames().get(6));
    }

    @Test
    public void repliesWithoutTheirListsOrImagesShowEmptyScreens() throws Exception {
        signIn();
        // Both URLs now answer with an error object and no list, as a failing server would.
        UrlConstants.setUrlForGetCategoryList(errorReplyUrl());
        UrlConstants.setUrlForGetProducts(errorReplyUrl());
        home = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        waitUntil(() -> rows(CATEGORIES) != null && rows(CATEGORIES).getAdapter() != null);
        assertEquals(asList("All Products"), texts(CATEGORIES, R.id.textview_categoryName));

        tapRow(CATEGORIES, 0);
        waitUntil(() -> shown() instanceof ProductListFragment && view(R.id.progressLayout).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, view(R.id.textview_noProducts).getVisibility());

        // A product the store no longer has: its details reply has no image list.
        Bundle args = new Bundle();
        // Id 99 is unknown to the server, so its details reply has no image list and no dots are
        // drawn.
        args.putString("productId", "99");
        ProductDetailsFragment details = new ProductDetailsFragment();
        details.setArguments(args);
        home.getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, details).addToBackStack(null).commit();
        waitUntil(() -> shown() == details && view(R.id.progressLayout).getVisibility() == View.GONE);
        assertEquals(0, ((ViewGroup) view(R.id.SliderDots)).getChildCount());
    }

    // ---- cart from the product list ----

    @Test
    public void addPutsOneInTheCartAndTheStepperChangesTheQuantity() throws Exception {
        String userId = openAllProducts();
        inRow(PRODUCTS, 0, R.id.textview_add).performClick();
        // Add sends quantity 1; the stored count reaching 1 marks the reply as handled.
        waitUntil(() -> "1".equals(storedCartCount()));
        assertEquals("1", quantityInCart(userId, "1"));
        assertEquals("1", badge());
        // Once a product is in the cart its row shows the stepper in place of Add.
        assertEquals(View.GONE, inRow(PRODUCTS, 0, R.id.textview_add).getVisibility());
        assertEquals(View.VISIBLE, stepper(0).getVisibility());
        // Filtering and then clearing rebinds the rows; the stepper and its quantity must survive
        // that.
        search("Red");
        search("");
        assertEquals(View.VISIBLE, stepper(0).getVisibility());
        assertEquals("1", ((ElegantNumberButton) stepper(0)).getNumber());

        // Child 2 of the stepper is plus: quantity 1 becomes 2 on the server, then minus brings it
        // back to 1.
        step(0, 2);
        waitUntil(() -> "2".equals(quantityInCart(userId, "1")));
        step(0, 0);
        waitUntil(() -> "1".equals(quantityInCart(userId, "1")));
    }

    @Test
    public void minusToZeroRemovesTheLineAndShowsAddAgain() throws Exception {
        String userId = signIn();
        // The cart already holds two of product 1 before the list opens, so its row starts with
        // the stepper.
        addToCart(userId, "1", "120.00", 2);
        startHome();
        tapRow(CATEGORIES, 0);
        waitForProducts(6);
        assertEquals(View.VISIBLE, stepper(0).getVisibility());
        assertEquals(View.GONE, inRow(PRODUCTS, 0, R.id.textview_add).getVisibility());

        // Two steps down: 2 to 1, then 1 to 0, which removes the line so the server's productlist
        // becomes null and the row shows Add again.
        step(0, 0);
        waitUntil(() -> "1".equals(quantityInCart(userId, "1")));
        step(0, 0);
        waitUntil(() -> "0".equals(storedCartCount()));
        assertTrue(cart(userId).isNull("productlist"));
        assertEquals("0", badge());
        assertEquals(View.VISIBLE, inRow(PRODUCTS, 0, R.id.textview_add).getVisibility());
        assertEquals(View.GONE, stepper(0).getVisibility());
    }

    // ---- product details ----

    @Test
    public void aProductsDetailsShowItAndAddItToTheCart() throws Exception {
        String userId = openAllProducts();
        rows(PRODUCTS).findViewHolderForAdapterPosition(0).itemView.performClick();
        waitUntil(() -> shown() instanceof ProductDetailsFragment
                && "Red Apple 1kg".equals(text(R.id.textview_productName)));
        assertEquals("Rs.120.00", text(R.id.textview_productAmount));
        assertEquals("Crisp red apples", text(R.id.textview_description));
        // Product 1 has two images, so two dots, the first marked active.
        assertEquals(2, ((ViewGroup) view(R.id.SliderDots)).getChildCount());
        assertEquals(R.drawable.active_dot, dotResId(0));
        assertEquals(R.drawable.non_active_dot, dotResId(1));

        ((ViewPager) view(R.id.viewPager)).setCurrentItem(1);
        settle();
        assertEquals(R.drawable.non_active_dot, dotResId(0));
        assertEquals(R.drawable.active_dot, dotResId(1));

        // Adding from details puts one in the cart, the same as Add in the list.
        view(R.id.button_addToCart).performClick();
        waitUntil(() -> "1".equals(storedCartCount()));
        assertEquals("1", quantityInCart(userId, "1"));
        assertEquals("1", badge());
    }

    @Test
    public void leavingTheDetailsBeforeTheirRepliesIsHarmlessAndStillCountsTheCart() throws Exception {
        openAllProducts();
        // Opens the details and leaves before their replies arrive; the late replies must not
        // break the list shown again.
        openFirstProduct();
        home.onBackPressed();
        settle();
        assertTrue(shown() instanceof ProductListFragment);

        waitForProducts(6);
        openFirstProduct();
        waitUntil(() -> "Red Apple 1kg".equals(text(R.id.textview_productName)));
        // Leaves right after tapping add, so the cart reply arrives with the details gone; the
        // count and badge must still update.
        view(R.id.button_addToCart).performClick();
        home.onBackPressed();
        waitUntil(() -> "1".equals(storedCartCount()));
        assertEquals("1", badge());
    }
}
