/*
 * Turns numbers and strings into display text: fixed decimal places, comma-grouped totals with an
 * M suffix for millions, and digit-only phone numbers.
 */
package com.solbetor.finder.utils;

public abstract class Formatter {

    /**
     * With decimalPlaces 2 the pattern is "%1.2f", so 3.14159 becomes "3.14". String.format uses
     * the default locale's decimal separator.
     */
    public static String formatNumber(double value, int decimalPlaces) {
        String formatString = "%1." + decimalPlaces + "f"; // Based on number of decimalPlaces passed.
        return String.format(formatString, value);
    }

    /**
     * Drops any fraction first. Totals of a million or more are divided by a million and get an M,
     * so 2500000 gives "2M" and 1234000000 gives "1,234M". Each group is left-padded to three
     * digits, so 45003 gives "45,003".
     */
    public static String formatThousands(String totalPrizes) {
        int num = (int) Double.parseDouble(totalPrizes);

        String returnString = "";
        if (num >= 1000000) {
            returnString = "M";
            num = num / 1000000;
        }

        while (num >= 1000) {

            String addString = num % 1000 + "";

            while (addString.length() < 3) {
                addString = "0" + addString;
            }
            returnString = "," + addString + returnString;

            num = num / 1000;
        }

        return num + returnString;
    }

    /**
     * Removes non digit characters from the passed String
     */
    public static String formatPhoneNumber(String phoneNumber) {
        // Get Only the Numerical Portion of the Phone Number.
        String callNumber = "";

        for (int i = 0; i < phoneNumber.length(); i++) {
            // 48 to 57 are the ASCII codes of '0' to '9', so "(12) 345-6" gives "123456".
            if (phoneNumber.charAt(i) >= 48 && phoneNumber.charAt(i) <= 57) {
                callNumber += phoneNumber.charAt(i);
            }
        }

        return callNumber;
    }

}
