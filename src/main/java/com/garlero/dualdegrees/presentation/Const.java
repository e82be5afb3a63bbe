/*
 * Groups the app's string constants into nested interfaces: top-level preference, extra and action
 * names, then an Analytics tree split into Keys, Fields, Value, Events, ScreenNames and
 * UserProperties, and one more key string at the end. Every field of an interface is implicitly
 * public, static and final, and each one here is a compile-time constant, so Java copies its value
 * into every class that reads it; a class compiled against an older value keeps that value until
 * it is recompiled. There are no methods and no mutable state, so callers simply read the strings.
 */
package com.garlero.dualdegrees.presentation;

/**
 * Static container for common string constants
 */
public interface Const {

    /**
     * Only the string value matters to anything compared with it, so renaming the constant is
     * harmless but changing "app_prefs" makes it unequal to any string built from the old value.
     */
    String APPLICATION_PREFERENCES = "app_prefs";
    /**
     * Extra and action values carry the full package name as a prefix, which keeps them distinct
     * from strings elsewhere that share only the short suffix.
     */
    String EXTRA_FORCE_SHOW_INTRO = "com.garlero.dualdegrees.EXTRA_FORCE_SHOW_INTRO";
    String EXTRA_STAND_ALONE = "com.garlero.dualdegrees.EXTRA_STAND_ALONE";

    /*APP WIDGET*/
    String ACTION_CLICK = "com.garlero.dualdegrees.ACTION_CLICK";
    String ACTION_WIDGET_UPDATE = "com.garlero.dualdegrees.ACTION_WIDGET_UPDATE";
    String ACTION_IMAGE_SHARE = "com.garlero.dualdegrees.ACTION_IMAGE_SHARE";
    String EXTRA_CLICK_WIDGET_ID = "com.garlero.dualdegrees.EXTRA_CLICK_WIDGET_ID";


    /**
     * Holds no fields of its own, only nested interfaces, and the same string can occur in more
     * than one of them, so code that compares raw strings cannot tell which interface a value came
     * from.
     */
    interface Analytics {
        /**
         * Every value here is the upper-case spelling of its own constant name.
         */
        interface Keys {
            String NEW_SESSION = "NEW_SESSION";
            String CAMPAIGN_PARAMS_FROM_URL = "CAMPAIGN_PARAMS_FROM_URL";

            /**
             * "VALUE" is also the value of Fields.VALUE, so the two are equal strings even though
             * they sit in different interfaces.
             */
            String VALUE = "VALUE";
            String HIT_TYPE = "HIT_TYPE";
            String CATEGORY = "CATEGORY";
            String ACTION = "ACTION";
            String LABEL = "LABEL";
            String NON_INTERACTION = "NON_INTERACTION";
            String VARIABLE = "VARIABLE";
            String PROMOTION_ACTION = "PROMOTION_ACTION";


        }

        /**
         * Case is mixed here: ACTION, EXCEPTION, SENDING, ERROR, RESULT and LABEL are lower-case,
         * while MENU_ITEM, REQUEST_CODE and VALUE are upper-case.
         */
        interface Fields {
            /**
             * "action" is not equal to Keys.ACTION ("ACTION"), because String equality is
             * case-sensitive.
             */
            String ACTION = "action";
            String EXCEPTION = "exception";
            String MENU_ITEM = "MENU_ITEM";
            String REQUEST_CODE = "REQUEST_CODE";
            String SENDING = "sending";
            /**
             * "error" is the same string as Value.ERROR.
             */
            String ERROR = "error";
            String RESULT = "result";
            String LABEL = "label";
            String VALUE = "VALUE";
        }

        /**
         * All four values are lower-case, unlike the upper-case Keys and Events.
         */
        interface Value {
            String CANCELLED = "cancelled";
            String CLICK = "click";
            String ERROR = "error";
            String SUCCESS = "success";
        }

        /**
         * Each event string equals its constant name, and names are grouped by a screen prefix, so
         * a name's prefix shows which group it belongs to.
         */
        interface Events {

            //global application general
            String GOOGLE_SERVICES_ON_UNAVAILABLE = "GOOGLE_SERVICES_ON_UNAVAILABLE";
            String GOOGLE_SERVICES_ON_CONNECTED = "GOOGLE_SERVICES_ON_CONNECTED";
            String GOOGLE_SERVICES_ON_CONNECTION_SUSPENDED = "GOOGLE_SERVICES_ON_CONNECTION_SUSPENDED";
            String GOOGLE_SERVICES_ON_CONNECTION_FAILED = "GOOGLE_SERVICES_ON_CONNECTION_FAILED";

