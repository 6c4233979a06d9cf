/*
 * Drives the airline price search under Robolectric against the stub server started in setUp. One
 * test walks the whole flow: AirlinesActivity rejects empty and unpicked input, takes an airline,
 * two airports, dates, a currency and passengers, and opens AirlinePriceActivity, whose flight
 * pages are then stepped through. Others cover a search with no flights and a failed request,
 * passenger input checks, and a result of one flight. The steps inside a test depend on earlier
 * picks, so their order matters.
 */
package com.dalronor.flighttracker.radarflight.free19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AirlinePricesTest {

    @Before
    public void setUp() throws Exception {
        Screens.startServices();
        // These static fields outlive any one activity, so each test starts with no passengers,
        // airports or screen flags left from the test before.
        AirlinesActivity.adults = AirlinesActivity.childrens = AirlinesActivity.infants = 0;
        AirlinesActivity.fly_from = AirlinesActivity.fly_to = AirlinesActivity.flyFromText = AirlinesActivity.flyToText = "";
        AirportSelectorActivity.activityLoad = "";
        ChoosePassengersActivity.activityLoad = false;
    }

    private static void back(ActivityController<?> controller) {
        // Pausing and resuming replays what returning from a picker screen does; the assertions
        // that follow expect the picked values to show after it.
        controller.pause().resume();
    }

    private static String checkFlights(AirlinesActivity activity) {
        activity.findViewById(R.id.checkFlightButton).performClick();
        // Returns the latest toast of the whole run, which may be one shown before this click if
        // the click shows none.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void searchShowsPricesForThePassengersInTheCurrency() throws Exception {
        ActivityController<AirlinesActivity> controller = Robolectric.buildActivity(AirlinesActivity.class).create();
        final AirlinesActivity activity = controller.get();
        // Only create has run at this point, and the departure tap answers with the wait toast
        // instead of a picker.
        activity.findViewById(R.id.departureLayout).performClick();
        assertEquals("Please Wait!!! Loading all Airports", ShadowToast.getTextOfLatestToast());
        // An empty form is rejected before any request.
        assertEquals("Please fill out all Data", checkFlights(activity));
        controller.start().resume().visible();
        // Every pick below needs the airports and both suggestion adapters in place.
        Screens.waitFor("airlines, airports and currencies", () -> activity.airportLoaded
                && activity.airlineAutoCompleteTextView.getAdapter() != null && activity.currencyAutoCompleteTextView.getAdapter() != null);

        activity.airlineAutoCompleteTextView.setText("British Airways");
        Screens.pickAirport(activity, activity.findViewById(R.id.departureLayout), "heath");
        back(controller);
        Screens.pickAirport(activity, activity.findViewById(R.id.arrivalLayout), "kennedy");
        back(controller);
        assertEquals("London Heathrow Airport (LHR)", activity.flyFromTextView.getText().toString());
        assertEquals("John F Kennedy International Airport (JFK)", activity.flyToTextView.getText().toString());
        // Calendar months count from zero, so month 2 shows as 03, with the day unpadded.
        Screens.pickDate(activity.findViewById(R.id.startDateLayout), 2027, 2, 5);
        assertEquals("5/03/2027", activity.startDateTextView.getText().toString());
        Calendar today = Calendar.getInstance();
        // The search itself uses today as start and six days on as end, replacing the pick above
        // that only checked the format.
        Screens.pickDate(activity.findViewById(R.id.startDateLayout), today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        today.add(Calendar.DAY_OF_MONTH, 6);
        Screens.pickDate(activity.findViewById(R.id.endDateLayout), today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        activity.currencyAutoCompleteTextView.setText("GBP");

        activity.findViewById(R.id.passengersLayout).performClick();
        // The passengers tap starts ChoosePassengersActivity; the test builds that screen itself
        // from the queued Intent.
        Intent passengers = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChoosePassengersActivity.class.getName(), passengers.getComponent().getClassName());
        ChoosePassengersActivity choose = Robolectric.buildActivity(ChoosePassengersActivity.class, passengers).setup().get();
        ((EditText) choose.findViewById(R.id.adultsEditText)).setText("2");
        ((EditText) choose.findViewById(R.id.childrensEditText)).setText("1");
        choose.findViewById(R.id.doneButton).performClick();
        assertTrue(choose.isFinishing());
        back(controller);
        // Two adults and one child show as a total of 3.
        assertEquals("3", activity.passengersTextView.getText().toString());

        // Typed but not picked
        assertEquals("Please Enter Valid Data for Airlines, Currency, Origin and Departure places", checkFlights(activity));
        Screens.pick(activity.airlineAutoCompleteTextView, "British Airways");
        Screens.pick(activity.currencyAutoCompleteTextView, "GBP");
        // Picked, then typed over
        activity.airlineAutoCompleteTextView.setText("Air France");
        // The previous check showed the same text, so clearing toasts makes sure the assertion
        // reads a new one.
        ShadowToast.reset();
        assertEquals("Please Enter Valid Data for Airlines, Currency, Origin and Departure places", checkFlights(activity));
        activity.airlineAutoCompleteTextView.setText("British Airways");
        Screens.pick(activity.airlineAutoCompleteTextView, "British Airways");
        // A picked airline shows as its name followed by its code in brackets.
        assertEquals("British Airways(BA)", activity.airlineAutoCompleteTextView.getText().toString());
        checkFlights(activity);
        // peek leaves the Intent queued, so getNextStartedActivity below still receives it.
        Screens.waitFor("the prices", () -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent prices = shadowOf(activity).getNextStartedActivity();
        AirlinePriceActivity price = Robolectric.buildActivity(AirlinePriceActivity.class, prices).setup().get();
        assertEquals("BA 117", price.flightNumberTextView.getText().toString());
        assertEquals("8h 15m", price.durationTextView.getText().toString());
        // 420 EUR for each adult and 3/4 of it for a child, at 0.86 GBP a euro
        assertEquals("GBP 993", price.priceTextView.getText().toString());
        // Any distance from 5500 to 5599 km, with or without decimals, passes.
        assertTrue(price.distanceTextView.getText().toString().matches("55\\d\\d(\\.\\d+)? km"));
        // 08:25 and 16:40 UTC, in Karachi, where the tests run
        assertTrue(price.departureTextView.getText().toString().endsWith(" 13:25"));
        assertTrue(price.arrivalTextView.getText().toString().endsWith(" 21:40"));

        // The number of flights is read from the Intent's duration list, one entry per flight.
        int flights = prices.getStringArrayListExtra("duration").size();
        for (int i = 1; i < flights; i++) {
            price.nextFlightButton.performClick();
        }
        // After flights − 1 taps the last flight shows; the next button is dimmed to half alpha
        // and previous is at full.
        assertEquals(0.5f, price.nextFlightButton.getAlpha(), 0);
        assertEquals(1f, price.previousFlightButton.getAlpha(), 0);
        // A further tap at the end stays on the last flight.
        price.nextFlightButton.performClick();
        assertEquals(prices.getStringArrayListExtra("flightNumber").get(flights - 1), price.flightNumberTextView.getText().toString());
        // Stepping back the same number of taps returns to the first flight, with previous dimmed.
        for (int i = 1; i < flights; i++) {
            price.previousFlightButton.performClick();
        }
        assertEquals("BA 117", price.flightNumberTextView.getText().toString());
        assertEquals(0.5f, price.previousFlightButton.getAlpha(), 0);
    }

    @Test
    public void searchWithoutFlightsSaysSo() throws Exception {
        // setup runs the full lifecycle at once, unlike the first test, which checks the form
        // before start.
        ActivityController<AirlinesActivity> controller = Robolectric.buildActivity(AirlinesActivity.class).setup();
        final AirlinesActivity activity = controller.get();
        Screens.waitFor("airlines, airports and currencies", () -> activity.airportLoaded
                && activity.airlineAutoCompleteTextView.getAdapter() != null && activity.currencyAutoCompleteTextView.getAdapter() != null);
        Screens.pick(activity.airlineAutoCompleteTextView, "Qantas");
        Screens.pickAirport(activity, activity.findViewById(R.id.departureLayout), "heath");
        back(controller);
        Screens.pickAirport(activity, activity.findViewById(R.id.arrivalLayout), "dubai");
        back(controller);
        Screens.pickDate(activity.findViewById(R.id.startDateLayout), 2027, 0, 4);
        Screens.pickDate(activity.findViewById(R.id.endDateLayout), 2027, 0, 10);
        Screens.pick(activity.currencyAutoCompleteTextView, "EUR");
        // Passengers are still zero from setUp, so the form counts as incomplete.
        assertEquals("Please fill out all Data", checkFlights(activity));
        // Setting the static directly skips the passenger screen.
        AirlinesActivity.adults = 1;
        checkFlights(activity);
        Screens.waitFor("the answer", () -> "No Flight Found for the entered data".equals(ShadowToast.getTextOfLatestToast()));
        // The progress bar is hidden again once the answer arrives, and no result screen opens.
        assertEquals(View.GONE, activity.progressBar.getVisibility());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // With the stub server down the request fails, which must show the error toast.
        StubServer.stop();
        try {
            checkFlights(activity);
            Screens.waitFor("the failure", () -> "Error. Please try Again!!!".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.GONE, activity.progressBar.getVisibility());
        } finally {
            // Restarted in finally so later tests find the server even if this part fails.
            StubServer.start();
        }
    }

    @Test
    public void passengersMustBeNumbersWithAdults() {
        ChoosePassengersActivity choose = Robolectric.setupActivity(ChoosePassengersActivity.class);
        choose.findViewById(R.id.doneButton).performClick();
        assertEquals("Please Enter Number of adults", ShadowToast.getTextOfLatestToast());
        ((EditText) choose.findViewById(R.id.adultsEditText)).setText("two");
        choose.findViewById(R.id.doneButton).performClick();
        assertEquals("Please Enter in Numbers", ShadowToast.getTextOfLatestToast());
        // Neither refusal closes the screen or sets activityLoad.
        assertTrue(!choose.isFinishing());
        assertEquals(false, ChoosePassengersActivity.activityLoad);
    }

    @Test
    public void singleFlightHasNoNext() {
        ArrayList<String> one = new ArrayList<>(Arrays.asList("x"));
        // Each of the six lists has the single entry x; the price shows as the currency, a space
        // and that entry.
        Intent intent = new Intent().putExtra("currency", "USD");
        for (String list : new String[]{"duration", "distance", "price", "arrivalTime", "departureTime", "flightNumber"}) {
            intent.putStringArrayListExtra(list, one);
        }
        AirlinePriceActivity price = Robolectric.buildActivity(AirlinePriceActivity.class, intent).setup().get();
        // With one flight there is no next, so its button is gone entirely rather than dimmed.
        assertEquals(View.GONE, ((Button) price.findViewById(R.id.nextFlightButton)).getVisibility());
        assertEquals("USD x", ((TextView) price.findViewById(R.id.priceTextView)).getText().toString());
    }
}
