/*
 * Shows one airport, identified by the intent extras "name", "city", "IATACode", "latitude" and
 * "longitude", as a map with four tabs: info, arrivals, departures and weather. onCreate builds
 * the flight and Wikipedia title URLs and starts the departure, arrival, weather and redirect
 * tasks. The redirect handler then starts the article and website tasks with the URLs it has
 * derived. Click handlers and response handlers share the static tab flags and infoCompleted, so a
 * flight list or the article appears at once if its tab is showing, or later when its button is
 * tapped. departureFound and arrivalFound let each flight handler hide empty tabs and widen the
 * remaining buttons.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.percent.PercentLayoutHelper;
import android.support.percent.PercentRelativeLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.kwabenaberko.openweathermaplib.implementation.OpenWeatherMapHelper;
import com.kwabenaberko.openweathermaplib.models.currentweather.CurrentWeather;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * onCreate registers this activity through getMapAsync, so onMapReady runs once the fragment's
 * GoogleMap is ready; every bound view field below is also filled in onCreate.
 */
public class AirportDetailActivity extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Looked up by R.id.map in onCreate. The layout must contain that fragment, because
     * getMapAsync is called on the looked-up result without a null check.
     */
    SupportMapFragment mapFragment;
    /**
     * Assigned only in onMapReady; no other method reads it.
     */
    private GoogleMap mMap;

    @BindView(R.id.wikipediaButton)
    ImageButton wikipediaButton;
    @BindView(R.id.websiteButton)
    ImageButton websiteButton;
    @BindView(R.id.airportDescriptionTextView)
    TextView airportDescriptionTextView;
    @BindView(R.id.airportImageView)
    ImageView airportImageView;
    @BindView(R.id.infoImageButton)
    ImageButton infoImageButton;
    @BindView(R.id.arrivalsImageButton)
    ImageButton arrivalsImageButton;
    @BindView(R.id.departureImageButton)
    ImageButton departureImageButton;
    @BindView(R.id.weatherImageButton)
    ImageButton weatherImageButton;
    @BindView(R.id.viewAllButton)
    ImageButton viewAllButton;
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.temperatureTextView)
    TextView temperatureTextView;
    @BindView(R.id.weatherTypeTextView)
    TextView weatherTypeTextView;
    @BindView(R.id.weatherTypeImageView)
    ImageView weatherTypeImageView;
    /**
     * Holds the article text, image and link buttons. It is made visible only when infoCompleted
     * is true and the info tab is selected.
     */
    @BindView(R.id.infoView)
    PercentRelativeLayout infoView;
    @BindView(R.id.horizontalHeadings)
    PercentRelativeLayout horizontalHeadings;
    @BindView(R.id.dateTextView)
    TextView dateTextView;
    @BindView(R.id.cityTextView)
    TextView cityTextView;
    @BindView(R.id.addressTextView)
    TextView addressTextView;
    @BindView(R.id.day1TextView)
    TextView day1TextView;
    @BindView(R.id.day2TextView)
    TextView day2TextView;
    @BindView(R.id.day3TextView)
    TextView day3TextView;
    @BindView(R.id.day4TextView)
    TextView day4TextView;
    @BindView(R.id.day5TextView)
    TextView day5TextView;
    /**
     * Contains listView. Only selectArrival and selectDeparture make it visible; every other tab
     * hides it.
     */
    @BindView(R.id.flightsView)
    PercentRelativeLayout flightsView;
    @BindView(R.id.day1ImageView)
    ImageView day1ImageView;
    @BindView(R.id.tempDay1TextView)
    TextView tempDay1TextView;
    @BindView(R.id.day2ImageView)
    ImageView day2ImageView;
    @BindView(R.id.tempDay2TextView)
    TextView tempDay2TextView;
    @BindView(R.id.day3ImageView)
    ImageView day3ImageView;
    @BindView(R.id.tempDay3TextView)
    TextView tempDay3TextView;
    @BindView(R.id.day4ImageView)
    ImageView day4ImageView;
    @BindView(R.id.tempDay4TextView)
    TextView tempDay4TextView;
    @BindView(R.id.day5ImageView)
    ImageView day5ImageView;
    @BindView(R.id.tempDay5TextView)
    TextView tempDay5TextView;
    /**
     * Content of the weather tab. The current-weather callback swaps its background to match the
     * reported conditions.
     */
    @BindView(R.id.weatherLayout)
    ConstraintLayout weatherLayout;
    /**
     * Loading animation for the flight tabs. A flight button starts it, and selectArrival or
     * selectDeparture stop it once that tab has data.
     */
    @BindView(R.id.progressGifView)
    LottieAnimationView progressGifView;
    /**
     * Loading animation for the info tab, shown until RequestAirportDetail sets infoCompleted.
     */
    @BindView(R.id.infoGifView)
    LottieAnimationView infoGifView;
    /**
     * RequestWeather hides it right after getWeatherDetails starts its requests, and the forecast
     * callback hides it again.
     */
    @BindView(R.id.weatherProgressBar)
    ProgressBar weatherProgressBar;

    /**
     * Static, so they outlive this activity. Each non-empty flight response of a screen that is
     * still there replaces them.
     */
    public static DepartureCustomAdapter adapterDeparture;
    public static ArrivalCustomAdapter adapterArrival;

    /**
     * These wrap only the first four parsed flights and are the adapters set on listView.
     * adapterDeparture and adapterArrival hold every flight and are not attached to any view in
     * this class.
     */
    public static DepartureCustomAdapter fourAdapterDeparture;
    public static ArrivalCustomAdapter fourAdapterArrival;

    /**
     * Static tab state that each new screen starts on info. The response handlers read it to
     * decide whether to reveal their results on the tab currently showing.
     */
    public static boolean infoSelected = true;
    public static boolean departureSelected;
    public static boolean arrivalSelected;
    /**
     * Static; onCreate sets it back to false for each new airport.
     */
    public static boolean infoCompleted;

    /**
     * onCreate replaces both flight URLs with the intent's IATA code and today's and tomorrow's
     * dates before either request starts, so these initial values are never fetched.
     */
    String departureURL = "https://api.skypicker.com/flights?fly_from=ISB&date_from=07/11/2018&date_to=08/11/2018&partner=picky&direct_flights=1";
    String arrivalURL = "https://api.skypicker.com/flights?fly_from=ISB&date_from=07/11/2018&date_to=08/11/2018&partner=picky&direct_flights=1";
    /**
     * RequestRedirect replaces this when its response has a page. If query.pages is empty,
     * RequestAirportDetail still fetches this initial value.
     */
    String wikipediaURL = "https://en.wikipedia.org/w/api.php?action=query&prop=extlinks|extracts|pageimages&format=json&exintro=&explaintext=&exsectionformat=plain&titles=Islamabad%20International%20Airport";
    /**
     * onCreate replaces this with a title built from the intent's name before RequestRedirect
     * runs.
     */
    String redirectURL = "https://en.wikipedia.org/w/api.php?action=query&titles=London_Heathrow_Airport&redirects&format=json";
    /**
     * RequestRedirect replaces this together with wikipediaURL, and RequestWebsite reads it
     * afterwards.
     */
    String websiteURL = "https://en.wikipedia.org/w/api.php?action=parse&page=Islamabad_International_Airport&prop=externallinks&format=json";

    /**
     * Each non-null flight response swaps in new lists. The four* lists keep at most four flights,
     * taken from response indices 0 to 3.
     */
    public static ArrayList<FlightDataModel> dataModelsDeparture, dataModelsArrivals, fourDataModelsDeparture, fourDataModelsArrivals;

    /**
     * RequestRedirect sets wikipediaLink from the resolved title. websiteLink is set only when
     * RequestWebsite finds a matching external link. Each button opens whatever value is current
     * when it is tapped.
     */
    String websiteLink = "", wikipediaLink = "";

    /**
     * Built and executed in getWeatherDetails; its callback fills the five day slots.
     */
    WeatherWeekForecast.placeIdTask weekAsyncTask;

    /**
     * Filled from the intent in getWeatherDetails and passed to the forecast task as strings.
     */
    double latitude = 0.00, longitude = 0.00;

    /**
     * Shows the short arrivals list when the static fourDataModelsArrivals is non-null, which
     * happens once a RequestArrival handler on this screen or an earlier one has received a
     * response. When it is still null, the flight views are hidden but the animation started by
     * the arrivals click keeps playing. It plays until RequestArrival sees arrivalSelected and
     * calls this method again.
     */
    public void selectArrival(){
        if(fourDataModelsArrivals != null)
        {
            // The _s drawable marks the chosen tab, so arrivals gets it and the other three
            // buttons get their plain images.
            infoImageButton.setImageResource(R.drawable.info_detail);
            arrivalsImageButton.setImageResource(R.drawable.arrival_detail_s);
            departureImageButton.setImageResource(R.drawable.departure_detail);
            weatherImageButton.setImageResource(R.drawable.weather_detail);
            // Only this method sets the arrivals image on viewAllButton. For departures, the click
            // handler sets the image before it calls selectDeparture.
            viewAllButton.setImageResource(R.drawable.view_all_arrivals_selector);
            listView.setAdapter(fourAdapterArrival);

            flightsView.setVisibility(View.VISIBLE);
            viewAllButton.setVisibility(View.VISIBLE);
            // Stops the animation the click handler started, now that the list can be shown.
            progressGifView.setVisibility(View.GONE);
            progressGifView.pauseAnimation();
        }
        else
        {
            // progressGifView is not touched here, so an animation started by the click handler
            // stays on screen.
            flightsView.setVisibility(View.GONE);
            viewAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Follows the same steps as selectArrival, for departures. The one difference is that
     * viewAllButton's image is not changed here, because the departure click handler sets it
     * first.
     */
    public void selectDeparture(){
        if(fourDataModelsDeparture != null)
        {
            infoImageButton.setImageResource(R.drawable.info_detail);
            arrivalsImageButton.setImageResource(R.drawable.arrival_detail);
            departureImageButton.setImageResource(R.drawable.departure_detail_s);
            weatherImageButton.setImageResource(R.drawable.weather_detail);
            listView.setAdapter(fourAdapterDeparture);

            flightsView.setVisibility(View.VISIBLE);
            viewAllButton.setVisibility(View.VISIBLE);
            progressGifView.setVisibility(View.GONE);
            progressGifView.pauseAnimation();
        }
        else
        {
            flightsView.setVisibility(View.GONE);
            viewAllButton.setVisibility(View.GONE);
        }
    }

    /**
     * Records the result of each flight request on this screen: 0 while pending, 1 when the
     * response's data array is empty, 2 when it has entries. Each handler reads the other's value
     * to choose the button layout. Example: departures come back empty (departureFound 1), then
     * arrivals come back empty; arrivalFound becomes 1, both flight buttons are hidden, and info
     * and weather take half the row each.
     */
    int departureFound = 0, arrivalFound = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_airport_detail);

        ButterKnife.bind(this);

        // Each airport opens on its info tab, with none of the previous airport's info loaded.
        infoSelected = true;
        departureSelected = arrivalSelected = infoCompleted = false;

        mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        // onMapReady is called later on the main thread, so the map does not hold up the requests
        // started below.
        mapFragment.getMapAsync(this);

        // Builds today's date as day/month/year without zero padding; Calendar.MONTH counts from
        // 0, hence the + 1. getNextDate accepts this form and returns the following day
        // zero-padded. The two strings become date_from and date_to of both searches, a window
        // from today to tomorrow.
        String arrivalDate = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "/" + (Calendar.getInstance().get(Calendar.MONTH) + 1) + "/" + Calendar.getInstance().get(Calendar.YEAR);
        // If parsing fails, getNextDate returns an empty string, which then goes into date_to
        // unchanged.
        String departureDate = getNextDate(arrivalDate);

        // Arrivals are searched with fly_to and departures with fly_from. Both use the same IATA
        // code from the intent, inserted without URL encoding, and both are limited to direct
        // flights.
        arrivalURL = "https://api.skypicker.com/flights?fly_to=" + getIntent().getStringExtra("IATACode") + "&date_from=" + arrivalDate + "&date_to=" + departureDate + "&partner=picky&direct_flights=1";
        departureURL = "https://api.skypicker.com/flights?fly_from=" + getIntent().getStringExtra("IATACode") + "&date_from=" + arrivalDate + "&date_to=" + departureDate + "&partner=picky&direct_flights=1";

        // A name that already contains "airport", in any case, is used as the title; otherwise "
        // Airport" is appended. Spaces become underscores, so both "Central" and "Central Airport"
        // give the title Central_Airport. The redirects parameter asks Wikipedia to resolve that
        // title to its target article.
        if(getIntent().getStringExtra("name").toLowerCase().contains("airport"))
        {
            redirectURL = "https://en.wikipedia.org/w/api.php?action=query&titles=" + getIntent().getStringExtra("name").replace(" ", "_") + "&redirects&format=json";
        }
        else
        {
            redirectURL = "https://en.wikipedia.org/w/api.php?action=query&titles=" + (getIntent().getStringExtra("name") + " Airport").replace(" ", "_") + "&redirects&format=json";
        }

        // Under AsyncTask's default serial executor, these tasks run one at a time in the order
        // they are started. RequestWeather does no network work; it only runs getWeatherDetails on
        // the main thread when its turn comes. RequestAirportDetail and RequestWebsite need the
        // URLs RequestRedirect derives, so its handler starts them instead of this method.
        new RequestDeparture().execute();
        new RequestArrival().execute();

        new RequestWeather().execute();

        new RequestRedirect().execute();

        // Opens the full list from either flight tab; no extras are put on the intent.
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AllDepartureFlights.class));
            }
        });

        // Shows the article once infoCompleted is true, otherwise its loading animation. It also
        // hides the flight and weather content and any flight animation.
        infoImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection flags are static, so AllDepartureFlights can read them.
                arrivalSelected = false;
                departureSelected = false;
                infoSelected = true;
                infoImageButton.setImageResource(R.drawable.info_detail_s);
                arrivalsImageButton.setImageResource(R.drawable.arrival_detail);
                departureImageButton.setImageResource(R.drawable.departure_detail);
                weatherImageButton.setImageResource(R.drawable.weather_detail);
                if(infoCompleted)
                {
                    infoGifView.setVisibility(View.GONE);
                    infoGifView.pauseAnimation();
                    infoView.setVisibility(View.VISIBLE);
                }
                else
                {
                    infoView.setVisibility(View.GONE);
                    infoGifView.setVisibility(View.VISIBLE);
                    infoGifView.playAnimation();
                }
                flightsView.setVisibility(View.GONE);
                viewAllButton.setVisibility(View.GONE);
                progressGifView.setVisibility(View.GONE);
                progressGifView.pauseAnimation();
                weatherLayout.setVisibility(View.GONE);
            }
        });

        // The animation starts first. selectArrival then stops it and shows the list if arrival
        // data already exists; otherwise it keeps playing until RequestArrival's handler finishes.
        // The tab icons change only when selectArrival finds data.
        arrivalsImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrivalSelected = true;
                departureSelected = false;
                infoSelected = false;
                weatherLayout.setVisibility(View.GONE);
                infoView.setVisibility(View.GONE);
                infoGifView.setVisibility(View.GONE);
                infoGifView.pauseAnimation();
                progressGifView.setVisibility(View.VISIBLE);
                progressGifView.playAnimation();

                selectArrival();
            }
        });

        // Sets the departures image on viewAllButton before calling selectDeparture, which does
        // not set it. After that it follows the same animation-first steps as the arrivals button.
        departureImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrivalSelected = false;
                departureSelected = true;
                infoSelected = false;
                viewAllButton.setImageResource(R.drawable.view_all_departures_selector);
                infoView.setVisibility(View.GONE);
                weatherLayout.setVisibility(View.GONE);
                infoGifView.setVisibility(View.GONE);
                infoGifView.pauseAnimation();
                progressGifView.setVisibility(View.VISIBLE);
                progressGifView.playAnimation();

                selectDeparture();
            }
        });

        // getWeatherDetails fills the weather content whether or not this tab is showing, so
        // switching here only changes icons and visibility.
        weatherImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                arrivalSelected = false;
                departureSelected = false;
                infoSelected = false;
                infoImageButton.setImageResource(R.drawable.info_detail);
                arrivalsImageButton.setImageResource(R.drawable.arrival_detail);
                departureImageButton.setImageResource(R.drawable.departure_detail);
                weatherImageButton.setImageResource(R.drawable.weather_detail_s);
                infoView.setVisibility(View.GONE);
                flightsView.setVisibility(View.GONE);
                viewAllButton.setVisibility(View.GONE);
                progressGifView.setVisibility(View.GONE);
                progressGifView.pauseAnimation();
                infoGifView.setVisibility(View.GONE);
                infoGifView.pauseAnimation();
                weatherLayout.setVisibility(View.VISIBLE);
            }
        });

        // Opens websiteLink as it stands at tap time. RequestWebsite makes this button visible
        // only when it has set websiteLink.
        websiteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(websiteLink));
                startActivity(intent);
            }
        });

        // Opens wikipediaLink, which RequestRedirect builds from the resolved article title.
        wikipediaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(wikipediaLink));
                startActivity(intent);
            }
        });
    }

    /**
     * Clears the map and adds one marker, titled with the airport name, at the intent's
     * coordinates. It then jumps there and animates into a close, rotated and tilted view. The
     * coordinates are parsed from string extras on every use, so a missing or non-numeric extra
     * throws here.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        if(mMap != null)
        {
            // Removes anything an earlier callback added, so the map holds only this marker.
            mMap.clear();
        }

        Log.e("coordinates", Double.parseDouble(getIntent().getStringExtra("latitude")) + "," + Double.parseDouble(getIntent().getStringExtra("longitude")));

        mMap.addMarker(new MarkerOptions().position(new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")), Double.parseDouble(getIntent().getStringExtra("longitude")))).title(getIntent().getStringExtra("name")));

        // Zoom 18 is combined with a bearing of 110 degrees clockwise from north and a tilt of 70
        // degrees from straight down. animateCamera flies to this view.
        CameraPosition cameraPosition = CameraPosition.builder()
                .target(new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")), Double.parseDouble(getIntent().getStringExtra("longitude"))))
                .zoom(18)
                .bearing(110)
                .tilt(70)
                .build();

        // moveCamera first centres the map at once at its current zoom. The animation below then
        // only has to change zoom, bearing and tilt from that point.
        mMap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(Double.parseDouble(getIntent().getStringExtra("latitude")), Double.parseDouble(
                getIntent().getStringExtra("longitude")))));
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    /**
     * Formats a Unix time given in seconds: multiplies it by 1000 into milliseconds and prints it
     * with the pattern in the device's default time zone. Example: 3600 with "HH:mm" prints
     * "01:00" on a device set to UTC. Any exception, such as an invalid pattern, yields an empty
     * string instead.
     */
    public String getDateCurrentTimeZone(long timestamp, String pattern) {
        try{
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(timestamp * 1000);
            SimpleDateFormat sdf = new SimpleDateFormat(pattern);
            return sdf.format(calendar.getTime());
        }catch (Exception e) {
        }
        return "";
    }

    /**
     * Returns the day after a dd/MM/yyyy date, in the same pattern. Calendar.add carries into
     * month and year, so the last day of December becomes 01/01 of the next year. An unpadded
     * input such as 5/3/<year> comes back as 06/03/<year>. A string that cannot be parsed leaves
     * the result empty.
     */
    public static String getNextDate(String curDate) {
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        String inActiveDate = "";
        try {
            Date  date = format.parse(curDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            date = calendar.getTime();
            inActiveDate = format.format(date);
        } catch (Exception e1) {
        }
        return inActiveDate;
    }

    /**
     * Called on the main thread from RequestWeather.onPostExecute. It styles the weather labels
     * and writes today's date, the city and the airport name. It then requests current conditions
     * at the intent's coordinates and starts the five-day forecast task; both results arrive later
     * through callbacks. An exception in any step stops the rest of the method and is caught in
     * RequestWeather.
     */
    public void getWeatherDetails(){

        // Both fonts are loaded from the app's assets on each call and shared by all the labels
        // below.
        final Typeface opensansBold = Typeface.createFromAsset(getAssets(), "fonts/opensans_bold.ttf");
        final Typeface opensansRegular = Typeface.createFromAsset(getAssets(), "fonts/opensans_regular.ttf");

        cityTextView.setTypeface(opensansBold);
        dateTextView.setTypeface(opensansRegular);
        weatherTypeTextView.setTypeface(opensansBold);
        addressTextView.setTypeface(opensansRegular);
        day1TextView.setTypeface(opensansBold);
        day2TextView.setTypeface(opensansBold);
        day3TextView.setTypeface(opensansBold);
        day4TextView.setTypeface(opensansBold);
        day5TextView.setTypeface(opensansBold);
        tempDay1TextView.setTypeface(opensansRegular);
        tempDay2TextView.setTypeface(opensansRegular);
        tempDay3TextView.setTypeface(opensansRegular);
        tempDay4TextView.setTypeface(opensansRegular);
        tempDay5TextView.setTypeface(opensansRegular);

        // Builds "<weekday>, <month> <day>". The weekday comes from an English-locale formatter
        // and the month from the chain below, so the label is English whatever the device locale.
        // Calendar.MONTH runs from 0 for January to 11 for December. The day number is not padded,
        // so the fifth of a month ends in " 5".
        String todayDate = new SimpleDateFormat("EEEE", Locale.ENGLISH)
                .format(System.currentTimeMillis()) + ", ";
        Calendar current_date = Calendar.getInstance();
        int cal_month = current_date.get(Calendar.MONTH);
        if (cal_month == 0) {
            todayDate = todayDate + "January ";
        } else if (cal_month == 1) {
            todayDate = todayDate + "February ";
        } else if (cal_month == 2) {
            todayDate = todayDate + "March ";
        } else if (cal_month == 3) {
            todayDate = todayDate + "April ";
        } else if (cal_month == 4) {
            todayDate = todayDate + "May ";
        } else if (cal_month == 5) {
            todayDate = todayDate + "June ";
        } else if (cal_month == 6) {
            todayDate = todayDate + "July ";
        } else if (cal_month == 7) {
            todayDate = todayDate + "August ";
        } else if (cal_month == 8) {
            todayDate = todayDate + "September ";
        } else if (cal_month == 9) {
            todayDate = todayDate + "October ";
        } else if (cal_month == 10) {
            todayDate = todayDate + "November ";
        } else if (cal_month == 11) {
            todayDate = todayDate + "December ";
        }

        todayDate = todayDate + current_date.get(Calendar.DATE);
        dateTextView.setText(todayDate);

        // Kept in fields so the forecast task gets the same values. A missing or non-numeric extra
        // throws here and ends the method before either weather request starts.
        latitude = Double.parseDouble(getIntent().getStringExtra("latitude"));
        longitude = Double.parseDouble(getIntent().getStringExtra("longitude"));

        addressTextView.setText(getIntent().getStringExtra("name"));
        cityTextView.setText(getIntent().getStringExtra("city"));

        // Metric units make getTemp return degrees Celsius, which the label marks with °C.
        OpenWeatherMapHelper helper = new OpenWeatherMapHelper();
        helper.setApiKey("YOUR_OPENWEATHERMAP_API_KEY");
        helper.setUnits("metric");
        helper.getCurrentWeatherByGeoCoordinates(latitude, longitude, new OpenWeatherMapHelper.CurrentWeatherCallback() {
            @Override
            public void onSuccess(CurrentWeather currentWeather) {

                // Math.round rounds halves upward, so 21.5 shows as 22 and -0.5 as 0.
                temperatureTextView.setText(Math.round(currentWeather.getMain().getTemp()) + "°C");

                // Only the first weather entry's description is used. The chain tests, in order:
                // clear, clouds, drizzle or exactly "light rain", rain, snow, thunder. The first
                // match sets both icon and background, and a description matching none leaves both
                // as they were. Because rain is tested before thunder, "thunderstorm with light
                // rain" gets the rain icon.
                String weatherStatus = currentWeather.getWeatherArray().get(0).getDescription();
                weatherTypeTextView.setText(weatherStatus);

                // The hour comes from the device clock in its own time zone. "Clear" counts as day
                // from hour 6 through hour 18 inclusive, so 18:59 still shows clear_day and 19:00
                // shows clear_night.
                Date currentDate = new Date();
                int currentHour = currentDate.getHours();

                if(weatherStatus.toLowerCase().contains("clear"))
                {
                    if(currentHour >= 6 && currentHour <= 18)
                    {
                        weatherTypeImageView.setImageResource(R.drawable.clear_day);
                        weatherLayout.setBackgroundResource(R.drawable.clear_day_bg);
                    }
                    else
                    {
                        weatherTypeImageView.setImageResource(R.drawable.clear_night);
                        weatherLayout.setBackgroundResource(R.drawable.clear_night_bg);
                    }
                }
                else if(weatherStatus.toLowerCase().contains("clouds"))
                {
                    weatherTypeImageView.setImageResource(R.drawable.cloudy);
                    weatherLayout.setBackgroundResource(R.drawable.cloudy_bg);
                }
                else if(weatherStatus.toLowerCase().contains("drizzle") || weatherStatus.toLowerCase().equals("light rain"))
                {
                  weatherTypeImageView.setImageResource(R.drawable.drizzle);
                  weatherLayout.setBackgroundResource(R.drawable.cloudy_bg);
                }
                else if(weatherStatus.toLowerCase().contains("rain"))
                {
                  weatherTypeImageView.setImageResource(R.drawable.rain);
                  weatherLayout.setBackgroundResource(R.drawable.cloudy_bg);
                }
                else if(weatherStatus.toLowerCase().contains("snow"))
                {
                  weatherTypeImageView.setImageResource(R.drawable.snow);
                  weatherLayout.setBackgroundResource(R.drawable.cloudy_bg);
                }
                else if(weatherStatus.toLowerCase().contains("thunder"))
                {
                    weatherTypeImageView.setImageResource(R.drawable.thunder);
                    weatherLayout.setBackgroundResource(R.drawable.cloudy_bg);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // A failed request is only logged. The temperature, description, icon and
                // background keep whatever the layout or an earlier call set.
                Log.v("abc", String.valueOf(throwable.getMessage()));
            }
        });

        // The callback fills day slots 1 to 5 from list indices 0 to 4; further entries are
        // ignored, and slots without an entry stay untouched. The four lists are read at the same
        // index, so each must be at least as long as dateArrayList.
        weekAsyncTask = new WeatherWeekForecast.placeIdTask(new WeatherWeekForecast.AsyncResponse() {
            @Override
            public void processFinish(final ArrayList<String> dateArrayList, final ArrayList<String> minTempArrayList,
                                      final ArrayList<String> maxTempArrayList, final ArrayList<String> weatherArrayList) {

                // Hidden before the loop, so the bar is gone even if a later step in the loop
                // throws.
                weatherProgressBar.setVisibility(View.GONE);

                for (int i = 0; i < dateArrayList.size(); i++) {
                    if (i == 0) {
                        Date currentDate = new Date();
                        int currentHour = currentDate.getHours();

                        // Day 1 uses the same order as the current-weather chain, so an exact
                        // "light rain" gets the drizzle icon. The clear icon depends on the
                        // current hour, not on the forecast day.
                        if(weatherArrayList.get(i).toLowerCase().contains("clear"))
                        {
                            if(currentHour >= 6 && currentHour <= 18)
                            {
                                day1ImageView.setImageResource(R.drawable.clear_day);
                            }
                            else
                            {
                                day1ImageView.setImageResource(R.drawable.clear_night);
                            }
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("clouds"))
                        {
                            day1ImageView.setImageResource(R.drawable.cloudy);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("drizzle") || weatherArrayList.get(i).toLowerCase().equals("light rain"))
                        {
                            day1ImageView.setImageResource(R.drawable.drizzle);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("rain"))
                        {
                            day1ImageView.setImageResource(R.drawable.rain);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("snow"))
                        {
                            day1ImageView.setImageResource(R.drawable.snow);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("thunder"))
                        {
                            day1ImageView.setImageResource(R.drawable.thunder);
                        }

                        // The minimum is shown as given, while the maximum must be a whole-number
                        // string that Integer.parseInt accepts. Example: min "12" and max "21"
                        // give "12/21°".
                        tempDay1TextView.setText(minTempArrayList.get(i) + "/" + Integer.parseInt(maxTempArrayList.get(i)) + "°");
                        day1TextView.setText(getDay(dateArrayList.get(i)));

                    } else if (i == 1) {
                        Date currentDate = new Date();
                        int currentHour = currentDate.getHours();

                        // Days 2 to 5 test rain before drizzle, so "light rain" and any
                        // description containing both words get the rain icon here, unlike day 1.
                        if(weatherArrayList.get(i).toLowerCase().contains("clear"))
                        {
                            if(currentHour >= 6 && currentHour <= 18)
                            {
                                day2ImageView.setImageResource(R.drawable.clear_day);
                            }
                            else
                            {
                                day2ImageView.setImageResource(R.drawable.clear_night);
                            }
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("clouds"))
                        {
                            day2ImageView.setImageResource(R.drawable.cloudy);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("rain"))
                        {
                            day2ImageView.setImageResource(R.drawable.rain);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("drizzle"))
                        {
                            day2ImageView.setImageResource(R.drawable.drizzle);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("snow"))
                        {
                            day2ImageView.setImageResource(R.drawable.snow);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("thunder"))
                        {
                            day2ImageView.setImageResource(R.drawable.thunder);
                        }

                        tempDay2TextView.setText(minTempArrayList.get(i) + "/" +  Integer.parseInt(maxTempArrayList.get(i)) + "°");
                        day2TextView.setText(getDay(dateArrayList.get(i)));

                    } else if (i == 2) {
                        Date currentDate = new Date();
                        int currentHour = currentDate.getHours();

                        if(weatherArrayList.get(i).toLowerCase().contains("clear"))
                        {
                            if(currentHour >= 6 && currentHour <= 18)
                            {
                                day3ImageView.setImageResource(R.drawable.clear_day);
                            }
                            else
                            {
                                day3ImageView.setImageResource(R.drawable.clear_night);
                            }
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("clouds"))
                        {
                            day3ImageView.setImageResource(R.drawable.cloudy);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("rain"))
                        {
                            day3ImageView.setImageResource(R.drawable.rain);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("drizzle"))
                        {
                            day3ImageView.setImageResource(R.drawable.drizzle);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("snow"))
                        {
                            day3ImageView.setImageResource(R.drawable.snow);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("thunder"))
                        {
                            day3ImageView.setImageResource(R.drawable.thunder);
                        }

                        tempDay3TextView.setText(minTempArrayList.get(i) + "/" +  Integer.parseInt(maxTempArrayList.get(i)) + "°");
                        day3TextView.setText(getDay(dateArrayList.get(i)));

                    } else if (i == 3) {
                        Date currentDate = new Date();
                        int currentHour = currentDate.getHours();

                        if(weatherArrayList.get(i).toLowerCase().contains("clear"))
                        {
                            if(currentHour >= 6 && currentHour <= 18)
                            {
                                day4ImageView.setImageResource(R.drawable.clear_day);
                            }
                            else
                            {
                                day4ImageView.setImageResource(R.drawable.clear_night);
                            }
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("clouds"))
                        {
                            day4ImageView.setImageResource(R.drawable.cloudy);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("rain"))
                        {
                            day4ImageView.setImageResource(R.drawable.rain);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("drizzle"))
                        {
                            day4ImageView.setImageResource(R.drawable.drizzle);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("snow"))
                        {
                            day4ImageView.setImageResource(R.drawable.snow);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("thunder"))
                        {
                            day4ImageView.setImageResource(R.drawable.thunder);
                        }

                        tempDay4TextView.setText(minTempArrayList.get(i) + "/" +  Integer.parseInt(maxTempArrayList.get(i)) + "°");
                        day4TextView.setText(getDay(dateArrayList.get(i)));

                    } else if (i == 4) {
                        Date currentDate = new Date();
                        int currentHour = currentDate.getHours();

                        if(weatherArrayList.get(i).toLowerCase().contains("clear"))
                        {
                            if(currentHour >= 6 && currentHour <= 18)
                            {
                                day5ImageView.setImageResource(R.drawable.clear_day);
                            }
                            else
                            {
                                day5ImageView.setImageResource(R.drawable.clear_night);
                            }
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("clouds"))
                        {
                            day5ImageView.setImageResource(R.drawable.cloudy);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("rain"))
                        {
                            day5ImageView.setImageResource(R.drawable.rain);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("drizzle"))
                        {
                            day5ImageView.setImageResource(R.drawable.drizzle);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("snow"))
                        {
                            day5ImageView.setImageResource(R.drawable.snow);
                        }
                        else if(weatherArrayList.get(i).toLowerCase().contains("thunder"))
                        {
                            day5ImageView.setImageResource(R.drawable.thunder);
                        }

                        tempDay5TextView.setText(minTempArrayList.get(i) + "/" +  Integer.parseInt(maxTempArrayList.get(i)) + "°");
                        day5TextView.setText(getDay(dateArrayList.get(i)));
                    }
                }
            }
        });

        // Coordinates are passed in their Double.toString form, so 33.6 becomes "33.6".
        weekAsyncTask.execute("" + latitude,"" + longitude);
    }

    /**
     * Maps a yyyy-MM-dd date to a three-letter English weekday. Date.getDay returns 0 for Sunday
     * through 6 for Saturday, read in the device's time zone, as the parse is. parse only needs a
     * matching prefix, so a time after the date is ignored. A string that does not parse returns
     * an empty string.
     */
    public String getDay(String date){
        String finalDay = "";
        try
        {
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = sdf1.parse(date);

            if(date1.getDay() == 0)
            {
                finalDay = "Sun";
            }
            else if(date1.getDay() == 1)
            {
                finalDay = "Mon";
            }
            else if(date1.getDay() == 2)
            {
                finalDay = "Tue";
            }
            else if(date1.getDay() == 3)
            {
                finalDay = "Wed";
            }
            else if(date1.getDay() == 4)
            {
                finalDay = "Thu";
            }
            else if(date1.getDay() == 5)
            {
                finalDay = "Fri";
            }
            else if(date1.getDay() == 6)
            {
                finalDay = "Sat";
            }

            return finalDay;
        }
        catch (Exception e){

        }
        return finalDay;
    }

    /**
     * Fetches departures on a background thread and handles them on the main thread in
     * onPostExecute. There it rebuilds the static lists and adapters, records departureFound and
     * adjusts the tab buttons.
     */
    class RequestDeparture extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            // Creates a new client for each request. The body is returned whatever the HTTP
            // status; only an IOException makes the result null.
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(departureURL);
            Log.e("url", departureURL);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                String jsonResult = EntityUtils.toString(httpResponse.getEntity());
                return jsonResult;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);

            // A null response from a network failure, or one that comes after this screen is
            // gone, leaves the lists, adapters and departureFound untouched.
            if (response != null && !isDestroyed()) {
                try {
                    // New lists are created before parsing, so if the JSON itself cannot be read
                    // they stay empty but non-null, and the adapters are not rebuilt.
                    dataModelsDeparture = new ArrayList<>();
                    fourDataModelsDeparture = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray dataObject = jsonObject.getJSONArray("data");
                    Log.e("jsonResponseDeparture", dataObject.length() + "");
                    // Each flight is parsed in its own try, so one lacking a field or with an
                    // empty route is left out of both lists. Only the first route leg supplies the
                    // coordinates, the airline plus flight number, and the leg's departure stamp.
                    // All times are Unix seconds formatted by getDateCurrentTimeZone.
                    for (int i = 0; i < dataObject.length(); i++) {
                        try{
                            dataModelsDeparture.add(new FlightDataModel("DEPART", dataObject.getJSONObject(i).getString("fly_duration"), dataObject.getJSONObject(i).getString("distance"),
                                    dataObject.getJSONObject(i).getString("cityFrom"), dataObject.getJSONObject(i).getString("cityTo"), getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("dTimeUTC")), "dd/MM/yyyy"),
                                    getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("aTimeUTC")), "dd/MM/yyyy"), getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("dTimeUTC")), "HH:mm"),
                                    getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("aTimeUTC")), "HH:mm"), dataObject.getJSONObject(i).getString("price"), dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("latTo"),
                                    dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("lngTo"), dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("latFrom"),
                                    dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("lngFrom"), dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("airline") + " " + dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("flight_no"),
                                    getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("dTimeUTC")), "dd/MM/yyyy HH:mm a")));
                            // Indices 0 to 3 go into the short list, so it holds at most four. A
                            // flight dropped by the catch is not replaced, so one failure among
                            // the first four leaves three.
                            if(i <= 3){
                                fourDataModelsDeparture.add(new FlightDataModel("DEPART", dataObject.getJSONObject(i).getString("fly_duration"), dataObject.getJSONObject(i).getString("distance"),
                                        dataObject.getJSONObject(i).getString("cityFrom"), dataObject.getJSONObject(i).getString("cityTo"), getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("dTimeUTC")), "dd/MM/yyyy"),
                                        getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("aTimeUTC")), "dd/MM/yyyy"), getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("dTimeUTC")), "HH:mm"),
                                        getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("aTimeUTC")), "HH:mm"), dataObject.getJSONObject(i).getString("price"), dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("latTo"),
                                        dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("lngTo"), dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("latFrom"),
                                        dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("lngFrom"), dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("airline") + " " + dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("flight_no"),
                                        getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("dTimeUTC")), "dd/MM/yyyy HH:mm a")));
                            }
                        }
                        catch (Exception e){}
                    }

                    // The case is chosen by the raw length of data, not by how many flights were
                    // parsed.
                    if(dataObject.length() == 0)
                    {
                        // With departures empty, the departure button goes. If arrivals were also
                        // empty (arrivalFound 1), both flight buttons are hidden and info and
                        // weather take 50% of the row each. If arrivals had flights (2), arrivals
                        // stays and the three remaining buttons take 33% each. While arrivals are
                        // still pending (0), no widths change here.
                        departureFound = 1;
                        if(arrivalFound == 1)
                        {
                            // The percent widths are edited in place on the existing layout
                            // params, which does not re-measure anything, so requestLayout is
                            // called on each button afterwards.
                            PercentRelativeLayout.LayoutParams infoImageButtonLayoutParams = (PercentRelativeLayout.LayoutParams) infoImageButton.getLayoutParams();
                            PercentRelativeLayout.LayoutParams weatherImageButtonLayoutParams = (PercentRelativeLayout.LayoutParams) weatherImageButton.getLayoutParams();
                            PercentLayoutHelper.PercentLayoutInfo infoImageButtonInfo = infoImageButtonLayoutParams.getPercentLayoutInfo();
                            PercentLayoutHelper.PercentLayoutInfo weatherImageButtonInfo = weatherImageButtonLayoutParams.getPercentLayoutInfo();

                            infoImageButtonInfo.widthPercent = 0.50f;
                            weatherImageButtonInfo.widthPercent = 0.50f;

                            infoImageButton.requestLayout();
                            weatherImageButton.requestLayout();
                            arrivalsImageButton.setVisibility(View.GONE);
                            departureImageButton.setVisibility(View.GONE);
                        }
                        else if(arrivalFound == 2)
                        {
                            PercentRelativeLayout.LayoutParams infoImageButtonLayoutParams = (PercentRelativeLayout.LayoutParams) infoImageButton.getLayoutParams();
                            PercentRelativeLayout.LayoutParams weatherImageButtonLayoutParams = (PercentRelativeLayout.LayoutParams) weatherImageButton.getLayoutParams();
                            PercentLayoutHelper.PercentLayoutInfo infoImageButtonInfo = infoImageButtonLayoutParams.getPercentLayoutInfo();
                            PercentLayoutHelper.PercentLayoutInfo weatherImageButtonInfo = weatherImageButtonLayoutParams.getPercentLayoutInfo();

                            infoImageButtonInfo.widthPercent = 0.33f;
                            weatherImageButtonInfo.widthPercent = 0.33f;

                            infoImageButton.requestLayout();
                            weatherImageButton.requestLayout();
                            departureImageButton.requestLayout();
                            arrivalsImageButton.setVisibility(View.VISIBLE);
                            departureImageButton.setVisibility(View.GONE);
                        }

                        // With the departure tab gone, the screen is switched back to info, as the
                        // info click handler does, but only the info icon's image is changed here.
                        arrivalSelected = false;
                        departureSelected = false;
                        infoSelected = true;
                        infoImageButton.setImageResource(R.drawable.info_detail_s);
                        if(infoCompleted)
                        {
                            infoGifView.setVisibility(View.GONE);
                            infoGifView.pauseAnimation();
                            infoView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            infoView.setVisibility(View.GONE);
                            infoGifView.setVisibility(View.VISIBLE);
                            infoGifView.playAnimation();
                        }
                        flightsView.setVisibility(View.GONE);
                        viewAllButton.setVisibility(View.GONE);
                        progressGifView.setVisibility(View.GONE);
                        progressGifView.pauseAnimation();
                        weatherLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        // Both adapters are rebuilt with the application context. If the user is
                        // already waiting on the departures tab, selectDeparture now swaps the
                        // animation for the list.
                        departureFound = 2;
                        adapterDeparture = new DepartureCustomAdapter(dataModelsDeparture, getApplicationContext());
                        fourAdapterDeparture = new DepartureCustomAdapter(fourDataModelsDeparture, getApplicationContext());

                        if(departureSelected)
                        {
                            selectDeparture();
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e("jsonException", e + "");
                }
            }
        }
    }

    /**
     * Handles arrivals the same way RequestDeparture handles departures: it requests arrivalURL,
     * tags entries "ARRIVAL", and updates arrivalFound and the arrival adapters.
     */
    class RequestArrival extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(arrivalURL);
            Log.e("url", arrivalURL);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                String jsonResult = EntityUtils.toString(httpResponse.getEntity());
                return jsonResult;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // Same guard as RequestDeparture: a null response or a destroyed screen changes
            // nothing.
            if (response != null && !isDestroyed()) {
                try {
                    dataModelsArrivals = new ArrayList<>();
                    fourDataModelsArrivals = new ArrayList<>();
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray dataObject = jsonObject.getJSONArray("data");
                    Log.e("jsonResponseArrival", dataObject.length() + "");
                    for (int i = 0; i < dataObject.length(); i++) {
                        try{
                            dataModelsArrivals.add(new FlightDataModel("ARRIVAL", dataObject.getJSONObject(i).getString("fly_duration"), dataObject.getJSONObject(i).getString("distance"),
                                    dataObject.getJSONObject(i).getString("cityFrom"), dataObject.getJSONObject(i).getString("cityTo"), getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("dTimeUTC")), "dd/MM/yyyy"),
                                    getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("aTimeUTC")), "dd/MM/yyyy"), getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("dTimeUTC")), "HH:mm"),
                                    getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("aTimeUTC")), "HH:mm"), dataObject.getJSONObject(i).getString("price"), dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("latTo"),
                                    dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("lngTo"), dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("latFrom"),
                                    dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("lngFrom"), dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("airline") + " " + dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("flight_no"),
                                    getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("dTimeUTC")), "dd/MM/yyyy HH:mm a")));

                            if(i <= 3){
                                fourDataModelsArrivals.add(new FlightDataModel("ARRIVAL", dataObject.getJSONObject(i).getString("fly_duration"), dataObject.getJSONObject(i).getString("distance"),
                                        dataObject.getJSONObject(i).getString("cityFrom"), dataObject.getJSONObject(i).getString("cityTo"), getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("dTimeUTC")), "dd/MM/yyyy"),
                                        getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("aTimeUTC")), "dd/MM/yyyy"), getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("dTimeUTC")), "HH:mm"),
                                        getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getString("aTimeUTC")), "HH:mm"), dataObject.getJSONObject(i).getString("price"), dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("latTo"),
                                        dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("lngTo"), dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("latFrom"),
                                        dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("lngFrom"), dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("airline") + " " + dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("flight_no"),
                                        getDateCurrentTimeZone(Long.parseLong(dataObject.getJSONObject(i).getJSONArray("route").getJSONObject(0).getString("dTimeUTC")), "dd/MM/yyyy HH:mm a")));
                            }
                        }
                        catch (Exception e){}
                    }

                    // When arrivals are empty and departures were also empty (1), both flight
                    // buttons go and the other two take 50% each. With departures present (2), the
                    // departure button stays and three buttons take 33% each. Only the handler
                    // that finds its own list empty changes widths. So if departures come back
                    // empty and arrivals later have flights, the layout stays as it was.
                    if(dataObject.length() == 0)
                    {
                        arrivalFound = 1;
                        if(departureFound == 1)
                        {
                            PercentRelativeLayout.LayoutParams infoImageButtonLayoutParams = (PercentRelativeLayout.LayoutParams) infoImageButton.getLayoutParams();
                            PercentRelativeLayout.LayoutParams weatherImageButtonLayoutParams = (PercentRelativeLayout.LayoutParams) weatherImageButton.getLayoutParams();
                            PercentLayoutHelper.PercentLayoutInfo infoImageButtonInfo = infoImageButtonLayoutParams.getPercentLayoutInfo();
                            PercentLayoutHelper.PercentLayoutInfo weatherImageButtonInfo = weatherImageButtonLayoutParams.getPercentLayoutInfo();

                            infoImageButtonInfo.widthPercent = 0.50f;
                            weatherImageButtonInfo.widthPercent = 0.50f;

                            infoImageButton.requestLayout();
                            weatherImageButton.requestLayout();
                            arrivalsImageButton.setVisibility(View.GONE);
                            departureImageButton.setVisibility(View.GONE);
                        }
                        else if(departureFound == 2)
                        {
                            PercentRelativeLayout.LayoutParams infoImageButtonLayoutParams = (PercentRelativeLayout.LayoutParams) infoImageButton.getLayoutParams();
                            PercentRelativeLayout.LayoutParams weatherImageButtonLayoutParams = (PercentRelativeLayout.LayoutParams) weatherImageButton.getLayoutParams();
                            PercentLayoutHelper.PercentLayoutInfo infoImageButtonInfo = infoImageButtonLayoutParams.getPercentLayoutInfo();
                            PercentLayoutHelper.PercentLayoutInfo weatherImageButtonInfo = weatherImageButtonLayoutParams.getPercentLayoutInfo();

                            infoImageButtonInfo.widthPercent = 0.33f;
                            weatherImageButtonInfo.widthPercent = 0.33f;

                            infoImageButton.requestLayout();
                            weatherImageButton.requestLayout();
                            departureImageButton.requestLayout();
                            arrivalsImageButton.setVisibility(View.GONE);
                            departureImageButton.setVisibility(View.VISIBLE);
                        }

                        arrivalSelected = false;
                        departureSelected = false;
                        infoSelected = true;
                        infoImageButton.setImageResource(R.drawable.info_detail_s);
                        if(infoCompleted)
                        {
                            infoGifView.setVisibility(View.GONE);
                            infoGifView.pauseAnimation();
                            infoView.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            infoView.setVisibility(View.GONE);
                            infoGifView.setVisibility(View.VISIBLE);
                            infoGifView.playAnimation();
                        }
                        flightsView.setVisibility(View.GONE);
                        viewAllButton.setVisibility(View.GONE);
                        progressGifView.setVisibility(View.GONE);
                        progressGifView.pauseAnimation();
                        weatherLayout.setVisibility(View.GONE);
                    }
                    else
                    {
                        // arrivalFound becomes 2. If the arrivals tab is already showing its
                        // animation, selectArrival replaces it with the list.
                        arrivalFound = 2;
                        adapterArrival = new ArrivalCustomAdapter(dataModelsArrivals, getApplicationContext());
                        fourAdapterArrival = new ArrivalCustomAdapter(fourDataModelsArrivals, getApplicationContext());

                        if(arrivalSelected)
                        {
                            selectArrival();
                        }
                    }
                }
                catch (Exception e)
                {
                    Log.e("jsonException", e + "");
                }
            }

        }
    }

    /**
     * doInBackground returns at once. The task therefore only delays getWeatherDetails until its
     * turn on the serial executor and then runs it on the main thread.
     */
    class RequestWeather extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            return "";
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            try
            {
                getWeatherDetails();
                // Runs right after the requests are started, so the bar is hidden before either
                // weather result arrives. It is skipped if getWeatherDetails throws.
                weatherProgressBar.setVisibility(View.GONE);
            }
            catch (Exception e)
            {
                Log.e("weatherError", e + "");
            }
        }
    }

    /**
     * Loads the article extract and lead image from wikipediaURL. Only RequestRedirect starts it,
     * after setting that URL when it can.
     */
    class RequestAirportDetail extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(wikipediaURL);
            Log.e("url", wikipediaURL);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                String jsonResult = EntityUtils.toString(httpResponse.getEntity());
                return jsonResult;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            if(response != null && !isDestroyed())
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    // query.pages is keyed by page id. Every key is visited and each overwrites
                    // the description, so with several pages the last one's text stays. A page
                    // without "extract" throws, and the catch hides infoView without setting
                    // infoCompleted, so the info tab keeps its loading animation.
                    Iterator keys = jsonObject.getJSONObject("query").getJSONObject("pages").keys();
                    while(keys.hasNext())
                    {
                        String currentKey = (String)keys.next();

                        airportDescriptionTextView.setText(jsonObject.getJSONObject("query").getJSONObject("pages").getJSONObject(currentKey).getString("extract"));

                        // Replaces every "50px" in the thumbnail URL with "500px" to request a
                        // larger image, e.g. ".../50px-X.jpg" becomes ".../500px-X.jpg". A URL
                        // containing "150px" would become "1500px". A page without "thumbnail"
                        // keeps the description and shows no picture.
                        if (jsonObject.getJSONObject("query").getJSONObject("pages").getJSONObject(currentKey).has("thumbnail"))
                        {
                            Glide.with(getApplicationContext()).load(jsonObject.getJSONObject("query").getJSONObject("pages").getJSONObject(currentKey).getJSONObject("thumbnail").getString("source").replace("50px", "500px")).into(airportImageView);
                        }
                    }

                    // Set before the check, so a later tap on the info button also shows the
                    // loaded content. If the info tab is showing now, the animation is swapped for
                    // the content at once.
                    infoCompleted = true;

                    if(infoSelected)
                    {
                        infoGifView.setVisibility(View.GONE);
                        infoGifView.pauseAnimation();
                        infoView.setVisibility(View.VISIBLE);
                    }
                }
                catch (Exception e)
                {
                    Log.e("jsonException", e + "");
                    infoView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Asks Wikipedia which article the built title resolves to. From the first page's title it
     * derives the article URL, the external-links URL and the page link, then starts
     * RequestAirportDetail and RequestWebsite.
     */
    class RequestRedirect extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(redirectURL);
            Log.e("url", redirectURL);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                String jsonResult = EntityUtils.toString(httpResponse.getEntity());
                return jsonResult;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A null response leaves both follow-up tasks unstarted, so the info tab stays on its
            // loading animation.
            if(response != null)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);
                    Iterator keys = jsonObject.getJSONObject("query").getJSONObject("pages").keys();
                    // Only the first page key is used. When there is none, the URLs keep their
                    // earlier values and the two follow-up tasks still start.
                    if(keys.hasNext())
                    {
                        String currentKey = (String)keys.next();

                        // URLEncoder.encode turns each | separator into %7C, and spaces in the
                        // title become underscores, so a title "Central Airport" ends the URLs
                        // with Central_Airport.
                        wikipediaURL = "https://en.wikipedia.org/w/api.php?action=query&prop=extlinks" + URLEncoder.encode("|") +
                                "extracts" + URLEncoder.encode("|") + "pageimages&format=json&exintro=&explaintext=&exsectionformat=plain&titles=" + jsonObject.getJSONObject("query").getJSONObject("pages").getJSONObject(currentKey).getString("title").replace(" ", "_");

                        websiteURL = "https://en.wikipedia.org/w/api.php?action=parse&page=" + jsonObject.getJSONObject("query").getJSONObject("pages").getJSONObject(currentKey).getString("title").replace(" ", "_") + "&prop=externallinks&format=json";
                        wikipediaLink = "https://en.wikipedia.org/wiki/" + jsonObject.getJSONObject("query").getJSONObject("pages").getJSONObject(currentKey).getString("title").replace(" ", "_");
                    }
                    // Started here rather than in onCreate because both tasks read URLs set just
                    // above. A page without "title" throws before this point, so neither task runs
                    // and the info tab keeps loading.
                    new RequestAirportDetail().execute();
                    new RequestWebsite().execute();
                }
                catch (Exception e)
                {
                    Log.e("jsonException", e + "");
                }
            }
        }
    }

    /**
     * Searches the article's external links for the airport's own site. It takes the first link
     * whose host's first label contains a word of the airport name, other than "airport", and that
     * has no path. The result decides whether websiteButton is shown.
     */
    class RequestWebsite extends AsyncTask<Void, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(websiteURL);
            Log.e("url", websiteURL);
            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);
                String jsonResult = EntityUtils.toString(httpResponse.getEntity());
                return jsonResult;

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A null response leaves both link buttons as the layout set them.
            if(response != null)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(response);

                    // Links come as plain strings in parse.externallinks, in the order the API
                    // returns them, and the first match wins.
                    JSONArray externalLinks = jsonObject.getJSONObject("parse").getJSONArray("externallinks");

                    int found = 0;

                    for(int i = 0; i < externalLinks.length(); i++){
                        String currentLink = "";

                        // The intent name is split on single spaces, so "Central Airport" gives
                        // the words Central and Airport. The split is redone for each link.
                        String[] airportName = getIntent().getStringExtra("name").split(" ");

                        // Take the first host label after the scheme (and "www.") to match against the airport name
                        if(externalLinks.getString(i).contains("https"))
                        {
                            if(externalLinks.getString(i).contains("www"))
                            {
                                for(int j = 12; j < externalLinks.getString(i).length(); j++){
                                    if(externalLinks.getString(i).charAt(j) != '.')
                                    {
                                        currentLink = currentLink + externalLinks.getString(i).charAt(j);
                                    }
                                    else
                                    {
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                for(int j = 8; j < externalLinks.getString(i).length(); j++){
                                    if(externalLinks.getString(i).charAt(j) != '.')
                                    {
                                        currentLink = currentLink + externalLinks.getString(i).charAt(j);
                                    }
                                    else
                                    {
                                        break;
                                    }
                                }
                            }
                        }
                        else if(externalLinks.getString(i).contains("http"))
                        {
                            // Reached only for links without "https", so the offsets are one
                            // shorter than in the https branch, the scheme lacking the s.
                            if(externalLinks.getString(i).contains("www"))
                            {
                                for(int j = 11; j < externalLinks.getString(i).length(); j++){
                                    if(externalLinks.getString(i).charAt(j) != '.')
                                    {
                                        currentLink = currentLink + externalLinks.getString(i).charAt(j);
                                    }
                                    else
                                    {
                                        break;
                                    }
                                }
                            }
                            else
                            {
                                for(int j = 7; j < externalLinks.getString(i).length(); j++){
                                    if(externalLinks.getString(i).charAt(j) != '.')
                                    {
                                        currentLink = currentLink + externalLinks.getString(i).charAt(j);
                                    }
                                    else
                                    {
                                        break;
                                    }
                                }
                            }
                        }

                        for(int j = 0; j < airportName.length; j++){
                            // All three tests must hold. The label must contain the word, ignoring
                            // case; the word must not be "airport"; and the whole link must have
                            // at most two slashes. Those two are the pair after the scheme, so any
                            // path, even a trailing slash, rejects the link. With the name
                            // "Central Airport", a bare-host link labelled centralair matches on
                            // "Central".
                            if(currentLink.toLowerCase().contains(airportName[j].toLowerCase()) && !airportName[j].toLowerCase().equals("airport") && (StringUtils.countMatches(externalLinks.getString(i) , "/") <= 2)){
                                websiteLink = externalLinks.getString(i);

                                Log.e("websiteLink", websiteLink);

                                // found ends both loops, so the first match in link order is kept.
                                found = 1;

                                break;
                            }
                        }

                        if(found == 1){
                            break;
                        }
                    }

                    // onPostExecute already runs on the main thread, so runOnUiThread runs these
                    // Runnables at once. The Wikipedia button is shown in every outcome; the site
                    // button only when a link was found.
                    if(found == 0)
                    {
                        AirportDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                websiteButton.setVisibility(View.GONE);
                                wikipediaButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    else
                    {
                        AirportDetailActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                websiteButton.setVisibility(View.VISIBLE);
                                wikipediaButton.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                }
                catch (Exception e)
                {
                    // Any parse failure, such as a response without parse.externallinks, hides the
                    // site button and still shows the Wikipedia one.
                    Log.e("jsonException", e + "");
                    AirportDetailActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            websiteButton.setVisibility(View.GONE);
                            wikipediaButton.setVisibility(View.VISIBLE);
                        }
                    });
                }
            }
        }
    }
}
