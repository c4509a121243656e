/*
 * Holds the process-wide state that screens reach through the static instance: settings, the juz
 * table, two verse texts and the sura-name matcher. It also offers small helpers for names,
 * colours, toasts and preferences. instance is set in onCreate, so it can be used only after the
 * application has started, and loadData must run before firstText, secondText or suraNames are
 * read.
 */
package com.prirovio.alquran;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.prirovio.alquran.data.MetaData;
import com.prirovio.alquran.data.QuranText;
import com.prirovio.alquran.data.SuraNames;

public class App extends Application {

    /** The running application. */
    public static App instance;

    /** Set by a purchase flow, which this code does not have, so the app stays unpaid. */
    static boolean purchased = false;

    public final AppSettings settings = new AppSettings();
    public final MetaData metaData = new MetaData();
    public QuranText firstText;
    public QuranText secondText;
    public SuraNames suraNames;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * Loads the verse texts and sura names once. It is called from a background thread and from
     * the UI thread, so it is synchronized.
     */
    public synchronized void loadData(Context context) {
        // suraNames is assigned last and doubles as the loaded flag. If reading a text throws, the
        // next call starts over instead of keeping a half-filled state.
        if (suraNames != null) return;
        firstText = new QuranText(context, R.raw.quran_f);
        secondText = new QuranText(context, R.raw.quran_g);
        suraNames = new SuraNames(context);
    }

    /** The title of a verse: its sura name, sura and aya number. */
    public String verseTitle(Context context, int sura, int aya) {
        return suraName(context, sura) + " " + sura + ":" + aya;
    }

    /** Whether the purchase was made. */
    public static boolean Y(Context context) {
        return purchased;
    }

    public static int color(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    /** The name of sura 1..114. */
    public static String suraName(Context context, int sura) {
        // The array counts from 0, so sura 113 reads entry 112. A number outside 1 to the array
        // length throws ArrayIndexOutOfBoundsException.
        return context.getResources().getStringArray(R.array.sura_names)[sura - 1];
    }

    public static void toast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** An int setting, stored as an int or, by a list preference, as a string. */
    public static int getPrefInt(SharedPreferences prefs, String key, int defaultValue) {
        try {
            return prefs.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            // getInt throws ClassCastException when the value was stored as a string. A string
            // such as "0" then parses to 0, and a non-numeric one throws NumberFormatException.
            return Integer.parseInt(prefs.getString(key, String.valueOf(defaultValue)));
        }
    }
}
