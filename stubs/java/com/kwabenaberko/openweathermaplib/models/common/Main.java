// Stand-in for the OpenWeatherMap helper library (not served by any registry here).
package com.kwabenaberko.openweathermaplib.models.common;

public class Main {
    private final double temp;

    public Main(double temp) {
        this.temp = temp;
    }

    public double getTemp() {
        return temp;
    }
}
