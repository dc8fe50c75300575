/*
 * Static text formatters for money, distance and durations, built on two shared DecimalFormat
 * instances that each print two decimals.
 */
package com.garbezo.ehaildriverapp.util;

import java.text.DecimalFormat;

public class FormatUtils {
    private static final DecimalFormat moneyFormat = new DecimalFormat("0.00");
    private static final DecimalFormat milesFormat = new DecimalFormat("0.00");
    public static String formatMoney(double amount) {
        return moneyFormat.format(amount);
    }
    public static String formatMoney(float amount) {
        return moneyFormat.format(amount);
    }
    // Converts meters to miles
    public static String formatMiles(int meters) {
        // For example, 1609 meters times 6.21371192E-4 is about 0.99979, which formats as "1.00".
        return milesFormat.format(((double) meters) * 6.21371192E-4d);
    }

    public static float metersToMiles(int meters) {
        double miles = ((double) meters) * 6.21371192E-4d;
        // Rounds to two decimals by scaling by 100, so 1609 meters gives 99.98, then 100, then
        // 1.0.
        return (float) (Math.round(miles * 100.0d) / 100.0d);
    }

    public static String formatHms(int seconds) {
        int hrs = seconds / 3600;
        int mins = (seconds % 3600) / 60;
        int secs = seconds % 60;
        // For example, 3725 seconds is 1 hour, 2 minutes and 5 seconds, printed as "01:02:05".
        return padTwoDigits(hrs) + ":" + padTwoDigits(mins) + ":" + padTwoDigits(secs);
    }

    public static String formatMs(int seconds) {
        // Hours are dropped, so 3725 seconds shows as "02:05".
        int mins = (seconds % 3600) / 60;
        int secs = seconds % 60;
        return padTwoDigits(mins) + ":" + padTwoDigits(secs);
    }

    private static String padTwoDigits(int value) {
        if (value == 0) {
            return "00";
        }
        int tens = value / 10;
        if (tens == 0) {
            return "0" + value;
        }
        return String.valueOf(value);
    }
}
