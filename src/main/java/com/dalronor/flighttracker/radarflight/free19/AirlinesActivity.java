/*
 * Collects the inputs for a direct-flight price search and sends it. Taps on rows open date
 * pickers, the passenger screen or the airport selector, and the airline and currency fields
 * suggest values as you type. At startup three background tasks run: one fetches the airline list
 * over HTTP, one reads the airports asset into a shared static list, and one reads the currency
 * asset into the currency suggestions. Other screens leave results in static fields and flags,
 * which onResume copies into the views. checkFlightPressed validates everything, builds the query
 * URL and starts RequestPrice, which parses the flights and passes them as parallel lists to
 * AirlinePriceActivity.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class AirlinesActivity extends AppCompatActivity {


    /**
     * Endpoint for the airline list. RequestAirlines reads it as a top-level JSON array.
     */
    String url = "https://api.skypicker.com/airlines";
    /**
     * Only an initial value: checkFlightPressed rebuilds this string from the user's choices
     * before every RequestPrice run, and RequestPrice reads it from doInBackground.
     */
    String priceURL = "https://api.skypicker.com/flights?select_airlines=PK&fly_from=ISB&to=LON&date_from=21/11/2018&date_to=22/11/2018&partner=picky&direct_flights=1&curr=PKR&adults=2&children=0&infants=0";

    AutoCompleteTextView airlineAutoCompleteTextView, currencyAutoCompleteTextView;
    /**
     * airlineName and code are parallel lists filled together by RequestAirlines, so the same
     * index gives an airline's name and its id. currencyCode holds the key names from the currency
     * asset.
     */
    ArrayList<String> airlineName, code, currencyCode;

    ArrayAdapter<String> airlineAdapter, currencyAdapter;

    ImageView airlineImageView;
    TextView flyFromTextView, flyToTextView, startDateTextView, endDateTextView, passengersTextView;

    /**
     * select_airlines and select_currency change only when a suggestion is picked. dateFrom and
     * dateTo change only when a date is set in a picker. All start empty, and checkFlightPressed
     * rejects the search while any of the first two is empty.
     */
    String select_airlines="", dateFrom="", dateTo="", select_currency="";

    ProgressBar progressBar;

    /**
     * Receives focus when a pick is made or a date row is tapped, so the autocomplete fields lose
     * focus and stop showing their dropdowns.
     */
    EditText dummyFocusEditText;


    /**
     * Labels shown in the departure and arrival rows. Nothing in this class assigns them; onResume
     * only reads them.
     */
    public static String flyFromText="", flyToText="";

    /**
     * Airport codes placed in the query. This class only reads them, and checkFlightPressed
     * requires both to be non-empty.
     */
    public static String fly_from="", fly_to="";

    /**
     * Passenger counts that go into the query and the passenger row. They start at 0, and a search
     * needs adults to be non-zero.
     */
    public static int adults, childrens, infants;

    /**
     * Becomes true only in RequestAirports.onPostExecute. Until then, taps on the departure and
     * arrival rows show a wait message and do not open the selector.
     */
    public boolean airportLoaded=false;

    /**
     * Filled by RequestAirports on a background thread. It is public and static, so it can be
     * reached without a reference to this activity.
     */
    public static ArrayList<AirportDataModel> dataModels;

    /**
     * Click handler for the search button. It runs the two validation levels, and only when both
     * pass does it show the progress bar and start RequestPrice. Each failing level shows its own
     * toast.
     */
    public void checkFlightPressed(View view)
    {
        // Two levels of checks. This one only looks at the displayed text. The next one needs the
        // codes set by picking a suggestion, and the text that the pick left, so typing an airline
        // or currency without choosing from the list fails there.
        if(!airlineAutoCompleteTextView.getText().toString().isEmpty() &&
                !flyFromTextView.getText().toString().isEmpty() &&
                !flyToTextView.getText().toString().isEmpty() &&
                !startDateTextView.getText().toString().isEmpty() &&
                !endDateTextView.getText().toString().isEmpty() &&
                !currencyAutoCompleteTextView.getText().toString().isEmpty() && adults!=0)
        {
            // Because && short-circuits, the lookup code.indexOf(select_airlines) only runs once
            // an airline has been picked. The check rebuilds the exact "Name(ID)" text set by the
            // item click, so any edit to the field after picking makes the check fail.
            if(!select_airlines.isEmpty() && !fly_from.isEmpty() && !fly_to.isEmpty() && !select_currency.isEmpty()
                    && airlineAutoCompleteTextView.getText().toString().equals(airlineName.get(code.indexOf(select_airlines)) + "(" + select_airlines + ")")
                    && currencyAutoCompleteTextView.getText().toString().equals(select_currency))
            {
                try{
                    // The query comes from plain string concatenation, and no value is encoded.
                    // For example, adults 2, childrens 1 and infants 0 give
                    // "&adults=2&children=1&infants=0". The dates keep the day/month/year form set
                    // by the pickers.
                    priceURL = "https://api.skypicker.com/flights?select_airlines="+select_airlines+"&fly_from="+fly_from+"&to="+fly_to+"&date_from="+dateFrom+"&date_to="+dateTo+"&partner=picky&direct_flights=1&curr="+select_currency+"&adults="+adults+"&children="+childrens+"&infants="+infants;
                    progressBar.setVisibility(View.VISIBLE);
                    // The progress bar shown just before this call is hidden again on every
                    // outcome of RequestPrice.onPostExecute.
                    new AirlinesActivity.RequestPrice().execute();
                }
                catch (Exception e)
                {
                    Toast.makeText(this, "Please enter numeric values for number of adults, children's and infants", Toast.LENGTH_SHORT).show();
                }
            }
            else
            {
                Toast.makeText(this, "Please Enter Valid Data for Airlines, Currency, Origin and Departure places", Toast.LENGTH_SHORT).show();
            }

        }
        else
        {
            Toast.makeText(this, "Please fill out all Data", Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_airlines);

        progressBar = findViewById(R.id.progressBar);
        airlineAutoCompleteTextView = findViewById(R.id.airlineAutoCompleteTextView);
        flyFromTextView = findViewById(R.id.flyFromTextView);
        flyToTextView = findViewById(R.id.flyToTextView);
        startDateTextView = findViewById(R.id.startDateTextView);
        endDateTextView = findViewById(R.id.endDateTextView);
        currencyAutoCompleteTextView = findViewById(R.id.currencyAutoCompleteTextView);
        airlineImageView = findViewById(R.id.airlineLogoImageView);
        dummyFocusEditText = findViewById(R.id.dummyFocusEditText);
        passengersTextView = findViewById(R.id.passengersTextView);

        final PercentRelativeLayout airlineLayout = findViewById(R.id.airlineLayout);
        PercentRelativeLayout departureLayout = findViewById(R.id.departureLayout);
        PercentRelativeLayout arrivalLayout = findViewById(R.id.arrivalLayout);
        PercentRelativeLayout startDateLayout = findViewById(R.id.startDateLayout);
        PercentRelativeLayout endDateLayout = findViewById(R.id.endDateLayout);
        PercentRelativeLayout currencyLayout = findViewById(R.id.currencyLayout);
        PercentRelativeLayout passengersLayout = findViewById(R.id.passengersLayout);


        // A tap anywhere on the airline row focuses the text field and raises the keyboard, so the
        // user does not have to hit the field itself.
        airlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                airlineAutoCompleteTextView.requestFocus();
                showKeyboard(airlineAutoCompleteTextView);
            }
        });


        departureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the selector before the airport list has loaded would show a partial or
                // empty list, so the tap is refused until RequestAirports finishes. The extras
                // tell the selector which field it fills and which screen asked.
                if(airportLoaded)
                {
                    Intent intent = new Intent(getApplicationContext(), AirportSelectorActivity.class);
                    intent.putExtra("type","departure");
                    intent.putExtra("activity", "airline");
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(AirlinesActivity.this, "Please Wait!!! Loading all Airports", Toast.LENGTH_SHORT).show();
                }

            }
        });

        arrivalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(airportLoaded)
                {
                    Intent intent = new Intent(getApplicationContext(), AirportSelectorActivity.class);
                    intent.putExtra("type","arrival");
                    intent.putExtra("activity", "airline");
                    startActivity(intent);
                }
                else
                {
                    Toast.makeText(AirlinesActivity.this, "Please Wait!!! Loading all Airports", Toast.LENGTH_SHORT).show();
                }

            }
        });

        startDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                // The airline field is used only for its window token, and any view in this window
                // would close the keyboard the same way.
                hideKeyboard(airlineAutoCompleteTextView);
                dummyFocusEditText.requestFocus();

                // Every time it opens, the picker starts on today's date. updateDate then sets the
                // same date again.
                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);

                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                        // DatePicker months are zero-based, so one is added. Months below 10 get a
                        // leading zero, but days do not: day 5 with month index 2 gives "5/03/"
                        // followed by the year.
                        int newMonth = i1+1;

                        if(newMonth<10)
                        {
                            dateFrom = i2+"/0"+newMonth+"/"+i;
                            startDateTextView.setText(dateFrom);

                        }
                        else
                        {
                            dateFrom = i2+"/"+newMonth+"/"+i;
                            startDateTextView.setText(dateFrom);
                        }
                    }
                };

                DatePickerDialog datePickerDialog = new DatePickerDialog(AirlinesActivity.this, dateSetListener, year, month, day);
                datePickerDialog.updateDate(year, month,day);
                datePickerDialog.show();
            }
        });

        endDateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                hideKeyboard(airlineAutoCompleteTextView);
                dummyFocusEditText.requestFocus();

                Calendar calendar = Calendar.getInstance();
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int month = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);

                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {

                        // Same month handling as the start date, but the result goes into dateTo
                        // and the end-date row. For example, month index 10 becomes "11" with no
                        // padding.
                        int newMonth = i1+1;

                        if(newMonth<10)
                        {
                            dateTo = i2+"/0"+newMonth+"/"+i;
                            endDateTextView.setText(dateTo);

                        }
                        else
                        {
                            dateTo = i2+"/"+newMonth+"/"+i;
                            endDateTextView.setText(dateTo);
                        }
                    }
                };

                DatePickerDialog datePickerDialog = new DatePickerDialog(AirlinesActivity.this, dateSetListener, year, month, day);
                datePickerDialog.updateDate(year, month,day);
                datePickerDialog.show();
            }
        });


        currencyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                currencyAutoCompleteTextView.requestFocus();
                showKeyboard(currencyAutoCompleteTextView);

            }
        });


        passengersLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Counts chosen on the passenger screen come back through the static counts and
                // the flag that onResume checks.
                startActivity(new Intent(getApplicationContext(), ChoosePassengersActivity.class));

            }
        });



        // These three tasks run in the background, and each one fills the state that a later input
        // depends on: airline suggestions, the airport list behind airportLoaded, and currency
        // suggestions.
        new AirlinesActivity.RequestAirlines().execute();
        new AirlinesActivity.RequestAirports().execute();
        new AirlinesActivity.RequestCurrency().execute();


        airlineAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // The position i refers to the adapter's filtered list, so the code maps the shown
                // name back through airlineName to get the index into the parallel code list. If
                // two airlines share a name, indexOf returns the first, so the first one's code is
                // used.
                int index = airlineName.indexOf(adapterView.getItemAtPosition(i).toString());
                select_airlines = code.get(index);
                // The field shows "Name(ID)", for example "Example Air(EX)". checkFlightPressed
                // later compares against this exact text.
                airlineAutoCompleteTextView.setText(airlineName.get(index)+"("+code.get(index)+")");

                hideKeyboard(airlineAutoCompleteTextView);
                dummyFocusEditText.requestFocus();
            }
        });


        currencyAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // For currencies, the shown item and the stored code are the same string, so the
                // lookup returns the text that was picked.
                int index = currencyCode.indexOf(adapterView.getItemAtPosition(i).toString());
                currencyAutoCompleteTextView.setText(currencyCode.get(index));
                select_currency = currencyCode.get(index);

                hideKeyboard(currencyAutoCompleteTextView);
                dummyFocusEditText.requestFocus();
            }
        });

    }


    public void showKeyboard(View view) {
        // Flag 0 asks for the keyboard without any forcing option. It only has an effect on a view
        // that has just been given focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }


    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Closing the keyboard needs a window token, not a particular field, which is why the
        // callers can pass any view in this window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }


    /**
     * Reads the whole airports asset into a single string. RequestAirports passes the result
     * straight to the JSONObject constructor.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {

            InputStream is = this.getAssets().open("airports.json");

            // The buffer is sized from available() and filled with one read call.
            int size = is.available();

            byte[] buffer = new byte[size];

            is.read(buffer);

            is.close();

            json = new String(buffer, "UTF-8");


        } catch (IOException ex) {
            ex.printStackTrace();
            // Any IOException while opening or reading the asset gives null, not an empty string.
            return null;
        }
        return json;

    }


    /**
     * timestamp is in seconds and is scaled to milliseconds. The instant is formatted in the
     * default zone. Any exception, such as a bad pattern, yields "" instead of a date.
     */
    public String getDateCurrentTimeZone(long timestamp, String pattern) {
        try{
            Calendar calendar = Calendar.getInstance();
            // The timestamp is multiplied by 1000 to turn seconds into milliseconds, so 1 becomes
            // 1000 ms. Because the result is a long, this works for the values RequestPrice
            // parses.
            calendar.setTimeInMillis(timestamp * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(calendar.getTime());
        }catch (Exception e) {
        }
        return "";
    }



    /**
     * Same read-whole-asset steps as loadJSONFromAsset, applied to the currency asset. It returns
     * null on IOException.
     */
    public String loadCurrencyJSONFromAsset() {
        String json = null;
        try {

            InputStream is = this.getAssets().open("currencyCode.json");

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



    /**
     * This sends a GET to priceURL. It returns null on IOException, and onPostExecute then hides
     * the progress bar and says so.
     */
    class RequestPrice extends AsyncTask<Void,String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {

            // doInBackground runs off the main thread, so the blocking execute call does not
            // freeze the UI.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpPost = new HttpGet(priceURL);

            Log.e("url", priceURL);


            try {
                HttpResponse response = httpClient.execute(httpPost);
                // The body is read as text whatever the HTTP status. A reply that is not the
                // expected JSON ends up in the parse catch in onPostExecute.
                String result = EntityUtils.toString(response.getEntity());
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);

            // onPostExecute runs on the UI thread, so this null branch can touch the views
            // directly.
            if(aVoid!=null)
            {
                try{

                    ArrayList<String> duration = new ArrayList<>();
                    ArrayList<String> distance = new ArrayList<>();
                    ArrayList<String> price = new ArrayList<>();
                    ArrayList<String> arrivalTime = new ArrayList<>();
                    ArrayList<String> departureTime = new ArrayList<>();
                    ArrayList<String> flightName = new ArrayList<>();

                    // Expects a top-level object whose "data" array holds one object per flight.
                    // If "data" is missing, an exception goes to the catch below.
                    JSONObject jsonObject = new JSONObject(aVoid);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");

                    for(int i=0; i<jsonArray.length(); i++)
                    {
                        Log.e("length", ""+jsonArray.length());

                        Log.e("priceDuration", jsonArray.getJSONObject(i).getString("fly_duration"));
                        Log.e("priceDistance", jsonArray.getJSONObject(i).getString("distance"));
                        Log.e("pricePrice", jsonArray.getJSONObject(i).getString("price"));
                        // Times and the flight number come only from the first leg of each
                        // flight's "route" array. aTimeUTC and dTimeUTC are parsed as whole
                        // seconds, and a non-numeric value throws into the catch.
                        Log.e("priceArrivalTime", getDateCurrentTimeZone(Long.parseLong(jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("aTimeUTC")),"dd/MM/yyyy HH:mm"));
                        Log.e("priceDepartureTime", getDateCurrentTimeZone(Long.parseLong(jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("dTimeUTC")),"dd/MM/yyyy HH:mm"));
                        Log.e("priceFlightNumber", jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("airline")+" "+jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("flight_no"));

                        // The six lists are filled in step, so index i in each one describes the
                        // same flight. AirlinePriceActivity gets them as parallel extras.
                        duration.add(jsonArray.getJSONObject(i).getString("fly_duration"));
                        distance.add(jsonArray.getJSONObject(i).getString("distance"));
                        price.add(jsonArray.getJSONObject(i).getString("price"));
                        arrivalTime.add(getDateCurrentTimeZone(Long.parseLong(jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("aTimeUTC")),"dd/MM/yyyy HH:mm"));
                        departureTime.add(getDateCurrentTimeZone(Long.parseLong(jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("dTimeUTC")),"dd/MM/yyyy HH:mm"));
                        flightName.add(jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("airline")+" "+jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("flight_no"));
                    }

                    // Empty data gives a message and no navigation. Any parse failure drops into
                    // the catch below, which hides the progress bar and shows an error.
                    if(jsonArray.length()==0)
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);
                                Toast.makeText(AirlinesActivity.this, "No Flight Found for the entered data", Toast.LENGTH_SHORT).show();

                            }
                        });
                    }

                    else
                    {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressBar.setVisibility(View.GONE);

                            }
                        });

                        // Extra keys are "currency", "duration", "distance", "price",
                        // "arrivalTime", "departureTime" and "flightNumber". The currency sent is
                        // the one picked, not one read from the response.
                        Intent intent = new Intent(getApplicationContext(), AirlinePriceActivity.class);
                        intent.putExtra("currency", select_currency);
                        intent.putStringArrayListExtra("duration", duration);
                        intent.putStringArrayListExtra("distance", distance);
                        intent.putStringArrayListExtra("price", price);
                        intent.putStringArrayListExtra("arrivalTime", arrivalTime);
                        intent.putStringArrayListExtra("departureTime", departureTime);
                        intent.putStringArrayListExtra("flightNumber", flightName);

                        startActivity(intent);
                    }
                }
                catch (Exception e)
                {
                    Log.e("priceError", ""+e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(AirlinesActivity.this, "Error. Please try Again!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
            else
            {
                // A null result means the request hit an IOException in doInBackground.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(AirlinesActivity.this, "Error. Please try Again!!!", Toast.LENGTH_SHORT).show();
            }

        }
    }






    /**
     * The response is a top-level JSON array of objects with "name" and "id". If parsing fails
     * partway, the lists stay partly filled and no adapter is set, so the airline field offers no
     * suggestions, and an error is shown.
     */
    class RequestAirlines extends AsyncTask<Void,String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {

            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpPost = new HttpGet(url);

            Log.e("url", url);


            try {
                HttpResponse response = httpClient.execute(httpPost);
                String result = EntityUtils.toString(response.getEntity());
                return result;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);

            if(aVoid!=null)
            {
                try{
                    // Fresh lists on each run, so later index lookups never mix in entries from an
                    // earlier load.
                    airlineName = new ArrayList<>();
                    code = new ArrayList<>();
                    JSONArray jsonArray = new JSONArray(aVoid);
                    for(int i=0; i<jsonArray.length(); i++)
                    {

                        airlineName.add(jsonArray.getJSONObject(i).getString("name"));
                        // The "id" value is the airline code that the query sends as
                        // select_airlines.
                        code.add(jsonArray.getJSONObject(i).getString("id"));
                    }
                    // The adapter filters airlineName as the user types. The item click then maps
                    // the choice back to its code.
                    airlineAdapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_dropdown_item_1line, airlineName);
                    airlineAutoCompleteTextView.setAdapter(airlineAdapter);
                }
                catch (Exception e)
                {
                    Toast.makeText(AirlinesActivity.this, "Error. Please try Again!!!", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }


    class RequestCurrency extends AsyncTask<Void,String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {

            try{
                // The list is assigned before the asset is parsed, so onPostExecute always gets a
                // non-null list. It may be empty or partly filled if parsing fails.
                currencyCode = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(loadCurrencyJSONFromAsset());

                // Only the top-level keys matter. Each key whose value is a JSON object is taken
                // as a currency code, and the object's contents are never read.
                Iterator iterator = jsonObject.keys();
                String key = null;

                while (iterator.hasNext())
                {
                    key = (String)iterator.next();

                    Object checkValidity = jsonObject.get(key);

                    if(checkValidity instanceof JSONObject)
                    {
                        try{

                            currencyCode.add(key);
                        }
                        catch (Exception ignored)
                        {
                        }
                    }

                }

            }
            catch (Exception e){
                Log.e("currencyError", ""+e);
            }


            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);


            // The adapter is set on every run, even over an empty list. In that case the currency
            // field offers no suggestions, and no currency can be picked.
            currencyAdapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_dropdown_item_1line, currencyCode);
            currencyAutoCompleteTextView.setAdapter(currencyAdapter);


        }
    }

    class RequestAirports extends AsyncTask<Void,String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(Void... params) {

            try{


                // Replaces the shared static list at the start of each run, so readers never see
                // entries from an earlier load mixed in.
                dataModels = new ArrayList<>();
                JSONObject jsonObject = new JSONObject(loadJSONFromAsset());

                Iterator iterator = jsonObject.keys();
                String key = null;

                while (iterator.hasNext())
                {
                    key = (String)iterator.next();

                    Object checkValidity = jsonObject.get(key);
                    // Top-level values that are not objects are skipped.
                    if(checkValidity instanceof JSONObject)
                    {
                        try{

                            // Each entry needs all eight string fields. If any is missing,
                            // getString throws and the inner catch drops just that airport.
                            dataModels.add(new AirportDataModel(

                                    jsonObject.getJSONObject(key).getString("icao"),
                                    jsonObject.getJSONObject(key).getString("iata"),
                                    jsonObject.getJSONObject(key).getString("name"),
                                    jsonObject.getJSONObject(key).getString("city"),
                                    jsonObject.getJSONObject(key).getString("state"),
                                    jsonObject.getJSONObject(key).getString("country"),
                                    jsonObject.getJSONObject(key).getString("lat"),
                                    jsonObject.getJSONObject(key).getString("lon")));
                        }

                        catch (Exception ignored)
                        {
                        }
                    }

                }

            }
            catch (Exception e){
                Log.e("iataError", ""+e);
            }


            return null;
        }

        @Override
        protected void onPostExecute(String aVoid) {
            super.onPostExecute(aVoid);
            // Set even when loading failed or produced no airports, so the selector can then open
            // on whatever dataModels holds.
            airportLoaded = true;
        }
    }







    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first

        // The other screens leave flags that say what changed, and each flag is cleared once used
        // so a later resume does not apply it again. The passenger flag is checked first, so an
        // airport result waiting at the same time is applied on a later resume.
        if(ChoosePassengersActivity.activityLoad)
        {
            ChoosePassengersActivity.activityLoad = false;
            // The row shows the total of the three counts. For example, 2 adults, 1 child and 0
            // infants show "3".
            passengersTextView.setText(""+(adults+childrens+infants));
        }
        else
        {
            // "departure" and "arrival" name the row to update, and the flag is set back to ""
            // afterwards. Any other value leaves both rows unchanged.
            if(AirportSelectorActivity.activityLoad.equals("departure"))
            {
                AirportSelectorActivity.activityLoad = "";
                flyFromTextView.setText(flyFromText);
            }
            else if(AirportSelectorActivity.activityLoad.equals("arrival"))
            {
                AirportSelectorActivity.activityLoad = "";
                flyToTextView.setText(flyToText);
            }
        }

    }
}
