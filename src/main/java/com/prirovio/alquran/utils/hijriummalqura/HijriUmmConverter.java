/*
 * Converts a Calendar's year, month and day into a java.time HijrahDate. It formats the result
 * either as padded numbers or with an English month name from MONTHS, which HijriJodaConverter
 * also uses. Only those three fields are read, so the Calendar's time and zone make no difference.
 */
package com.prirovio.alquran.utils.hijriummalqura;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.Locale;

/** Hijri dates by the Umm al-Qura calendar, through java.time's HijrahDate. */
public class HijriUmmConverter {

    /** The Hijri month names, 1 to 12. */
    public static final String[] MONTHS = {"Muharram", "Safar", "Rabi al-Awwal", "Rabi al-Thani",
            "Jumada al-Awwal", "Jumada al-Thani", "Rajab", "Shaban", "Ramadan", "Shawwal",
            "Dhu al-Qadah", "Dhu al-Hijjah"};

    private static HijrahDate toHijrah(Calendar calendar) {
        // HijrahDate.from throws DateTimeException for a date outside the range the Hijrah
        // calendar has data for.
        return HijrahDate.from(LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH)));
    }

    /** "dd/MM/yyyy". */
    public static String toHijriDate(Calendar calendar) {
        HijrahDate date = toHijrah(calendar);
        // Locale.ENGLISH keeps the digits ASCII whatever the default locale is. Day 5 of month 9
        // prints as "05/09/" followed by the four-digit year.
        return String.format(Locale.ENGLISH, "%02d/%02d/%04d", date.get(ChronoField.DAY_OF_MONTH),
                date.get(ChronoField.MONTH_OF_YEAR), date.get(ChronoField.YEAR));
    }

    /** "d <month name> yyyy". */
    public static String toHijriDateText(Calendar calendar) {
        HijrahDate date = toHijrah(calendar);
        return date.get(ChronoField.DAY_OF_MONTH) + " " + MONTHS[date.get(ChronoField.MONTH_OF_YEAR) - 1]
                + " " + date.get(ChronoField.YEAR);
    }
}
