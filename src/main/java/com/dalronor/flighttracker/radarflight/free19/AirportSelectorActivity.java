/*
 * Lets the user pick a departure or arrival airport for another screen, writes the choice into
 * static fields of AirlinesActivity or FlightTrackerActivity, and closes itself. Nothing is parsed
 * here: the list comes from the static dataModels of whichever screen the "activity" extra names.
 * The "type" extra decides whether fly_from and flyFromText or fly_to and flyToText are written.
 * Name filtering works as in AirportActivity, switching between the full adapter and a
 * filterAdapter over filterModels, and activityLoad records which side was chosen last.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;

public class AirportSelectorActivity extends AppCompatActivity {

    ProgressBar progressBar;
    EditText editText;
    ListView listView;
    /**
     * Static, so it keeps its value after this activity closes; set to "departure" or "arrival"
     * just before each onBackPressed, and empty until the first pick.
     */
    public static String activityLoad = "";


    ArrayList<String> name;
    /**
     * Latest filter result; a row position in filterAdapter is an index into this list.
     */
    ArrayList<AirportDataModel> filterModels;
    private AirportCustomAdapter adapter;
    private AirportCustomAdapter filterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Nothing loads in the background here, so the spinner from the shared activity_airport
        // layout is hidden straight away.
        progressBar.setVisibility(View.GONE);
        editText = (EditText) findViewById(R.id.editText);
        listView = (ListView) findViewById(R.id.listView);

        // The "activity" extra picks the source list: "airline" uses AirlinesActivity.dataModels
        // and any other value FlightTrackerActivity.dataModels. equals is called on the returned
        // string, so the launching intent must carry this extra, and likewise "type".
        if (getIntent().getStringExtra("activity").equals("airline")) {
            adapter = new AirportCustomAdapter(AirlinesActivity.dataModels, getApplicationContext());
        } else {
            adapter = new AirportCustomAdapter(FlightTrackerActivity.dataModels, getApplicationContext());
        }
        listView.setAdapter(adapter);
        progressBar.setVisibility(View.GONE);


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (editText.getText().toString().isEmpty()) {
                    filterAdapter = null;
                    // Emptying the box rebuilds the unfiltered adapter from the same source list
                    // onCreate chose.
                    if (getIntent().getStringExtra("activity").equals("airline")) {
                        adapter = new AirportCustomAdapter(AirlinesActivity.dataModels, getApplicationContext());
                    } else {
                        adapter = new AirportCustomAdapter(FlightTrackerActivity.dataModels, getApplicationContext());
                    }
                    listView.setAdapter(adapter);

                } else {
                    getFilterAirports(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (editText.getText().toString().isEmpty()) {
                    // Take the item from the same list the unfiltered adapter shows
                    AirportDataModel airportDataModel = getIntent().getStringExtra("activity").equals("airline")
                            ? AirlinesActivity.dataModels.get(position)
                            : FlightTrackerActivity.dataModels.get(position);

                    // Type "departure" sets the origin and any other value the destination.
                    // Example: with activity "airline" and type "departure", tapping an airport
                    // named X with IATA "ABC" sets AirlinesActivity.fly_from to "ABC" and
                    // flyFromText to "X (ABC)".
                    if (getIntent().getStringExtra("type").equals("departure")) {
                        if (getIntent().getStringExtra("activity").equals("airline")) {
                            AirlinesActivity.fly_from = airportDataModel.getIata();
                            AirlinesActivity.flyFromText = airportDataModel.getName() + " (" + airportDataModel.getIata() + ")";
                        } else {
                            FlightTrackerActivity.fly_from = airportDataModel.getIata();
                            FlightTrackerActivity.flyFromText = airportDataModel.getName() + " (" + airportDataModel.getIata() + ")";
                        }
                        // activityLoad is written before onBackPressed closes this screen, so it
                        // already holds the chosen side when the previous screen resumes.
                        activityLoad = "departure";
                        onBackPressed();
                    } else {
                        if (getIntent().getStringExtra("activity").equals("airline")) {
                            AirlinesActivity.fly_to = airportDataModel.getIata();
                            AirlinesActivity.flyToText = airportDataModel.getName() + " (" + airportDataModel.getIata() + ")";
                        } else {
                            FlightTrackerActivity.fly_to = airportDataModel.getIata();
                            FlightTrackerActivity.flyToText = airportDataModel.getName() + " (" + airportDataModel.getIata() + ")";
                        }
                        activityLoad = "arrival";
                        onBackPressed();
                    }
                } else {
                    // Non-empty text means the filtered adapter is showing, so position indexes
                    // filterModels; the writes below then mirror the unfiltered branch.
                    if (filterAdapter != null) {
                        AirportDataModel airportDataModel = filterModels.get(position);
                        if (getIntent().getStringExtra("type").equals("departure")) {
                            if (getIntent().getStringExtra("activity").equals("airline")) {
                                AirlinesActivity.fly_from = airportDataModel.getIata();
                                AirlinesActivity.flyFromText = airportDataModel.getName() + " (" + airportDataModel.getIata() + ")";
                            } else {
                                FlightTrackerActivity.fly_from = airportDataModel.getIata();
                                FlightTrackerActivity.flyFromText = airportDataModel.getName() + " (" + airportDataModel.getIata() + ")";
                            }
                            activityLoad = "departure";
                            onBackPressed();
                        } else {
                            if (getIntent().getStringExtra("activity").equals("airline")) {
                                AirlinesActivity.fly_to = airportDataModel.getIata();
                                AirlinesActivity.flyToText = airportDataModel.getName() + " (" + airportDataModel.getIata() + ")";
                            } else {
                                FlightTrackerActivity.fly_to = airportDataModel.getIata();
                                FlightTrackerActivity.flyToText = airportDataModel.getName() + " (" + airportDataModel.getIata() + ")";
                            }
                            activityLoad = "arrival";
                            onBackPressed();
                        }

                    }
                }
            }
        });

    }


    /**
     * Keeps every row of the full adapter whose name contains airportName, ignoring case, and
     * copies each match into a new AirportDataModel. Example: "lon" matches both "London Heathrow"
     * and "Barcelona", since "barcelona" contains "lon". Nothing happens while adapter is null.
     */
    public void getFilterAirports(String airportName) {
        filterModels = new ArrayList<>();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                if (adapter.getItem(i).getName().toLowerCase().contains(airportName.toLowerCase())) {
                    filterModels.add(new AirportDataModel(adapter.getItem(i).getIcao(),
                            adapter.getItem(i).getIata(),
                            adapter.getItem(i).getName(),
                            adapter.getItem(i).getCity(),
                            adapter.getItem(i).getState(),
                            adapter.getItem(i).getCountry(),
                            adapter.getItem(i).getLat(),
                            adapter.getItem(i).getLon()));
                }
            }
            // A new adapter is built on each keystroke, so filterModels and filterAdapter always
            // describe the same list.
            filterAdapter = new AirportCustomAdapter(filterModels, getApplicationContext());
            listView.setAdapter(filterAdapter);
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
