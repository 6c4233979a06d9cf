/*
 * Shows the device's current location and a Wikipedia summary of its city, with buttons to copy,
 * share, save or get weather for it. onCreate reads a fix from GeoLocator while GPS is on, fills
 * the coordinate and address fields and starts RequestRedirect; onResume does the same until the
 * loaded flag is set. RequestRedirect asks Wikipedia to resolve the city title, builds
 * wikipediaURL from the first page it returns and starts RequestCityDetail. RequestCityDetail
 * fills the description and image and hides the progress bar. The buttons take a latitude field
 * still reading "latitude" to mean no fix and show the location-settings dialog instead.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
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

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class ShareLocationActivity extends AppCompatActivity {


    ImageView locationImageView;
    ProgressBar progressBar;
    TextView streetAddressTextView, cityDescriptionTextView, latitudeTextView, longitudeTextView;

    /**
     * RequestRedirect.onPostExecute replaces this when the redirect result has a page. If the
     * result has no pages, RequestCityDetail fetches this default query.
     */
    String wikipediaURL = "https://en.wikipedia.org/w/api.php?action=query&prop=extlinks|extracts|pageimages&format=json&exintro=&explaintext=&exsectionformat=plain&titles=Islamabad%20International%20Airport";
    /**
     * onCreate and onResume overwrite this with the city's query right before each RequestRedirect
     * start.
     */
    String redirectURL = "https://en.wikipedia.org/w/api.php?action=query&titles=London_Heathrow_Airport&redirects&format=json";
    /**
     * Set once a GeoLocator found a fix with GPS on. onResume retries only while this is false.
     */
    boolean loaded = false;

    /**
     * Copies both coordinates as one plain-text line. For example, 33.6 and 73.1 give "Location
     * Coordinates: 33.6,73.1". The check lowercases the field, so the placeholder matches in any
     * letter case. Any exception is swallowed.
     */
    public void copyPressed(View view)
    {
        try
        {

            if(latitudeTextView.getText().toString().toLowerCase().equals("latitude"))
            {
                showAlertDialog();
            }
            else
            {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Coordinates", "Location Coordinates: "+latitudeTextView.getText().toString()+","+longitudeTextView.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ShareLocationActivity.this, "Coordinates are copied", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Uses the same no-fix check as the other buttons. WeatherActivity is started without extras,
     * so it gets no coordinates from here.
     */
    public void weatherPressed(View view)
    {
        if(latitudeTextView.getText().toString().toLowerCase().equals("latitude"))
        {
            showAlertDialog();
        }
        else
        {
            Intent weatherIntent = new Intent(this, WeatherActivity.class);
            startActivity(weatherIntent);
        }
    }

    public void nearbyPressed(View view)
    {
        // Coordinates 0,0 with a query make the maps app search around the user. setPackage limits
        // the intent to Google Maps. This button skips the no-fix check.
        Uri gmmIntentUri = Uri.parse("geo:0,0?q=Nearby Places");
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");
        startActivity(mapIntent);
    }

    /**
     * Takes a fresh GeoLocator reading instead of the displayed text. With GPS off nothing
     * happens. Only an exact 0.0,0.0 reading shows the retry toast, whereas onCreate also rejects
     * a reading with just one coordinate at zero.
     */
    public void savePressed(View view)
    {
        try
        {
            if(latitudeTextView.getText().toString().toLowerCase().equals("latitude"))
            {
                showAlertDialog();
            }
            else
            {
                LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
                Boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gps) {
                    GeoLocator geoLocator = new GeoLocator(this, ShareLocationActivity.this);
                    if(geoLocator.getLattitude()==0.0 && geoLocator.getLongitude()==0.0)
                    {
                        Toast.makeText(ShareLocationActivity.this, "Unable to get Location. Please Try Again!!!", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The doubles are appended in Java's default string form. For example,
                        // 33.6 and 73.1 become "@33.6,73.1,14z" in the path, which sets zoom level
                        // 14.
                        String uriString = "https://www.google.com/maps/@"+geoLocator.getLattitude()+","+geoLocator.getLongitude()+",14z/data=!4m2!10m1!1e2";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                        startActivity(intent);
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Shares a maps link built from a fresh reading, using it as the start address. The system
     * chooser lets the user pick the app, and the subject extra is used by apps such as mail
     * clients.
     */
    public void sharePressed(View view)
    {
        try
        {

            if(latitudeTextView.getText().toString().toLowerCase().equals("latitude"))
            {
                showAlertDialog();
            }
            else
            {
                LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
                Boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gps) {
                    GeoLocator geoLocator = new GeoLocator(this, ShareLocationActivity.this);
                    if(geoLocator.getLattitude()==0.0 && geoLocator.getLongitude()==0.0)
                    {
                        Toast.makeText(ShareLocationActivity.this, "Unable to get Location. Please Try Again!!!", Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // For example, a reading of 33.6 and 73.1 gives saddr=33.6,73.1.
                        String urlString = "http://maps.google.com/maps?saddr="+geoLocator.getLattitude()+","+geoLocator.getLongitude();
                        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Here is my location");
                        intent.putExtra(Intent.EXTRA_TEXT, urlString);

                        startActivity(Intent.createChooser(intent, "Share via"));
                    }
                }
            }
        }
        catch (Exception e)
        {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_location);

        locationImageView = (ImageView) findViewById(R.id.locationImageView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        streetAddressTextView = (TextView) findViewById(R.id.streetAddressTextView);
        cityDescriptionTextView = (TextView) findViewById(R.id.cityDescriptionTextView);
        latitudeTextView = (TextView) findViewById(R.id.latitudeTextView);
        longitudeTextView = (TextView) findViewById(R.id.longitudeTextView);
        // Any exception from the location lookup leaves loaded false, so onResume tries again.
        try
        {
            LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
            Boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            if (gps) {
                GeoLocator geoLocator = new GeoLocator(this, ShareLocationActivity.this);
                // Both values must be non-zero here. A fix with either value exactly zero leaves
                // the placeholders on screen, the buttons then prompt for location, and onResume
                // tries again.
                if(geoLocator.getLattitude()!=0.0 && geoLocator.getLongitude()!=0.0)
                {
                    // Set before the UI updates. onResume runs right after onCreate, so this stops
                    // it from reading a second fix and starting the requests twice.
                    loaded = true;
                    latitudeTextView.setText(String.valueOf(geoLocator.getLattitude()));
                    longitudeTextView.setText(String.valueOf(geoLocator.getLongitude()));
                    streetAddressTextView.setText(geoLocator.getAddress());
                    // URLEncoder.encode turns spaces into plus signs, so a city of New York gives
                    // titles=New+York.
                    redirectURL = "https://en.wikipedia.org/w/api.php?action=query&titles="+URLEncoder.encode(String.valueOf(geoLocator.getCity()))+"&redirects&format=json";
                    // Starts the two-request chain. Its results are handled on the UI thread in
                    // onPostExecute.
                    new RequestRedirect().execute();

                }
            }
            else
            {
                // GPS is off, so prompt for settings. onResume retries when the user comes back.
                showAlertDialog();
            }

        }catch (Exception e)
        {
            loaded = false;
        }
    }

    /**
     * The dialog can't be dismissed with back or an outside touch, so the user has to choose
     * Settings or Cancel. Settings opens the system location settings, and onResume retries on
     * return.
     */
    private void showAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("You need to activate location service to use this app. Please turn on network or GPS mode in location settings")
                .setTitle("Turn On Location")
                .setCancelable(false)
                .setPositiveButton("Settings",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);
                                dialog.dismiss();
                            }
                        }
                )
                .setNegativeButton("Cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                                paramDialogInterface.dismiss();
                            }
                        }
                );
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        try
        {
            // Runs only until a fix has been found with GPS on. This also covers coming back from
            // the location settings screen.
            if(!(loaded))
            {
                LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
                Boolean gps = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                if (gps) {
                    GeoLocator geoLocator = new GeoLocator(this, ShareLocationActivity.this);
                    if(geoLocator.getLattitude()!=0.0 && geoLocator.getLongitude()!=0.0)
                    {
                        loaded = true;
                        latitudeTextView.setText(String.valueOf(geoLocator.getLattitude()));
                        longitudeTextView.setText(String.valueOf(geoLocator.getLongitude()));
                        streetAddressTextView.setText(geoLocator.getAddress());
                        redirectURL = "https://en.wikipedia.org/w/api.php?action=query&titles="+URLEncoder.encode(String.valueOf(geoLocator.getCity()))+"&redirects&format=json";
                        new RequestRedirect().execute();

                    }
                }
            }

        }catch (Exception e)
        {

        }
    }
    /**
     * First of the two chained requests. It fetches redirectURL on a background thread and returns
     * the raw body, or null on an IO error. On null the chain stops and the progress bar stays
     * visible.
     */
    class RequestRedirect extends AsyncTask<Void, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids)
        {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(redirectURL);
            Log.e("url", redirectURL);
            try
            {
                org.apache.http.HttpResponse response = httpClient.execute(httpGet);
                String data = EntityUtils.toString(response.getEntity());
                return data;
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s!=null)
            {
                try
                {
                    JSONObject jsonObject = new JSONObject(s);
                    // Wikipedia keys pages by page id, and that id isn't known in advance, so it
                    // is taken from the key iterator.
                    Iterator<String> pageIDs = jsonObject.getJSONObject("query").getJSONObject("pages").keys();

                    // Only the first page of the redirect result is used
                    if (pageIDs.hasNext())
                    {
                        String pageID = pageIDs.next();
                        // The resolved title has its spaces turned into underscores, so Islamabad
                        // International Airport becomes Islamabad_International_Airport. The pipes
                        // are percent-encoded as %7C.
                        wikipediaURL = "https://en.wikipedia.org/w/api.php?action=query&prop=extlinks"+ URLEncoder.encode("|")+"extracts"+URLEncoder.encode("|")+"pageimages&format=json&exintro=&explaintext=&exsectionformat=plain&titles="+
                                jsonObject.getJSONObject("query").getJSONObject("pages").getJSONObject(pageID).getString("title").replace(" ","_");
                    }

                    // Runs even when no page was found. In that case the earlier wikipediaURL is
                    // fetched.
                    new RequestCityDetail().execute();


                }
                catch (Exception e)
                {
                    // A malformed response stops the chain here and leaves the progress bar
                    // visible.
                    Log.e("jsonException", ""+e);
                }

            }
        }
    }
    /**
     * Second request. It fetches wikipediaURL and shows the extract and thumbnail of the returned
     * pages.
     */
    class RequestCityDetail extends AsyncTask<Void, String, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            final HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(wikipediaURL);
            Log.e("url", wikipediaURL);
            try
            {
                org.apache.http.HttpResponse response = httpClient.execute(httpGet);
                String data = EntityUtils.toString(response.getEntity());
                return data;
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if(s!=null)
            {
                try
                {

                    JSONObject jsonObject = new JSONObject(s);
                    Iterator<String> pageIDs = jsonObject.getJSONObject("query").getJSONObject("pages").keys();

                    // With several pages, each one overwrites the text and the image, so the last
                    // page's values remain.
                    while (pageIDs.hasNext())
                    {
                        String pageID = pageIDs.next();
                        cityDescriptionTextView.setText(jsonObject.getJSONObject("query").getJSONObject("pages").getJSONObject(pageID).getString("extract"));
                        // Replacing 50px with 500px in the thumbnail URL loads a larger rendering.
                        // For example, a source ending 50px-Name.jpg becomes 500px-Name.jpg.
                        Glide.with(getApplicationContext()).load(jsonObject.getJSONObject("query").getJSONObject("pages").getJSONObject(pageID)
                                .getJSONObject("thumbnail").getString("source").replace("50px","500px")).into(locationImageView);
                    }
                    // Reached only if every page parsed. A missing extract or thumbnail jumps to
                    // the catch, which also hides the bar.
                    progressBar.setVisibility(View.GONE);


                }
                catch (Exception e)
                {
                    Log.e("jsonException", ""+e);
                    // onPostExecute already runs on the UI thread, so runOnUiThread runs the toast
                    // straight away.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(ShareLocationActivity.this, "Error. Please try Again!!!", Toast.LENGTH_SHORT).show();
                        }
                    });
                    progressBar.setVisibility(View.GONE);
                }

            }
        }
    }

}
