/*
 * Checks the weather lookup against a local StubServer, which is started before each test and
 * stopped after it. City-name and coordinate lookups report through one shared callback that
 * appends every answer to a list as a string, whether it is a success or an error. ask() makes one
 * city lookup, waits for an answer and removes it, so successive calls in one test each read only
 * their own answer. Other tests check the drawer header's text and icon, the mapping from numeric
 * weather codes to condition names, and the mapping from condition names to drawables.
 */
package com.ixvanor.allnewspapers.utils;

import android.widget.ImageView;
import android.widget.TextView;

import com.ixvanor.allnewspapers.R;
import com.ixvanor.allnewspapers.views.ListNewsPapers;
import com.ixvanor.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static com.ixvanor.allnewspapers.Screens.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WeatherManagerTest {
    private StubServer server;
    /**
     * Answers build up across calls. ask() removes each one, while tests that call the manager
     * directly read index 0 and expect it to hold that call's answer.
     */
    private final List<String> answers = new ArrayList<>();
    private final WeatherManager.WeatherCallback callback = new WeatherManager.WeatherCallback() {
        @Override
        public void onWeatherReceived(String cityName, int minTemp, int maxTemp, String condition) {
            // A success is flattened to "city min max condition", e.g. "Batman 1 10 SNOW", so one
            // string comparison checks all four values.
            answers.add(cityName + " " + minTemp + " " + maxTemp + " " + condition);
        }

        @Override
        public void onWeatherError(String error) {
            // Errors go into the same list as plain messages, so a test tells success from error
            // only by the text.
            answers.add(error);
        }
    };

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private String ask(String city) throws InterruptedException {
        WeatherManager.getWeatherForCity(RuntimeEnvironment.getApplication(), city, callback);
        // Lookups answer asynchronously, so await polls until the callback has run; the assertion
        // fails the test if it never does.
        assertTrue(await(() -> !answers.isEmpty()));
        // Removing the head leaves the list empty for the next ask, so three calls in a row never
        // read a stale answer.
        return answers.remove(0);
    }

    @Test
    public void drawerHeaderShowsTheCityForecastAndIcon() throws Exception {
        ListNewsPapers activity = Robolectric.buildActivity(ListNewsPapers.class).setup().get();
        TextView text = activity.findViewById(R.id.weather_text);
        ImageView icon = activity.findViewById(R.id.weather_icon);
        // The header fills only after the forecast arrives, so the test waits for non-empty text
        // before comparing it.
        assertTrue(await(() -> text.getText().length() > 0));
        assertEquals("İstanbul 8° / 15°", text.getText().toString());
        // The icon is identified by the resource id that Robolectric's shadow records for the
        // drawable it was created from.
        assertEquals(R.drawable.ic_rain, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void cityLookupPrefersTurkeyElseTakesTheFirstResult() throws Exception {
        // The lowercase query "paris" still yields "Paris", so the reported name comes from the
        // lookup result rather than the query. A city that is not found gives the error text
        // instead.
        assertEquals("Batman 1 10 SNOW", ask("Batman"));
        assertEquals("Paris 3 8 CLOUDS", ask("paris"));
        assertEquals("Şehir bulunamadı", ask("Atlantis"));
    }

    @Test
    public void coordinatesWithoutACityNameGetTheForecastUnderAnUnknownName() throws Exception {
        // This overload takes no name, and the expected answer starts with a fixed placeholder
        // name followed by the same forecast the drawer header shows (8, 15, RAIN).
        WeatherManager.getWeatherForLocation(RuntimeEnvironment.getApplication(), 41.0138, 28.9497, callback);
        assertTrue(await(() -> !answers.isEmpty()));
        assertEquals("Bilinmeyen Konum 8 15 RAIN", answers.get(0));
    }

    @Test
    public void forecastErrorIsReported() throws Exception {
        // This overload passes a name. For these coordinates the expected answer is only the error
        // message, so the forecast request is expected to fail.
        WeatherManager.getWeatherForLocation(RuntimeEnvironment.getApplication(), 1.5, 2.5, "Hiçbir yer", callback);
        assertTrue(await(() -> !answers.isEmpty()));
        assertEquals("Hava durumu bilgisi alınamadı", answers.get(0));
    }

    @Test
    public void weatherCodesAndIconsFollowTheirRanges() {
        // Codes come in pairs at the edge of each range: 3 is the last CLEAR and 4 the first
        // CLOUDS, 48 the last CLOUDS and 49 the first RAIN, and so on up to 99, the last STORM.
        // Out-of-range -1 maps to CLEAR and 100 to CLOUDS.
        int[] codes = {-1, 3, 4, 48, 49, 67, 68, 77, 78, 82, 83, 86, 87, 99, 100};
        String[] conditions = {"CLEAR", "CLEAR", "CLOUDS", "CLOUDS", "RAIN", "RAIN", "SNOW", "SNOW", "RAIN", "RAIN",
                "SNOW", "SNOW", "STORM", "STORM", "CLOUDS"};
        for (int i = 0; i < codes.length; i++) {
            // The code goes into the assertion message, so a failure names the code that mapped
            // wrong.
            assertEquals("code " + codes[i], conditions[i], WeatherManager.mapWeatherCode(codes[i]));
        }
        // Icon lookup ignores case ("Clear", "snow"), STORM shares the rain icon, and an unlisted
        // name such as FOG falls back to the clouds icon.
        assertEquals(R.drawable.ic_status_sun_yellow, WeatherManager.getWeatherIcon("Clear"));
        assertEquals(R.drawable.ic_rain, WeatherManager.getWeatherIcon("STORM"));
        assertEquals(R.drawable.ic_snow, WeatherManager.getWeatherIcon("snow"));
        assertEquals(R.drawable.ic_clouds, WeatherManager.getWeatherIcon("FOG"));
    }
}
