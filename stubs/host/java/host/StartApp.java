package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.FileOutputStream;

import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import storeserver.StoreServer;

/**
 * The app's start command (Robolectric is the app's host here, as no device is): starts the store
 * server stand-in on a free loopback port, stores the URL setting that points the app at it,
 * launches the launcher activity of the manifest, waits until the countries have loaded, prints
 * what the screen shows and writes a PNG of it to the path in the "shot.path" property.
 * Run with: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StoreServer server = StoreServer.start(0);
        try {
            Application app = RuntimeEnvironment.getApplication();
            PreferenceHandler.storePreference(app, UrlConstants.PREF_CONFIG_JSON, server.configJson());
            app.onCreate();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            System.out.println("Started " + launcher.getName() + " against " + UrlConstants.getUrlForGetStateList());

            Spinner countries = null;
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
                countries = firstSpinner(activity.getWindow().getDecorView());
                if (countries != null && countries.getCount() > 1) {
                    break;
                }
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            View decor = activity.getWindow().getDecorView();
            print(decor, "");
            if (countries != null) {
                for (int i = 0; i < countries.getCount(); i++) {
                    System.out.println("  country: " + countries.getItemAtPosition(i));
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            String path = System.getProperty("shot.path", "shot.png");
            try (FileOutputStream out = new FileOutputStream(path)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + path);
        } finally {
            server.stop();
        }
    }

    private static Spinner firstSpinner(View view) {
        if (view instanceof Spinner) {
            return (Spinner) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Spinner found = firstSpinner(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println(indent + "[field] " + ((EditText) view).getHint());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        } else if (view instanceof Spinner) {
            System.out.println(indent + "[choice] " + ((Spinner) view).getSelectedItem());
        }
        if (view instanceof ViewGroup && !(view instanceof Spinner)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
