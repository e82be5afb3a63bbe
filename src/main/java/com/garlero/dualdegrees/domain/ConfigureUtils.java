package com.garlero.dualdegrees.domain;

import android.support.annotation.NonNull;
import android.util.Log;

import com.garlero.dualdegrees.domain.business_object.Point;
import com.garlero.dualdegrees.domain.business_object.Size;
import com.garlero.dualdegrees.domain.interfaces.Repository_KeyValue;
import com.garlero.utils.logging.RSLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

/**
 * The configuration utils methods.
 *
 * Note: if you add values to these methods, make sure to add them to the deleteWidget method.
 *
 */
public class ConfigureUtils
{
    public final static String TAG = ConfigureUtils.class.getSimpleName();

    // Preference keys. Position and banner keys are built as PREFS_NAME_PREFIX + appWidgetId + suffix.
    private static final String PREFS_NAME_PREFIX                = "appwidget_";
    /**
     * Keys are per widget: the suffix-style name followed by the widget id. For example, widget 42
     * stores its longitude under "appwidget_longitude_42".
     */
    private static final String PREFS_NAME_LONGITUDE             = "appwidget_longitude_";
    private static final String PREFS_NAME_LATITUDE              = "appwidget_latitude_";
    private static final String PREFS_NAME_BACKGROUND_COLOR      = "appwidget_backgroundColor_";
    private static final String PREFS_NAME_CELSIUS_TEXT_COLOR    = "appwidget_celsiusTextColor_";
    /**
     * Position suffixes are appended after PREFS_NAME_PREFIX + appWidgetId with no separator. For
     * widget 42 this gives "appwidget_42celsiusTextPositionX_". Each suffix starts with a letter,
     * so different ids never produce the same key.
     */
    private static final String PREFS_NAME_CELCIUS_X_COORD       = "celsiusTextPositionX_";
    private static final String PREFS_NAME_CELCIUS_Y_COORD       = "celsiusTextPositionY_";
    private static final String PREFS_NAME_FAHRENHEIT_X_COORD    = "fahrenheitTextPositionX_";
    private static final String PREFS_NAME_FAHRENHEIT_Y_COORD    = "fahrenheitTextPositionY_";
    private static final String PREFS_NAME_CITY_X_COORD          = "cityTextPositionX_";
    private static final String PREFS_NAME_CITY_Y_COORD          = "cityTextPositionY_";
    private static final String PREFS_NAME_FAHRENHEIT_TEXT_COLOR = "appwidget_fahrenheitTextColor_";
    private static final String PREFS_NAME_CITY_TEXT_COLOR       = "appwidget_cityTextColor_";
    private static final String PREFS_NAME_CITY                  = "appwidget_city_";
    private static final String PREFS_NAME_BACKGROUND_IMAGE_URI  = "appwidget_backgroundImage_";
    /**
     * Banner keys follow the same layout, for example "appwidget_42bannerWidth_". Renaming any of
     * these constants leaves values under the old key that are no longer read or deleted.
     */
    private static final String PREFS_NAME_BANNER_WIDTH          = "bannerWidth_";
    private static final String PREFS_NAME_BANNER_HEIGTH         = "bannerHeight_";

    static {
        // Debug level for this tag, so the position logging in the get and put methods below is
        // emitted.
        RSLog.LOG_LEVELS.put(TAG, Log.DEBUG);
    }

    /**
     * Delete all the preferences used by the widget.
     *
     * Note : if you change this, update this method and ALL the get/put/delete to follow.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId           The appWidget ID
     */
    public static void deleteWidget(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        // There must be one delete here for every key family written by this class. A family
        // missing from this list stays stored after the widget is removed, and a later widget with
        // the same id would read it back.
        deleteLongitude            (repository_keyValue, appWidgetId);
        deleteLatitude             (repository_keyValue, appWidgetId);
        deleteBackgroundColorPref  (repository_keyValue, appWidgetId);
        deleteCelciusTextColor     (repository_keyValue, appWidgetId);
        deleteCelciusTextPosition  (repository_keyValue, appWidgetId);
        deleteFahrenheitTextPosition(repository_keyValue, appWidgetId);
        deleteLocationTextPosition (repository_keyValue, appWidgetId);
        deleteFahrenheitTextColor  (repository_keyValue, appWidgetId);
        deleteLocationTextColor    (repository_keyValue, appWidgetId);
        deleteLocation             (repository_keyValue, appWidgetId);
        deleteBackgroundImageURI   (repository_keyValue, appWidgetId);
        deleteBannerSize           (repository_keyValue, appWidgetId);
    }

