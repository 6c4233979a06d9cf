package com.dalronor.flighttracker.radarflight.free19;

/**
 * One row of ListViewCustomAdapter: a title and the id of its drawable.
 */
public class ListViewDataModel {
    String title;
    int image;

    public ListViewDataModel(String title, int image) {
        this.title = title;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public int getImage() {
        return image;
    }
}
