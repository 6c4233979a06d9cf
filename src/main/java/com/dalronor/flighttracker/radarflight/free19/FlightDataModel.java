/*
 * Holds one flight's data as sixteen strings, among them dates, times, coordinates and flight
 * number. The constructor fills them once, and the list adapters read them through getters. No
 * value is parsed or checked, so numbers and coordinates keep whatever text the caller passed.
 */
package com.dalronor.flighttracker.radarflight.free19;

public class FlightDataModel {
    /**
     * The fields are package-private and not final, so code in the same package can change them
     * after construction.
     */
    String type, duration, distance, cityFrom, cityTo, departureDate, arrivalDate, departureTime, arrivalTime, price, latTo, longTo, latFrom, longFrom, flightNo, lastSeen;

    /**
     * Every parameter is a String in one long positional list, so two swapped arguments still
     * compile and only show up as wrong text in the rows.
     */
    public FlightDataModel(String type, String duration, String distance, String cityFrom, String cityTo, String departureDate, String arrivalDate, String departureTime, String arrivalTime, String price, String latTo, String longTo, String latFrom, String longFrom, String flightNo, String lastSeen) {
        this.type = type;
        this.duration = duration;
        this.distance = distance;
        this.cityFrom = cityFrom;
        this.cityTo = cityTo;
        this.departureDate = departureDate;
        this.arrivalDate = arrivalDate;
        this.departureTime = departureTime;
        this.arrivalTime = arrivalTime;
        this.price = price;
        this.latTo = latTo;
        this.longTo = longTo;
        this.latFrom = latFrom;
        this.longFrom = longFrom;
        this.flightNo = flightNo;
        this.lastSeen = lastSeen;
    }

    public String getDuration() {
        return duration;
    }

    public String getDistance() {
        return distance;
    }

    public String getCityFrom() {
        return cityFrom;
    }

    public String getCityTo() {
        return cityTo;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getPrice() {
        return price;
    }

    /**
     * The coordinate comes back as text; a caller needing a number has to parse it.
     */
    public String getLatTo() {
        return latTo;
    }

    public String getLongTo() {
        return longTo;
    }

    public String getLatFrom() {
        return latFrom;
    }

    public String getLongFrom() {
        return longFrom;
    }

    /**
     * The adapters take its first two characters as the airline's logo code.
     */
    public String getFlightNo() {
        return flightNo;
    }

    public String getLastSeen() {
        return lastSeen;
    }

    public String getType() {
        return type;
    }
}
