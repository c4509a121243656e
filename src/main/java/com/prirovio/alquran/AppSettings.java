/*
 * Caches three preferences in public fields that screens read after calling load; ActivityQuran
 * calls it first thing in onCreate, and until then the fields keep their defaults. load goes
 * through App.getPrefInt, so values stored as strings still come back as ints. The theme is not
 * cached: isLightTheme reads the preferences on every call.
 */
package com.prirovio.alquran;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** The settings behind App.instance.settings, read from the default SharedPreferences. */
public class AppSettings {

    /** The search scope from "searchScope": 0 the translation, 1 the Arabic text. */
    public int searchScope = 0;
    /** The verse text: 1 picks App.instance.firstText, anything else App.instance.secondText. */
    public int quranText = 1;
    /** Fullscreen. */
    public boolean fullscreen = false;

    public void load(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        searchScope = App.getPrefInt(prefs, "searchScope", 0);
        quranText = App.getPrefInt(prefs, "quranText", 1);
        fullscreen = prefs.getBoolean("fullscreen", false);
    }

    /** Saves the settings held here. "searchScope" belongs to ActivitySearch and is not written. */
    public void save(Context context) {
        // putInt replaces a "quranText" that was earlier stored as a string, and getPrefInt reads
        // either form.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("quranText", quranText)
                .putBoolean("fullscreen", fullscreen)
                .apply();
    }

    /** Whether the light theme is chosen. */
    public boolean isLightTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("lightTheme", true);
    }
}
