// Stand-in for the OpenWeatherMap helper library (not served by any registry here).
package com.kwabenaberko.openweathermaplib.models.currentweather;

import com.kwabenaberko.openweathermaplib.models.common.Main;
import com.kwabenaberko.openweathermaplib.models.common.Weather;

import java.util.List;

public class CurrentWeather {
    private final Main main;
    private final List<Weather> weather;

    public CurrentWeather(Main main, List<Weather> weather) {
        this.main = main;
        this.weather = weather;
    }

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeatherArray() {
        return weather;
    }
}
