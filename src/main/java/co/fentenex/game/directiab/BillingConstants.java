/*
 * Holds shared keys and codes for the in-app billing flow. It defines Intent and Bundle key names
 * for a buy intent, response code, purchase data, signatures and item lists. It also defines
 * integer response codes where 0 means success, negative helper error codes, and the item type
 * strings "inapp" and "subs".
 */
package co.fentenex.game.directiab;

public class BillingConstants {
    public static final String INTENT_EXTRA_DATA_KEY = "INTENT_EXTRA_DATA";
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5;
    /**
     * No constant is defined for 6; the service codes jump from 5 to 7.
     */
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Same value as BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE. The two are interchangeable
     * wherever plain ints are compared.
     */
    public static final int RESULT_CODE_THREE = 3;
    /**
     * The helper codes are negative, so they cannot collide with the non-negative service response
     * codes above.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    public static final String BUY_INTENT_KEY = "BUY_INTENT";
    public static final String RESPONSE_CODE_KEY = "RESPONSE_CODE";
    public static final String INAPP_DATA_SIGNATURE_KEY = "INAPP_DATA_SIGNATURE";
    public static final String INAPP_PURCHASE_DATA_KEY = "INAPP_PURCHASE_DATA";
    public static final String DETAILS_LIST_KEY = "DETAILS_LIST";
    /**
     * Each _ALT_ key holds exactly the same string as its plain counterpart, so either name reads
     * and writes the same Bundle entry.
     */
    public static final String INAPP_PURCHASE_DATA_ALT_KEY = "INAPP_PURCHASE_DATA";
    public static final String INAPP_PURCHASE_ITEM_LIST_KEY = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST_KEY = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST_KEY = "INAPP_DATA_SIGNATURE_LIST";
    public static final String ITEM_ID_LIST_KEY = "ITEM_ID_LIST";
    public static final String INAPP_PURCHASE_ITEM_LIST_ALT_KEY = "INAPP_PURCHASE_ITEM_LIST";
    public static final String INAPP_PURCHASE_DATA_LIST_ALT_KEY = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST_ALT_KEY = "INAPP_DATA_SIGNATURE_LIST";
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";
    /**
     * ORDINAL_0 through ORDINAL_6 are plain consecutive ints from 0 to 6.
     */
    public static final int ORDINAL_0 = 0;
    public static final int ORDINAL_1 = 1;
    public static final int ORDINAL_2 = 2;
    public static final int ORDINAL_3 = 3;
    public static final int ORDINAL_4 = 4;
    public static final int ORDINAL_5 = 5;
    public static final int ORDINAL_6 = 6;
}
