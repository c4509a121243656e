/*
 * Robolectric tests that load the app's data through App.instance and check three lookups against
 * fixed answers: sura names matched loosely to sura numbers, juz numbers and juz starts from
 * MetaData, and the order and removal rules of the saved search history.
 */
package com.prirovio.alquran;

import static org.junit.Assert.assertEquals;

import com.prirovio.alquran.data.MetaData;
import com.prirovio.alquran.data.QuerySearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DataTest {

    @Test
    public void suraNamesMatchLettersIgnoringCaseAndALeadingAl() {
        App.instance.loadData(RuntimeEnvironment.getApplication());
        // The cases expect the sura number whatever the case, spacing, hyphen or leading "al", and
        // 0 when no name fits.
        assertEquals(1, App.instance.suraNames.match("AL FATIHAH"));
        assertEquals(1, App.instance.suraNames.match("fatihah"));
        assertEquals(96, App.instance.suraNames.match("alaq"));
        assertEquals(87, App.instance.suraNames.match("al-ala"));
        assertEquals(36, App.instance.suraNames.match("alyasin"));
        assertEquals(0, App.instance.suraNames.match("mankind"));
    }

    @Test
    public void juzMarksAndBoundaries() {
        MetaData metaData = App.instance.metaData;
        // firstVerse(2, 30) is expected at sura 78, aya 1.
        assertEquals("78:1", metaData.firstVerse(2, 30).sura + ":" + metaData.firstVerse(2, 30).aya);
        // Ayas 141 and 142 of sura 2 fall on either side of the start of juz 2.
        assertEquals(1, metaData.juz(2, 141));
        assertEquals(2, metaData.juz(2, 142));
        assertEquals(3, metaData.juz(2, 255));
        assertEquals(30, metaData.juz(114, 6));
    }

    @Test
    public void historyKeepsEachQueryOnceNewestFirst() {
        QuerySearchHistory history = new QuerySearchHistory(RuntimeEnvironment.getApplication());
        history.save("harm");
        history.save("zebra");
        // Saving a query that is already stored moves it to the front instead of adding a second
        // copy.
        history.save("harm");
        assertEquals("[harm, zebra]", names(history));
        history.remove("harm");
        assertEquals("[zebra]", names(history));
        history.clear();
        assertEquals("[]", names(history));
    }

    private static String names(QuerySearchHistory history) {
        // Lists each entry's "name" value so the whole order can be compared as one string.
        return history.getAll().stream().map(item -> item.get("name")).collect(Collectors.toList()).toString();
    }
}
