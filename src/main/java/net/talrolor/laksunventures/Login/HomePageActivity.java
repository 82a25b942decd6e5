package net.talrolor.laksunventures.Login;

import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import net.talrolor.laksunventures.Constants.Myconstants;
import net.talrolor.laksunventures.CountDrawable;
import net.talrolor.laksunventures.Fragments.ApplyPromocodeFragment;
import net.talrolor.laksunventures.Fragments.CartFragment;
import net.talrolor.laksunventures.Fragments.CategoryListFragment;
import net.talrolor.laksunventures.Fragments.EditDeliveryAddressFragment;
import net.talrolor.laksunventures.Fragments.OrderHistoryFragment;
import net.talrolor.laksunventures.R;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

/**
 * Hosts every screen in content_frame, opening on the category list; the options menu holds the
 * cart icon with its count badge and the screens that nothing else opens.
 */
public class HomePageActivity extends AppCompatActivity {

    /**
     * Static so the fragments and adapters can reach the cart icon and its badge.
     */
    public static Menu menu;
    public static CountDrawable badge;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_frame, new CategoryListFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_home, menu);
        HomePageActivity.menu = menu;
        LayerDrawable icon = (LayerDrawable) menu.findItem(R.id.ic_cart).getIcon();
        badge = new CountDrawable(this);
        badge.setCount(PreferenceHandler.getPreferenceFromString(this, Myconstants.cartCount));
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_group_count, badge);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Fragment fragment;
        switch (item.getItemId()) {
            case R.id.ic_cart:
                fragment = new CartFragment();
                break;
            case R.id.menu_orderHistory:
                fragment = new OrderHistoryFragment();
                break;
            case R.id.menu_addresses:
                fragment = new EditDeliveryAddressFragment();
                break;
            case R.id.menu_offers:
                fragment = new ApplyPromocodeFragment();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        return true;
    }
}
