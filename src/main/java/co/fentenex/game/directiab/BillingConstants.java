package co.fentenex.game.directiab;

/**
 * Shared int codes and Bundle extra keys. handlePurchaseResult reads the response code, purchase
 * data and signature extras through these keys, so the strings must match the extras exactly.
 */
public class BillingConstants {
    public static final String INTENT_EXTRA_DATA_KEY = "INTENT_EXTRA_DATA";
    public static final int CODE_1 = 1;
    public static final int CODE_2 = 2;
    public static final int CODE_3 = 3;
    public static final int CODE_4 = 4;
    public static final int CODE_5 = 5;
    public static final int CODE_7 = 7;
    public static final int CODE_8 = 8;
    public static final int RESULT_CODE_ZERO = 0;
    /**
     * Same value as CODE_3. The two are interchangeable wherever plain ints are compared.
     */
    public static final int RESULT_CODE_THREE = 3;
    public static final int ERROR_CODE_NEG_1002 = -1002;
    public static final int ERROR_CODE_NEG_1003 = -1003;
    public static final int ERROR_CODE_NEG_1005 = -1005;
    public static final int ERROR_CODE_NEG_1006 = -1006;
    public static final String BUY_INTENT_KEY = "BUY_INTENT";
    public static final String RESPONSE_CODE_KEY = "RESPONSE_CODE";
    public static final String INAPP_DATA_SIGNATURE_KEY = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_KEY = "INAPP_PURCHASE_DATA";
    public static final String DETAILS_LIST_KEY = "DETAILS_LIST";
    /**
     * Same string as INAPP_PURCHASE_DATA_KEY, so both constants name one extra.
     */
    public static final String INAPP_PURCHASE_DATA_ALT_KEY = "INAPP_PURCHASE_DATA";
    public static final String INAPP_PURCHASE_ITEM_LIST_KEY = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST_KEY = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST_KEY = "INAPP_DATA_SIGNATURE_LIST";
    public static final String ITEM_ID_LIST_KEY = "ITEM_ID_LIST";
    /**
     * Each ALT key holds the same string as its non-ALT counterpart above.
     */
    public static final String INAPP_PURCHASE_ITEM_LIST_ALT_KEY = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST_ALT_KEY = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST_ALT_KEY = "INAPP_DATA_SIGNATURE_LIST";
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    public static final int ORDINAL_0 = 0;
    public static final int ORDINAL_1 = 1;
    public static final int ORDINAL_2 = 2;
    public static final int ORDINAL_3 = 3;
    public static final int ORDINAL_4 = 4;
    public static final int ORDINAL_5 = 5;
    public static final int ORDINAL_6 = 6;
}
