/*
 * Shows one flight option at a time from six parallel string lists and a currency string passed in
 * the launching Intent. onCreate reads the lists and displays entry 0, and the next and previous
 * handlers move the shared index by one and redraw all six views from that same position. Entry i
 * of every list describes the same flight. The bounds checks use only the duration list's size.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

public class AirlinePriceActivity extends AppCompatActivity {

    /**
     * Parallel lists read together at the same index, so each must hold at least as many entries
     * as the duration list.
     */
    ArrayList<String> duration, distance, price, arrivalTime, departureTime, flightNumber;
    TextView durationTextView, departureTextView, arrivalTextView, priceTextView, distanceTextView, flightNumberTextView;
    Button nextFlightButton, previousFlightButton;
    /**
     * Position of the flight on screen, kept between 0 and duration.size()-1 by the handlers
     * below.
     */
    int index = 0;
    /**
     * Steps forward unless the last flight is already shown. With three flights, moving from index
     * 1 to 2 reaches size-1, so the next button drops to half opacity and the previous button
     * returns to full.
     */
    public void nextFlightPressed(View view) {
        if(index<duration.size()-1){
            index++;
            durationTextView.setText(duration.get(index));
            departureTextView.setText(departureTime.get(index));
            arrivalTextView.setText(arrivalTime.get(index));
            // The currency extra is read again on each redraw and placed before the amount,
            // separated by a space.
            priceTextView.setText(getIntent().getStringExtra("currency") + " " + price.get(index));
            distanceTextView.setText(distance.get(index)+" km");
            flightNumberTextView.setText(flightNumber.get(index));
            if(index==duration.size()-1) {
                nextFlightButton.setAlpha((float)0.5);
            }
            previousFlightButton.setAlpha(1);
        }
    }

    /**
     * Mirrors nextFlightPressed. Moving from index 1 to 0 dims the previous button and restores
     * the next one.
     */
    public void previousFlightPressed(View view) {
        if(index>0) {
            index--;
            durationTextView.setText(duration.get(index));
            departureTextView.setText(departureTime.get(index));
            arrivalTextView.setText(arrivalTime.get(index));
            priceTextView.setText(getIntent().getStringExtra("currency") + " " + price.get(index));
            distanceTextView.setText(distance.get(index) + " km");
            flightNumberTextView.setText(flightNumber.get(index));
            if (index == 0) {
                previousFlightButton.setAlpha((float) 0.5);
            }
            nextFlightButton.setAlpha(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airline_price);

        durationTextView = (TextView) findViewById(R.id.durationTextView);
        departureTextView = (TextView) findViewById(R.id.departureImageButton);
        arrivalTextView = (TextView) findViewById(R.id.arrivalTextView);
        priceTextView = (TextView) findViewById(R.id.priceTextView);
        distanceTextView = (TextView) findViewById(R.id.distanceTextView);
        flightNumberTextView = (TextView) findViewById(R.id.flightNumberTextView);
        nextFlightButton = (Button) findViewById(R.id.nextFlightButton);
        previousFlightButton = (Button) findViewById(R.id.previousFlightButton);

        duration= new ArrayList<>();
        distance= new ArrayList<>();
        price= new ArrayList<>();
        arrivalTime= new ArrayList<>();
        departureTime= new ArrayList<>();
        flightNumber= new ArrayList<>();

        // Entry 0 is read straight after this, so the launching screen must supply all six lists,
        // each with at least one entry.
        duration = getIntent().getStringArrayListExtra("duration");
        distance = getIntent().getStringArrayListExtra("distance");
        price = getIntent().getStringArrayListExtra("price");
        arrivalTime = getIntent().getStringArrayListExtra("arrivalTime");
        departureTime = getIntent().getStringArrayListExtra("departureTime");
        flightNumber = getIntent().getStringArrayListExtra("flightNumber");

        durationTextView.setText(duration.get(0));
        departureTextView.setText(departureTime.get(0));
        arrivalTextView.setText(arrivalTime.get(0));
        priceTextView.setText(getIntent().getStringExtra("currency") + " " + price.get(0));
        distanceTextView.setText(distance.get(0)+" km");
        flightNumberTextView.setText(flightNumber.get(0));
        // With a single flight the next button is hidden rather than dimmed, and the index never
        // leaves 0.
        if(duration.size()==1){
            nextFlightButton.setVisibility(View.GONE);
        }

    }
}