    /**
     * Set the longitude.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param longitude     The longitude of the location
     */
    public static void putLongitude(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, double longitude)
    {
        // Locale.getDefault() only changes how the number is printed in the log. The stored value
        // is the raw double.
        RSLog.d(TAG, String.format(Locale.getDefault(), "Widget %d, longitude = %f", appWidgetId, longitude));

        repository_keyValue.putDouble(PREFS_NAME_LONGITUDE + appWidgetId, longitude);
    }

    /**
     * Get the longitude.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param defaultLongitude         A default longitude value
     *
     * @return The longitude of the location in parameter.
     */
    public static double getLongitude(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, double defaultLongitude)
    {
        // Returns defaultLongitude when nothing is stored for this widget, and the log then shows
        // that default.
        double longitude = repository_keyValue.getDouble(PREFS_NAME_LONGITUDE + appWidgetId, defaultLongitude);

        RSLog.d(TAG, String.format(Locale.getDefault(), "Widget %d, longitude = %f", appWidgetId, longitude));

        return longitude;
    }

    /**
     * Delete the longitude stored for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     */
    public static void deleteLongitude(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        // Uses the same key as putLongitude, so getLongitude returns its default after this call.
        repository_keyValue.remove(PREFS_NAME_LONGITUDE + appWidgetId);
    }

    /**
     * Set the latitude.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param latitude           The latitude
     */
    public static void putLatitude(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, double latitude)
    {
        RSLog.d(TAG, String.format(Locale.getDefault(), "Widget %d, latitude = %f", appWidgetId, latitude));

        repository_keyValue.putDouble(PREFS_NAME_LATITUDE + appWidgetId, latitude);
    }

    /**
     * Get the latitude.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param defaultLatitude         A default latitude value
     *
     * @return The latitude of the location in parameter.
     */
    public static double getLatitude(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, double defaultLatitude)
    {
        // Falls back to defaultLatitude when nothing is stored for this widget.
        double latitude = repository_keyValue.getDouble(PREFS_NAME_LATITUDE + appWidgetId, defaultLatitude);

        RSLog.d(TAG, String.format(Locale.getDefault(), "Widget %d, latitude = %f", appWidgetId, latitude));

        return latitude;
    }

