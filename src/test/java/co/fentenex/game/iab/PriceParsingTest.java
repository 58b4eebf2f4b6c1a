/*
 * Tests price parsing. PriceNumberParser.parseAmount reads an integer amount from price text, and
 * SkuDetailParser, given an IabConfigHelper, fills in a currency code and micros for store details
 * that lack them.
 */
package co.fentenex.game.iab;

import static org.junit.Assert.assertEquals;

import co.fentenex.game.directiab.response.SkuDetailInfo;
import co.fentenex.game.iab.helper.IabConfigHelper;
import co.fentenex.game.iab.helper.PriceNumberParser;
import co.fentenex.game.iab.helper.SkuDetailParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PriceParsingTest {
    @Test
    public void amountIsTheFirstDigitRunInAnyDigits() {
        // Grouping separators inside a digit run are skipped and only the first run counts, so
        // "1,500 and 20" gives 1500; text without digits, null and a run too long for a long all
        // give 0.
        assertEquals(12000, PriceNumberParser.parseAmount("\u06f1\u06f2\u066c\u06f0\u06f0\u06f0 \u0631\u06cc\u0627\u0644"));
        assertEquals(1500, PriceNumberParser.parseAmount("1,500 and 20"));
        assertEquals(0, PriceNumberParser.parseAmount("free"));
        assertEquals(0, PriceNumberParser.parseAmount(null));
        assertEquals(0, PriceNumberParser.parseAmount("99999999999999999999"));
    }

    /**
     * Builds minimal sku JSON; a null currency leaves out price_currency_code so the parser has to
     * infer it.
     */
    private static SkuDetailInfo parse(String price, long micros, String currency) {
        String json = "{\"productId\":\"p\",\"price\":\"" + price + "\",\"price_amount_micros\":" + micros
                + (currency == null ? "" : ",\"price_currency_code\":\"" + currency + "\"") + "}";
        return SkuDetailParser.parse(json, new IabConfigHelper(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void rialAndTomanBecomeIrrMicros() {
        // Commas are removed from the kept price text; the rial price becomes 12000 * 10^6 IRR
        // micros, while the toman price with the same number becomes ten times that.
        SkuDetailInfo rial = parse("12,000 \u0631\u06cc\u0627\u0644", 0, null);
        assertEquals("IRR", rial.getPriceCurrencyCode());
        assertEquals(12000L * 1000000, rial.getPriceAmountMicros());
        assertEquals("12000 \u0631\u06cc\u0627\u0644", rial.getPrice());

        SkuDetailInfo toman = parse("12,000 \u062a\u0648\u0645\u0627\u0646", 0, null);
        assertEquals(120000L * 1000000, toman.getPriceAmountMicros());
        // Micros the store sent are kept.
        assertEquals(5, parse("12,000 \u062a\u0648\u0645\u0627\u0646", 5, null).getPriceAmountMicros());
    }

    @Test
    public void dollarPricesGetTheirCurrencyUnlessGiven() {
        // A dollar sign gives USD only when no currency was sent: a sent EUR wins over "USD" in
        // the text, and a trailing EUR word is not recognized, leaving null.
        assertEquals("USD", parse("$0.99", 990000, null).getPriceCurrencyCode());
        assertEquals("EUR", parse("0.99 USD", 990000, "EUR").getPriceCurrencyCode());
        assertEquals(null, parse("0.99 EUR", 990000, null).getPriceCurrencyCode());
    }
}