            //activity main
            String ACTIVITY_MAIN_ON_CREATE = "ACTIVITY_MAIN_ON_CREATE";
            String ACTIVITY_MAIN_ON_ERROR = "ACTIVITY_MAIN_ON_ERROR";
            String ACTIVITY_MAIN_ON_SUCCESS = "ACTIVITY_MAIN_ON_SUCCESS";
            String ACTIVITY_MAIN_ACTIVITY_RESULT = "ACTIVITY_MAIN_ACTIVITY_RESULT";
            String ACTIVITY_MAIN_MENU_SELECTED = "ACTIVITY_MAIN_MENU_SELECTED";

            //widget configure activity
            String WIDGET_CONFIGURE_ON_ERROR = "WIDGET_CONFIGURE_ON_ERROR";
            String WIDGET_CONFIGURE_ON_SUCCESS = "WIDGET_CONFIGURE_ON_SUCCESS";
            String WIDGET_CONFIGURE_ON_CREATE = "WIDGET_CONFIGURE_ON_CREATE";
            String WIDGET_CONFIGURE_ON_CREATE_WIDGET_CLICK = "WIDGET_CONFIGURE_ON_CREATE_WIDGET_CLICK";
            String WIDGET_CONFIGURE_ON_GO_PREMIUM_CLICK = "WIDGET_CONFIGURE_ON_GO_PREMIUM_CLICK";
            String WIDGET_CONFIGURE_ON_CHOOSE_LOCATION_CLICK = "WIDGET_CONFIGURE_ON_CHOOSE_LOCATION_CLICK";
            String WIDGET_CONFIGURE_BACKGROUND_IMAGE_CHANGED = "WIDGET_CONFIGURE_BACKGROUND_IMAGE_CHANGED";
            String WIDGET_CONFIGURE_BACKGROUND_COLOR_CHANGED = "WIDGET_CONFIGURE_BACKGROUND_COLOR_CHANGED";
            String WIDGET_CONFIGURE_BACKGROUND_CONFIG_CLICKED = "WIDGET_CONFIGURE_BACKGROUND_CONFIG_CLICKED";
            String WIDGET_CONFIGURE_ON_CELSIUS_CONFIG_CLICK = "WIDGET_CONFIGURE_ON_CELSIUS_CONFIG_CLICK";
            String WIDGET_CONFIGURE_ON_CELSIUS_COLOR_CHANGED = "WIDGET_CONFIGURE_ON_CELSIUS_COLOR_CHANGED";
            String WIDGET_CONFIGURE_ON_FAHRENHEIT_CONFIG_CLICK = "WIDGET_CONFIGURE_ON_FAHRENHEIT_CONFIG_CLICK";
            String WIDGET_CONFIGURE_ON_FAHRENHEIT_COLOR_CHANGED = "WIDGET_CONFIGURE_ON_FAHRENHEIT_COLOR_CHANGED";
            String WIDGET_CONFIGURE_ON_LOCATION_CONFIG_CLICK = "WIDGET_CONFIGURE_ON_LOCATION_CONFIG_CLICK";
            String WIDGET_CONFIGURE_ON_LOCATION_COLOR_CHANGED = "WIDGET_CONFIGURE_ON_LOCATION_COLOR_CHANGED";

            String WIDGET_CONFIGURE_ACTIVITY_RESULT = "WIDGET_CONFIGURE_ACTIVITY_RESULT";
            String WIDGET_CONFIGURE_MENU_SELECTED = "WIDGET_CONFIGURE_MENU_SELECTED";
            String WIDGET_CONFIGURE_ON_WIDGET_CONFIG_SUCCESS = "WIDGET_CONFIGURE_ON_WIDGET_CONFIG_SUCCESS";

            //widget share event
            String WIDGET_SHARE_ON_USE_CASE_ERROR = "WIDGET_SHARE_ON_USE_CASE_ERROR";
            String WIDGET_SHARE_ON_USE_CASE_FATAL_ERROR = "WIDGET_SHARE_ON_USE_CASE_FATAL_ERROR";
            String WIDGET_SHARE_ON_USE_CASE_SUCCESS = "WIDGET_SHARE_ON_USE_CASE_SUCCESS";
            String WIDGET_SHARE_ON_BILLING_EXCEPTION = "WIDGET_SHARE_ON_BILLING_EXCEPTION";