    /**
     * Delete the latitude stored for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     */
    public static void deleteLatitude(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        repository_keyValue.remove(PREFS_NAME_LATITUDE + appWidgetId);
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    ///////////////////// Setter and Getter /////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////

    /**
     * Set the background color.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param color         The background color
     */
    public static void putBackgroundColor  (@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, int color)
    {
        repository_keyValue.putInt(PREFS_NAME_BACKGROUND_COLOR + appWidgetId, color);
    }

    /**
     * Get the background color.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     *
     * @return The color of the background
     */
    public static int getBackgroundColor  (@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, int defaultBackgroundColor)
    {

        // The default is returned only when no color is stored under this widget's key.
        return repository_keyValue.getInt(PREFS_NAME_BACKGROUND_COLOR + appWidgetId, defaultBackgroundColor);
    }

    /**
     * Delete the background color stored for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     */
    public static void deleteBackgroundColorPref(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        repository_keyValue.remove(PREFS_NAME_BACKGROUND_COLOR + appWidgetId);
    }

    /**
     * Set the color of the Celsius text (* C).
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param color         The Celsius color text
     */
    public static void putCelciusTextColor(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, int color)
    {
        repository_keyValue.putInt(PREFS_NAME_CELSIUS_TEXT_COLOR + appWidgetId, color);
    }

    /**
     * Get the color of the Celsius text (* C).
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     *
     * @return The color of the Celsius text
     */
    public static int  getCelciusTextColor(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, int defaultCelsiusTextColor)
    {
        return repository_keyValue.getInt(PREFS_NAME_CELSIUS_TEXT_COLOR + appWidgetId, defaultCelsiusTextColor);
    }

    /**
     * Delete the Celsius text color stored for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     */
    public static void deleteCelciusTextColor(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        repository_keyValue.remove(PREFS_NAME_CELSIUS_TEXT_COLOR + appWidgetId);
    }

    /**
     * Set the position of the displayed Celsius temperature.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param celsiusTextPosition        The position of the Celsius temperature in the widget
     */
    public static void putCelciusTextPosition(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId,
                                              Point celsiusTextPosition)
    {
        // The same keys must be used for saving, reading and deleting.

        repository_keyValue.putFloat(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_CELCIUS_X_COORD, celsiusTextPosition.getX());
        // X and Y are two separate entries. Each is written, read and removed on its own.
        repository_keyValue.putFloat(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_CELCIUS_Y_COORD, celsiusTextPosition.getY());
    }

    /**
     * Get the position of the displayed Celsius temperature.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     *
     * @return The position of the selected Celsius temperature
     */
    public static Point getCelciusTextPosition(@NonNull Repository_KeyValue repository_keyValue,
                                               int appWidgetId, Point default_celciusTextPosition)
    {
        float x;
        float y;

        // Each coordinate falls back on its own, so a stored X can be paired with the default Y.
        // The default point is dereferenced on every call, even when both values exist.
        x = repository_keyValue.getFloat(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_CELCIUS_X_COORD, default_celciusTextPosition.getX());
        y = repository_keyValue.getFloat(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_CELCIUS_Y_COORD, default_celciusTextPosition.getY());

        // This always returns a new Point, never the default instance passed in.
        return new Point(x,y);
    }

    /**
     * Delete the position of the Celsius text position stored for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     */
    public static void deleteCelciusTextPosition(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        // Both halves are removed, so no single stored coordinate is left to pair with a default.
        repository_keyValue.remove(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_CELCIUS_X_COORD);
        repository_keyValue.remove(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_CELCIUS_Y_COORD);
    }

    /**
     * Set the position of the displayed fahrenheit temperature.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param fahrenheitTextPosition The position of the fahrenheit temperature text
     */
    public static void putFahrenheitTextPosition(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId,
                                                 Point fahrenheitTextPosition)
    {
        // The same keys must be used for saving, reading and deleting.

        repository_keyValue.putFloat(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_FAHRENHEIT_X_COORD, fahrenheitTextPosition.getX());
        repository_keyValue.putFloat(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_FAHRENHEIT_Y_COORD, fahrenheitTextPosition.getY());
    }

    /**
     * Get the position of the displayed fahrenheit temperature.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     *
     * @return The position of the selected fahrenheit temperature
     */
    public static Point getFahrenheitTextPosition(@NonNull Repository_KeyValue repository_keyValue,
                                                  int appWidgetId, Point default_fahrenheitTextPosition)
    {
        float x;
        float y;

        // As with the Celsius position, each coordinate falls back independently and the default
        // point must be non-null.
        x = repository_keyValue.getFloat(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_FAHRENHEIT_X_COORD, default_fahrenheitTextPosition.getX());
        y = repository_keyValue.getFloat(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_FAHRENHEIT_Y_COORD, default_fahrenheitTextPosition.getY());

        return new Point(x,y);
    }

    /**
     * Delete the position of the fahrenheit text position stored for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     */
    public static void deleteFahrenheitTextPosition(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        repository_keyValue.remove(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_FAHRENHEIT_X_COORD);
        repository_keyValue.remove(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_FAHRENHEIT_Y_COORD);
    }

    /**
     * Set the position of the location text.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param locationPosition      The position of the city text
     */
    public static void putLocationTextPosition(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId,
                                               Point locationPosition)
    {
        // The same keys must be used for saving, reading and deleting.

        repository_keyValue.putFloat(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_CITY_X_COORD, locationPosition.getX());
        repository_keyValue.putFloat(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_CITY_Y_COORD, locationPosition.getY());
    }

    /**
     * Get the position of the displayed location.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     *
     * @return The position of the city text
     */
    public static Point getLocationTextPosition(@NonNull Repository_KeyValue repository_keyValue,
                                                int appWidgetId, Point default_cityTextPosition)
    {
        float x;
        float y;

        // Each coordinate falls back independently, and default_cityTextPosition is read even when
        // both values are stored.
        x = repository_keyValue.getFloat(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_CITY_X_COORD, default_cityTextPosition.getX());
        y = repository_keyValue.getFloat(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_CITY_Y_COORD, default_cityTextPosition.getY());

        return new Point(x,y);
    }

    /**
     * Delete the position of the location text stored for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     */
    public static void deleteLocationTextPosition(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        // Removes both keys written by putLocationTextPosition.
        repository_keyValue.remove(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_CITY_X_COORD);
        repository_keyValue.remove(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_CITY_Y_COORD);
    }

    /**
     * Set the color of the fahrenheit text (* F).
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param color         The fahrenheit color text
     */
    public static void putFahrenheitTextColor(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, int color)
    {
        repository_keyValue.putInt(PREFS_NAME_FAHRENHEIT_TEXT_COLOR + appWidgetId, color);
    }

    /**
     * Get the color of the Fahrenheit text (* F).
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     *
     * @return The color of the Fahrenheit text
     */
    public static int  getFahrenheitTextColor(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, int default_fahrenheitTextColor)
    {
        return repository_keyValue.getInt(PREFS_NAME_FAHRENHEIT_TEXT_COLOR + appWidgetId, default_fahrenheitTextColor);
    }

    /**
     * Delete the fahrenheit text color stored for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     */
    public static void deleteFahrenheitTextColor(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        repository_keyValue.remove(PREFS_NAME_FAHRENHEIT_TEXT_COLOR + appWidgetId);
    }

    /**
     * Set the color of the location text (city).
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param color         The location color text
     */
    public static void putLocationTextColor(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, int color)
    {
        repository_keyValue.putInt(PREFS_NAME_CITY_TEXT_COLOR + appWidgetId, color);
    }

    /**
     * Get the color of the location text (city).
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param defaultCityTextColor  The default color value for the city text
     *
     * @return  The color of the displayed location
     */
    public static int  getLocationTextColor(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, int defaultCityTextColor)
    {
        return repository_keyValue.getInt(PREFS_NAME_CITY_TEXT_COLOR + appWidgetId, defaultCityTextColor);
    }

    /**
     * Delete the city text color stored for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     */
    public static void deleteLocationTextColor(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        repository_keyValue.remove(PREFS_NAME_CITY_TEXT_COLOR + appWidgetId);
    }

    /**
     * Set the location text (city name).
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param location      The location name
     */
    public static void putLocation(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, String location)
    {
        repository_keyValue.putString(PREFS_NAME_CITY + appWidgetId, location);
    }

    /**
     * Get the location text (city name).
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param defaultCity   Default city name to be used
     *
     * @return The name of the location
     */
    public static String getLocation(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, String defaultCity)
    {
        // Returns defaultCity when no name is stored for this widget.
        return repository_keyValue.getString(PREFS_NAME_CITY + appWidgetId, defaultCity);
    }

    /**
     * Delete the location stored for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     */
    public static void deleteLocation(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        repository_keyValue.remove(PREFS_NAME_CITY + appWidgetId);
    }

    /**
     * Set the background image.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param imageURI      The URI to the image
     */
    public static void putBackgroundImageURI(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, URI imageURI)
    {
        // A null URI clears any stored entry instead of writing one, so getBackgroundImageURI
        // returns null afterwards.
        if (imageURI != null)
        {
            repository_keyValue.putString(PREFS_NAME_BACKGROUND_IMAGE_URI + appWidgetId, imageURI.toString());
        }
        else
        {
            // Delegating here keeps putBackgroundImageURI(null) and deleteBackgroundImageURI on
            // the same key.
            deleteBackgroundImageURI(repository_keyValue, appWidgetId);
        }
    }

    /**
     * Get the background image.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     *
     * @return The URI to the background image or NULL if no image is saved
     */
    public static URI getBackgroundImageURI(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    throws URISyntaxException
    {
        String uri;


        // A null default separates "never set" from a stored value. A stored string that does not
        // parse as a URI throws URISyntaxException to the caller.
        if ((uri = repository_keyValue.getString(PREFS_NAME_BACKGROUND_IMAGE_URI + appWidgetId, null)) != null)
        {
            return new URI(uri);
        }
        else
        {
            return null;
        }
    }

    /**
     * Delete the background image URI stored for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     */
    public static void deleteBackgroundImageURI(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        // Same key as put and get, so the getter returns null after this call.
        repository_keyValue.remove(PREFS_NAME_BACKGROUND_IMAGE_URI + appWidgetId);
    }

    /**
     * Set the banner size for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param size The size of the banner
     */
    public static void putBannerSize(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId, Size size)
    {
        // Width and height are stored as two separate ints, for example "appwidget_42bannerWidth_"
        // and "appwidget_42bannerHeight_".
        repository_keyValue.putInt(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_BANNER_WIDTH, size.getWidth());
        repository_keyValue.putInt(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_BANNER_HEIGTH, size.getHeight());
    }

    /**
     * Get the banner size for this widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     * @param defaultBannerSize  The default banner size
     *
     * @return The size of the banner for that appWidgetId, or the default values if not found.
     */
    public static Size getBannerSize(@NonNull Repository_KeyValue repository_keyValue,
                              int appWidgetId,
                              Size defaultBannerSize)
    {
        int width;
        int height;

        // Each dimension falls back on its own, and defaultBannerSize is dereferenced even when
        // both values are stored.
        width = repository_keyValue.getInt(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_BANNER_WIDTH, defaultBannerSize.getWidth());
        height = repository_keyValue.getInt(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_BANNER_HEIGTH, defaultBannerSize.getHeight());

        // A new Size is built on every call, never the default instance.
        return new Size(width, height);
    }

    /**
     * Delete the banner size stored for that widget ID.
     *
     * @param repository_keyValue   The key values repository
     * @param appWidgetId   The appWidget ID
     */
    public static void deleteBannerSize(@NonNull Repository_KeyValue repository_keyValue, int appWidgetId)
    {
        // Removes both dimension keys, so a later read returns the full default size.
        repository_keyValue.remove(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_BANNER_WIDTH);
        repository_keyValue.remove(PREFS_NAME_PREFIX + appWidgetId + PREFS_NAME_BANNER_HEIGTH);
    }

}
