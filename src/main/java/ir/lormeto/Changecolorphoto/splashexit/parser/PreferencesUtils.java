/*
 * Reads and writes string preferences in a private SharedPreferences file named after the app_name
 * string resource. Each getInstance call builds a new wrapper, and every wrapper opens the same
 * file.
 */
package ir.lormeto.Changecolorphoto.splashexit.parser;

import android.content.Context;
import android.content.SharedPreferences;

import ir.lormeto.Changecolorphoto.R;

/**
 * String preferences kept in the same file as Utils.setPrefString (named after app_name).
 */
public class PreferencesUtils {
    private SharedPreferences mPref;

    private PreferencesUtils(Context context) {
        mPref = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
    }

    public static PreferencesUtils getInstance(Context context) {
        return new PreferencesUtils(context);
    }

    public String getPrefString(String key) {
        // A key that was never stored gives the empty string, not null.
        return mPref.getString(key, "");
    }

    public void setPrefString(String key, String value) {
        // commit writes synchronously on the calling thread, so the value is already stored when
        // this returns.
        mPref.edit().putString(key, value).commit();
    }
}
