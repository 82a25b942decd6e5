/*
 * Static helpers that read and write typed values in one SharedPreferences file, named by
 * Myconstants.PREFS_NAME and opened in private mode. Each method reopens that file, so the file is
 * the only state they share. Writes go through an Editor and are committed synchronously. Reads
 * return a fixed default when a key is missing or the stored value has another type. String, int
 * and boolean values share one key space, so the same key must be written and read with matching
 * types.
 */
package net.talrolor.laksunventures.Utils;

import android.content.Context;
import android.content.SharedPreferences;

import net.talrolor.laksunventures.Constants.Myconstants;

public class PreferenceHandler {

    /**
     * Stores a string value in the app preferences.
     */
    public static boolean storePreference(Context context, String Prefkey, String data) {
        boolean isSuccess = false;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putString(Prefkey, data);
            // commit() writes before returning, so a read right after sees the value; its boolean
            // result is not checked, so true here means only that no exception was thrown.
            editor.commit();
            isSuccess = true;
        } catch (Exception e) {
            System.out.println(e);
        }
        return isSuccess;
    }

    /**
     * Chosen for int arguments; an Integer argument resolves to the Integer overload.
     */
    public static boolean storePreference(Context context, String Prefkey, int data) {
        boolean isSuccess = false;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            editor.putInt(Prefkey, data);
            editor.commit();
            isSuccess = true;
        } catch (Exception e) {
            System.out.println(e);
        }
        return isSuccess;
    }

    /**
     * Reads a string value from the app preferences, or null if absent.
     */
    public static String getPreferenceFromString(Context context, String Prefkey) {
        String data = null;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
            // A key written by the int or boolean methods makes getString throw
            // ClassCastException, and the empty catch turns that into null, the same result as a
            // missing key.
            data = mySharedPreferences.getString(Prefkey, null);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Reads an int value from the app preferences, or 0 if absent.
     */
    public static int getPreferenceFromInt(Context context, String Prefkey) {
        int data = 0;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
            // A missing key gives 0, and a String stored under this key also ends as 0 through the
            // caught exception, so 0 cannot tell a stored zero from an absent value.
            data = mySharedPreferences.getInt(Prefkey, 0);
        } catch (Exception e) {
        }
        return data;
    }

    // store boolean value in sharedpreference
    public static boolean storeBooleanValue(Context con, String prefdialog,
                                            Boolean value) {
        SharedPreferences mSharedPreference = con.getSharedPreferences(
                Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mSharedPreference.edit();
        // There is no try block here, so a null Boolean fails on unboxing with a
        // NullPointerException that reaches the caller; otherwise the method returns true.
        mEditor.putBoolean(prefdialog, value);
        mEditor.commit();
        return true;
    }

    public static boolean getBooleanFromSP(Context context, String Prefkey) {
        boolean data = false;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
            // Both a missing key and a stored value of another type give false.
            data = mySharedPreferences.getBoolean(Prefkey, false);
        } catch (Exception e) {
        }
        return data;
    }

    public static boolean storePreference(Context context, String Prefkey, Integer data) {
        boolean isSuccess = false;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            // putInt unboxes data, so a null Integer throws NullPointerException, which is caught
            // and makes the result false.
            editor.putInt(Prefkey, data);
            editor.commit();
            isSuccess = true;
        } catch (Exception e) {
            System.out.println(e);
        }
        return isSuccess;
    }

    public static boolean storePreferenceOfSpinner(Context context, String Prefkey, Integer data) {
        boolean isSuccess = false;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            // Stores a plain int, so getPreferenceFromInt and the spinner readers can all read the
            // value back.
            editor.putInt(Prefkey, data);
            editor.commit();
            isSuccess = true;
        } catch (Exception e) {
            System.out.println(e);
        }
        return isSuccess;
    }

    public static int getPreferenceOfSpinner(Context context, String Prefkey) {
        int data = 0;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
            // A missing key yields 1, while an exception leaves the initial 0. A spinner that was
            // never set therefore reads 1, and it reads 0 only when the stored value has another
            // type.
            data = mySharedPreferences.getInt(Prefkey, 1);
        } catch (Exception e) {
        }
        return data;
    }

    public static int getPreferenceOfSpinnerPreDay(Context context, String Prefkey) {
        int data = 0;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
            // Follows the same pattern with a default of 5: a missing key gives 5, and a stored
            // value of another type gives 0.
            data = mySharedPreferences.getInt(Prefkey, 5);
        } catch (Exception e) {
        }
        return data;
    }

    public static int getPreferenceOfSpinnerPerMonth(Context context, String Prefkey) {
        int data = 0;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
            // A missing key gives 100, and a stored value of another type gives 0.
            data = mySharedPreferences.getInt(Prefkey, 100);
        } catch (Exception e) {
        }
        return data;
    }

    /**
     * Clears all values from the app preferences.
     */
    public static boolean clearPreferenceData(Context context, String Prefkey) {
        boolean isSuccess = false;
        try {
            SharedPreferences mySharedPreferences = context.getSharedPreferences(Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreferences.edit();
            mySharedPreferences.getString(Prefkey, null);
            // clear() removes every key in the file whatever Prefkey names, including the boolean
            // and spinner values; clearPreferenceParticularData drops a single key instead.
            editor.clear();
            editor.commit();
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;

    }

    /**
     * Removes a single key from the app preferences if present.
     */
    public static boolean clearPreferenceParticularData(Context ctx, String key) {
        SharedPreferences sh = ctx.getSharedPreferences(Myconstants.PREFS_NAME, Context.MODE_PRIVATE);
        // When the key is absent no edit is made, and the method returns true either way.
        if (sh.contains(key)) {
            SharedPreferences.Editor Ed = sh.edit();
            Ed.remove(key);
            Ed.commit();
        }
        return true;
    }

}
