// Stand-in for the OpenWeatherMap helper library (not served by any registry here).
// A small client of OpenWeatherMap's current-weather call; it answers on the main thread.
package com.kwabenaberko.openweathermaplib.implementation;

import android.os.Handler;
import android.os.Looper;

import com.kwabenaberko.openweathermaplib.models.common.Main;
import com.kwabenaberko.openweathermaplib.models.common.Weather;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OpenWeatherMapHelper {
    private String apiKey = "", units = "";

    public interface CurrentWeatherCallback {
        void onSuccess(CurrentWeather currentWeather);

        void onFailure(Throwable throwable);
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public void setUnits(String units) {
        this.units = units;
    }

    public void getCurrentWeatherByGeoCoordinates(double latitude, double longitude, final CurrentWeatherCallback callback) {
        final String url = "https://api.openweathermap.org/data/2.5/weather?lat=" + latitude + "&lon=" + longitude
                + "&units=" + units + "&appid=" + apiKey;
        final Handler mainThread = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject json = new JSONObject(read(url));
                    JSONArray conditions = json.getJSONArray("weather");
                    List<Weather> weather = new ArrayList<>();
                    for (int i = 0; i < conditions.length(); i++) {
                        weather.add(new Weather(conditions.getJSONObject(i).getString("description")));
                    }
                    // Only main.temp and each condition's description are read from the reply,
                    // while the library's CurrentWeather model carries much more of it, such as
                    // the city name, coordinates and wind.
                    final CurrentWeather currentWeather = new CurrentWeather(new Main(json.getJSONObject("main").getDouble("temp")), weather);
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(currentWeather);
                        }
                    });
                } catch (final Exception e) {
                    mainThread.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        }).start();
    }

    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
