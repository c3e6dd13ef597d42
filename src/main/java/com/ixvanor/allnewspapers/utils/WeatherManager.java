/*
 * Looks up weather for a city name or for coordinates through the Open-Meteo geocoding and
 * forecast services, and reports the result through a WeatherCallback. A lookup by name first
 * geocodes the name, preferring a result with country code TR and otherwise taking the first, then
 * runs the five-argument coordinate lookup. A lookup by coordinates alone asks the geocoding
 * endpoint for a place name, uses a fixed label when none is obtained, and then runs the same
 * forecast step. That step reduces today's daily values to rounded temperatures and a condition
 * string, which getWeatherIcon maps to a drawable.
 */
package com.ixvanor.allnewspapers.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ixvanor.allnewspapers.R;

import cz.msebera.android.httpclient.Header;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;

public class WeatherManager {

    private static final String TAG = "WeatherManager";

    // Open-Meteo API
    private static final String BASE_URL = "https://api.open-meteo.com/v1/forecast";
    /**
     * Used unless the system property allnewspapers.geocoding.url or allnewspapers.forecast.url is
     * set; query strings are appended directly, so an override must be a bare endpoint with no
     * query of its own.
     */
    private static final String GEOCODING_URL = "https://geocoding-api.open-meteo.com/v1/search";

    /**
     * onWeatherReceived gets the upper-case condition strings from getWeatherCondition;
     * onWeatherError gets a short Turkish message meant for display.
     */
    public interface WeatherCallback {
        void onWeatherReceived(String cityName, int minTemp, int maxTemp, String condition);
        void onWeatherError(String error);
    }

    /**
     * Public entry to the code-to-condition mapping that the forecast step uses.
     */
    public static String mapWeatherCode(int code) {
        return getWeatherCondition(code);
    }

    /**
     * Bands are checked by upper bound in order, so each one covers everything above the previous
     * bound: 45 is above 3 and at most 48, giving CLOUDS, and 80 falls in the 78 to 82 band,
     * giving RAIN. Negative codes give CLEAR, and codes above 99 give CLOUDS.
     */
    private static String getWeatherCondition(int code) {
        if (code <= 3) return "CLEAR";  // Açık hava
        if (code <= 48) return "CLOUDS";
        if (code <= 67) return "RAIN";  // Yağmurlu
        if (code <= 77) return "SNOW";  // Karlı
        if (code <= 82) return "RAIN";  // Sağanak yağmur
        if (code <= 86) return "SNOW";  // Kar yağışı
        if (code <= 99) return "STORM"; // Fırtınalı
        return "CLOUDS";
    }

