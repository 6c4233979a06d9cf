/*
 * Shows the device's street address and a picture of its city, and opens map searches for nearby
 * services. onCreate and onResume each check that GPS is on and ask a GeoLocator for a fix. Once
 * the fix has non-zero coordinates, they show its address and start RequestRedirect, whose result
 * builds the page query that RequestCityDetail fetches to load the city's thumbnail and hide the
 * progress bar. The two tasks pass their URLs through the redirectURL and wikipediaURL fields, so
 * each query must be stored before its task starts. The loaded flag stops onResume, which also
 * runs right after onCreate, from repeating a finished lookup.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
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
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class EmergencyActivity extends AppCompatActivity {

ImageView locationImageView;
    TextView streetAddressTextView;
    ProgressBar progressBar;
    /**
     * Starting value only: RequestRedirect's onPostExecute overwrites it with the resolved title
     * before starting RequestCityDetail, unless the response lists no pages, in which case this
     * value is the one requested.
     */
    String wikipediaURL = "https://en.wikipedia.org/w/api.php?action=query&prop=extlinks|extracts|pageimages&format=json&exintro=&explaintext=&exsectionformat=plain&titles=Islamabad%20International%20Airport";
    /**
     * Both places that start RequestRedirect first overwrite this with the located city, so the
     * task always asks about that city.
     */
    String redirectURL = "https://en.wikipedia.org/w/api.php?action=query&titles=London_Heathrow_Airport&redirects&format=json";
    /**
     * Becomes true once a GeoLocator finds a fix, so onResume does not repeat the lookup. An
     * exception in onCreate resets it so that onResume tries again.
     */
    boolean loaded = false;
/**
 * Each service has an image view and a text view sharing this handler. Both ids of a pair lead to
 * the same search, and any other id does nothing. A geo URI with 0,0 and a q term asks the map app
 * to search for that term near the user, and setPackage directs the intent to Google Maps only.
 */
