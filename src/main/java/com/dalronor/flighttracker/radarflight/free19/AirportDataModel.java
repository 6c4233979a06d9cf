/*
 * Holds one airport as eight strings: the constructor stores them in the order icao, iata, name,
 * city, state, country, lat, lon, and each getter returns its field as stored. Nothing is parsed
 * or checked, so null or empty values pass through, and lat and lon need parsing before any
 * arithmetic.
 */
package com.dalronor.flighttracker.radarflight.free19;

/**
 * One airport of airports.json. Every field, coordinates included, is kept as the text the JSON
 * readers pass in.
 */
public class AirportDataModel {
    String icao, iata, name, city, state, country, lat, lon;

    /**
     * All eight parameters are Strings, so two swapped arguments still compile; callers must keep
     * this order.
     */
    public AirportDataModel(String icao, String iata, String name, String city, String state, String country, String lat, String lon) {
        this.icao = icao;
        this.iata = iata;
        this.name = name;
        this.city = city;
        this.state = state;
        this.country = country;
        this.lat = lat;
        this.lon = lon;
    }

    public String getIcao() {
        return icao;
    }

    public String getIata() {
        return iata;
    }

    public String getName() {
        return name;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getCountry() {
        return country;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }
}
