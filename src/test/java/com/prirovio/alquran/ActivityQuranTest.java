/*
 * Opens ActivityQuran through Robolectric with the three intent extras. It checks the title, row
 * count and checked row, once by sura and once by juz, against the bundled verse data.
 */
package com.prirovio.alquran;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityQuranTest {

    private static ActivityQuran open(int paging, int sura, int aya) {
        Intent intent = new Intent().putExtra("PAGING", paging).putExtra("SURA", sura).putExtra("AYA", aya);
        return Robolectric.buildActivity(ActivityQuran.class, intent).setup().get();
    }

    @Test
    public void listsTheSuraOrTheJuzWithTheVerseSelected() {
        ActivityQuran sura = open(1, 112, 3);
        ListView verses = sura.findViewById(R.id.listQuran);
        assertEquals("Al-Ikhlas", sura.getTitle().toString());
        assertEquals(4, verses.getCount());
        // Verse 3 sits at index 2 because the rows start at aya 1.
        assertEquals(2, verses.getCheckedItemPosition());
        assertEquals("112:3  He has no child, nor was He born,", verses.getItemAtPosition(2));

        ActivityQuran juz = open(2, 113, 2);
        verses = juz.findViewById(R.id.listQuran);
        assertEquals("Juz 30", juz.getTitle().toString());
        assertEquals(15, verses.getCount());
        // Five juz 30 rows come before 113:2 in sura order, so its row is index 5.
        assertEquals(5, verses.getCheckedItemPosition());
    }
}