    /**
     * Şehir adından hava durumu al
     */
    public static void getWeatherForCity(Context context, String cityName, WeatherCallback callback) {
        // URLEncoder.encode with a charset name throws a checked exception, and the encoding keeps
        // spaces and Turkish letters valid in the query; any setup failure is reported as an
        // invalid city name.
        try {
            String encodedCityName = URLEncoder.encode(cityName, StandardCharsets.UTF_8.toString());
            // language=tr asks for place names in Turkish; the reverse lookup below sends the same
            // parameter.
            String url = System.getProperty("allnewspapers.geocoding.url", GEOCODING_URL) + "?name=" + encodedCityName + "&language=tr";

            AsyncHttpClient client = new AsyncHttpClient();
            // The overall, connect and response timeouts are all 15000 ms for this request and for
            // the forecast request.
            client.setTimeout(15000);
            client.setConnectTimeout(15000);
            client.setResponseTimeout(15000);

            client.get(url, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // A missing or empty results array is reported as city not found, not as a
                        // parse error.
                        if (response.has("results") && response.getJSONArray("results").length() > 0) {
                            // Türkiye'deki şehri bul
                            JSONObject targetResult = null;
                            // Takes the first result whose country_code is TR. A result without
                            // country_code makes getString throw, which jumps to the catch and
                            // reports a processing error instead of checking the remaining
                            // results.
                            for (int i = 0; i < response.getJSONArray("results").length(); i++) {
                                JSONObject result = response.getJSONArray("results").getJSONObject(i);
                                if ("TR".equals(result.getString("country_code"))) {
                                    targetResult = result;
                                    break;
                                }
                            }

                            // With no TR match the first result is used, so a name found only
                            // outside Turkey still gets weather.
                            if (targetResult == null && response.getJSONArray("results").length() > 0) {
                                // Türkiye'de yoksa ilkini al
                                targetResult = response.getJSONArray("results").getJSONObject(0);
                            }

                            if (targetResult != null) {
                                // latitude, longitude and name must all be present; if any is
                                // missing, getDouble or getString throws and a processing error is
                                // reported.
                                double lat = targetResult.getDouble("latitude");
                                double lon = targetResult.getDouble("longitude");
                                // The geocoded name, not the text that was typed, becomes the city
                                // name passed to the callback.
                                String cityDisplayName = targetResult.getString("name");

                                // Şehrin koordinatları ile hava durumu al
                                getWeatherForLocation(context, lat, lon, cityDisplayName, callback);
                            } else {
                                callback.onWeatherError("Şehir bulunamadı");
                            }
                        } else {
                            callback.onWeatherError("Şehir bulunamadı");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Geocoding parse error: " + e.getMessage());
                        callback.onWeatherError("Şehir bilgisi işlenemedi");
                    }
                }

                // The library routes failures whose body is not JSON to this overload and JSON
                // error bodies to the one below; the user sees the same message from both, and
                // only the JSON one logs.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    callback.onWeatherError("Şehir bilgisi alınamadı");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    Log.e(TAG, "Geocoding error: " + throwable.getMessage());
                    callback.onWeatherError("Şehir bilgisi alınamadı");
                }
            });

        } catch (Exception e) {
            Log.e(TAG, "City name encoding error: " + e.getMessage());
            callback.onWeatherError("Şehir adı geçersiz");
        }
    }

    /**
     * Koordinatlardan hava durumu al
     */
    public static void getWeatherForLocation(Context context, double latitude, double longitude,
                                             String cityName, WeatherCallback callback) {
        // Open-Meteo API parametreleri
        String params = String.format(Locale.US,
                "?latitude=%.4f&longitude=%.4f&daily=temperature_2m_max,temperature_2m_min,weathercode&timezone=auto&forecast_days=1",
                latitude, longitude);

        // %.4f under Locale.US always writes a dot and four decimals, so 41.00823 becomes 41.0082.
        // With timezone=auto and forecast_days=1 each daily array holds only today's entry, which
        // is read at index 0 below.
        String url = System.getProperty("allnewspapers.forecast.url", BASE_URL) + params;

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(15000);
        client.setConnectTimeout(15000);
        client.setResponseTimeout(15000);

        client.get(url, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // A missing key or an empty array throws anywhere in this block and becomes
                    // the generic weather error, so no partial result reaches the callback.
                    JSONObject daily = response.getJSONObject("daily");

                    // Math.round rounds halves upward, so 12.5 gives 13 and -2.5 gives -2.
                    int minTemp = (int) Math.round(
                            daily.getJSONArray("temperature_2m_min").getDouble(0)
                    );
                    int maxTemp = (int) Math.round(
                            daily.getJSONArray("temperature_2m_max").getDouble(0)
                    );
                    // The code is read as an int and turned into a condition string by
                    // mapWeatherCode before the callback.
                    int weatherCode = daily.getJSONArray("weathercode").getInt(0);

                    String condition = mapWeatherCode(weatherCode);

                    callback.onWeatherReceived(cityName, minTemp, maxTemp, condition);
                } catch (Exception e) {
                    Log.e(TAG, "Weather parse error: " + e.getMessage());
                    callback.onWeatherError("Hava durumu bilgisi alınamadı");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onWeatherError("Hava durumu bilgisi alınamadı");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e(TAG, "Weather error: " + throwable.getMessage());
                callback.onWeatherError("Hava durumu bilgisi alınamadı");
            }
        });
    }

    /**
     * Lower-cases the condition in the default locale and compares it with fixed labels. storm
     * shares the rain icon, anything that matches no label gets the cloud icon, and a null
     * condition throws.
     */
    public static int getWeatherIcon(String condition) {
        switch (condition.toLowerCase()) {
            case "clear":
                return R.drawable.ic_status_sun_yellow; // Sarı güneş
            case "clouds":
                return R.drawable.ic_clouds;
            case "rain":
            case "storm":
                return R.drawable.ic_rain;
            case "snow":
                return R.drawable.ic_snow;
            default:
                return R.drawable.ic_clouds;
        }
    }

    /**
     * Konumdan şehir bilgisi belirle (reverse geocoding)
     */
    public static void getWeatherForLocation(Context context, double latitude, double longitude,
                                             WeatherCallback callback) {
        // Önce koordinatlardan şehir adını al
        String reverseGeocodeUrl = String.format(Locale.US,
                "%s?latitude=%.4f&longitude=%.4f&language=tr",
                System.getProperty("allnewspapers.geocoding.url", GEOCODING_URL), latitude, longitude);

        // This client keeps the library's default timeouts, unlike the two 15000 ms requests
        // above.
        AsyncHttpClient client = new AsyncHttpClient();

        // Sends the coordinates to the same search endpoint as the name lookup, with no name
        // parameter, and takes the name of the first result it returns.
        client.get(reverseGeocodeUrl, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // An empty list, a parse exception and both failure overloads all go on to the
                    // forecast with the label Bilinmeyen Konum, so a failed name lookup never
                    // reports an error on its own.
                    if (response.has("results") && response.getJSONArray("results").length() > 0) {
                        JSONObject result = response.getJSONArray("results").getJSONObject(0);
                        // The extra String argument selects the five-argument forecast overload,
                        // so this four-argument method does not call itself.
                        String cityName = result.getString("name");

                        // Şimdi hava durumu al
                        getWeatherForLocation(context, latitude, longitude, cityName, callback);
                    } else {
                        // Şehir bulunamazsa genel bir isim kullan
                        getWeatherForLocation(context, latitude, longitude, "Bilinmeyen Konum", callback);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "Reverse geocoding error: " + e.getMessage());
                    // Hata durumunda genel isimle devam et
                    getWeatherForLocation(context, latitude, longitude, "Bilinmeyen Konum", callback);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // İstek başarısız olursa genel isimle devam et
                getWeatherForLocation(context, latitude, longitude, "Bilinmeyen Konum", callback);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // JSON hata yanıtında da genel isimle devam et
                getWeatherForLocation(context, latitude, longitude, "Bilinmeyen Konum", callback);
            }
        });
    }
}
