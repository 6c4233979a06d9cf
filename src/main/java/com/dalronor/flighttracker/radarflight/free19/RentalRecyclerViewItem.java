/*
 * Holds one place result: its id, name, image URL, coordinates, rating, address and type, all
 * private with getters only, so an item cannot change after it is built. The constructor takes
 * latitude, longitude and rating between imageURL and address, an order unlike the field
 * declarations.
 */
package com.dalronor.flighttracker.radarflight.free19;

/**
 * One nearby place of the Places search, as RentalActivity builds it and
 * RentalRecyclerViewDataAdapter hands it on to RentalDetailActivity.
 */
public class RentalRecyclerViewItem {
    private String placeID, name, imageURL, address, type;
    private double latitude, longitude, rating;

    /**
     * Three doubles in a row: swapping latitude, longitude and rating still compiles.
     */
    public RentalRecyclerViewItem(String placeID, String name, String imageURL, double latitude, double longitude, double rating, String address, String type) {
        this.placeID = placeID;
        this.name = name;
        this.imageURL = imageURL;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rating = rating;
        this.address = address;
        this.type = type;
    }

    public String getPlaceID() {
        return placeID;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getRating() {
        return rating;
    }

    public String getAddress() {
        return address;
    }

    public String getType() {
        return type;
    }
}
