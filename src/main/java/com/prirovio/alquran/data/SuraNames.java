/*
 * Reduces every sura name to lowercase letters once, at construction. Queries are reduced the same
 * way, and match returns the first sura whose name fits.
 */
package com.prirovio.alquran.data;

import android.content.Context;

import com.prirovio.alquran.R;

import java.util.Locale;

/** Tells whether a query names a sura. */
public class SuraNames {

    private final String[] names;

    public SuraNames(Context context) {
        names = context.getResources().getStringArray(R.array.sura_names);
        for (int i = 0; i < names.length; i++) {
            names[i] = letters(names[i]);
        }
    }

    private static String letters(String text) {
        return text.toLowerCase(Locale.ROOT).replaceAll("\\P{L}", "");
    }

    /** 1..114 when the query names that sura, letters only, ignoring case and a leading "al"; else 0. */
    public int match(String query) {
        String q = letters(query);
        for (int i = 0; i < names.length; i++) {
            // "al-fatihah" and the name "Al-Fatihah" both reduce to "alfatihah". "fatihah" matches
            // through the "al" + q test, and "almaryam" matches "Maryam" through the last test.
            if (names[i].equals(q) || names[i].equals("al" + q) || ("al" + names[i]).equals(q)) {
                return i + 1;
            }
        }
        return 0;
    }
}
