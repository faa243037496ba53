package jp.zallalix.android.hieroglyph;

import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * The "removeads" flag in the default SharedPreferences. Only a purchase of "removeads" sets it.
 */
public class PrefAccessAddon {
    private static final String KEY_REMOVE_ADS = "removeads";

    public static void flugonRemoveAdsPref(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean(KEY_REMOVE_ADS, true).apply();
    }

    public static boolean flugRemoveAdsPref(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean(KEY_REMOVE_ADS, false);
    }
}
