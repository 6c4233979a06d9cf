/*
 * Checks the main list screen: it must have exactly eight rows, and tapping each one must show the
 * expected title, start the expected activity and pass the expected "key" extra.
 */
package com.dalronor.flighttracker.radarflight.free19;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void eachRowOpensItsScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView listView = activity.findViewById(R.id.listView);
        // screens, titles and keys line up by row index. Car Rental and Hotels both open
        // RentalActivity and differ only in their key, while every other row passes no key.
        Class<?>[] screens = {AirportActivity.class, FlightTrackerActivity.class, AirlinesActivity.class, RentalActivity.class,
                RentalActivity.class, EmergencyActivity.class, ShareLocationActivity.class, StreetActivity.class};
        String[] titles = {"Airports", "Flight Tracker", "Airline Prices", "Car Rental", "Hotels", "Emergency", "Share Location", "Street View"};
        String[] keys = {null, null, null, "car_rental", "lodging", null, null, null};
        // The count is checked first because the loop runs only over screens.length, so an extra
        // row would otherwise go unnoticed.
        assertEquals(8, listView.getAdapter().getCount());
        for (int i = 0; i < screens.length; i++) {
            TextView title = Screens.tapRow(listView, i).findViewById(R.id.textView);
            assertEquals(titles[i], title.getText().toString());
            // getNextStartedActivity removes the intent it returns, so each pass reads only the
            // intent started by its own tap.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            assertEquals(keys[i], started.getStringExtra("key"));
        }
    }
}
