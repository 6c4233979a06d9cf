/*
 * Covers the airport list and the airport detail screen under Robolectric with the stub services
 * from setUp. Some tests replace the AsyncTask executor with a PausedExecutorService so each
 * background request runs only when the test says, which lets a test clear a search mid-load or
 * let one screen's answers arrive after a newer screen has opened. airport builds a detail screen
 * from the same extras the list puts in its Intent, and mapOf reads the screen's private map. The
 * statics reset in setUp carry tabs and flight lists between detail screens, which the second test
 * exercises.
 */
package com.dalronor.flighttracker.radarflight.free19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.MarkerOptions;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class AirportsTest {

    @Before
    public void setUp() throws Exception {
        Screens.startServices();
        // The airport screen keeps its tabs and flights in static fields; AirportActivity clears
        // the flights when it comes back, and a new process starts on the info tab.
        AirportDetailActivity.adapterDeparture = AirportDetailActivity.fourAdapterDeparture = null;
        AirportDetailActivity.adapterArrival = AirportDetailActivity.fourAdapterArrival = null;
        AirportDetailActivity.dataModelsDeparture = AirportDetailActivity.fourDataModelsDeparture = null;
        AirportDetailActivity.dataModelsArrivals = AirportDetailActivity.fourDataModelsArrivals = null;
        AirportDetailActivity.infoSelected = true;
        AirportDetailActivity.departureSelected = false;
        AirportDetailActivity.arrivalSelected = false;
        AirportDetailActivity.infoCompleted = false;
    }

    /**
     * Fills the five extras the detail screen reads, the same names the list sends, and runs
     * setup, which takes the screen through create, start and resume to visible.
     */
    private static ActivityController<AirportDetailActivity> airport(String iata, String name, String latitude, String longitude, String city) {
        Intent intent = new Intent().putExtra("IATACode", iata).putExtra("name", name)
                .putExtra("latitude", latitude).putExtra("longitude", longitude).putExtra("city", city);
        return Robolectric.buildActivity(AirportDetailActivity.class, intent).setup();
    }

    private static AirportDetailActivity openAirport(String iata, String name, String latitude, String longitude, String city) {
        return airport(iata, name, latitude, longitude, city).get();
    }

    private static ActivityController<AirportDetailActivity> heathrow() {
        return airport("LHR", "London Heathrow Airport", "51.4706", "-0.461941", "London");
    }

    /** Runs the background work held back so far, and what its results start, to the end. */
    private static void runAll(PausedExecutorService background) {
        // The main looper is idled first so results already posted are delivered; the loop ends
        // only when a round runs no queued background task, since delivered results can start new
        // ones.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (background.runAll() > 0);
    }

    @Test
    public void searchClearedWhileTheListLoads() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        // From here AsyncTasks wait in this executor until the test runs them.
        ShadowPausedAsyncTask.overrideExecutor(background);
        AirportActivity activity = Robolectric.setupActivity(AirportActivity.class);
        EditText search = activity.findViewById(R.id.editText);
        search.setText("kingsford");
        // Both edits happen before the airport list has loaded.
        search.setText("");
        runAll(background);
        // All 9 stub airports show, so the cleared search wins over the earlier filter once
        // loading ends.
        assertEquals(9, ((ListView) activity.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void nextAirportShowsNoneOfThePreviousOnesFlightsOrInfo() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<AirportActivity> list = Robolectric.buildActivity(AirportActivity.class).setup();
        // The first airport loads in full; the user leaves the second before its answers come.
        for (int visit = 0; visit < 2; visit++) {
            // The list stops as if covered by the detail screen, and restarts once that screen is
            // finished.
            list.pause().stop();
            ActivityController<AirportDetailActivity> previous = heathrow();
            if (visit == 0) {
                runAll(background);
                // Only the first visit drains the executor, so the second visit's requests are
                // still queued when it is destroyed.
                assertTrue(AirportDetailActivity.infoCompleted);
            }
            previous.get().finish();
            previous.pause().stop().destroy();
            list.restart().start().resume();
        }
        list.pause().stop();
        // Gilgit's own requests queue behind the four left from the second Heathrow visit.
        AirportDetailActivity next = openAirport("GIL", "Gilgit Airport", "35.918800354", "74.333602905", "Gilgit");
        // The second visit's four requests answer now, after it has gone.
        for (int i = 0; i < 4; i++) {
            // The executor runs tasks in the order they were queued, so these four belong to the
            // old screen.
            background.runNext();
        }
        // Delivers those stale results to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        // Heathrow's flights must not appear on Gilgit's tabs, and its info must not replace the
        // loading image.
        next.arrivalsImageButton.performClick();
        assertEquals(View.GONE, next.flightsView.getVisibility());
        next.departureImageButton.performClick();
        assertEquals(View.GONE, next.flightsView.getVisibility());
        next.infoImageButton.performClick();
        assertEquals(View.GONE, next.infoView.getVisibility());
        assertEquals(View.VISIBLE, next.infoGifView.getVisibility());
        // Its own answers still come through.
        runAll(background);
        // Gilgit has no arrivals, so once its own answers land the arrivals tab is removed.
        assertEquals(View.GONE, next.arrivalsImageButton.getVisibility());
    }

    @Test
    public void listsSearchesAndOpensAirports() throws Exception {
        final AirportActivity activity = Robolectric.setupActivity(AirportActivity.class);
        final ListView listView = activity.findViewById(R.id.listView);
        Screens.waitFor("airports", () -> listView.getAdapter() != null);
        assertEquals(9, listView.getAdapter().getCount());
        // The returned row is checked and the Intent of the tap read.
        View row = Screens.tapRow(listView, 0);
        assertEquals("London Heathrow Airport", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals("London", ((TextView) row.findViewById(R.id.city)).getText().toString());
        // The flag is compared by the drawable resource it was created from.
        assertEquals(R.drawable.gb, shadowOf(((ImageView) row.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
        assertEquals("LHR", shadowOf(activity).getNextStartedActivity().getStringExtra("IATACode"));

        EditText search = activity.findViewById(R.id.editText);
        // Mixed case still finds Heathrow, so the match ignores case.
        search.setText("hEAth");
        assertEquals(1, listView.getAdapter().getCount());
        search.setText("Kingsford");
        Screens.tapRow(listView, 0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AirportDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("SYD", opened.getStringExtra("IATACode"));
        assertEquals("Sydney Kingsford Smith International Airport", opened.getStringExtra("name"));
        // Coordinates travel as the strings from the airport data, unparsed.
        assertEquals("-33.946098", opened.getStringExtra("latitude"));
        assertEquals("151.177002", opened.getStringExtra("longitude"));
        assertEquals("Sydney", opened.getStringExtra("city"));

        search.setText("no such airport");
        assertEquals(0, listView.getAdapter().getCount());
        search.setText("");
        assertEquals(9, listView.getAdapter().getCount());
    }

    @Test
    public void airportScreenShowsMapInfoFlightsAndWeather() throws Exception {
        final AirportDetailActivity activity = heathrow().get();
        // The map and the info load are both needed before the marker and description can be
        // checked.
        Screens.waitFor("the map", () -> activity.mapFragment.getView() != null && AirportDetailActivity.infoCompleted);
        GoogleMap map = mapOf(activity);
        MarkerOptions marker = map.getMarkers().get(0);
        assertEquals("London Heathrow Airport", marker.getTitle());
        assertEquals(51.4706, marker.getPosition().latitude, 1e-9);
        // The camera is centred on the airport's own coordinates.
        assertEquals(-0.461941, map.getCameraPosition().target.longitude, 1e-9);

        // Info tab
        assertTrue(activity.airportDescriptionTextView.getText().toString().startsWith("Heathrow Airport is the main international airport"));
        assertEquals(View.VISIBLE, activity.infoView.getVisibility());
        // The website button appears later than the description, so the test waits for it
        // separately.
        Screens.waitFor("the website", () -> activity.websiteButton.getVisibility() == View.VISIBLE);
        activity.wikipediaButton.performClick();
        assertEquals("https://en.wikipedia.org/wiki/Heathrow_Airport", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.websiteButton.performClick();
        assertEquals("https://www.heathrow.com", shadowOf(activity).getNextStartedActivity().getDataString());

        // Departures and arrivals tabs, and all of them
        activity.departureImageButton.performClick();
        Screens.waitFor("departures", () -> activity.flightsView.getVisibility() == View.VISIBLE);
        // The tab lists 4 departures; View All opens every one of them.
        assertEquals(4, activity.listView.getAdapter().getCount());
        View row = activity.listView.getAdapter().getView(0, null, activity.listView);
        assertEquals("London", ((TextView) row.findViewById(R.id.originTextView)).getText().toString());
        assertEquals("DEPART", ((TextView) row.findViewById(R.id.flightTypeTextView)).getText().toString());
        // BA 117 leaves at 08:25 UTC, which is 13:25 in Karachi, where the tests run.
        assertEquals("13:25", ((TextView) row.findViewById(R.id.originTimeTextView)).getText().toString());
        activity.viewAllButton.performClick();
        Intent all = shadowOf(activity).getNextStartedActivity();
        AllDepartureFlights allDepartures = Robolectric.buildActivity(AllDepartureFlights.class, all).setup().get();
        assertEquals("All Departures", ((TextView) allDepartures.findViewById(R.id.headerTextView)).getText().toString());
        ListView allList = allDepartures.findViewById(R.id.listView);
        // All departures holds more than the tab's four, every one leaving from London.
        assertTrue(allList.getAdapter().getCount() > 4);
        for (int i = 0; i < allList.getAdapter().getCount(); i++) {
            assertEquals("London", ((FlightDataModel) allList.getAdapter().getItem(i)).getCityFrom());
        }

        activity.arrivalsImageButton.performClick();
        // The arrivals tab is done when the list shows the static four-flight arrivals adapter.
        Screens.waitFor("arrivals", () -> activity.listView.getAdapter() == AirportDetailActivity.fourAdapterArrival);
        View arrival = activity.listView.getAdapter().getView(0, null, activity.listView);
        assertEquals("London", ((TextView) arrival.findViewById(R.id.destinationTextView)).getText().toString());
        activity.viewAllButton.performClick();
        AllDepartureFlights allArrivals = Robolectric.buildActivity(AllDepartureFlights.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("All Arrivals", ((TextView) allArrivals.findViewById(R.id.headerTextView)).getText().toString());

        // Weather tab
        activity.weatherImageButton.performClick();
        assertEquals(View.VISIBLE, activity.weatherLayout.getVisibility());
        // Both the current weather and the fifth forecast day must be filled before checking.
        Screens.waitFor("the weather", () -> activity.day5TextView.getText().length() > 0 && activity.temperatureTextView.getText().length() > 0);
        assertEquals("7°C", activity.temperatureTextView.getText().toString());
        assertEquals("light rain", activity.weatherTypeTextView.getText().toString());
        assertEquals(R.drawable.drizzle, shadowOf(activity.weatherTypeImageView.getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.cloudy_bg, shadowOf(activity.weatherLayout.getBackground()).getCreatedFromResId());
        // The first forecast day is today's short weekday name in English.
        assertEquals(new SimpleDateFormat("EEE", Locale.ENGLISH).format(new Date()), activity.day1TextView.getText().toString());
        JSONObject london = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/data/weather.json")), "UTF-8")).getJSONArray("stations").getJSONObject(0);
        // week has one pair per weekday, shown as first/second°; getValue is 1 for Monday, so
        // Monday reads index 0 and Sunday index 6.
        JSONArray today = london.getJSONArray("week").getJSONArray(LocalDate.now().getDayOfWeek().getValue() - 1);
        assertEquals(today.getInt(0) + "/" + today.getInt(1) + "°", activity.tempDay1TextView.getText().toString());

        // A flight without a number still draws its row.
        ArrayList<FlightDataModel> unnumbered = new ArrayList<>(Collections.singletonList(new FlightDataModel(
                "ARRIVE", "1h 0m", "100", "London", "Paris", "", "", "", "", "90", "0", "0", "0", "0", "", "")));
        // No assertion: the test fails only if either adapter throws while drawing the row.
        new ArrivalCustomAdapter(unnumbered, activity).getView(0, null, activity.listView);
        new DepartureCustomAdapter(unnumbered, activity).getView(0, null, activity.listView);
    }

    @Test
    public void airportWithoutFlightsPictureOrSiteHidesThem() throws Exception {
        final AirportDetailActivity activity = openAirport("GIL", "Gilgit Airport", "35.918800354", "74.333602905", "Gilgit");
        // Gilgit's stub data has no flights, so both flight tabs are removed.
        Screens.waitFor("both flight lists", () -> activity.arrivalsImageButton.getVisibility() == View.GONE);
        assertEquals(View.GONE, activity.departureImageButton.getVisibility());
        // With two tabs gone the info button takes half the row width.
        assertEquals(0.5f, ((PercentRelativeLayout.LayoutParams) activity.infoImageButton.getLayoutParams()).getPercentLayoutInfo().widthPercent, 0);
        Screens.waitFor("the page", () -> activity.airportDescriptionTextView.getText().length() > 0);
        // With no website the site button is hidden, while the Wikipedia link remains.
        Screens.waitFor("the links", () -> activity.websiteButton.getVisibility() == View.GONE && activity.wikipediaButton.getVisibility() == View.VISIBLE);
        assertTrue(activity.airportDescriptionTextView.getText().toString().startsWith("Gilgit Airport is"));
        // No picture: the description shows all the same.
        assertEquals(View.VISIBLE, activity.infoView.getVisibility());
        assertTrue(AirportDetailActivity.infoCompleted);
    }

    /**
     * Reads the private mMap field by reflection and fails the test if the map is not set yet.
     */
    static GoogleMap mapOf(AirportDetailActivity activity) throws Exception {
        java.lang.reflect.Field field = AirportDetailActivity.class.getDeclaredField("mMap");
        field.setAccessible(true);
        GoogleMap map = (GoogleMap) field.get(activity);
        assertNotNull(map);
        return map;
    }
}
