/*
 * Holds a category name, an image string and a list of nearby entries. toString returns the name,
 * which is what list adapters display.
 */
package com.dalronor.flighttracker.radarflight.free19;

import java.util.ArrayList;

public class NearbyCategory {
    public String Name;
    public String Image;
    public ArrayList<String> nearby = new ArrayList<>();

    public NearbyCategory(String name) {
        Name = name;
    }

    @Override
    public String toString() {
        return Name;
    }

}
