// Stand-in for the OpenWeatherMap helper library (not served by any registry here).
package com.kwabenaberko.openweathermaplib.models.common;

public class Weather {
    private final String description;

    public Weather(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
