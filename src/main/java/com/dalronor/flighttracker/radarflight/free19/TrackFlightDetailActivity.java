/*
 * Shows one flight's details passed in the starting Intent: duration, departure and arrival times,
 * origin and destination cities, and distance. onCreate reads each one as a string extra and
 * writes it to its own TextView. Nothing is computed here, and a missing extra gives null, which a
 * TextView shows as empty text.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class TrackFlightDetailActivity extends AppCompatActivity {

    TextView durationTextView, departureTextView, arrivalTextView, cityFromTextView, cityToTextView,
            distanceTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_track_flight_detail);

        durationTextView = (TextView) findViewById(R.id.durationTextView);
        departureTextView = (TextView) findViewById(R.id.departureImageButton);
        arrivalTextView = (TextView) findViewById(R.id.arrivalTextView);
        cityFromTextView = (TextView) findViewById(R.id.cityFromTextView);
        cityToTextView = (TextView) findViewById(R.id.cityToTextView);
        distanceTextView = (TextView) findViewById(R.id.distanceTextView);

        // The keys duration, dTime, aTime, cityFrom, cityTo and distance must match what the
        // caller puts. The values must be strings, because getStringExtra returns null for any
        // other type.
        durationTextView.setText(getIntent().getStringExtra("duration"));
        departureTextView.setText(getIntent().getStringExtra("dTime"));
        arrivalTextView.setText(getIntent().getStringExtra("aTime"));
        cityFromTextView.setText(getIntent().getStringExtra("cityFrom"));
        cityToTextView.setText(getIntent().getStringExtra("cityTo"));
        distanceTextView.setText(getIntent().getStringExtra("distance"));
    }
}
