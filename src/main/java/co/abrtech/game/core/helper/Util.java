/*
 * Static string helpers: a null-or-empty check, a probe for whether a class loads, conversion of
 * digits between ASCII and Persian, and a check of mobile-number format.
 */
package co.abrtech.game.core.helper;

import java.util.regex.Pattern;

public class Util {
    private static final char PERSIAN_ZERO = '\u06f0';
    /**
     * Anchored, so the whole string must be exactly eleven ASCII digits. Java's \d matches ASCII
     * only by default, so Persian digits fail unless they are converted with persianToEngNumber
     * first.
     */
    private static final Pattern MOBILE_PATTERN = Pattern.compile("^09\\d{9}$");

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isClassAvailable(String className) {
        // LinkageError is caught too, so a class that exists but fails to link or initialize
        // counts as unavailable.
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException | LinkageError e) {
            return false;
        }
    }

    /**
     * Writes ASCII digits as Persian ones; null stays null.
     */
    public static String engToPersianNumber(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            char c = builder.charAt(i);
            if (c >= '0' && c <= '9') {
                // Digits map by offset: '7' is seven past '0', so it becomes PERSIAN_ZERO + 7. All
                // other characters are left as they are.
                builder.setCharAt(i, (char) (PERSIAN_ZERO + (c - '0')));
            }
        }
        return builder.toString();
    }

    public static String persianToEngNumber(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(text);
        for (int i = 0; i < builder.length(); i++) {
            char c = builder.charAt(i);
            // Covers the ten characters from PERSIAN_ZERO to PERSIAN_ZERO + 9; each maps back by
            // the same offset.
            if (c >= PERSIAN_ZERO && c <= PERSIAN_ZERO + 9) {
                builder.setCharAt(i, (char) ('0' + (c - PERSIAN_ZERO)));
            }
        }
        return builder.toString();
    }

    /**
     * An Iranian mobile number: 09 and nine more digits.
     */
    public static boolean isValidMobile(String number) {
        return number != null && MOBILE_PATTERN.matcher(number).matches();
    }
}
