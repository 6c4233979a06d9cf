/*
 * Lists airports parsed from a bundled JSON asset, filters them by name as the user types, and
 * opens a detail screen for the tapped airport. RequestAirports reads and parses the asset on a
 * background thread into dataModels, then on the main thread installs adapter over that list and
 * hides the spinner. The TextWatcher switches the ListView between adapter, when the box is empty,
 * and a fresh filterAdapter built by getFilterAirports. The click listener picks the row from
 * dataModels or filterModels by the same empty-box test, so that test must match whichever adapter
 * is on screen. onResume sets a group of static lists and adapters on AirportDetailActivity back
 * to null.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class AirportActivity extends AppCompatActivity {

    ProgressBar progressBar;
    EditText editText;
    ListView listView;

    /**
     * Filled with each parsed airport name in doInBackground, just before the matching
     * AirportDataModel is added.
     */
    ArrayList<String> name;
    /**
     * Full parsed list. It is written on the background thread in doInBackground and read on the
     * main thread from onPostExecute onward.
     */
    ArrayList<AirportDataModel> dataModels;
    /**
     * Matches from the latest getFilterAirports call; a row position in filterAdapter is an index
     * into this list.
     */
    ArrayList<AirportDataModel> filterModels;
    private AirportCustomAdapter adapter;
    /**
     * Non-null only while a filtered list is on screen; it is set back to null as soon as the
     * search box is emptied.
     */
    private AirportCustomAdapter filterAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        editText = (EditText) findViewById(R.id.editText);
        listView = (ListView) findViewById(R.id.listView);

        // Parsing runs off the main thread. adapter stays null until onPostExecute, so text typed
        // before then is filtered there.
        new RequestAirports().execute();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty box restores the full list from dataModels once it is loaded. Any other
                // text rebuilds the filtered list on every keystroke.
                if (editText.getText().toString().isEmpty()) {
                    filterAdapter = null;
                    if (adapter != null) {
                        // The full list replaces any filtered one. The null check skips this while
                        // parsing is still running, so the list stays empty until onPostExecute
                        // sets adapter.
                        adapter = new AirportCustomAdapter(dataModels, getApplicationContext());
                        listView.setAdapter(adapter);
                    }
                } else {
                    getFilterAirports(charSequence.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Empty text means the full list is showing, so position indexes dataModels
                // directly.
                if (editText.getText().toString().isEmpty()) {
                    AirportDataModel airportDataModel = dataModels.get(position);
                    // The detail screen receives IATA code, latitude, longitude, name and city as
                    // extras under these keys.
                    Intent intent = new Intent(getApplicationContext(), AirportDetailActivity.class);
                    intent.putExtra("IATACode", airportDataModel.getIata());
                    intent.putExtra("latitude", airportDataModel.getLat());
                    intent.putExtra("longitude", airportDataModel.getLon());
                    intent.putExtra("name", airportDataModel.getName());
                    intent.putExtra("city", airportDataModel.getCity());
                    startActivity(intent);
                } else {
                    // With text in the box the filtered list is showing, so position indexes
                    // filterModels; the tap is ignored if no filtered adapter exists yet.
                    if (filterAdapter != null) {
                        AirportDataModel airportDataModel = filterModels.get(position);
                        Intent intent = new Intent(getApplicationContext(), AirportDetailActivity.class);
                        intent.putExtra("IATACode", airportDataModel.getIata());
                        Log.e("coordinatesOLD", "" + airportDataModel.getLat() + "," + airportDataModel.getLon());
                        intent.putExtra("latitude", airportDataModel.getLat());
                        intent.putExtra("longitude", airportDataModel.getLon());
                        intent.putExtra("name", airportDataModel.getName());
                        intent.putExtra("city", airportDataModel.getCity());
                        startActivity(intent);
                    }
                }
            }
        });

    }

    public void hideKeyboard() {
        // Uses the search box's window token, so the keyboard it hides is the one attached to that
        // field.
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }


    /**
     * Keeps every row of adapter whose name contains airportName, ignoring case, copies each match
     * into a new AirportDataModel, and shows the result through a new filterAdapter. It scans
     * adapter, which always holds the full dataModels list, not the previous result, so deleting
     * characters widens the match again. Example: "inter" keeps a row named "Denver International"
     * because "denver international" contains "inter". Nothing happens while adapter is null.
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
            filterAdapter = new AirportCustomAdapter(filterModels, getApplicationContext());
            listView.setAdapter(filterAdapter);
        }
    }

    /**
     * Reads the whole airports.json asset into one UTF-8 string, sizing the buffer from
     * available() and filling it with a single read call. Returns null if opening or reading
     * throws an IOException.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("airports.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }


    @Override
    public void onResume() {
        super.onResume();
        AirportDetailActivity.adapterDeparture = null;
        AirportDetailActivity.fourAdapterDeparture = null;
        AirportDetailActivity.adapterArrival = null;
        AirportDetailActivity.fourAdapterArrival = null;
        AirportDetailActivity.dataModelsDeparture = null;
        AirportDetailActivity.dataModelsArrivals = null;
        AirportDetailActivity.fourDataModelsDeparture = null;
        AirportDetailActivity.fourDataModelsArrivals = null;
    }

    /**
     * Work is passed back through the dataModels and name fields rather than the result;
     * doInBackground returns null.
     */
    class RequestAirports extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                // Both lists are created before parsing, so a failed parse leaves them empty
                // rather than null when onPostExecute builds the adapter.
                dataModels = new ArrayList<>();
                name = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(loadJSONFromAsset());
                Iterator<String> iter = jsonObject.keys();
                while (iter.hasNext()) {
                    String key = iter.next();
                    if (jsonObject.get(key) instanceof JSONObject) {
                        try {
                            name.add(jsonObject.getJSONObject(key).getString("name"));
                            dataModels.add(new AirportDataModel(jsonObject.getJSONObject(key).getString("icao"), jsonObject.getJSONObject(key).getString("iata"), jsonObject.getJSONObject(key).getString("name"),
                                    jsonObject.getJSONObject(key).getString("city"), jsonObject.getJSONObject(key).getString("state"), jsonObject.getJSONObject(key).getString("country"),
                                    jsonObject.getJSONObject(key).getString("lat"), jsonObject.getJSONObject(key).getString("lon")));
                        } catch (Exception e) {}
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String json) {
            super.onPostExecute(json);
            // Runs on the main thread once parsing is done. Setting adapter here is what makes
            // filtering possible, and text typed before then filters the list now.
            adapter = new AirportCustomAdapter(dataModels, getApplicationContext());
            listView.setAdapter(adapter);
            // Text typed while parsing could not be filtered because adapter was null, so it is
            // applied now.
            if (!editText.getText().toString().isEmpty()) {
                getFilterAirports(editText.getText().toString());
            }
            // The spinner is hidden only here, after the list is in place.
            progressBar.setVisibility(View.GONE);
        }
    }
}
