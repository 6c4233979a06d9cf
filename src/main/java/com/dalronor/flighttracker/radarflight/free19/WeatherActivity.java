/*
 * Fills four text views with the weather at the device's position: onCreate reads the city and
 * coordinates from GeoLocator once, then starts two independent requests with them, current
 * weather through OpenWeatherMapHelper and the daily forecast through
 * WeatherWeekForecast.placeIdTask. Each callback writes only its own views, so they may finish in
 * either order. A failed current-weather request is only logged and leaves its views as they were.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.TextView;

import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;
import com.location.aravind.getlocation.GeoLocator;

import java.util.ArrayList;

/**
 * The weather where the device is: its city, the current temperature and description, and the
 * five-day forecast.
 */
public class WeatherActivity extends AppCompatActivity {

    TextView cityTextView, temperatureTextView, weatherTypeTextView, forecastTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weather);
        cityTextView = (TextView) findViewById(R.id.cityTextView);
        temperatureTextView = (TextView) findViewById(R.id.temperatureTextView);
        weatherTypeTextView = (TextView) findViewById(R.id.weatherTypeTextView);
        forecastTextView = (TextView) findViewById(R.id.forecastTextView);

        GeoLocator geoLocator = new GeoLocator(this, this);
        cityTextView.setText(geoLocator.getCity());

        OpenWeatherMapHelper helper = new OpenWeatherMapHelper();
        helper.setApiKey("YOUR_OPENWEATHERMAP_API_KEY");
        // metric makes getTemp return degrees Celsius, matching the °C suffix below.
        helper.setUnits("metric");
        helper.getCurrentWeatherByGeoCoordinates(geoLocator.getLattitude(), geoLocator.getLongitude(), new OpenWeatherMapHelper.CurrentWeatherCallback() {
            @Override
            public void onSuccess(CurrentWeather currentWeather) {
                // Math.round turns the double into a long, so 6.6 shows as 7°C and 6.4 as 6°C.
                temperatureTextView.setText(Math.round(currentWeather.getMain().getTemp()) + "°C");
                // Only the first condition in the array is shown.
                weatherTypeTextView.setText(currentWeather.getWeatherArray().get(0).getDescription());
            }

            @Override
            public void onFailure(Throwable throwable) {
                Log.e("weatherError", "" + throwable);
            }
        });

        new WeatherWeekForecast.placeIdTask(new WeatherWeekForecast.AsyncResponse() {
            @Override
            public void processFinish(ArrayList<String> dateArrayList, ArrayList<String> minTempArrayList,
                                      ArrayList<String> maxTempArrayList, ArrayList<String> weatherArrayList) {
                StringBuilder forecast = new StringBuilder();
                for (int i = 0; i < dateArrayList.size(); i++) {
                    // The four lists are parallel, filled in one loop of the same task, so index i
                    // is one day; a day with min 3 and max 9 of light rain becomes its date, two
                    // spaces, 3/9°, two spaces, light rain.
                    forecast.append(dateArrayList.get(i)).append("  ").append(minTempArrayList.get(i)).append("/")
                            .append(maxTempArrayList.get(i)).append("°  ").append(weatherArrayList.get(i)).append("\n");
                }
                // trim drops the newline after the last day.
                forecastTextView.setText(forecast.toString().trim());
            }
        }).execute("" + geoLocator.getLattitude(), "" + geoLocator.getLongitude());
    }
}
