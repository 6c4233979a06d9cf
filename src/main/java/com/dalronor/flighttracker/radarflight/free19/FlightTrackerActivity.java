/*
 * Collects an airline, origin and destination airports, a date and a flight number, then queries a
 * flights API for that one day and opens a detail screen for the result whose airline code plus
 * flight number equals the typed number. onCreate wires the tap targets and starts two background
 * loads. One reads airports from a bundled JSON asset into the static dataModels list, and its
 * completion unlocks the airport selector. The other fetches airlines into the parallel name and
 * code lists behind the autocomplete. Airport picks come back through public static fields and the
 * selector's static activityLoad flag, applied in onResume. trackFlightPressed validates the form,
 * builds flightURL and runs RequestFlightSchedule, which either starts TrackFlightDetailActivity
 * or shows a toast.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.app.DatePickerDialog;
import android.content.Context;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FlightTrackerActivity extends AppCompatActivity {

    ProgressBar progressBar;

    AutoCompleteTextView airlineAutoCompleteTextView;
    ArrayAdapter<String> airlineAdapter;
    /**
     * Parallel lists: the name at index i belongs to the code at index i. Both stay null until
     * RequestAirlines parses a response.
     */
    ArrayList<String> airlineName;
    ArrayList<String> code;
    String url = "https://api.skypicker.com/airlines";

    TextView flyFromTextView, flyToTextView, dateTextView;
    EditText dummyFocusEditText,flightNumberEditText;
    /**
     * Code of the airline picked from the suggestions. It stays empty until onItemClick runs,
     * which the second check in trackFlightPressed relies on.
     */
    String select_airlines = "";
    /**
     * Airport codes put into the request URL. They are public static and never assigned in this
     * class, so their values come from outside it.
     */
    public static String fly_from    = "";
    public static String fly_to      = "";
    /**
     * Display text for the two airport rows, copied into the views by onResume.
     */
    public static String flyFromText = "";
    public static String flyToText   = "";
    /**
     * Picked day in the form built by the date listener, sent as dateFrom.
     */
    String date = "";
    public  static ArrayList<AirportDataModel> dataModels;
    /**
     * Gates the departure and arrival rows. RequestAirports.onPostExecute is the only place that
     * sets it.
     */
    public boolean airportLoaded = false;


    /**
     * trackFlightPressed overwrites this before every RequestFlightSchedule run, and
     * doInBackground reads the field at that point.
     */
    String flightURL = "https://api.skypicker.com/flights?select_airline=TG&fly_from=BKK&to=ISB&dateFrom=16/11/2018&dateTo=17/11/2018&partner=picky&direct_flights=1";

    /**
     * Parses with dd/MM/yyyy, adds one day through Calendar so month and year roll over, and
     * reformats with a two-digit day. For example, day 5 of month 03 becomes 06/03 of the same
     * year, and day 31 of month 12 becomes 01/01 of the next year. Any parse failure returns an
     * empty string. The result serves as dateTo, so the search covers a single day.
     */
    public static String getNextDate(String curDate) {
        String strdate = "";
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            Date date = dateFormat.parse(curDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            cal.add(Calendar.DAY_OF_YEAR, 1);
            strdate = dateFormat.format(cal.getTime());
        } catch (Exception ex) {
        }
        return strdate;
    }

    public void trackFlightPressed(View view)
    {
        // First check: all five visible fields need text, otherwise the "fill out" toast is shown.
        if(  !airlineAutoCompleteTextView.getText().toString().isEmpty() &&
             !flyFromTextView.getText().toString().isEmpty()             &&
             !flyToTextView.getText().toString().isEmpty()               &&
             !dateTextView.getText().toString().isEmpty()                &&
             !flightNumberEditText.getText().toString().isEmpty()         )
        {
            // Second check: the codes behind the text were actually chosen. Typing an airline name
            // without picking a suggestion leaves select_airlines empty, or the text unlike the
            // picked one, and ends at the warning toast.
            if( !select_airlines.isEmpty() && !fly_from.isEmpty() && !fly_to.isEmpty()
                    && airlineAutoCompleteTextView.getText().toString().equals(airlineName.get(code.indexOf(select_airlines)) + "(" + select_airlines + ")") )
            {
                try
                {
                    // dateFrom is the picked day and dateTo the following day, computed by
                    // getNextDate.
                    flightURL = "https://api.skypicker.com/flights?select_airline="+select_airlines+"&fly_from="+fly_from+"&to="+fly_to+"&dateFrom="+date+"&dateTo="+getNextDate(date)+"&partner=picky&direct_flights=1";
                    // Every outcome branch of RequestFlightSchedule.onPostExecute hides this bar
                    // again.
                    progressBar.setVisibility(View.VISIBLE);
                    new RequestFlightSchedule().execute();

                }
                catch (Exception e)
                {
                }
            }
            else
                Toast.makeText(this, "Please Enter Valid Data for Airlines, Currency, Origin and Departure places", Toast.LENGTH_SHORT).show();
        }
        else
            Toast.makeText(this, "Please fill out all Data", Toast.LENGTH_SHORT).show();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flight_tracker);

        progressBar  = (ProgressBar) findViewById(R.id.progressBar);
        airlineAutoCompleteTextView = (AutoCompleteTextView) findViewById(R.id.airlineAutoCompleteTextView);
        flyFromTextView = (TextView) findViewById(R.id.flyFromTextView);
        flyToTextView = (TextView) findViewById(R.id.flyToTextView);
        dateTextView = (TextView) findViewById(R.id.dateTextView);
        dummyFocusEditText = (EditText) findViewById(R.id.dummyFocusEditText);
        flightNumberEditText = (EditText) findViewById(R.id.flightNumberEditText);

        PercentRelativeLayout airlineLayout = (PercentRelativeLayout) findViewById(R.id.airlineLayout);
        PercentRelativeLayout departureLayout = (PercentRelativeLayout) findViewById(R.id.departureLayout);
        PercentRelativeLayout arrivalLayout = (PercentRelativeLayout) findViewById(R.id.arrivalLayout);
        PercentRelativeLayout dateLayout = (PercentRelativeLayout) findViewById(R.id.dateLayout);
        PercentRelativeLayout flightNumberLayout = (PercentRelativeLayout) findViewById(R.id.flightNumberLayout);

        // A tap anywhere on the row focuses the field and raises the soft keyboard.
        airlineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                airlineAutoCompleteTextView.requestFocus();
                showKeyboard(airlineAutoCompleteTextView);
            }
        });

        departureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selector opens only after the airport asset is parsed. The "type" extra says
                // which field is being chosen, and "activity" names the calling screen.
                if(airportLoaded)
                {
                    Intent intent = new Intent(getApplicationContext(),AirportSelectorActivity.class);
                    intent.putExtra("type","departure");
                    intent.putExtra("activity","flight");
                    startActivity(intent);
                }
                else
                    Toast.makeText(FlightTrackerActivity.this, "Please Wait!!! Loading all Airports", Toast.LENGTH_SHORT).show();

            }
        });

        arrivalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(airportLoaded)
                {
                    Intent intent = new Intent(getApplicationContext(),AirportSelectorActivity.class);
                    intent.putExtra("type","arrival");
                    intent.putExtra("activity","flight");
                    startActivity(intent);
                }
                else
                    Toast.makeText(FlightTrackerActivity.this, "Please Wait!!! Loading all Airports", Toast.LENGTH_SHORT).show();

            }
        });
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Focus moves to the hidden dummy field so the airline autocomplete loses focus
                // and its keyboard.
                hideKeyboard(airlineAutoCompleteTextView);
                dummyFocusEditText.requestFocus();

                // The picker opens on today's day, month and year.
                final Calendar c = Calendar.getInstance();
                int mDay = c.get(Calendar.DAY_OF_MONTH);
                int mMonth = c.get(Calendar.MONTH);
                int mYear = c.get(Calendar.YEAR);

                DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // DatePicker months are zero-based, so one is added. Only the month gets a
                        // leading zero, not the day. For example, day 5 at month index 2 gives
                        // "5/03/" followed by the year, and getNextDate still parses that
                        // one-digit day.
                        monthOfYear = monthOfYear + 1;
                        if( monthOfYear < 10 )
                        {
                            date = dayOfMonth +"/0"+monthOfYear+"/"+year;
                            dateTextView.setText(date);
                        }
                        else
                        {
                            date = dayOfMonth +"/"+monthOfYear+"/"+year;
                            dateTextView.setText(date);
                        }
                    }
                };

                DatePickerDialog d = new DatePickerDialog(FlightTrackerActivity.this,myDateListener, mYear, mMonth, mDay);
                d.updateDate(mYear, mMonth, mDay);
                d.show();

            }
        });

        flightNumberLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                flightNumberEditText.requestFocus();
                showKeyboard(flightNumberEditText);
            }
        });

        // Both loads start together on every creation. Neither blocks the UI, and the screen
        // checks their results through airportLoaded and the airline lists.
        new RequestAirports().execute();
        new RequestAirlines().execute();

        airlineAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position refers to the filtered dropdown, not to airlineName, so the chosen
                // name is looked up in the full list to find the matching code. With duplicate
                // names, the first entry wins.
                int pos = airlineName.indexOf(parent.getItemAtPosition(position).toString());
                select_airlines =  code.get(pos);
                // Writes exactly the "Name(CODE)" text that trackFlightPressed compares against.
                // Editing the field afterwards makes that comparison fail.
                airlineAutoCompleteTextView.setText(airlineName.get(pos)+"("+code.get(pos)+")");
                hideKeyboard(airlineAutoCompleteTextView);
                dummyFocusEditText.requestFocus();
            }
        });




    }

    public void showKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(v,0);
    }
    public void hideKeyboard(View v)
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is hidden through the view's window token, so the view must be attached to
        // a window.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * Reads the whole airports.json asset in one read into a buffer sized by available(), then
     * decodes it as UTF-8. On IOException it returns null, parsing in RequestAirports then fails,
     * and dataModels stays empty.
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

    /**
     * The timestamp is taken as seconds and multiplied by 1000 for Calendar. It is formatted in
     * the device's default time zone. For example, 3600 becomes 3,600,000 ms, which shows as
     * "01:00" on a UTC device. A bad pattern returns an empty string.
     */
    public String getDateCurrentTimeZone(long timestamp,String format) {
        try{
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat(format);
            return sdf.format(calendar.getTime());
        }catch (Exception e) {
        }
        return "";
    }

    @Override
    public void onResume() {
        super.onResume();  // Always call the superclass method first

        // Only one of the two rows is updated per return, chosen by the flag. The flag is reset to
        // an empty string so later resumes, for example coming back from the detail screen, do not
        // copy the text again.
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

    class RequestFlightSchedule extends AsyncTask<Void, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Blocking GET on the worker thread. It returns the raw body, or null after an
            // IOException.
            HttpClient client = new DefaultHttpClient();
            HttpGet post = new HttpGet(flightURL);
            Log.e("url",flightURL);
            HttpResponse response;

            try {
                response = client.execute(post);
                HttpEntity entity = response.getEntity();
                String responseBody = EntityUtils.toString(entity);
                return responseBody;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                Log.e("schedule",""+s);
                // Runs on the UI thread. A null body or a missing "data" array throws and ends in
                // the catch, which shows the same toast as no match.
                JSONObject jsonObject = new JSONObject(s);
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                boolean flag = false;
                Intent intent = new Intent(getApplicationContext(),TrackFlightDetailActivity.class);


                // flight number is matched as airline code followed by the number
                for( int i = 0 ; i < jsonArray.length() ; i++ )
                {
                    // Only the first route entry of each result is read. Its airline code and
                    // flight_no are joined, so "XY" and "123" make "XY123". That matches typed
                    // "xy123" after upper-casing, and the first match stops the loop.
                    String airline = jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("airline");
                    String fly_no = jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("flight_no");
                    airline = airline+fly_no;

                    if(airline.equals(flightNumberEditText.getText().toString().toUpperCase()))
                    {
                        flag = true;
                        intent.putExtra("duration",jsonArray.getJSONObject(i).getString("fly_duration"));
                        intent.putExtra("distance",jsonArray.getJSONObject(i).getString("distance"));
                        intent.putExtra("cityTo",jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("cityTo"));
                        // dTime and aTime are epoch seconds in string form, parsed to long and
                        // shown as local HH:mm.
                        intent.putExtra("dTime",getDateCurrentTimeZone(Long.parseLong(jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("dTime")),"HH:mm"));
                        intent.putExtra("cityFrom",jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("cityFrom"));
                        intent.putExtra("aTime",getDateCurrentTimeZone(Long.parseLong(jsonArray.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("aTime")),"HH:mm"));
                        break;
                    }
                }

                // An empty result and a non-empty result without a match both end in the same
                // toast. Only a match opens the detail screen.
                if( jsonArray.length() == 0 )
                {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(FlightTrackerActivity.this, "No Flight Details Found", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                else if( flag )
                {
                    progressBar.setVisibility(View.GONE);
                    startActivity(intent);
                }
                else {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(FlightTrackerActivity.this, "No Flight Details Found", Toast.LENGTH_SHORT).show();
                }


            }
            catch (Exception e)
            {
                Log.e("JSON exception",e.getMessage());
                runOnUiThread(new Runnable() {
                    public void run() {
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(FlightTrackerActivity.this, "No Flight Details Found", Toast.LENGTH_SHORT).show();
                    }
                });

            }
        }
    }
    class RequestAirports extends AsyncTask<Void, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            try
            {
                // A fresh list is assigned before parsing, so each run rebuilds the airports from
                // scratch.
                dataModels = new ArrayList<AirportDataModel>();
                JSONObject obj = new JSONObject(loadJSONFromAsset());

                //iterate through data

                Iterator i = obj.keys();
                String iataName;

                while (i.hasNext()) {
                    iataName = (String) i.next();

                    // Each top-level key maps to one airport object. Keys whose values are not
                    // objects are skipped.
                    if(obj.get(iataName)instanceof JSONObject)
                    {
                        try
                        {
                            // getString throws if any of the eight fields is missing. The inner
                            // catch then drops only that airport and the loop continues.
                            String icao   = obj.getJSONObject(iataName).getString("icao");
                            String iata   = obj.getJSONObject(iataName).getString("iata");
                            String name   = obj.getJSONObject(iataName).getString("name");
                            String city   = obj.getJSONObject(iataName).getString("city");
                            String state  = obj.getJSONObject(iataName).getString("state");
                            String country= obj.getJSONObject(iataName).getString("country");
                            String lat    = obj.getJSONObject(iataName).getString("lat");
                            String lon    = obj.getJSONObject(iataName).getString("lon");

                            dataModels.add( new AirportDataModel(icao,iata,name,city,state,country,lat,lon) );
                        }
                        catch (Exception e)
                        {
                        }
                    }
                }

            }
            catch (Exception e)
            {
                Log.e("iataError",""+e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // This runs even when parsing failed, because doInBackground catches every exception.
            // The selector can therefore open with an empty or partial list.
            airportLoaded = true;
        }
    }

    class RequestAirlines extends AsyncTask<Void, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Same blocking GET as the schedule request, against the airline list URL, returning
            // null on IOException.
            HttpClient client = new DefaultHttpClient();
            HttpGet post = new HttpGet(url);
            Log.e("url",url);
            HttpResponse response;

            try {
                response = client.execute(post);
                HttpEntity entity = response.getEntity();
                String responseBody = EntityUtils.toString(entity);
                return responseBody;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // On a null body nothing is shown. The lists stay null and the autocomplete gets no
            // adapter.
            if(s!=null)
            {
                try {
                    airlineName = new ArrayList<>();
                    code = new ArrayList<>();
                    // Expects a top-level array of objects, each with a "name" and an "id". Adding
                    // both in one pass keeps the two lists index-aligned.
                    JSONArray jsonArray = new JSONArray(s);
                    for( int i = 0 ; i < jsonArray.length() ; i++ )
                    {
                        airlineName.add(jsonArray.getJSONObject(i).getString("name"));
                        code.add(jsonArray.getJSONObject(i).getString("id"));
                    }
                    // The adapter filters on the name strings only. The code is appended to the
                    // text when an item is picked.
                    airlineAdapter = new ArrayAdapter<String>(getApplicationContext(),android.R.layout.simple_dropdown_item_1line,airlineName);
                    airlineAutoCompleteTextView.setAdapter(airlineAdapter);

                }catch (Exception e)
                {
                    // A parse error can leave the lists partly filled and no adapter set.
                    Toast.makeText(FlightTrackerActivity.this, "Error. Please try Again!!!", Toast.LENGTH_SHORT).show();
                }
            }

        }
    }

}
