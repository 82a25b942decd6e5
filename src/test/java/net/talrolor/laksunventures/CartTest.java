/*
 * Robolectric tests that drive the cart screen through the helpers inherited from AppTestBase.
 * Each test signs a user in, seeds cart lines on the server, opens the home screen and taps into
 * the cart. It then checks both the rendered totals and the server's copy of the cart. Taps on the
 * number button's children, the delete, update and clear links, checkout and the upload flow act
 * as user input, and waitUntil polls until the asynchronous replies reach the screen. The image
 * tests hand activity results back to the home activity step by step, so the chooser, permission
 * request, camera or gallery pick and viewer are checked in the order the app starts them.
 */
package net.talrolor.laksunventures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.cepheuen.elegantnumberbutton.view.ElegantNumberButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Arrays;

import net.talrolor.laksunventures.Activity.ViewImageActivity;
import net.talrolor.laksunventures.Fragments.BookingSummaryFragment;
import net.talrolor.laksunventures.Fragments.CartFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class CartTest extends AppTestBase {

    /**
     * Camera, audio and both storage permissions. The camera test expects the app to request all
     * four, and the tests grant exactly these so the flow can go on to the camera or the gallery.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    /**
     * Set by openCart, or at the start of a test that skips it. lines() and the cart(userId)
     * checks read it, so it must be set before they run.
     */
    private String userId;

    /** Apples 2 x 120.00 and milk 1 x 55.50 in the cart, then the cart screen from its icon. */
    private void openCart() throws Exception {
        // Two lines at known prices give the totals the tests check: 2 x 120.00 + 1 x 55.50 =
        // 295.50.
        userId = signIn();
        addToCart(userId, "1", "120.00", 2);
        addToCart(userId, "4", "55.50", 1);
        startHome();
        clickMenu(R.id.ic_cart);
        // Waits until both rows are laid out, so lookups at positions 0 and 1 never run against an
        // empty list.
        waitUntil(() -> rows(R.id.recyclerview_cartList).getChildCount() == 2);
    }

    /**
     * The row's number button. The tests click child 2 to add one unit and child 0 to take one
     * away.
     */
    private ElegantNumberButton quantity(int row) {
        return inRow(R.id.recyclerview_cartList, row, R.id.number_button);
    }

    /**
     * Counts the cart lines the server holds. A null productlist, as after clearing or removing
     * every line, counts as 0 instead of throwing.
     */
    private int lines() throws Exception {
        JSONObject cart = cart(userId);
        return cart.isNull("productlist") ? 0 : cart.getJSONArray("productlist").length();
    }

    @Test
    public void theCartShowsItsLinesAndTotalsAndFollowsPlusAndMinus() throws Exception {
        openCart();
        assertTrue(shown() instanceof CartFragment);
        assertEquals("Red Apple 1kg", ((TextView) inRow(R.id.recyclerview_cartList, 0, R.id.textview_productName)).getText());
        assertEquals("2", quantity(0).getNumber());
        // 295.50 is 2 x 120.00 + 55.50. Delivery is 10.00 per line, so 2 lines add 20.00 and the
        // grand total is 315.50.
        assertEquals("Rs.295.50", text(R.id.textview_subTotal));
        assertEquals("Rs.20.00", text(R.id.textview_totalDeliveryCharge));
        assertEquals("Rs.315.50", text(R.id.textview_grandTotal));
        assertEquals("Delivery charge for each product - Rs.10.00", text(R.id.textview_deliveryCharge));

        // Plus on the apples gives 3 x 120.00 + 55.50 = 415.50, or 435.50 with 20.00 delivery. The
        // server's quantity must follow to 3.
        quantity(0).getChildAt(2).performClick();
        waitUntil(() -> text(R.id.textview_grandTotal).equals("Rs.435.50"));
        assertEquals("Rs.415.50", text(R.id.textview_subTotal));
        assertEquals("3", cart(userId).getJSONArray("productlist").getJSONObject(0).getString("Quantity"));

        // Minus on milk at quantity 1 removes the line entirely, leaving 360.00 and a single line
        // on the server.
        quantity(1).getChildAt(0).performClick();
        waitUntil(() -> text(R.id.textview_subTotal).equals("Rs.360.00"));
        assertEquals(1, lines());
    }

    @Test
    public void deleteClearAndUpdateActOnTheServer() throws Exception {
        openCart();
        // Deleting milk leaves 240.00, one line's 10.00 delivery, 250.00 in all, and a badge of 1.
        inRow(R.id.recyclerview_cartList, 1, R.id.textview_delete).performClick();
        waitUntil(() -> rows(R.id.recyclerview_cartList).getChildCount() == 1);
        assertEquals(1, lines());
        assertEquals("Rs.240.00", text(R.id.textview_subTotal));
        assertEquals("Rs.10.00", text(R.id.textview_totalDeliveryCharge));
        assertEquals("Rs.250.00", text(R.id.textview_grandTotal));
        assertEquals("1", badge());

        quantity(0).getChildAt(2).performClick();
        waitUntil(() -> text(R.id.textview_subTotal).equals("Rs.360.00"));
        // Another client sets the apples to 5 on the server. Update must push the screen's 3 back,
        // so the subtotal stays at 360.00 and the server reads 3 again.
        post("GetIncrementCart", "{\"userid\":\"" + userId + "\",\"productid\":\"1\",\"quantity\":\"5\"}"); // elsewhere
        view(R.id.textview_updateCart).performClick();
        waitUntil(() -> "Cart updated".equals(toast()));
        waitUntil(() -> text(R.id.textview_subTotal).equals("Rs.360.00"));
        assertEquals("3", cart(userId).getJSONArray("productlist").getJSONObject(0).getString("Quantity"));

        // Clearing hides the main layout behind the no-products text and empties both the server
        // cart and the badge.
        view(R.id.textview_clearCart).performClick();
        waitUntil(() -> view(R.id.textview_noProducts).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.layout_main).getVisibility());
        assertEquals(0, lines());
        assertEquals("0", badge());
    }

    @Test
    public void aChangedQuantitySurvivesScrollingAndUpdateSendsRowsOffScreen() throws Exception {
        userId = signIn();
        // Six one-unit lines, more than fit on screen, so some rows exist only as adapter
        // positions.
        for (int product = 1; product <= 6; product++) {
            addToCart(userId, String.valueOf(product), "1", 1);
        }
        startHome();
        clickMenu(R.id.ic_cart);
        waitUntil(() -> rows(R.id.recyclerview_cartList).getChildCount() > 0);
        // Fewer than six laid-out children proves that part of the list is off screen.
        assertTrue(rows(R.id.recyclerview_cartList).getChildCount() < 6);
        quantity(0).getChildAt(2).performClick();
        waitUntil(() -> "2".equals(cart(userId).getJSONArray("productlist").getJSONObject(0).getString("Quantity")));
        // Sets the server back to 1 without the app knowing, so only an Update that sends the
        // remembered 2 can restore it.
        post("GetIncrementCart", "{\"userid\":\"" + userId + "\",\"productid\":\"1\",\"quantity\":\"1\"}"); // elsewhere

        // With no view cache, scrolling to the end and back rebinds row 0 from the adapter. The 2
        // checked below must therefore come from stored state, not from the old view.
        rows(R.id.recyclerview_cartList).setItemViewCacheSize(0);
        rows(R.id.recyclerview_cartList).scrollToPosition(5);
        settle();
        rows(R.id.recyclerview_cartList).scrollToPosition(0);
        settle();
        assertEquals("2", quantity(0).getNumber());
        view(R.id.textview_updateCart).performClick();
        waitUntil(() -> "Cart updated".equals(toast()));
        assertEquals("2", cart(userId).getJSONArray("productlist").getJSONObject(0).getString("Quantity"));
        // All six lines, including rows never laid out, survive the Update.
        assertEquals(6, lines());
    }

    @Test
    public void checkoutOpensTheSummaryForSelfPickup() throws Exception {
        openCart();
        view(R.id.button_checkout).performClick();
        settle();
        assertTrue(shown() instanceof BookingSummaryFragment);
        // Checkout from the cart opens the summary directly with delivery type S, with no address
        // step.
        assertEquals("S", shown().getArguments().getString("deliveryType"));
    }

    @Test
    public void anUploadedPictureIsCountedAndCanBeViewed() throws Exception {
        openCart();
        view(R.id.textview_uploadImage).performClick();
        // The upload link first starts the picture chooser activity for a result.
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ImageCaptureActivity.class.getName(), chooser.intent.getComponent().getClassName());

        // Builds the chooser with the same intent. Its camera button finishes it with a result.
        Activity capture = Robolectric.buildActivity(ImageCaptureActivity.class, chooser.intent).setup().get();
        capture.findViewById(R.id.button_camera).performClick();
        assertTrue(capture.isFinishing());
        // Handing that result back makes the home activity request permissions before it opens the
        // camera.
        shadowOf(home).receiveResult(chooser.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(PERMISSIONS)));

        shadowOf(app).grantPermissions(PERMISSIONS);
        // A result of 0 is PERMISSION_GRANTED, one for each of the four permissions, which lets
        // the camera intent start.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0, 0});
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());

        // A camera result carries its picture in the data extra. An 8 x 8 bitmap is enough to be
        // counted.
        Intent photo = new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        shadowOf(home).receiveResult(camera.intent, Activity.RESULT_OK, photo);
        waitUntil(() -> text(R.id.textview_imageCount).equals("1"));
        assertEquals(View.VISIBLE, view(R.id.textview_imageCount).getVisibility());

        // With one picture counted, the view link starts the viewer, whose pager has one page.
        view(R.id.layout_viewImage).performClick();
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        ViewImageActivity images = Robolectric.buildActivity(ViewImageActivity.class, viewer).setup().get();
        waitUntil(() -> ((ViewPager) images.findViewById(R.id.viewPager)).getAdapter() != null);
        assertEquals(1, ((ViewPager) images.findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    /** Upload, gallery, then the picked picture handed back. */
    private void pickFromGallery(Uri picked) {
        // A chooser result with option gallery, then the ACTION_PICK result carrying the picked
        // Uri as its data.
        view(R.id.textview_uploadImage).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(home).getNextStartedActivityForResult();
        shadowOf(home).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().putExtra("option", "gallery"));
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
        shadowOf(home).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(picked));
    }

    /** A gallery app's provider that serves a picture but has no rows for the file path query. */
    public static class GalleryProvider extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance. The test writes this file
         * before it registers the provider and picks from it.
         */
        static File picture;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns an empty cursor with the requested columns, so a lookup of a column value
            // finds no row.
            return new MatrixCursor(projection);
        }
        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // The picture itself is still served read-only from the temp file.
            return ParcelFileDescriptor.open(picture, ParcelFileDescriptor.MODE_READ_ONLY);
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void withPermissionsAPictureFromTheGalleryIsUploaded() throws Exception {
        openCart();
        // Permissions are granted up front, so the gallery flow needs no request step.
        shadowOf(app).grantPermissions(PERMISSIONS);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "picked.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // First pick: a PNG stored through MediaStore, so the picked Uri has a normal media row.
        Uri picked = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = app.getContentResolver().openOutputStream(picked)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        pickFromGallery(picked);
        waitUntil(() -> text(R.id.textview_imageCount).equals("1"));
        assertEquals(View.VISIBLE, view(R.id.textview_imageCount).getVisibility());

        // Second pick: a Uri from GalleryProvider, which serves only the file. The count must
        // still rise to 2.
        GalleryProvider.picture = File.createTempFile("picked", ".png");
        try (OutputStream out = new FileOutputStream(GalleryProvider.picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Registers the provider under the authority gallery, which matches the content Uri picked
        // next.
        Robolectric.setupContentProvider(GalleryProvider.class, "gallery");
        pickFromGallery(Uri.parse("content://gallery/picture/1"));
        waitUntil(() -> text(R.id.textview_imageCount).equals("2"));
    }

    @Test
    public void viewImagesWithNoStoredCountOpensNothing() throws Exception {
        openCart();
        view(R.id.layout_viewImage).performClick();
        // No picture has been counted, so the view link starts no activity.
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
