/*
 * Builds midnight UTC from the Calendar's year, month and day, then expresses that same instant in
 * IslamicChronology. Only the three date fields are read, so the Calendar's time and zone have no
 * effect. Both formatters share this conversion.
 */
package com.prirovio.alquran.utils.hijrijoda;

import com.prirovio.alquran.utils.hijriummalqura.HijriUmmConverter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.chrono.IslamicChronology;

import java.util.Calendar;

/** Hijri dates by Joda-Time's arithmetic Islamic calendar. */
public class HijriJodaConverter {

    private static DateTime toIslamic(Calendar calendar) {
        // Calendar counts months from 0 and Joda counts them from 1, hence the + 1.
        return new DateTime(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), 0, 0, DateTimeZone.UTC)
                .withChronology(IslamicChronology.getInstanceUTC());
    }

    /** "dd/MM/yyyy". */
    public static String toHijriDate(Calendar calendar) {
        return toIslamic(calendar).toString("dd/MM/yyyy");
    }

    /** "d <month name> yyyy". */
    public static String toHijriDateText(Calendar calendar) {
        DateTime date = toIslamic(calendar);
        // The day is not padded here, and the month name comes from HijriUmmConverter.MONTHS at
        // index month - 1.
        return date.getDayOfMonth() + " " + HijriUmmConverter.MONTHS[date.getMonthOfYear() - 1] + " " + date.getYear();
    }
}