public void nearbyPlaceSelected(View view){
    if (view.getId() == R.id.clinicRouteImageView || view.getId() == R.id.clinicRouteTextView){
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=hospital");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }
    else if (view.getId() == R.id.pharmacyImageView ||view.getId() == R.id.pharmacyTextView){
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=pharmacy");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }
    else if (view.getId() == R.id.policeStationImageView ||view.getId() == R.id.policeStationTextView){
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=police");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }
    else if (view.getId() == R.id.carRepairImageView ||view.getId() == R.id.carRepairTextView){
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=car_repair");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }
    else if (view.getId() == R.id.fuelStationImageView ||view.getId() == R.id.fuelStationTextView){
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=gas_station");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }
    else if (view.getId() == R.id.doctorImageView ||view.getId() == R.id.doctorTextView){
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=doctor");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_emergency);
        locationImageView = (ImageView)findViewById(R.id.locationImageView);
        streetAddressTextView = (TextView) findViewById(R.id.streetAddressTextView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

       // Only the GPS provider is checked; when it is off, nothing happens here and the onResume
       // that follows shows the settings dialog.
       try {
           LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
           boolean enabled = service
                   .isProviderEnabled(LocationManager.GPS_PROVIDER);
           if (enabled) {
               final GeoLocator geoLocator = new GeoLocator(EmergencyActivity.this, EmergencyActivity.this);
               // A zero latitude or longitude is treated as no fix, and the address and picture
               // lookup is skipped until onResume finds one.
               if (geoLocator.getLattitude() != 0.0 && geoLocator.getLongitude() != 0.0){
                   loaded = true;
                   streetAddressTextView.setText(geoLocator.getAddress());
                   // The city is URL-encoded so that spaces and symbols survive in the query, and
                   // the redirects parameter makes the response name the page a redirect leads to.
                   redirectURL = "https://en.wikipedia.org/w/api.php?action=query&titles=" + URLEncoder.encode(String.valueOf(geoLocator.getCity())) + "&redirects&format=json";
                   // The request runs off the main thread, and its onPostExecute continues the
                   // chain.
                   new RequestRedirect().execute();
               }
           }
       } catch (Exception e){
           loaded = false;
       }

    }
    /**
     * The dialog cannot be cancelled, so Back does not close it. Settings opens the system
     * location page, and on return onResume runs again and retries because loaded is still false.
     */
    private void showAlertDialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        // set title
        alertDialogBuilder.setTitle("Turn On Location");

        // set dialog message
        alertDialogBuilder
                .setMessage("You need to activate location service to use this app. Please turn on network or GPS mode in location settings")
                .setCancelable(false)
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivity(intent);
                        dialog.dismiss();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Skipped once a fix has been shown, so coming back to this screen keeps the current
            // address and picture instead of fetching them again.
            if (!loaded) {
               LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
                boolean enabled = service
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (enabled) {
                    final GeoLocator geoLocator = new GeoLocator(EmergencyActivity.this, EmergencyActivity.this);

                    // Without a non-zero fix, loaded stays false and nothing is shown; no dialog
                    // appears in this case, and the next onResume tries again.
                    if (geoLocator.getLattitude() != 0.0 && geoLocator.getLongitude() != 0.0){
                        loaded = true;
                        streetAddressTextView.setText(geoLocator.getAddress());

                        redirectURL = "https://en.wikipedia.org/w/api.php?action=query&titles=" + URLEncoder.encode(String.valueOf(geoLocator.getCity())) + "&redirects&format=json";
                        new RequestRedirect().execute();
                    }

                } else
                    showAlertDialog();
            }
        }
        catch (Exception e){
            // Any failure in the lookup hides the spinner and shows a toast; loaded keeps its
            // value, so if it is still false the next onResume retries.
            progressBar.setVisibility(View.GONE);
            Toast.makeText(EmergencyActivity.this, "Error. Please try Again!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * First request of the chain: it asks the API to resolve the city title through any redirect,
     * then starts RequestCityDetail for the page it resolves to.
     */
    class RequestRedirect extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpClient httpclient = new DefaultHttpClient();
            // redirectURL is read when the task runs, not when the task object is created, so it
            // has to be set before execute.
            HttpGet httpget = new HttpGet(redirectURL);
            Log.e("url", redirectURL);
            try {
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                String responseString = EntityUtils.toString(entity);
                return responseString;
            } catch (IOException e) {
                e.printStackTrace();
            }
            // A null result makes onPostExecute stop the chain, and the progress bar then stays
            // visible.
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject query = jsonObject.getJSONObject("query");
                    JSONObject pages = query.getJSONObject("pages");
                    Iterator<String> ids = pages.keys();
                    // only the first page is used
                    if (ids.hasNext()) {
                        String id = ids.next();
                        JSONObject page = pages.getJSONObject(id);
                        // Spaces in the title become underscores and each separator bar is
                        // percent-encoded; for example, the title London Heathrow Airport ends the
                        // query as titles=London_Heathrow_Airport.
                        wikipediaURL = "https://en.wikipedia.org/w/api.php?action=query&prop=extlinks" + URLEncoder.encode("|") + "extracts" + URLEncoder.encode("|") + "pageimages&format=json&exintro=&explaintext=&exsectionformat=plain&titles=" + page.getString("title").replace(" ", "_");

                    }
                    // Starting it here, on the main thread after the title is known, ensures
                    // RequestCityDetail reads the updated wikipediaURL. It still starts, with the
                    // earlier value, when the response lists no pages.
                    new RequestCityDetail().execute();
                } catch (Exception e) {
                    Log.e("jsonException", "" + e);
                }

            }

        }
    }

    /**
     * Second request of the chain: it fetches links, intro extract and page image for the resolved
     * title, and shows that image.
     */
    class RequestCityDetail extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpClient httpclient = new DefaultHttpClient();
            HttpGet httpget = new HttpGet(wikipediaURL);
            Log.e("url", wikipediaURL);
            try {
                HttpResponse response = httpclient.execute(httpget);
                HttpEntity entity = response.getEntity();
                String responseString = EntityUtils.toString(entity);
                return responseString;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    JSONObject query = jsonObject.getJSONObject("query");
                    JSONObject pages = query.getJSONObject("pages");
                    Iterator<String> ids = pages.keys();
                    // Every returned page is loaded into the same image view, so with several
                    // pages the last one's image stays. A page without a thumbnail throws and
                    // falls through to the catch.
                    while(ids.hasNext()) {
                        String id = ids.next();
                        JSONObject page = pages.getJSONObject(id);
                        JSONObject thumbnail = page.getJSONObject("thumbnail");
                        // Replacing 50px with 500px asks for a larger rendition of the same image;
                        // for example, a path segment 50px-Name.jpg becomes 500px-Name.jpg.
                        String cityPictureURL = thumbnail.getString("source").replace("50px","500px");

                        Glide
                                .with(getApplicationContext())
                                .load(cityPictureURL)
                                .into(locationImageView);
                    }
                    // Reached only when every page loaded without error; the catch below hides the
                    // spinner as well.
                    progressBar.setVisibility(View.GONE);
                } catch (Exception e) {
                    Log.e("jsonException", "" + e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(EmergencyActivity.this, "Error. Please try Again!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    progressBar.setVisibility(View.GONE);
                }

            }

        }
    }

}
