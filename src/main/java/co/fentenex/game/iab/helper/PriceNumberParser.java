/*
 * Pulls the first run of digits out of a localized price string after mapping Extended
 * Arabic-Indic digits to ASCII and dropping comma and Arabic thousands separators. It returns 0
 * for null input, for text with no digits, or for a run too long for a long.
 */
package co.fentenex.game.iab.helper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PriceNumberParser {

    private final static Pattern digitsPattern = Pattern.compile("(\\d+)");

    public static long parseAmount(String priceStr) {
        long amount = 0;
        if (priceStr == null) return amount;

        // map Extended Arabic-Indic digits (U+06F0..U+06F9) to ASCII digits
        for (int i = 0; i < 10; i++) {
            int persianDigit = 1776;
            priceStr = priceStr.replace((char) (persianDigit + i), (char) (48 + i));
        }

        // Separators are removed before matching so that 12,500 reads as 12500, not 12. A decimal
        // point is kept, so 1.99 gives 1.
        priceStr = priceStr.replace(",", "").replace("٬", "");
        Matcher matcher = digitsPattern.matcher(priceStr);
        if (matcher.find()) {
            String digits = matcher.group(1);
            try {
                amount = Long.parseLong(digits);
            } catch (NumberFormatException ignored) {
            }
        }
        return amount;
    }
}