            String WIDGET_SHARE_ON_CREATE = "WIDGET_SHARE_ON_CREATE";
            String WIDGET_SHARE_ON_SHARE_IMAGE_CLICK = "WIDGET_SHARE_ON_SHARE_IMAGE_CLICK";
            String WIDGET_SHARE_ON_GO_PREMIUM_CLICK = "WIDGET_SHARE_ON_GO_PREMIUM_CLICK";
            String WIDGET_SHARE_ON_CELSIUS_CONFIG_CLICK = "WIDGET_SHARE_ON_CELSIUS_CONFIG_CLICK";
            String WIDGET_SHARE_ON_CELSIUS_COLOR_CHANGED = "WIDGET_SHARE_ON_CELSIUS_COLOR_CHANGED";
            String WIDGET_SHARE_ON_FAHRENHEIT_CONFIG_CLICK = "WIDGET_SHARE_ON_FAHRENHEIT_CONFIG_CLICK";
            String WIDGET_SHARE_ON_FAHRENHEIT_COLOR_CHANGED = "WIDGET_SHARE_ON_FAHRENHEIT_COLOR_CHANGED";
            String WIDGET_SHARE_ON_LOCATION_CONFIG_CLICK = "WIDGET_SHARE_ON_LOCATION_CONFIG_CLICK";
            String WIDGET_SHARE_ON_LOCATION_COLOR_CHANGED = "WIDGET_SHARE_ON_LOCATION_COLOR_CHANGED";

            String WIDGET_SHARE_ACTIVITY_RESULT = "WIDGET_SHARE_ACTIVITY_RESULT";
            String WIDGET_SHARE_MENU_SELECTED = "WIDGET_SHARE_MENU_SELECTED";
            String WIDGET_SHARE_BACKGROUND_COLOR_CHANGED = "WIDGET_SHARE_BACKGROUND_COLOR_CHANGED";
            String WIDGET_SHARE_BACKGROUND_CONFIG_CLICKED = "WIDGET_SHARE_BACKGROUND_CONFIG_CLICKED";

            /**
             * Position and long-press events appear only in the two share groups, one pair each
             * for celsius, fahrenheit and location.
             */
            String WIDGET_SHARE_ON_CELSIUS_POSITION_CHANGED = "WIDGET_SHARE_ON_CELSIUS_POSITION_CHANGED";
            String WIDGET_SHARE_ON_CELSIUS_CONFIG_LONG_PRESS = "WIDGET_SHARE_ON_CELSIUS_CONFIG_LONG_PRESS";
            String WIDGET_SHARE_ON_FAHRENHEIT_POSITION_CHANGED = "WIDGET_SHARE_ON_FAHRENHEIT_POSITION_CHANGED";
            String WIDGET_SHARE_ON_FAHRENHEIT_CONFIG_LONG_PRESS = "WIDGET_SHARE_ON_FAHRENHEIT_CONFIG_LONG_PRESS";
            String WIDGET_SHARE_ON_LOCATION_POSITION_CHANGED = "WIDGET_SHARE_ON_LOCATION_POSITION_CHANGED";
            String WIDGET_SHARE_ON_LOCATION_CONFIG_LONG_PRESS = "WIDGET_SHARE_ON_LOCATION_CONFIG_LONG_PRESS";

            //image share event
            String IMAGE_SHARE_ON_USE_CASE_ERROR = "IMAGE_SHARE_ON_USE_CASE_ERROR";
            String IMAGE_SHARE_ON_USE_CASE_FATAL_ERROR = "IMAGE_SHARE_ON_USE_CASE_FATAL_ERROR";
            String IMAGE_SHARE_ON_USE_CASE_SUCCESS = "IMAGE_SHARE_ON_USE_CASE_SUCCESS";
            String IMAGE_SHARE_ON_BILLING_EXCEPTION = "IMAGE_SHARE_ON_BILLING_EXCEPTION";

