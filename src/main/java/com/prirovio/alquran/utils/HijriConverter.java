/*
 * Turns the current date into a Hijri date string after shifting it by a whole number of days. The
 * day shift is a user offset from the first preferences store plus a remote offset from the second
 * store. The "hijriCalc" preference picks either the Umm al-Qura converter or the Joda-based
 * converter, and also picks which remote offset applies. The tomorrow variant adds one more day,
 * while the offset variant takes all its inputs as arguments.
 */
package com.prirovio.alquran.utils;

import android.content.SharedPreferences;

import com.prirovio.alquran.App;
import com.prirovio.alquran.utils.hijrijoda.HijriJodaConverter;
import com.prirovio.alquran.utils.hijriummalqura.HijriUmmConverter;

import java.util.Calendar;
import java.util.Locale;

public class HijriConverter {

    public static String getHijriDate(SharedPreferences sharedPref, SharedPreferences remoteTextConfig) {
        // calculation code 0 selects Umm al-Qura, anything else selects the Joda-based calendar
        int calculationCode = App.getPrefInt(sharedPref, "hijriCalc", 1);
        // User's manual correction in days, 0 when the key is unset.
        int dateOffset = sharedPref.getInt("adjustHijrCal", 0);
        int offsetUmmRemoteDate = remoteTextConfig.getInt("adjustHijrRemoteUmm", 0);
        int offsetJodaRemoteDate = remoteTextConfig.getInt("adjustHijrRemoteJoda", 0);
        int remoteOffset;
        // Each calendar has its own remote correction, so only the one matching the chosen
        // converter is applied.
        if (calculationCode == 0) {
            remoteOffset = offsetUmmRemoteDate;
        } else {
            remoteOffset = offsetJodaRemoteDate;
        }
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // Calendar.add on DAY_OF_YEAR carries across month and year ends, and a negative sum moves
        // backwards. For example, dateOffset 1 and remoteOffset -2 gives yesterday.
        calendar.add(Calendar.DAY_OF_YEAR, dateOffset + remoteOffset);

        String date = "";
        if (calculationCode == 0) date = HijriUmmConverter.toHijriDate(calendar);
        else date = HijriJodaConverter.toHijriDate(calendar);
        return date;

    }


    public static String getTomorrowHijriDate(SharedPreferences sharedPref, SharedPreferences remoteTextConfig) {
        int calculationCode = App.getPrefInt(sharedPref, "hijriCalc", 1);
        int dateOffset = sharedPref.getInt("adjustHijrCal", 0);
        int offsetUmmRemoteDate = remoteTextConfig.getInt("adjustHijrRemoteUmm", 0);
        int offsetJodaRemoteDate = remoteTextConfig.getInt("adjustHijrRemoteJoda", 0);
        int remoteOffset = 0;
        if (calculationCode == 0) {
            remoteOffset = offsetUmmRemoteDate;
        } else {
            remoteOffset = offsetJodaRemoteDate;
        }
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // The extra 1 yields tomorrow. With offsets 0 and 1, the date lands two days ahead.
        calendar.add(Calendar.DAY_OF_YEAR, dateOffset + remoteOffset + 1);

        String date = "";
        if (calculationCode == 0) date = HijriUmmConverter.toHijriDate(calendar);
        else date = HijriJodaConverter.toHijriDate(calendar);
        return date;

    }


    /**
     * The offsets are summed whatever calculationCode is. A value of 0 selects Umm al-Qura, and
     * this returns the text form.
     */
    public static String getHijriDateWithOffset(int dateOffset, int manualOffset, int offsetUmmRemoteDate, int calculationCode) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        // All three offsets are added together, so 1, -1 and 0 leave today unchanged.
        calendar.add(Calendar.DAY_OF_YEAR, dateOffset + manualOffset + offsetUmmRemoteDate);

        String date = "";
        if (calculationCode == 0) date = HijriUmmConverter.toHijriDateText(calendar);
        else date = HijriJodaConverter.toHijriDateText(calendar);
        return date;

    }
}
