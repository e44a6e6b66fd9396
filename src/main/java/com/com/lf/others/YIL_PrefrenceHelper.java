package com.com.lf.others;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galvotia.xvpnunblocksitesfastsecureandunmilited.R;

/**
 * The app's settings. Constructing one keeps the preferences for the static members, which the
 * callers use right after.
 */
public class YIL_PrefrenceHelper {

    private static SharedPreferences prefs;
    private static String defaultCountry;

    public YIL_PrefrenceHelper(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        defaultCountry = context.getString(R.string.default_country);
    }

    public static SharedPreferences getPrefs() {
        return prefs;
    }

    public static void setDefaultCountry(String country) {
        prefs.edit().putString("default_country", country).apply();
    }

    /**
     * The stored country's display name, else R.string.default_country.
     */
    public String getDefaultCountry() {
        return prefs.getString("default_country", defaultCountry);
    }

    public static int getAutomaticSwitchingSeconds() {
        return prefs.getInt("automatic_switching_seconds", 10);
    }

    public static boolean getAutomaticSwitching() {
        return prefs.getBoolean("automatic_switching", false);
    }
}
