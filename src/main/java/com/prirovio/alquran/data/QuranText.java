/*
 * Reads a whole verse file into memory, grouped by sura number, and answers substring searches
 * within one sura. Each verse is stored together with plain copies of both of its texts. As a
 * result, search only has to convert the query once and compare it with the stored column that the
 * scope picks.
 */
package com.prirovio.alquran.data;

import android.content.Context;

import com.prirovio.alquran.items.QuranItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * One verse text, read from a res/raw file whose lines are "sura|aya|translation|arabic".
 */
public class QuranText {

    /** Arabic diacritics, Quranic marks and tatweel, which matching ignores. */
    public static final String DIACRITICS = "[\u0640\u064B-\u065F\u0670\u06D6-\u06ED]";

    /** Per sura: sura, aya, translation, Arabic, and the last two in plain form. */
    private final HashMap<Integer, ArrayList<String[]>> verses = new HashMap<>();

    public QuranText(Context context, int rawId) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(rawId), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line needs four fields, and the first must be numeric; otherwise parseInt
                // or the v[3] access throws while the file loads.
                String[] v = line.split("\\|");
                verses.computeIfAbsent(Integer.parseInt(v[0]), sura -> new ArrayList<>())
                        .add(new String[] {v[0], v[1], v[2], v[3], plain(v[2]), plain(v[3])});
            }
        } catch (IOException e) {
            // The read error is rethrown unchecked, so App.loadData sees it as a runtime
            // exception.
            throw new UncheckedIOException(e);
        }
    }

    /** The text lowercased and without diacritics. */
    public static String plain(String text) {
        return text.replaceAll(DIACRITICS, "").toLowerCase(Locale.ROOT);
    }

    /**
     * The verses of the sura that contain the query, ignoring case and diacritics. Scope 0
     * searches and gives the translation, 1 the Arabic.
     */
    public ArrayList<QuranItem> search(String query, int sura, int scope) {
        String plainQuery = plain(query);
        ArrayList<QuranItem> list = new ArrayList<>();
        for (String[] v : verses.getOrDefault(sura, new ArrayList<>())) {
            // Scope 0 compares column 4 and returns column 2; scope 1 compares column 5 and
            // returns column 3. Any other scope indexes past the array. An empty query is
            // contained in every text, so it returns the whole sura.
            if (v[4 + scope].contains(plainQuery)) {
                list.add(new QuranItem(v[0], v[1], v[2 + scope]));
            }
        }
        return list;
    }
}
