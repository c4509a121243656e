/*
 * Groups one sura's search hits for SearchAdapter. count is ready-made text such as "4 verses",
 * and getVerses returns the stored list itself, not a copy.
 */
package com.prirovio.alquran.items;

import java.util.ArrayList;

/** The search hits of one sura: its name, the hit count text and the verses. */
public class SearchGroup {

    public final String name;
    public final String count;
    private final ArrayList<QuranItem> list;

    public SearchGroup(String name, String count, ArrayList<QuranItem> list) {
        this.name = name;
        this.count = count;
        this.list = list;
    }

    public ArrayList<QuranItem> getVerses() {
        return list;
    }
}
