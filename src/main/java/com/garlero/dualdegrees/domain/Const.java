/*
 * Groups the app's fixed values as nested constant interfaces: product SKUs, preference key names,
 * int result codes for use cases and business objects, and key names and codes for the in-app
 * billing exchange. Nothing here holds state, and every value is a compile-time constant. Callers
 * compare returned ints against these fields and build lookups from these strings. Use-case error
 * codes are reused from one use-case group to the next, so a code has meaning only together with
 * the use case that returned it.
 */
package com.garlero.dualdegrees.domain;

/**
 * Model constructs as a hierarchy of constant interfaces
 */
public interface Const {

    /**
     * SKU strings; a Purchase parsed from JSON stores its productId in the same form, so the two
     * can be compared directly.
     */
    interface Skus{
       String SKU_PREMIUM = "supercharged";
       String SKU_TEST_PURCHASED = "android.test.purchased";
    }

    /**
     * Preference key names for per-widget settings covering location, temperature text,
     * background, banner size and coordinates; every value ends with an underscore, and the first
     * reads as a shared prefix.
     */
    interface Consts{
       String PREF_PREFIX_KEY = "appwidget_";
       String PREF_LOCATION_TEXT_COLOR = "cityTextColor_";
       String PREF_FAHRENHEIT_TEXT_COLOR = "fahrenheitTextColor_";
       String PREF_CELSIUS_TEXT_COLOR = "celsiusTextColor_";
       String PREF_BACKGROUND_COLOR = "backgroundColor_";
       String PREF_LOCATION_TEXT_POSITION_X = "cityTextPositionX_";
       String PREF_LOCATION_TEXT_POSITION_Y = "cityTextPositionY_";
       String PREF_FAHRENHEIT_TEXT_POSITION_X = "fahrenheitTextPositionX_";
       String PREF_FAHRENHEIT_TEXT_POSITION_Y = "fahrenheitTextPositionY_";
       String PREF_CELSIUS_TEXT_POSITION_X = "celsiusTextPositionX_";
       String PREF_CELSIUS_TEXT_POSITION_Y = "celsiusTextPositionY_";
       String PREF_BACKGROUND_IMAGE_PATH = "backgroundImage_";
        String PREF_LONGITUDE = "longitude_";
        String PREF_LATITUDE = "latitude_";
       String PREF_LOCATION = "city_";
       String PREF_BANNER_WIDTH = "bannerWidth_";
       String PREF_BANNER_HEIGHT = "bannerHeight_";
    }

    /**
     * Codes returned by use cases. SUCCESS is 0, and the generic failures below are distinct
     * powers of two (1, 2, 4, 8, 64), each on its own bit.
     */
    interface UseCaseErrorCodes {
        /**
         * Success code.
         */
        int SUCCESS = 0;
        int ERROR_UUID_NOT_DEFINED = 1;
        int ERROR_USE_CASE_IS_FINISHED = 2;
        int ERROR_USE_CASE_NOT_SETUP = 4;
        int ERROR_USE_CASE_ALREADY_SETUP = 8;
        int ERROR_EXCEPTION = 64;
        /**
         * 1 << 9 is 512, so codes specific to a use case start above every generic code, including
         * the 0x80 (128) and 0x81 (129) general codes.
         */
        int ERROR_BASE = 1 << 9; // 0x00000200

        // Error codes
        int GENERAL_IO_EXCEPTION = 0x00000080;
        int GENERAL_BILLING_EXCEPTION = 0x00000081;

        /**
         * Widget update and configure codes are ERROR_BASE shifted left; for example, ERROR_BASE
         * << 4 is 512 * 16 = 8192 for a configure location that cannot be found.
         */
        int WIDGET_UPDATE_REPO_ENDROIT_NOT_DEFINED = ERROR_BASE;
        int WIDGET_UPDATE_LOCATION_NOT_FOUND = ERROR_BASE << 1;
        int WIDGET_CONFIGURE_REPO_ENDROIT_NOT_DEFINED = ERROR_BASE << 1;
        int WIDGET_CONFIGURE_REPO_INVENTORY_NOT_DEFINED = ERROR_BASE << 2;
        int WIDGET_CONFIGURE_PREMIUM_TOO_MANY_WIDGETS = ERROR_BASE << 3;
        int WIDGET_CONFIGURE_LOCATION_NOT_FOUND = ERROR_BASE << 4;
        /**
         * Image-share codes restart at ERROR_BASE, so they share numbers with the widget codes
         * above. The shifts run 0 to 8 and then 10, so IMAGE_SHARE_PREMIUM_CANNOT_MOVE_TEXT is 512
         * << 10 = 524288.
         */
        int IMAGE_SHARE_REPO_ENDROIT_NOT_DEFINED = ERROR_BASE;
        int IMAGE_SHARE_REPO_INVENTORY_NOT_DEFINED = ERROR_BASE << 1;
        int IMAGE_SHARE_INPUT_URI_NOT_SET = ERROR_BASE << 3;
        int IMAGE_SHARE_BANNER_SIZE_NOT_SET = ERROR_BASE << 2;
        int IMAGE_SHARE_OUTPUT_URI_NOT_SET = ERROR_BASE << 4;
        int IMAGE_SHARE_CELSIUS_POSITION_OUT_OF_BOUNDS = ERROR_BASE << 5;
        int IMAGE_SHARE_FAHRENHEIT_POSITION_OUT_OF_BOUNDS = ERROR_BASE << 6;
        int IMAGE_SHARE_LOCATION_POSITION_OUT_OF_BOUNDS = ERROR_BASE << 7;
        int IMAGE_SHARE_FILE_NOT_FOUND = ERROR_BASE << 8;
        int IMAGE_SHARE_PREMIUM_CANNOT_MOVE_TEXT = ERROR_BASE << 10;
        /**
         * Widget-share codes restart at ERROR_BASE once more, with shifts 0 to 3 and then 5 to 8.
         */
        int WIDGET_SHARE_REPO_ENDROIT_NOT_DEFINED = ERROR_BASE;
        int WIDGET_SHARE_BANNER_SIZE_NOT_SET = ERROR_BASE << 1;
        int WIDGET_SHARE_OUTPUT_URI_NOT_SET = ERROR_BASE << 2;
        int WIDGET_SHARE_FILE_NOT_FOUND = ERROR_BASE << 3;
        int WIDGET_SHARE_PREMIUM_CANNOT_MOVE_TEXT = ERROR_BASE << 5;
        int WIDGET_SHARE_CELSIUS_POSITION_OUT_OF_BOUNDS = ERROR_BASE << 6;
        int WIDGET_SHARE_FAHRENHEIT_POSITION_OUT_OF_BOUNDS = ERROR_BASE << 7;
        int WIDGET_SHARE_LOCATION_POSITION_OUT_OF_BOUNDS = ERROR_BASE << 8;
    }

