/*
 * Robolectric tests that check HijriConverter against Hijri dates worked out independently, by
 * java.time's Umm al-Qura HijrahDate and by Joda-Time's IslamicChronology. The settings
 * preferences hold the chosen calculation and the user's day offset, and the remote preferences
 * hold a day offset for each calculation. The expected date is today shifted by the user offset
 * plus the remote offset of the chosen calculation. The last test also pins one fixed Gregorian
 * day to known numeric and text dates.
 */
package com.prirovio.alquran;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.prirovio.alquran.utils.HijriConverter;
import com.prirovio.alquran.utils.hijrijoda.HijriJodaConverter;
import com.prirovio.alquran.utils.hijriummalqura.HijriUmmConverter;

import org.joda.time.LocalDate;
import org.joda.time.chrono.IslamicChronology;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class HijriConverterTest {

    private final SharedPreferences settings =
            RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE);
    private final SharedPreferences remote =
            RuntimeEnvironment.getApplication().getSharedPreferences("remote", Context.MODE_PRIVATE);

    /** Today plus some days by Umm al-Qura, from java.time's own clock. */
    private static String umm(int days) {
        // The zero-padded dd/MM/yyyy pattern matches the converter's numeric form, as in
        // "07/07/1448".
        return HijrahDate.now().plus(days, ChronoUnit.DAYS).format(DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** Today plus some days by Joda-Time's Islamic calendar, from Joda's own clock. */
    private static String joda(int days) {
        return new LocalDate(IslamicChronology.getInstance()).plusDays(days).toString("dd/MM/yyyy");
    }

    @Test
    public void todayAndTomorrowInTheChosenCalendar() {
        // With 0 stored, the Umm al-Qura dates are expected; with "1" stored below, the Joda ones
        // are expected.
        settings.edit().putInt("hijriCalc", 0).commit();
        assertEquals(umm(0), HijriConverter.getHijriDate(settings, remote));
        assertEquals(umm(1), HijriConverter.getTomorrowHijriDate(settings, remote));

        settings.edit().putString("hijriCalc", "1").commit();
        assertEquals(joda(0), HijriConverter.getHijriDate(settings, remote));
        assertEquals(joda(1), HijriConverter.getTomorrowHijriDate(settings, remote));
    }

    @Test
    public void userOffsetAddsToTheRemoteOffsetOfTheChosenCalendar() {
        settings.edit().putInt("adjustHijrCal", -1).commit();
        remote.edit().putInt("adjustHijrRemoteUmm", 3).putInt("adjustHijrRemoteJoda", 5).commit();
        // User offset -1 plus the remote Joda offset 5 gives 4 days ahead, and 5 for tomorrow; the
        // Umm offset of 3 is not used.
        assertEquals(joda(4), HijriConverter.getHijriDate(settings, remote));
        assertEquals(joda(5), HijriConverter.getTomorrowHijriDate(settings, remote));

        settings.edit().putString("hijriCalc", "0").commit();
        // Switching to "0" takes the Umm offset instead: -1 + 3 = 2.
        assertEquals(umm(2), HijriConverter.getHijriDate(settings, remote));
    }

    @Test
    public void textDateWithOffsetsNamesTheMonth() {
        // GregorianCalendar months count from 0, so this is 16 December 2026; the two calendars
        // are expected to differ by one day on it.
        GregorianCalendar day = new GregorianCalendar(2026, 11, 16);
        assertEquals("07/07/1448", HijriUmmConverter.toHijriDate(day));
        // The text form drops the day's leading zero and names the month.
        assertEquals("7 Rajab 1448", HijriUmmConverter.toHijriDateText(day));
        assertEquals("06/07/1448", HijriJodaConverter.toHijriDate(day));
        assertEquals("6 Rajab 1448", HijriJodaConverter.toHijriDateText(day));

        GregorianCalendar later = new GregorianCalendar();
        later.add(GregorianCalendar.DAY_OF_YEAR, 3);
        assertEquals(HijriUmmConverter.toHijriDateText(later), HijriConverter.getHijriDateWithOffset(1, 1, 1, 0));
        assertEquals(HijriJodaConverter.toHijriDateText(later), HijriConverter.getHijriDateWithOffset(2, 0, 1, 1));
    }
}
