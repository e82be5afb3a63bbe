package com.garlero.dualdegrees.presentation;

import android.os.Environment;

/**
 * Static container for app settings
 */
public interface Config {
    /**
     * BASE_URL has no trailing slash while IMG_URL has one, so any path joined onto BASE_URL must
     * start with a slash. The system property dualdegrees.weather_url, read once, points BASE_URL
     * at another weather server.
     */
    interface Urls{
        String BASE_URL = System.getProperty("dualdegrees.weather_url", "https://api.openweathermap.org/data/2.5");
        String IMG_URL = "http://openweathermap.org/img/w/";
    }

    interface Keys{
        String WEATHER_DATA_API_KEY = "YOUR_OPENWEATHERMAP_API_KEY";

        String UNITS = "metric";
    }

    interface OutputImage {
        //Settings
        float TEXT_SHADOW_RADIUS = 2.5f;
        float TEXT_SHADOW_OFFSET = 1.0f;
        int TEXT_STROKE_WIDTH = 6;
        float WATERMARK_TEXT_SIZE = 14.0f;
        int WATERMARK_TEXT_OFFSET = 10;
        int WATERMARK_TEXT_ALPHA = 200;

        String WATERMARK = "#DualDegrees";
        /**
         * Both folder paths are built once, when Config is first loaded, and end with a slash so
         * that a file name and IMAGE_EXTENSION can be appended directly.
         */
        String PATH_TO_WIDGET_IMAGE_FOLDER = Environment.getDataDirectory().toString() +"/Dual_Degrees/";
        String PATH_TO_OUTPUT_IMAGE_FOLDER = Environment.getExternalStorageDirectory().toString() +"/Dual_Degrees/";

        String IMAGE_EXTENSION = ".png";
        int BANNER_WIDTH = 800;
        int BANNER_HEIGHT = 600;

    }
}
