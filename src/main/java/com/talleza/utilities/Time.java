/*
 * Converts YouTube durations such as "PT3M49S" into zero-padded clock strings or milliseconds.
 * Both methods scan the same way: digits after the two-character prefix build up until an H, M or
 * S letter assigns them to that unit. The millisecond method first tries to parse the clock string
 * as HH:mm:ss in UTC. If that fails, it repeats the scan and sums the units arithmetically.
 */
package com.talleza.utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class Time {

    /**
     * Converts a youtube time format to milliseconds
     *
     * @param youtubeTimeFormat like "PT3M49S"
     * @return the milliseconds of the youtubeTimeFormat
     */
    public static long getYoutubeTimeInMilliseconds(String youtubeTimeFormat) {
        // "PT1H2M3S" becomes "01:02:03", which parses to 3723000 ms; shorter strings such as
        // "03:49" fail the HH:mm:ss pattern and fall into the catch.
        String timeFormatted = youtubeTimeConverterToHumanReadable(youtubeTimeFormat);
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // UTC keeps getTime equal to the elapsed duration, with no local offset added.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return sdf.parse(timeFormatted).getTime();
        } catch (ParseException e) {
            // In the fallback, "PT3M49S" gives minutes "03" and seconds "49", so the result is
            // (3*60+49)*1000 = 229000.
            char cursor;
            String minuteTimeFormatted = "";
            String hourTimeFormatted = "";
            String secondTimeFormatted = "";
            String temp = "";
            // Index 2 skips the "PT" prefix; a letter other than H, M or S discards the digits
            // before it.
            for (int i = 2; i < youtubeTimeFormat.length(); i++) {
                cursor = youtubeTimeFormat.charAt(i);
                if (cursor >= '0' && cursor <= '9') temp += cursor;
                else {
                    switch (cursor) {
                        case 'S':
                            // Single digits are padded, so "3M" yields "03".
                            if (temp.length() == 1) temp = "0" + temp;
                            secondTimeFormatted = temp;
                            break;
                        case 'M':
                            if (temp.length() == 1) temp = "0" + temp;
                            minuteTimeFormatted = temp;
                            break;
                        case 'H':
                            if (temp.length() == 1) temp = "0" + temp;
                            hourTimeFormatted = temp;
                            break;
                        default:
                            break;

                    }
                    temp = "";
                }

            }
            // A leading "0" lets a missing part count as zero
            //second
            if (minuteTimeFormatted == "" && hourTimeFormatted == "") return Integer.parseInt("0" + secondTimeFormatted) * 1000;
                //minute
            else if (hourTimeFormatted == "") return (Integer.parseInt("0" + minuteTimeFormatted) * 60 + Integer.parseInt("0" + secondTimeFormatted)) * 1000;
                //hour
            else
                return (Integer.parseInt("0" + hourTimeFormatted) * 60 * 60 + Integer.parseInt("0" + minuteTimeFormatted) * 60 + Integer.parseInt("0" + secondTimeFormatted)) * 1000;

        }


    }

    /**
     * Convert a youtube format time to SS, MM:SS or HH:MM:SS format.
     *
     * @param youtubeTimeFormat like "PT3M49S"
     * @return human readable string "03:49"
     */
    public static String youtubeTimeConverterToHumanReadable(String youtubeTimeFormat) {
        // For "PT45S" only seconds are set and "45" is returned; "PT1H5M" gives "01:05:" because
        // seconds stay empty.
        char cursor;
        String minuteTimeFormatted = "";
        String hourTimeFormatted = "";
        String secondTimeFormatted = "";
        String temp = "";
        for (int i = 2; i < youtubeTimeFormat.length(); i++) {
            cursor = youtubeTimeFormat.charAt(i);
            if (cursor >= '0' && cursor <= '9') temp += cursor;
            else {
                switch (cursor) {
                    case 'S':
                        if (temp.length() == 1) temp = "0" + temp;
                        secondTimeFormatted = temp;
                        break;
                    case 'M':
                        if (temp.length() == 1) temp = "0" + temp;
                        minuteTimeFormatted = temp;
                        break;
                    case 'H':
                        if (temp.length() == 1) temp = "0" + temp;
                        hourTimeFormatted = temp;
                        break;
                    default:
                        break;
                }
                // Clearing after every letter, matched or not, stops digits carrying into the next
                // unit.
                temp = "";
            }
        }
        //second
        if (minuteTimeFormatted == "" && hourTimeFormatted == "") return secondTimeFormatted;
            //minute
        else if (hourTimeFormatted == "")
            return minuteTimeFormatted + ":" + secondTimeFormatted;
            //hour
        else
            return hourTimeFormatted + ":" + minuteTimeFormatted + ":" + secondTimeFormatted;
    }
}
