/*
 * Parses one store product's JSON into SkuDetailInfo and normalizes the price by the currency word
 * in its text. Rial prices stay in rials, toman prices are multiplied by 10 into rials, and USD
 * prices only get a currency code. When fix-price is on, Iranian prices are rewritten as tomans
 * followed by T.
 */
package co.fentenex.game.iab.helper;

import co.abrtech.game.core.helper.JsonHelper;
import co.abrtech.game.core.helper.Util;
import co.fentenex.game.directiab.response.SkuDetailInfo;

public class SkuDetailParser {
    public static SkuDetailInfo parse(String json, IabConfigHelper helper) {
        SkuDetailInfo skuDetail = JsonHelper.getGson().fromJson(json, SkuDetailInfo.class);
        String priceStr = skuDetail.getPrice();
        long amount;
        // With fix-price on, 12,500 ریال parses to 12500 and shows as 1250 T. With it off, the
        // text only loses its separators and stays in rials.
        if (priceStr.contains("ریال")) {
            amount = PriceNumberParser.parseAmount(priceStr);
            skuDetail.setPriceCurrencyCode("IRR");
            if (!helper.isFixPriceEnabled()) {
                priceStr = priceStr.replace(",", "").replace("٬", "");
            } else {
                priceStr = "" + (amount / 10) + " T";
            }
            skuDetail.setPrice(priceStr);
        } else if (priceStr.contains("تومان")) {
            // 25,000 تومان becomes 250000 rials, so the fix-price text shows 25000 T again.
            amount = PriceNumberParser.parseAmount(priceStr) * 10;
            skuDetail.setPriceCurrencyCode("IRR");
            if (!helper.isFixPriceEnabled()) {
                priceStr = priceStr.replace(",", "").replace("٬", "");
            } else {
                priceStr = "" + (amount / 10) + " T";
            }
            skuDetail.setPrice(priceStr);
        } else {
            // Other currencies leave amount at 0, so the store's own micros are left alone below.
            amount = 0;
            if (priceStr.contains("USD") || priceStr.contains("$")) {
                if (Util.isEmpty(skuDetail.getPriceCurrencyCode()))
                    skuDetail.setPriceCurrencyCode("USD");
            }
        }

        // Micros are filled only when the store gave none: 250000 rials becomes 250,000,000,000
        // micros.
        if (skuDetail.getPriceAmountMicros() == 0 && amount != 0) {
            skuDetail.setPriceAmountMicros(amount * 1000 * 1000);
        }

        return skuDetail;
    }

}
