/*
 * Shows a full list of either departures or arrivals, taking the choice, the header text and the
 * adapter from static fields of AirportDetailActivity, which must already hold them when this
 * screen is created.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;
import android.widget.TextView;

public class AllDepartureFlights extends AppCompatActivity {

    TextView headerTextView;
    ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_departure_flights);
        headerTextView = (TextView) findViewById(R.id.headerTextView);
        listView = (ListView) findViewById(R.id.listView);
        // Departure is checked first, so it wins if both flags are set; if neither is set, the
        // list gets no adapter and the header keeps its layout text.
        if (AirportDetailActivity.departureSelected){
            headerTextView.setText("All Departures");
            listView.setAdapter(AirportDetailActivity.adapterDeparture);
        } else if (AirportDetailActivity.arrivalSelected){
            headerTextView.setText("All Arrivals");
            listView.setAdapter(AirportDetailActivity.adapterArrival);
        }

    }
}
