/*
 * Drives the flight tracker form in Robolectric. Before each test, the route fields that the
 * activity keeps statically are cleared, the activity is built, and the test waits until the
 * airports and airline suggestions have loaded. fillIn types the airline, picks both airports
 * through the selector screen, sets today's date and enters the flight number. track taps the
 * button and returns the latest toast. One test checks that an airline which was only typed, or
 * was picked and then typed over, is refused, and that a picked airline opens a detail screen with
 * the expected values. The other checks the empty-form and unknown-number answers.
 */
package com.dalronor.flighttracker.radarflight.free19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FlightTrackerTest {

    private ActivityController<FlightTrackerActivity> controller;
    private FlightTrackerActivity activity;

    @Before
    public void setUp() throws Exception {
        Screens.startServices();
        // These fields are static, so a route left by an earlier test could otherwise appear in
        // the new form; they are cleared before the activity is built so that it starts empty.
        FlightTrackerActivity.fly_from = FlightTrackerActivity.fly_to = FlightTrackerActivity.flyFromText = FlightTrackerActivity.flyToText = "";
        // Cleared for the same reason, before any selector screen is built from the form.
        AirportSelectorActivity.activityLoad = "";
        controller = Robolectric.buildActivity(FlightTrackerActivity.class).setup();
        activity = controller.get();
        // Filling in the form before both lists exist would fail, because the airline pick needs
        // the adapter and the airport rows need the loaded airports; waitFor runs the main looper
        // for up to 20 seconds.
        Screens.waitFor("airlines and airports", () -> activity.airportLoaded && activity.airlineAutoCompleteTextView.getAdapter() != null);
    }

    /** Fills the form for today's Bangkok to Islamabad flight of the given number. */
    private void fillIn(String flightNumber) {
        activity.airlineAutoCompleteTextView.setText("Thai Airways International");
        Screens.pickAirport(activity, activity.findViewById(R.id.departureLayout), "suvarna");
        // The selector finishes after the tap, and the form picks up its choice only when it
        // pauses and resumes, as it would when coming back from that screen; the departure text
        // asserted later depends on this step.
        controller.pause().resume();
        Screens.pickAirport(activity, activity.findViewById(R.id.arrivalLayout), "islamabad");
        controller.pause().resume();
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, like the month that DatePickerDialog.updateDate takes, so
        // it is passed on unchanged.
        Screens.pickDate(activity.findViewById(R.id.dateLayout), today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        activity.flightNumberEditText.setText(flightNumber);
    }

    /**
     * The text comes from the latest toast of the whole run, not necessarily one shown by this
     * tap, so a caller expecting the same message twice must reset ShadowToast in between.
     */
    private String track() {
        activity.findViewById(R.id.trackFlightButton).performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void tracksTheFlightOfThatNumber() throws Exception {
        fillIn("tg345");
        assertEquals("Suvarnabhumi Airport (BKK)", activity.flyFromTextView.getText().toString());
        assertEquals("Islamabad International Airport (ISB)", activity.flyToTextView.getText().toString());
        // The airline was typed, not picked; then picked and typed over with another.
        assertEquals("Please Enter Valid Data for Airlines, Currency, Origin and Departure places", track());
        Screens.pick(activity.airlineAutoCompleteTextView, "Thai Airways International");
        activity.airlineAutoCompleteTextView.setText("British Airways");
        // Without the reset, the assertion below would pass on the toast left by the first refusal
        // even if this tap showed nothing.
        ShadowToast.reset();
        assertEquals("Please Enter Valid Data for Airlines, Currency, Origin and Departure places", track());
        activity.airlineAutoCompleteTextView.setText("Thai Airways International");
        Screens.pick(activity.airlineAutoCompleteTextView, "Thai Airways International");
        // The toast is not checked here; the lookup is judged by the detail activity that it
        // starts.
        track();
        // peek leaves the intent on the queue, so that getNextStartedActivity on the next line can
        // take it.
        Screens.waitFor("the flight", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent found = shadowOf(activity).getNextStartedActivity();
        // The detail screen is built from the very intent that the tracker started, so it shows
        // what the tracker passed along.
        TrackFlightDetailActivity detail = Robolectric.buildActivity(TrackFlightDetailActivity.class, found).setup().get();
        assertEquals("4h 40m", detail.durationTextView.getText().toString());
        assertEquals("Bangkok", detail.cityFromTextView.getText().toString());
        assertEquals("Islamabad", detail.cityToTextView.getText().toString());
        // Only the leading digits are fixed: "3585" and "3581.47" both match, so a small
        // difference in distance calculation or rounding still passes.
        assertTrue(detail.distanceTextView.getText().toString().matches("358\\d(\\.\\d+)?"));
        // 10:30 and 15:10 UTC, in Karachi, where the tests run
        assertEquals("15:30", detail.departureTextView.getText().toString());
        assertEquals("20:10", detail.arrivalTextView.getText().toString());
    }

    @Test
    public void unknownNumberOrEmptyFieldIsRefused() throws Exception {
        // On an untouched form the message differs from the invalid-airline one above, so the
        // empty-field check comes before the data check.
        assertEquals("Please fill out all Data", track());
        fillIn("TG999");
        Screens.pick(activity.airlineAutoCompleteTextView, "Thai Airways International");
        track();
        // The answer arrives only after the looper has run, so the test polls for the exact toast
        // instead of reading it right after the tap.
        Screens.waitFor("the answer", () -> "No Flight Details Found".equals(ShadowToast.getTextOfLatestToast()));
        // A refused number must not open the detail screen.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
