/*
 * Stand-in for the weather service (OpenWeatherMap's current weather, which can't be reached
 * here): a small HTTP server on 127.0.0.1 answering GET /data/2.5/weather?lat=&lon= from
 * stubs/places.csv, and {"cod":"404",...} when no place is near. start() points the app at it
 * through the dualdegrees.weather_url setting.
 */
package com.garlero.dualdegrees.stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class WeatherServer
{
    public static final String URL_SETTING = "dualdegrees.weather_url";

    /** Starts the server once for this JVM and sets the app's weather URL to it. */
    public static synchronized void start()
    {
        if (System.getProperty(URL_SETTING) != null)
        {
            return;
        }
        try
        {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/data/2.5/weather", exchange -> {
                byte[] body = answer(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody())
                {
                    out.write(body);
                }
            });
            server.start();
            System.setProperty(URL_SETTING, "http://127.0.0.1:" + server.getAddress().getPort() + "/data/2.5");
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }

    static String answer(Map<String, String> query)
    {
        Place place = Place.near(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
        if (place == null)
        {
            return "{\"cod\":\"404\",\"message\":\"city not found\"}";
        }
        return String.format(Locale.ROOT,
                "{\"coord\":{\"lon\":%s,\"lat\":%s},\"main\":{\"temp\":%s,\"temp_min\":%s,\"temp_max\":%s,\"humidity\":60},"
                + "\"name\":\"%s\",\"cod\":200}",
                place.longitude, place.latitude, place.temperature, place.temperature, place.temperature, place.name);
    }

    private static Map<String, String> query(String rawQuery)
    {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery.split("&"))
        {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), java.net.URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return query;
    }
}
