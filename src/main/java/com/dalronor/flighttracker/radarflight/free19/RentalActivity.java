/*
 * Lists nearby places of the type named by the intent's "key" extra around the device's GPS fix,
 * and shows a picture of the device's city above the list. Once a fix is found, in onCreate or a
 * later onResume, it builds the nearby-search URL and starts RequestCars, then builds a Wikipedia
 * title query for the city and starts RequestRedirect. The three AsyncTasks share state through
 * the url, redirectURL and wikipediaURL fields: each reads its field in doInBackground, so the
 * field must be set before execute is called. RequestRedirect resolves the city's page title,
 * writes wikipediaURL and starts RequestCityDetail, which loads the page thumbnail into the header
 * image. RequestCars turns the search results into RentalRecyclerViewItem objects shown in a
 * two-column grid.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.location.aravind.getlocation.GeoLocator;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class RentalActivity extends AppCompatActivity {


    /**
     * Hidden by RequestCars only after a response body parses up to the results check; it stays
     * visible if the request returns null or parsing throws before then.
     */
    ProgressBar progressBar;

    RecyclerView carRecyclerView;
    ImageView locationImageView;
    TextView streetAddressTextView;
    /**
     * Nearby-search request read by RequestCars.doInBackground. Before starting that task,
     * onCreate and onResume replace this starting value with one built from the GPS fix, the "key"
     * extra as the place type and the google_map_api string resource.
     */
    String url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location=33.6844,73.0479&radius=50000&type=car_rental&key=YOUR_API_KEY";

    /**
     * Rebuilt from scratch in each RequestCars.onPostExecute and handed to a new adapter. It is
     * null until the first response is parsed.
     */
    private List<RentalRecyclerViewItem> carItemList = null;
    /**
     * Set true once a lookup with GPS enabled has found a fix, so onResume does not repeat it.
     * It goes back to false when that attempt throws.
     */
    boolean loaded = false;
    /**
     * Extract and image query read by RequestCityDetail. RequestRedirect overwrites it with the
     * resolved page title before starting that task, unless the redirect response has no pages.
     */
    String wikipediaURL = "https://en.wikipedia.org/w/api.php?action=query&prop=extlinks|extracts|pageimages&format=json&exintro=&explaintext=&exsectionformat=plain&titles=Islamabad%20International%20Airport";
    /**
     * Title lookup read by RequestRedirect and replaced with one for the device's city before that
     * task starts. The redirects parameter makes the API report the target page when the city name
     * is a redirect title.
     */
    String redirectURL = "https://en.wikipedia.org/w/api.php?action=query&titles=London_Heathrow_Airport&redirects&format=json";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rental);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        carRecyclerView = (RecyclerView) findViewById(R.id.card_view_recycler_list);
        // The same extra becomes the place type in the search URL. "car_rental" gets the Car
        // Rental header, and any other value is labelled Hotels but searched under its own type.
        if (getIntent().getStringExtra("key").equals("car_rental")) {
            ((TextView) findViewById(R.id.headerTextView)).setText("Car Rental");
        } else {
            ((TextView) findViewById(R.id.headerTextView)).setText("Hotels");

        }
        locationImageView = (ImageView) findViewById(R.id.locationImageView);
        streetAddressTextView = (TextView) findViewById(R.id.streetAddressTextView);

        // The whole location lookup and request setup share one try, so a failure anywhere leaves
        // the header with no grid instead of ending the activity.
        try {

            final LocationManager mlocManager = (LocationManager) this
                    .getSystemService(Context.LOCATION_SERVICE);

            // With GPS off nothing is requested here. onResume covers that case by showing the
            // settings dialog.
            if (mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                final GeoLocator geoLocator = new GeoLocator(this, this);
                // A latitude or longitude of exactly 0 is treated as no fix, and no request is
                // made; loaded stays false, so onResume tries again.
                if ((geoLocator.getLattitude() != 0) && (geoLocator.getLongitude() != 0)) {
                    // Set before the tasks start because onResume runs right after onCreate, and
                    // this flag makes it skip a second lookup.
                    this.loaded = true;

                    // With a fix of 33.6, 73.0 and key car_rental the query reads
                    // location=33.6,73.0&radius=50000&type=car_rental&key=<resource string>. The
                    // radius is in meters.
                    url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location="
                            + geoLocator.getLattitude() + "," + geoLocator.getLongitude() +
                            "&radius=50000&type=" + getIntent().getStringExtra("key") +
                            "&key=" + getResources().getString(R.string.google_map_api);
                    // The place search and the Wikipedia chain update different views, so neither
                    // depends on the other finishing first.
                    new RequestCars().execute();
                    streetAddressTextView.setText(geoLocator.getAddress());
                    // The city name is URL-encoded into titles= so spaces survive the query
                    // string. String.valueOf turns a null city into the text "null".
                    redirectURL = "https://en.wikipedia.org/w/api.php?action=query&titles=" + URLEncoder.encode(String.valueOf(geoLocator.getCity())) + "&redirects&format=json";
                    new RequestRedirect().execute();
                }
            }


        } catch (final Exception exc) {


            this.loaded = false;
        }


    }

    /**
     * First step of a two-task chain. It asks which page the city name resolves to, then hands the
     * resolved title to RequestCityDetail.
     */
    class RequestRedirect extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Runs off the main thread. An IOException is only printed and yields null, which
            // onPostExecute treats as no response.
            HttpClient client = new DefaultHttpClient();

            HttpGet httpGet = new HttpGet(redirectURL);
            Log.e("url", redirectURL);
            try {
                HttpResponse response = client.execute(httpGet);
                HttpEntity entity = response.getEntity();
                return EntityUtils.toString(entity);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    // The pages object is keyed by page id, e.g.
                    // {"query":{"pages":{"12345":{"title":"..."}}}}, so the keys must be iterated
                    // to reach the entry. Only the first key is used.
                    Iterator keyIterator = jsonObject.getJSONObject("query").getJSONObject("pages").keys();
                    String redirectKey = null;
                    while (keyIterator.hasNext()) {
                        redirectKey = (String) keyIterator.next();


                        // The pipes are percent-encoded here, and the title's spaces become
                        // underscores. For example, the title "New York City" gives
                        // titles=New_York_City.
                        wikipediaURL = "https://en.wikipedia.org/w/api.php?action=query&prop=extlinks" + URLEncoder.encode("|") + "extracts" + URLEncoder.encode("|") + "pageimages&format=json&exintro=&explaintext=&exsectionformat=plain&titles=" +
                                jsonObject.getJSONObject("query").getJSONObject("pages").getJSONObject(redirectKey).getString("title").replace(" ", "_");
                        break;

                    }
                    // Started only after wikipediaURL is set, because the task reads the field in
                    // its background work. If pages had no keys, the loop is skipped and this
                    // request uses wikipediaURL unchanged.
                    new RequestCityDetail().execute();


                } catch (Exception e) {
                    Log.e("jsonException", e + "");
                }
            }
        }
    }


    /**
     * Second step of the chain. It fetches the resolved page's summary data and shows its
     * thumbnail in locationImageView.
     */
    class RequestCityDetail extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpClient client = new DefaultHttpClient();

            HttpGet httpGet = new HttpGet(wikipediaURL);
            Log.e("url", wikipediaURL);
            try {
                HttpResponse response = client.execute(httpGet);
                HttpEntity entity = response.getEntity();
                return EntityUtils.toString(entity);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);

                    Iterator keyIterator = jsonObject.getJSONObject("query").getJSONObject("pages").keys();

                    while (keyIterator.hasNext()) {
                        String key = (String) keyIterator.next();
                        // Thumbnail URLs carry their width in the path, so replacing "50px" with
                        // "500px" asks for a wider rendering, e.g. .../50px-Name.jpg becomes
                        // .../500px-Name.jpg. Each page key loads into the same view.
                        Glide.with(getApplicationContext()).load(jsonObject.getJSONObject("query").getJSONObject("pages")
                                .getJSONObject(key).getJSONObject("thumbnail")
                                .getString("source").replace("50px", "500px"))
                                .into(locationImageView);

                    }

                } catch (Exception e) {
                    // A page without a thumbnail makes getJSONObject("thumbnail") throw, so the
                    // user sees this toast instead of an image.
                    Log.e("jsonException", e + "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(RentalActivity.this, "Error. Please try Again!!!", Toast.LENGTH_SHORT).show();

                        }
                    });

                }
            }
        }
    }


    /**
     * Fetches the nearby-search response from url and turns its results array into grid items.
     */
    class RequestCars extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpClient client = new DefaultHttpClient();

            HttpGet httpGet = new HttpGet(url);
            Log.e("url", url);
            try {
                HttpResponse response = client.execute(httpGet);
                HttpEntity entity = response.getEntity();
                return EntityUtils.toString(entity);

            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if (result != null) {
                try {
                    // A fresh list for each response, so results never pile up across repeated
                    // searches.
                    carItemList = new ArrayList<RentalRecyclerViewItem>();

                    JSONObject jsonObject = new JSONObject(result);

                    JSONArray places = jsonObject.getJSONArray("results");

                    String placeId = "";
                    String name = "";
                    String address = "";
                    JSONArray types;
                    for (int i = 0; i < places.length(); i++) {
                        JSONObject place = places.getJSONObject(i);
                        // place_id, name and vicinity are required. getString throws on a missing
                        // key, and the outer catch then logs it, so no adapter is set at all.
                        placeId = place.getString("place_id");
                        name = place.getString("name");
                        address = place.getString("vicinity");
                        types = place.getJSONArray("types");
                        // Keeps the last type that is not point_of_interest, or NA when there is
                        // none. For example, types [car_rental, point_of_interest, establishment]
                        // give establishment.
                        String categories = "NA";
                        for (int j = 0; j < types.length(); j++) {
                            if (!types.getString(j).equals("point_of_interest")) {
                                categories = types.getString(j);

                            }

                        }

                        // A missing rating makes getString throw, and the empty catch absorbs it,
                        // so the place keeps rating "0".
                        String rating = "0";
                        try {
                            if (place.getString("rating") != null) {
                                if (!place.getString("rating").equals("")) {
                                    rating = place.getString("rating");
                                }

                            }
                        } catch (Exception e) {
                        }

                        // Use the first photo; if anything about it fails, fall back to the place icon
                        try {
                            String urlPic = "https://maps.googleapis.com/maps/api/place/photo?maxwidth=400&photoreference="
                                    + place.getJSONArray("photos").getJSONObject(0).getString("photo_reference")
                                    + "&key=" + getResources().getString(R.string.google_map_api);
                            // The coordinates are read after the photo URL, so a place with no
                            // photos jumps to the catch before anything is added, and it is then
                            // added once there.
                            String lat = place.getJSONObject("geometry").getJSONObject("location").getString("lat");
                            String lng = place.getJSONObject("geometry").getJSONObject("location").getString("lng");

                            carItemList.add(new RentalRecyclerViewItem(placeId, name, urlPic, Double.parseDouble(lat), Double.parseDouble(lng), Double.parseDouble(rating), address, categories));
                            Log.e("placeID", placeId);
                            Log.e("name", name);
                            Log.e("imageURL", urlPic);
                            Log.e("lat", lat);
                            Log.e("lng", lng);

                        } catch (Exception e) {
                            // The fallback repeats the geometry and number parsing. If that throws
                            // again, the exception reaches the outer catch and the whole list is
                            // dropped.
                            String urlPic = place.getString("icon");
                            String lat = place.getJSONObject("geometry").getJSONObject("location").getString("lat");
                            String lng = place.getJSONObject("geometry").getJSONObject("location").getString("lng");
                            carItemList.add(new RentalRecyclerViewItem(placeId, name, urlPic, Double.parseDouble(lat), Double.parseDouble(lng), Double.parseDouble(rating), address, categories));
                            Log.e("placeID", placeId);
                            Log.e("name", name);
                            Log.e("imageURL", urlPic);
                            Log.e("lat", lat);
                            Log.e("lng", lng);

                        }
                    }

                    // Both branches hide the progress bar. An empty results array also shows a
                    // toast, and the code below still installs an adapter with the empty list.
                    if (places.length() == 0) {
                        Toast.makeText(RentalActivity.this, "Nothing Found", Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                    } else {
                        progressBar.setVisibility(View.GONE);
                    }

                    // A new layout manager and adapter are created for each response, replacing
                    // whatever the grid showed before.
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(RentalActivity.this, 2);
                    carRecyclerView.setLayoutManager(gridLayoutManager);
                    RentalRecyclerViewDataAdapter adapter = new RentalRecyclerViewDataAdapter(RentalActivity.this, carItemList);
                    carRecyclerView.setAdapter(adapter);

                } catch (Exception e) {
                    Log.e("jsonException", e + "");
                }
            }
        }
    }


    /**
     * Shown by onResume when GPS is off and no lookup has succeeded. setCancelable(false) means
     * only the buttons close it. Coming back from the settings screen resumes the activity, and
     * onResume then retries the lookup.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(RentalActivity.this);
        builder.setMessage("You need to activate location service to use this app. Please turn on network or GPS mode in location settings")
                .setTitle("Turn On Location")
                .setCancelable(false)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                final Intent gpsOptionsIntent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                RentalActivity.this.startActivity(gpsOptionsIntent);
                                dialog.dismiss();

                            }
                        })

                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog,
                                                final int id) {
                                dialog.dismiss();

                            }
                        });
        final AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Repeats onCreate's lookup while loaded is false. Unlike onCreate, it asks the user to enable
     * GPS when GPS is off. A zero coordinate again leaves loaded false, so the next resume tries
     * again.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (!loaded) {
                final LocationManager mlocManager = (LocationManager) this
                        .getSystemService(Context.LOCATION_SERVICE);

                if (mlocManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                    final GeoLocator geoLocator = new GeoLocator(this,
                            this);
                    if ((geoLocator.getLattitude() != 0)
                            && (geoLocator.getLongitude() != 0)) {
                        this.loaded = true;
                        url = "https://maps.googleapis.com/maps/api/place/nearbysearch/json?location="
                                + geoLocator.getLattitude() + "," + geoLocator.getLongitude() +
                                "&radius=50000&type=" + getIntent().getStringExtra("key") +
                                "&key=" + getResources().getString(R.string.google_map_api);
                        new RequestCars().execute();
                        streetAddressTextView.setText(geoLocator.getAddress());
                        redirectURL = "https://en.wikipedia.org/w/api.php?action=query&titles=" + URLEncoder.encode(String.valueOf(geoLocator.getCity())) + "&redirects&format=json";
                        new RequestRedirect().execute();
                    }
                } else {
                    this.showAlertDialog();
                }

            }
        } catch (final Exception exc) {
        }
    }


}
