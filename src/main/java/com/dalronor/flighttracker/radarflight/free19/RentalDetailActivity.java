/*
 * Shows one place from the intent extras (coordinates, rating, name, image URL, address and type)
 * beside a map, and lets the user open directions to it or share its location. onCreate fills the
 * views and asks the fused location client for the last known device position. That position is
 * kept in sourceLat and sourceLong as the start point for directions. onMapReady may overwrite it
 * from the GPS provider, and onLocationChanged can update it too. Until one of these succeeds, the
 * start point is 0,0. The map is styled by time of day, marked at the place and tilted toward it.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.Calendar;

public class RentalDetailActivity extends AppCompatActivity implements OnMapReadyCallback, LocationSource.OnLocationChangedListener {

    public GoogleMap map;
    public SupportMapFragment mapFragment;

    /**
     * sourceLat and sourceLong hold the device position used as the directions start. latitude and
     * longitude hold the place, and are 0.0 when the extra is missing.
     */
    double
            sourceLat = 0.0,
            sourceLong = 0.0,
            latitude = 0.0,
            longitude = 0.0;

    Location location;
    ImageButton startNavigationImageButton;
    ImageView placeImageView;
    ImageButton shareLocationImageButton;
    TextView
            placeNameTextView,
            ratingTitleTextView,
            addressTextView,
            categoryTextView;
    /**
     * Values at or below 0 hide the rating title.
     */
    double rating;
    String
            address = "",
            placeName = "",
            type = "NA",
            imageURL = "";


    FusedLocationProviderClient mFusedLocationClient;
    LocationCallback mLocationCallback;
    private LocationRequest mLocationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental_detail);

        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        rating = getIntent().getDoubleExtra("rating", 0.0);
        placeName = getIntent().getStringExtra("name");
        imageURL = getIntent().getStringExtra("imageURL");
        address = getIntent().getStringExtra("address");
        type = getIntent().getStringExtra("type");

        placeImageView = (ImageView) findViewById(R.id.placeImageView);

        addressTextView = (TextView) findViewById(R.id.addressTextView);
        startNavigationImageButton = (ImageButton) findViewById(R.id.startNavigationImageButton);
        placeNameTextView = (TextView) findViewById(R.id.placeNameTextView);
        categoryTextView = (TextView) findViewById(R.id.categoryTextView);
        ratingTitleTextView = (TextView) findViewById(R.id.ratingTitleTextView);

        shareLocationImageButton = (ImageButton) findViewById(R.id.shareLocationImageButton);


        startNavigationImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the device at 33.6,73.0 and the place at 33.7,73.1, this opens
                // maps?saddr=33.6,73.0&daddr=33.7,73.1. If no device position has arrived yet,
                // saddr is 0.0,0.0.
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://maps.google.com/maps?saddr=" + sourceLat + "," + sourceLong + "&daddr=" + latitude + "," + longitude));
                startActivity(intent);

            }
        });

        shareLocationImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                // Only the destination goes into the shared text. The device's own position is not
                // included.
                String msg = "http://maps.google.com/maps?daddr=" + latitude + "," + longitude;
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, msg);
                sendIntent.setType("text/plain");
                startActivity(Intent.createChooser(sendIntent, "Share Location..."));
            }
        });

        mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapFragment);
        // onMapReady is called once the map is available, and the styling, marker and camera setup
        // wait for that call.
        mapFragment.getMapAsync(this);

        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        placeNameTextView.setText(placeName);

        Glide.with(this)
                .load(imageURL)
                .into(placeImageView);


        // A rating of 0, the extra's default, counts as no rating.
        if (rating <= 0.0) {
            ratingTitleTextView.setVisibility(View.GONE);
        } else {

            ratingTitleTextView.setVisibility(View.VISIBLE);
        }

        addressTextView.setText(address);

        // An empty address is shown as NA.
        if (address.equals("")) {

            addressTextView.setText("NA");
        }

        categoryTextView.setText(type);

        // Without either location permission, onCreate ends here, after the place is shown but
        // before the device's position is asked for.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {


            return;
        }
        // The last known fix may be null, and then the start point keeps whatever value it already
        // has.
        mFusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        // Got last known location. In some rare situations this can be null.
                        try {
                            if (location != null) {
                                sourceLat = location.getLatitude();
                                sourceLong = location.getLongitude();
                            }
                        } catch (Exception e) {
                        }
                    }
                });

        // Registered with the fused client by startLocationUpdates.
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                if (locationResult == null) {
                    return;
                }
                for (Location location : locationResult.getLocations()) {

                }
            }


        };
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Styling, the marker and the camera move need no permission; the device's own position
        // needs fine location.
        map = googleMap;

        int hour_of_day = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

        // Day style from 05:00 until 17:00, night style otherwise
        if (hour_of_day >= 5 && hour_of_day < 17) {

            map.setMapStyle(new MapStyleOptions(getResources().getString(R.string.dayStyle)));
        } else {
            map.setMapStyle(new MapStyleOptions(getResources().getString(R.string.nightStyle)));
        }
        LocationManager locationManager = (LocationManager)
                getSystemService(Context.LOCATION_SERVICE);


        if (ContextCompat.checkSelfPermission(getApplicationContext(),
                Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                // getLastKnownLocation can return null. Because setMyLocationEnabled runs first,
                // the blue dot is on even then, and the empty catch leaves the start point
                // unchanged.
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                map.setMyLocationEnabled(true);

                sourceLat = location.getLatitude();
                sourceLong = location.getLongitude();
            } catch (Exception e) {
            }
        }


        CameraPosition cameraPosition = new CameraPosition.Builder()
                .target(new LatLng(latitude, longitude)) // Sets the center of the map to the place
                .tilt(60)                   // Sets the tilt of the camera to 60 degrees
                .zoom(15)                   // Sets the zoom
                .bearing(0)                // Sets the orientation of the camera to north
                .build();
        map.addMarker(new MarkerOptions().title(address).position(new LatLng(
                latitude,
                longitude)).icon(BitmapDescriptorFactory.fromResource(R.drawable.marker_place)));
        // animateCamera moves from the default view to the place instead of jumping there.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }


    /**
     * Asks for high-accuracy updates about once a second, never more often than every 500 ms.
     * mLocationRequest must be built before startLocationUpdates passes it to the fused client.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(1000);
        mLocationRequest.setFastestInterval(500);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);


        startLocationUpdates();
    }

    private void startLocationUpdates() {
        // Updates are requested only when fine location is granted. Otherwise nothing is
        // registered and the start point comes only from the other sources.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mFusedLocationClient.requestLocationUpdates(mLocationRequest, mLocationCallback, null);
        }
    }


    @Override
    public void onLocationChanged(Location location) {
        // A non-null location replaces the start point for directions. A null location leaves it
        // as it was.
        if (location != null) {
            sourceLat = location.getLatitude();
            sourceLong = location.getLongitude();

        }
    }
}
