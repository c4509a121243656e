package com.prirovio.alquran;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/** The settings behind App.instance.settings, read from the default SharedPreferences. */
public class AppSettings {

    /** The search scope from "searchScope": 0 the translation, 1 the Arabic text. */
    public int D = 0;
    /** The verse text: 1 picks App.instance.firstText, anything else App.instance.secondText. */
    public int q = 1;
    /** Fullscreen. */
    public boolean g = false;

    public void b(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        D = App.getPrefInt(prefs, "searchScope", 0);
        q = App.getPrefInt(prefs, "quranText", 1);
        g = prefs.getBoolean("fullscreen", false);
    }

    /** Saves the settings held here. "searchScope" belongs to ActivitySearch and is not written. */
    public void d(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("quranText", q)
                .putBoolean("fullscreen", g)
                .apply();
    }

    /** Whether the light theme is chosen. */
    public boolean e(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("lightTheme", true);
    }
}
