package com.dalronor.flighttracker.radarflight.free19;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import java.time.Duration;
import java.util.Collections;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** What the tests share: the stand-in services, waiting for the screens, and the device's place. */
final class Screens {

    private Screens() {
    }

    static void startServices() throws Exception {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds, or fails after 20 seconds. */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // A frame's time, so that layout and drawing run too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(20);
        }
    }

    /** Location granted, with GPS on or off and no fix yet. */
    static LocationManager gps(boolean on) {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        return locationManager;
    }

    /** GPS on with a fix here, and the geocoder's address for it. */
    static void deviceAt(double latitude, double longitude, String addressLine, String city) {
        LocationManager locationManager = gps(true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        Address address = new Address(Locale.US);
        address.setAddressLine(0, addressLine);
        address.setLocality(city);
        DeviceGeocoder.addresses = Collections.singletonList(address);
    }

    static void newYork() {
        deviceAt(40.7580, -73.9855, "Times Square, Manhattan, New York, NY 10036, USA", "New York");
    }

    /** Lays the list out so that it has rows, and taps the one at position. */
    static View tapRow(ListView listView, int position) {
        layout(listView);
        View row = listView.getAdapter().getView(position, null, listView);
        listView.performItemClick(row, position, listView.getAdapter().getItemId(position));
        return row;
    }

    /** Picks item in the field's suggestions, once they offer it, as a tap in its drop-down does. */
    static void pick(AutoCompleteTextView field, String item) throws Exception {
        ListView dropDown = new ListView(field.getContext());
        dropDown.setAdapter(field.getAdapter());
        waitFor(item + " in the suggestions", () -> position(field, item) >= 0);
        int position = position(field, item);
        field.getOnItemClickListener().onItemClick(dropDown, null, position, position);
    }

    private static int position(AutoCompleteTextView field, String item) {
        for (int i = 0; i < field.getAdapter().getCount(); i++) {
            if (field.getAdapter().getItem(i).equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the date row and sets the date in the picker it opens. */
    static void pickDate(View dateRow, int year, int month, int day) {
        dateRow.performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the airport selector the row starts, searches it by name and taps the first match. */
    static void pickAirport(Activity caller, View row, String search) {
        row.performClick();
        Intent intent = shadowOf(caller).getNextStartedActivity();
        AirportSelectorActivity selector = Robolectric.buildActivity(AirportSelectorActivity.class, intent).setup().get();
        ((EditText) selector.findViewById(R.id.editText)).setText(search);
        tapRow((ListView) selector.findViewById(R.id.listView), 0);
        if (!selector.isFinishing()) {
            fail("the selector stays open");
        }
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 1080, view.getMeasuredHeight());
    }
}
