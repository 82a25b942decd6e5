package net.talrolor.laksunventures;

import android.app.Application;
import android.util.Log;

import net.talrolor.laksunventures.Constants.UrlConstants;
import net.talrolor.laksunventures.Utils.PreferenceHandler;

import org.json.JSONException;

/**
 * Applies the stored server URL config, when there is one, before any screen sends a request.
 */
public class StoreApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before any activity, so screens built later see the parsed URLs.
        String config = PreferenceHandler.getPreferenceFromString(this, UrlConstants.PREF_CONFIG_JSON);
        if (config != null) {
            try {
                UrlConstants.parseConfigJson(config);
            } catch (JSONException e) {
                // A malformed config is only logged; start-up goes on.
                Log.e("Provision Store", "config: " + e);
            }
        }
    }
}
