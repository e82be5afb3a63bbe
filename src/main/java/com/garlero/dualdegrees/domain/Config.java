/*
 * Holds the app's fixed settings as constants grouped in three nested interfaces: colors, string
 * resource ids and app limits. Fields of an interface are implicitly public, static and final, so
 * callers read them as Config.Colors.BACKGROUND and the like with no instance. Nothing here is
 * computed or changed at run time.
 */
package com.garlero.dualdegrees.domain;

import com.garlero.dualdegrees.R;

/**
 * Interface representing the App configuration.
 */
public interface Config
{
    /**
     * Interface with the App colors
     */
    interface Colors
    {
        /**
         * Colors are packed ints in 0xAARRGGBB form, so the leading byte is alpha; the three text
         * colors use 0xFF there, which makes them fully opaque.
         */
        int TEXT_LOCATION          = 0xFFFFFFFF;
        int TEXT_CELSIUS           = 0xFFFFFFFF;
        int TEXT_FAHRENHEIT        = 0xFFFFFFFF;
        /**
         * Alpha 0x66 is 102 out of 255, roughly 40 percent opacity, over a black base.
         */
        int BACKGROUND             = 0x66000000;
    }

    /**
     * Interface with the App strings
     */
    interface StringIds
    {
        /**
         * Each entry aliases an id from the generated R class, so these values are resource ids,
         * not text; they must be resolved, for example through a resource repository's
         * getString(int), before they are shown.
         */
        int TITLE_ERROR                                 = R.string.title_error;
        int TITLE_THANK_YOU                             = R.string.title_thank_you;
        int BTN_OK                                      = R.string.btn_ok;
        int BTN_QUIT                                    = R.string.btn_quit;

        // Messages
        int MESSAGE_THANK_YOU_FOR_PREMIUM               = R.string.message_thank_you_for_premium;

        // Billing
        int ERROR_MESSAGE_BILLING_NOT_AVAILABLE         = R.string.error_message_service_not_available;
        int ERROR_MESSAGE_BILLING_DEVELOPER_ERROR       = R.string.error_message_developer_error;
        int ERROR_MESSAGE_BILLING_ITEM_AVAILABLE        = R.string.error_message_item_not_available;
        int ERROR_MESSAGE_SUBSCRIPTIONS_NOT_AVAILABLE      = R.string.error_message_subscriptions_not_available;
        int ERROR_MESSAGE_BAD_RESPONSE_FROM_BILLING_SERVER = R.string.error_message_bad_response_from_billing_server;
        int ERROR_MESSAGE_UNKNOWN_PURCHASE_RESPONSE    = R.string.error_message_unknown_purchase_response;
        int ERROR_MESSAGE_PRODUCT_NOT_OWNED         = R.string.error_message_item_not_owned;
        int ERROR_MESSAGE_PRODUCT_ALREADY_OWNED     = R.string.error_message_product_already_owned;
        int ERROR_MESSAGE_USER_CANCELLED     = R.string.error_message_user_cancelled;
        int ERROR_MESSAGE_UNKNOWN_ERROR     = R.string.error_message_unknown_error;
        int MESSAGE_GENERIC_BILLING_ERROR = R.string.message_generic_billing_error;


        int ERROR_MESSAGE_PREMIUM_TOO_MANY_WIDGETS      = R.string.message_too_many_widgets;
        int ERROR_MESSAGE_PREMIUM_CANT_MOVE_TEXT        = R.string.error_premium_can_not_move_text;

        int ERROR_MESSAGE_REPOSITORY_ENDROIT_NOT_DEFINED    = R.string.error_repository_endroit_not_defined;
        int ERROR_MESSAGE_REPOSITORY_INVENTORY_NOT_DEFINED  = R.string.error_repository_inventory_not_defined;
        int ERROR_MESSAGE_VERIFICATION_FAILED               = R.string.error_message_verification_failed;
        int ERROR_MESSAGE_SEND_INTENT_FAILED                = R.string.error_message_send_intent_failed;
        int ERROR_MESSAGE_REMOTE_EXCEPTION                  = R.string.error_message_remote_exception;
        int ERROR_MESSAGE_USE_CASE_FINISHED                 = R.string.error_use_case_is_finished;
        int ERROR_MESSAGE_INPUT_URI_NOT_SET                 = R.string.error_filename_not_set;

        /**
         * Constant names and resource names need not match, so look up the R.string name on the
         * right; this one points at city_not_found.
         */
        int ERROR_MESSAGE_LOCATION_NOT_FOUND                = R.string.city_not_found;
        int ERROR_MESSAGE_BANNER_SIZE_NOT_SET               = R.string.error_image_share_banner_size_not_set;

        int ERROR_MESSAGE_FILE_IO_EXCEPTION                 = R.string.error_file_io_exception;
        int ERROR_MESSAGE_FILE_NOT_FOUND                    = R.string.error_image_share_file_not_found;




    }

    /**
     * Interface with the App information
     */
    interface App
    {
        /**
         * An int literal in an interface is a compile-time constant, so Java copies it into every
         * class that reads it, and changing it means rebuilding those classes.
         */
        int MAX_NB_FREE_WIDGETS                       = 1;
    }


}
