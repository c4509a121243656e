/*
 * Holds one verse as three strings. Sura and aya stay text as read from the file, and callers such
 * as ActivityQuran parse aya with Integer.parseInt.
 */
package com.prirovio.alquran.items;

/** One verse: sura and aya numbers and its text. */
public class QuranItem {

    private final String sura;
    private final String aya;
    private final String text;

    public QuranItem(String sura, String aya, String text) {
        this.sura = sura;
        this.aya = aya;
        this.text = text;
    }

    public String getAya() {
        return aya;
    }

    public String getSura() {
        return sura;
    }

    public String getText() {
        return text;
    }
}
