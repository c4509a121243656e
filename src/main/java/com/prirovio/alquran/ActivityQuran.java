/*
 * Shows the verses of one sura, or of the juz that holds the requested verse, as "sura:aya  text"
 * rows with that verse checked. Settings and theme are read before any view is inflated, and
 * App.instance.loadData runs before a text is used. Every verse is fetched through
 * QuranText.search with an empty query. Juz mode scans all 114 suras and keeps the verses that
 * MetaData.juz places in the target juz.
 */
package com.prirovio.alquran;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.prirovio.alquran.data.QuranText;
import com.prirovio.alquran.items.QuranItem;

import java.util.ArrayList;

/**
 * Lists the verses of a sura (PAGING 1) or of a juz (PAGING 2) with the verse SURA:AYA selected,
 * from the verse text and scope in the settings.
 */
public class ActivityQuran extends ActivityBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        App.instance.settings.load(this);
        // The theme has to be set before super.onCreate and setContentView, so that the inflated
        // views use it.
        if (!App.instance.settings.isLightTheme(this)) {
            setTheme(R.style.AndiThemeWithHeaderDark);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quran);
        App.instance.loadData(this);

        int sura = getIntent().getIntExtra("SURA", 1);
        int aya = getIntent().getIntExtra("AYA", 1);
        boolean byJuz = getIntent().getIntExtra("PAGING", 1) == 2;
        int juz = App.instance.metaData.juz(sura, aya);
        setTitle(byJuz ? getString(R.string.tab_juz) + " " + juz : App.suraName(this, sura));

        QuranText text = App.instance.settings.quranText == 1 ? App.instance.firstText : App.instance.secondText;
        ArrayList<String> rows = new ArrayList<>();
        int selected = 0;
        for (int s = byJuz ? 1 : sura; s <= (byJuz ? 114 : sura); s++) {
            // An empty query is contained in every plain text, so this gives every verse of sura s
            // in file order, as translation or Arabic according to searchScope.
            for (QuranItem item : text.search("", s, App.instance.settings.searchScope)) {
                int itemAya = Integer.parseInt(item.getAya());
                if (byJuz && App.instance.metaData.juz(s, itemAya) != juz) continue;
                // rows.size() before the add is the index the row will get. For sura 112 aya 3,
                // the two rows for verses 1 and 2 are already there, so the index is 2. If the
                // verse is never found, row 0 stays selected.
                if (s == sura && itemAya == aya) selected = rows.size();
                rows.add(s + ":" + itemAya + "  " + item.getText());
            }
        }
        ListView list = findViewById(R.id.listQuran);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_activated_1, rows));
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setItemChecked(selected, true);
        list.setSelection(selected);
    }
}
