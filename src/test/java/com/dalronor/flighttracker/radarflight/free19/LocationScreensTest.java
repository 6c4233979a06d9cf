/*
 * Tests the screens that work from the device's position: the rental and hotel lists with their
 * detail screen, emergency searches, share location with its weather screen, and Street View.
 * Geocoder is replaced by DeviceGeocoder, so an address line is whatever Screens.deviceAt last
 * stored, and newYork puts a GPS fix at Times Square. gps grants location permission and switches
 * the provider on or off without a fix. Small helpers read view text, wait for images, unwrap
 * chooser intents, and check that the Turn On Location dialog leads to the system location
 * settings.
 */
package com.dalronor.flighttracker.radarflight.free19;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.location.places.ui.PlaceAutocomplete;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class)
public class LocationScreensTest {

    @Before
    public void setUp() throws Exception {
        Screens.startServices();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The image view gets its drawable only after the picture has loaded, so the test polls until
     * one is set.
     */
    private static void waitForPicture(final Activity activity, int id) throws Exception {
        Screens.waitFor("the picture", () -> ((ImageView) activity.findViewById(id)).getDrawable() != null);
    }

    private static Intent chosen(Activity activity) {
        // The share buttons start a chooser, and this unwraps the intent that the chooser carries
        // in EXTRA_INTENT, so the tests can read its extras.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /** The "Turn On Location" dialog is up, and its Settings button opens the location settings. */
    private static void assertLocationDialog(Activity activity) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Turn On Location", shadowOf(dialog).getTitle().toString());
        // The positive button is clicked and then the main looper is idled, so the settings intent
        // has been started before it is read from the queue.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private static RentalActivity rental(String key) throws Exception {
        // The "key" extra chooses which places are listed, as the launcher does with "car_rental"
        // and "lodging"; setup runs the activity through create, start and resume.
        final RentalActivity activity = Robolectric.buildActivity(RentalActivity.class, new Intent().putExtra("key", key)).setup().get();
        // The adapter is set only once the places have arrived, so its presence means loading has
        // finished, even when the list is empty.
        Screens.waitFor("the places", () -> activity.carRecyclerView.getAdapter() != null);
        return activity;
    }

    private static RentalDetailActivity openCard(RentalActivity activity, String name) {
        RecyclerView grid = activity.carRecyclerView;
        // A RecyclerView creates children only during layout. Without this step, getChildCount
        // would return 0, and only the cards that fit within the 1920-pixel height are searched.
        Screens.layout(grid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            if (((TextView) card.findViewById(R.id.card_view_image_title)).getText().toString().equals(name)) {
                card.performClick();
                // The card's click starts the detail intent, and the detail screen is built from
                // that intent so it shows the chosen place.
                return Robolectric.buildActivity(RentalDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            }
        }
        // Fails with the name that was searched for, rather than returning null for the caller to
        // trip over.
        throw new AssertionError(name + " is not listed");
    }

    @Test
    public void carRentalListsNearbyPlacesAndOpensOne() throws Exception {
        Screens.newYork();
        final RentalActivity activity = rental("car_rental");
        assertEquals("Car Rental", text(activity, R.id.headerTextView));
        assertEquals("Times Square, Manhattan, New York, NY 10036, USA", text(activity, R.id.streetAddressTextView));
        // The three cards listed match the three places that the list shows for this position.
        assertEquals(3, activity.carRecyclerView.getAdapter().getItemCount());
        waitForPicture(activity, R.id.locationImageView);

        final RentalDetailActivity detail = openCard(activity, "Hertz Car Rental - West 45th Street");
        assertEquals("Hertz Car Rental - West 45th Street", text(detail, R.id.placeNameTextView));
        assertEquals("establishment", text(detail, R.id.categoryTextView));
        assertEquals("126 W 45th St, New York", text(detail, R.id.addressTextView));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ratingTitleTextView).getVisibility());
        waitForPicture(detail, R.id.placeImageView);
        Screens.waitFor("the map", () -> detail.map != null && !detail.map.getMarkers().isEmpty());
        MarkerOptions marker = detail.map.getMarkers().get(0);
        // This latitude is the place's, not the device's; the navigation URL below uses it again
        // as daddr.
        assertEquals(40.7571, marker.getPosition().latitude, 1e-9);
        assertEquals(R.drawable.marker_place, marker.getIcon().resourceId);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // This mirrors the screen's rule that hours 5 to 16 use the day style and any other hour
        // uses the night style, so the test passes whenever it runs. For example, 16:59 gives the
        // day style and 17:00 gives the night style.
        assertEquals(detail.getString(hour >= 5 && hour < 17 ? R.string.dayStyle : R.string.nightStyle), detail.map.getMapStyle().json);
        // newYork granted location permission through Screens.gps, so the map shows the user's
        // location; the hotel test below denies it and expects the opposite.
        assertTrue(detail.map.isMyLocationEnabled());

        detail.findViewById(R.id.startNavigationImageButton).performClick();
        // saddr is the device's fix and daddr is the place. 40.7580 appears as 40.758 because the
        // double is printed without its trailing zero.
        assertEquals("http://maps.google.com/maps?saddr=40.758,-73.9855&daddr=40.7571,-73.9836", shadowOf(detail).getNextStartedActivity().getDataString());
        detail.findViewById(R.id.shareLocationImageButton).performClick();
        // Sharing a place sends only its destination, unlike navigation, which also gives the
        // start point.
        assertEquals("http://maps.google.com/maps?daddr=40.7571,-73.9836", chosen(detail).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void hotelWithoutRatingOrAddressShowsWithoutLocationPermission() throws Exception {
        Screens.newYork();
        RentalActivity activity = rental("lodging");
        assertEquals("Hotels", text(activity, R.id.headerTextView));
        // Permission is denied only after the list has loaded, so the places still appear, but the
        // detail screen opened next runs without permission and leaves my-location off.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final RentalDetailActivity detail = openCard(activity, "Midtown Budget Inn");
        assertEquals("Midtown Budget Inn", text(detail, R.id.placeNameTextView));
        // "NA" stands in for an address that the place lacks, and the rating title is hidden when
        // there is no rating.
        assertEquals("NA", text(detail, R.id.addressTextView));
        assertEquals(View.GONE, detail.findViewById(R.id.ratingTitleTextView).getVisibility());
        Screens.waitFor("the place on the map", () -> detail.map != null && !detail.map.getMarkers().isEmpty());
        assertFalse(detail.map.isMyLocationEnabled());
    }

    @Test
    public void noFixYetNothingNearbyOrGpsOff() throws Exception {
        // GPS on without a fix: the screen looks again when it comes back.
        Screens.gps(true);
        // The screen is built while GPS is on but before any fix exists, so at first it has no
        // position to search from.
        ActivityController<RentalActivity> waiting = Robolectric.buildActivity(RentalActivity.class, new Intent().putExtra("key", "lodging")).setup();
        // The fix and the geocoder's address are set only after setup, so the places can load only
        // if the screen looks again.
        Screens.deviceAt(35.9208, 74.3144, "Gilgit, Gilgit-Baltistan, Pakistan", "Gilgit");
        waiting.pause().resume();
        Screens.waitFor("the places", () -> waiting.get().carRecyclerView.getAdapter() != null);
        // The adapter is set even when no place is near, and the empty result is reported with
        // this toast.
        assertEquals("Nothing Found", ShadowToast.getTextOfLatestToast());

        // Permission stays granted but the provider is off, so a screen built now shows the Turn
        // On Location dialog instead of searching.
        Screens.gps(false);
        RentalActivity off = Robolectric.buildActivity(RentalActivity.class, new Intent().putExtra("key", "car_rental")).setup().get();
        assertLocationDialog(off);
    }

    @Test
    public void emergencyOpensMapsForEachPlace() throws Exception {
        Screens.newYork();
        EmergencyActivity activity = Robolectric.setupActivity(EmergencyActivity.class);
        assertEquals("Times Square, Manhattan, New York, NY 10036, USA", text(activity, R.id.streetAddressTextView));
        waitForPicture(activity, R.id.locationImageView);
        // views and searches line up by index. Both the clinic route image and its text search for
        // "hospital", and both doctor views search for "doctor". Each tap is checked for a geo:0,0
        // query aimed at the Google Maps package.
        int[] views = {R.id.clinicRouteImageView, R.id.pharmacyTextView, R.id.policeStationImageView, R.id.carRepairTextView,
                R.id.fuelStationImageView, R.id.doctorTextView, R.id.clinicRouteTextView, R.id.doctorImageView};
        String[] searches = {"hospital", "pharmacy", "police", "car_repair", "gas_station", "doctor", "hospital", "doctor"};
        for (int i = 0; i < views.length; i++) {
            activity.findViewById(views[i]).performClick();
            Intent maps = shadowOf(activity).getNextStartedActivity();
            assertEquals("geo:0,0?q=" + searches[i], maps.getDataString());
            assertEquals("com.google.android.apps.maps", maps.getPackage());
        }

        // Only the emergency screen built after GPS is turned off is checked for the dialog; the
        // first one already had its fix.
        Screens.gps(false);
        assertLocationDialog(Robolectric.setupActivity(EmergencyActivity.class));
    }

    @Test
    public void shareLocationShowsCopiesSavesSharesAndOpensWeather() throws Exception {
        Screens.newYork();
        final ShareLocationActivity activity = Robolectric.setupActivity(ShareLocationActivity.class);
        // The coordinates come from the fix set by newYork, printed from their double values, so
        // 40.7580 appears as 40.758.
        assertEquals("40.758", text(activity, R.id.latitudeTextView));
        assertEquals("-73.9855", text(activity, R.id.longitudeTextView));
        assertEquals("Times Square, Manhattan, New York, NY 10036, USA", text(activity, R.id.streetAddressTextView));
        // "New York" has a space: it reaches Wikipedia encoded, and redirects to New York City.
        Screens.waitFor("the city", () -> text(activity, R.id.cityDescriptionTextView).startsWith("New York City is"));
        waitForPicture(activity, R.id.locationImageView);

        // The button handlers are called directly with a null view instead of tapping their
        // buttons.
        activity.copyPressed(null);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied text is "Location Coordinates: " followed by latitude and longitude separated
        // by a comma.
        assertEquals("Location Coordinates: 40.758,-73.9855", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Coordinates are copied", ShadowToast.getTextOfLatestToast());
        activity.savePressed(null);
        // Saving opens a Google Maps URL that centres on the device's position at zoom 14.
        assertEquals("https://www.google.com/maps/@40.758,-73.9855,14z/data=!4m2!10m1!1e2", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.sharePressed(null);
        Intent share = chosen(activity);
        assertEquals("Here is my location", share.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://maps.google.com/maps?saddr=40.758,-73.9855", share.getStringExtra(Intent.EXTRA_TEXT));
        activity.nearbyPressed(null);
        // Unlike the emergency searches, this geo query keeps its space unencoded in the data
        // string.
        assertEquals("geo:0,0?q=Nearby Places", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.weatherPressed(null);
        Intent weather = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherActivity.class.getName(), weather.getComponent().getClassName());

        // The weather screen is built from the intent that the share screen started, so it gets
        // whatever that screen passed to it.
        final WeatherActivity weatherScreen = Robolectric.buildActivity(WeatherActivity.class, weather).setup().get();
        // Temperature and forecast can be filled at different times, so the test waits for both
        // before reading any field.
        Screens.waitFor("the weather", () -> weatherScreen.forecastTextView.getText().length() > 0 && weatherScreen.temperatureTextView.getText().length() > 0);
        assertEquals("New York", weatherScreen.cityTextView.getText().toString());
        assertEquals("3°C", weatherScreen.temperatureTextView.getText().toString());
        assertEquals("clear sky", weatherScreen.weatherTypeTextView.getText().toString());
        // The forecast has one line per entry, and five entries are expected.
        assertEquals(5, weatherScreen.forecastTextView.getText().toString().split("\n").length);
    }

    @Test
    public void copyBeforeAFixAsksForLocation() {
        // GPS is on but has no fix, so the coordinate views keep their placeholder text.
        Screens.gps(true);
        ShareLocationActivity activity = Robolectric.setupActivity(ShareLocationActivity.class);
        assertEquals("Latitude", text(activity, R.id.latitudeTextView));
        activity.copyPressed(null);
        // Copying without a fix must bring up the Turn On Location dialog and leave the clipboard
        // untouched.
        assertLocationDialog(activity);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertFalse(clipboard.hasPrimaryClip());
    }

    /**
     * Builds the result that the test hands back as the place picker's answer, with the place's
     * name and coordinates as the extras "name", "latitude" and "longitude".
     */
    private static Intent picked(String name, double latitude, double longitude) {
        return new Intent().putExtra("name", name).putExtra("latitude", latitude).putExtra("longitude", longitude);
    }

    @Test
    public void streetViewOpensWhereThereIsImagery() throws Exception {
        final StreetActivity activity = Robolectric.setupActivity(StreetActivity.class);
        activity.findViewById(R.id.searchButton).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlaceAutocomplete.PICK_PLACE, pick.getAction());

        // receiveResult delivers this as the result of the picker intent that the search button
        // started.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked("Times Square", 40.7579, -73.9856));
        // The Street View intent is started only after the screen finishes its own work on the
        // picked place, so the test polls for it.
        Screens.waitFor("Street View", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent streetView = shadowOf(activity).getNextStartedActivity();
        // The picked coordinates go unchanged into cbll, with the Google Maps app as the target
        // package.
        assertEquals("google.streetview:cbll=40.7579,-73.9856", streetView.getDataString());
        assertEquals("com.google.android.apps.maps", streetView.getPackage());

        // For this place the screen reports that there is no imagery, so the check is the dialog
        // rather than an intent.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, picked("Gilgit", 35.92, 74.31));
        Screens.waitFor("the no-imagery dialog", () -> activity.alertDialog != null && activity.alertDialog.isShowing());
        // The dialog's "sure" button only closes it: the dialog must no longer be showing, and no
        // activity must have been started.
        activity.alertDialog.findViewById(R.id.sure).performClick();
        assertFalse(activity.alertDialog.isShowing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