            String IMAGE_SHARE_ON_CREATE = "IMAGE_SHARE_ON_CREATE";
            String IMAGE_SHARE_ON_SHARE_IMAGE_CLICK = "IMAGE_SHARE_ON_SHARE_IMAGE_CLICK";
            String IMAGE_SHARE_ON_GO_PREMIUM_CLICK = "IMAGE_SHARE_ON_GO_PREMIUM_CLICK";
            String IMAGE_SHARE_ON_CELSIUS_CONFIG_CLICK = "IMAGE_SHARE_ON_CELSIUS_CONFIG_CLICK";
            String IMAGE_SHARE_ON_CELSIUS_COLOR_CHANGED = "IMAGE_SHARE_ON_CELSIUS_COLOR_CHANGED";
            String IMAGE_SHARE_ON_FAHRENHEIT_CONFIG_CLICK = "IMAGE_SHARE_ON_FAHRENHEIT_CONFIG_CLICK";
            String IMAGE_SHARE_ON_FAHRENHEIT_COLOR_CHANGED = "IMAGE_SHARE_ON_FAHRENHEIT_COLOR_CHANGED";
            String IMAGE_SHARE_ON_LOCATION_CONFIG_CLICK = "IMAGE_SHARE_ON_LOCATION_CONFIG_CLICK";
            String IMAGE_SHARE_ON_LOCATION_COLOR_CHANGED = "IMAGE_SHARE_ON_LOCATION_COLOR_CHANGED";

            String IMAGE_SHARE_ACTIVITY_RESULT = "IMAGE_SHARE_ACTIVITY_RESULT";
            String IMAGE_SHARE_MENU_SELECTED = "IMAGE_SHARE_MENU_SELECTED";
            String IMAGE_SHARE_BACKGROUND_COLOR_CHANGED = "IMAGE_SHARE_BACKGROUND_COLOR_CHANGED";
            String IMAGE_SHARE_BACKGROUND_CONFIG_CLICKED = "IMAGE_SHARE_BACKGROUND_CONFIG_CLICKED";

            /**
             * Same three position/long-press pairs as the widget share group, under the
             * IMAGE_SHARE_ prefix.
             */
            String IMAGE_SHARE_ON_CELSIUS_POSITION_CHANGED = "IMAGE_SHARE_ON_CELSIUS_POSITION_CHANGED";
            String IMAGE_SHARE_ON_CELSIUS_CONFIG_LONG_PRESS = "IMAGE_SHARE_ON_CELSIUS_CONFIG_LONG_PRESS";
            String IMAGE_SHARE_ON_FAHRENHEIT_POSITION_CHANGED = "IMAGE_SHARE_ON_FAHRENHEIT_POSITION_CHANGED";
            String IMAGE_SHARE_ON_FAHRENHEIT_CONFIG_LONG_PRESS = "IMAGE_SHARE_ON_FAHRENHEIT_CONFIG_LONG_PRESS";
            String IMAGE_SHARE_ON_LOCATION_POSITION_CHANGED = "IMAGE_SHARE_ON_LOCATION_POSITION_CHANGED";
            String IMAGE_SHARE_ON_LOCATION_CONFIG_LONG_PRESS = "IMAGE_SHARE_ON_LOCATION_CONFIG_LONG_PRESS";

            //background fragment
            String BACKGROUND_CONFIGURE_ON_CREATE = "BACKGROUND_CONFIGURE_ON_CREATE";
            String BACKGROUND_CONFIGURE_ON_CHOOSE_BG_CANCEL = "BACKGROUND_CONFIGURE_ON_CHOOSE_BG_CANCEL";
            String BACKGROUND_CONFIGURE_ON_CHOOSE_BG_CLICK = "BACKGROUND_CONFIGURE_ON_CHOOSE_BG_CLICK";
            String BACKGROUND_CONFIGURE_ON_CHOOSE_BG_OK = "BACKGROUND_CONFIGURE_ON_CHOOSE_BG_OK";

            //input image name dialog
            String IMAGE_SHARE_INPUT_FILENAME_SET = "IMAGE_SHARE_INPUT_FILENAME_SET";

        }

        /**
         * Unlike the event strings, these values are readable words with spaces;
         * WIDGET_SHARE_SCREEN_NAME reads "Share Widget", with the words in the reverse order of
         * the constant name.
         */
        interface ScreenNames {
            String ACTIVITY_MAIN_SCREEN_NAME = "Activity Main";

            String WIDGET_CONFIGURE_SCREEN_NAME = "Widget Configure";

            String WIDGET_SHARE_SCREEN_NAME = "Share Widget";

            String IMAGE_SHARE_SCREEN_NAME = "Share Image";
        }

        /**
         * Its value equals its constant name, following the Keys pattern.
         */
        interface UserProperties {
            String USER_UUID = "USER_UUID";
        }
    }

    /**
     * Declared on Const itself rather than inside Analytics, so it is read as
     * Const.base64EncodedPublicKey, and it is the only field with a camel-case name.
     */
    String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";

}
