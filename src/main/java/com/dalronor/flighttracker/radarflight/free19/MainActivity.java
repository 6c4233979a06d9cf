/*
 * Builds the launcher list: onCreate registers each screen through addScreen, which appends a row
 * model and its Intent to two parallel lists, then hands the row list to ListViewCustomAdapter and
 * opens the Intent stored at the tapped position. The order of the addScreen calls is the order of
 * the rows, and the two lists must keep the same length and order for a tap to open the right
 * screen.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The launcher: one row for each screen a user starts from. A tap opens the screen of that row.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Row models in display order; index i here matches index i of screens.
     */
    ArrayList<ListViewDataModel> dataModels = new ArrayList<>();
    ArrayList<Intent> screens = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        addScreen("Airports", R.drawable.airports, new Intent(this, AirportActivity.class));
        addScreen("Flight Tracker", R.drawable.flight_tracker, new Intent(this, FlightTrackerActivity.class));
        addScreen("Airline Prices", R.drawable.airline_prices, new Intent(this, AirlinesActivity.class));
        // RentalActivity sends "key" as the Places type; "lodging" is the type for hotels.
        addScreen("Car Rental", R.drawable.car_rental, new Intent(this, RentalActivity.class).putExtra("key", "car_rental"));
        addScreen("Hotels", R.drawable.hotels, new Intent(this, RentalActivity.class).putExtra("key", "lodging"));
        addScreen("Emergency", R.drawable.emergency, new Intent(this, EmergencyActivity.class));
        addScreen("Share Location", R.drawable.share_location, new Intent(this, ShareLocationActivity.class));
        addScreen("Street View", R.drawable.street_view, new Intent(this, StreetActivity.class));

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ListViewCustomAdapter(dataModels, this));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // position indexes straight into screens, which works because addScreen is the
                // only place in this class where either list grows.
                startActivity(screens.get(position));
            }
        });
    }

    private void addScreen(String title, int image, Intent intent) {
        dataModels.add(new ListViewDataModel(title, image));
        screens.add(intent);
    }
}