    /**
     * Results of BusinessObjectBase.validate. VALID is 0, and Coordinates and Point return
     * ERROR_BASE (1 << 1 = 2) when a coordinate still holds its MAX_VALUE sentinel.
     */
    interface BusinessErrorCodes{

        int VALID = 0;
        int EXCEPTION = 1;
        int ERROR_BASE = 1 << 1;
    }

    /**
     * Holds the constants used for the Billing API.
     *
     */
    public interface billing {
         /**
          * Item-type strings, the values Purchase stores in m_itemType.
          */
         final String ITEM_TYPE_INAPP = "inapp";
         final String ITEM_TYPE_SUBS = "subs";

        // The Response Codes in Bundles.
         final String RESPONSE_BUY_INTENT = "BUY_INTENT";
         /**
          * Bundle key names used in billing requests and replies; each string must match the key
          * the billing service uses, character for character.
          */
         final String RESPONSE_CODE = "RESPONSE_CODE";
         final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";
         final String GET_SKU_DETAILS_ITEM_TYPE_LIST = "ITEM_TYPE_LIST";
         final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
         final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
         final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
         final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
         final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
         final String RESPONSE_INAPP_ITEM_LIST = "INAPP_PURCHASE_ITEM_LIST";
         final String INAPP_CONTINUATION_TOKEN = "INAPP_CONTINUATION_TOKEN";
         /**
          * Request code for the premium purchase flow.
          */
         final int BILLING_REQUEST_BUY_PREMIUM = 99;

        /**
         * Response codes returned by the server.
         */
        public interface response {

             final int BILLING_RESPONSE_RESULT_OK = 0; // Success
             final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1; // User pressed back or canceled a dialog
             /**
              * Codes 2 and 3 have no inline note. The response values run consecutively from 0 to
              * 8, unlike the bit-shifted error codes below.
              */
             final int BILLING_RESPONSE_RESULT_SERVICE_UNAVAILABLE = 2;
             final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
             final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4; // Requested product is not available for purchase
             final int BILLING_RESPONSE_RESULT_DEVELOPER_ERROR = 5; // Invalid arguments provided to the API
             final int BILLING_RESPONSE_RESULT_ERROR = 6; // Fatal error during the API action
             final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7; // Failure to purchase since item is already owned
             final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8; // Failure to consume since item is not owned

        }

        /**
         * Error codes.
         */
        public interface ErrorCodes {
             /**
              * BILLING_ERROR_BASE is 1, and each billing error shifts it by a distinct amount from
              * 1 to 11, so the values run 2, 4, …, 2048 and none of them is 1.
              */
             final int BILLING_ERROR_BASE = 1;
             final int BILLING_REMOTE_EXCEPTION = BILLING_ERROR_BASE << 1;
             final int BILLING_BAD_RESPONSE = BILLING_ERROR_BASE << 2;
             final int BILLING_VERIFICATION_FAILED = BILLING_ERROR_BASE << 3;
             final int BILLING_SEND_INTENT_FAILED = BILLING_ERROR_BASE << 4;
             final int BILLING_USER_CANCELLED = BILLING_ERROR_BASE << 5;
             final int BILLING_UNKNOWN_PURCHASE_RESPONSE = BILLING_ERROR_BASE << 6;
             final int BILLING_MISSING_TOKEN = BILLING_ERROR_BASE << 7;
             final int BILLING_UNKNOWN_ERROR = BILLING_ERROR_BASE << 8;
             final int BILLING_SUBSCRIPTIONS_NOT_AVAILABLE = BILLING_ERROR_BASE << 9;
             final int BILLING_INVALID_CONSUMPTION = BILLING_ERROR_BASE << 10;
             final int BILLING_SUBSCRIPTION_UPDATE_NOT_AVAILABLE = BILLING_ERROR_BASE << 11;
        }
    }
}
