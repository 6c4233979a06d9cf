/*
 * Lets the user pick a place in the Places autocomplete screen, checks with the Street View
 * metadata service whether imagery exists there, then opens Street View in Google Maps.
 * searchPressed starts the picker with request code 1. onActivityResult stores the place's
 * coordinates, builds url and starts RequestStreetView. If the status is OK and an interstitial ad
 * is loaded, the ad is shown first and its listener opens Street View; with no ad loaded, Street
 * View opens at once. Any other status shows the custom alert dialog, and a null response shows an
 * error toast.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlaceAutocomplete;

import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class StreetActivity extends AppCompatActivity {

    /**
     * Set from the picked place. The ad listener callbacks read them later to build the Street
     * View URI, so they hold the most recent pick.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * requestInterstitial replaces this with a new instance on each call. A listener set on the
     * old instance stays with that old instance.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Metadata request URL, set in onActivityResult just before RequestStreetView reads it.
     */
    String url = "";
    AlertDialog alertDialog;

    /**
     * Request code 1 must match the check in onActivityResult. If Play services are missing or
     * need repair, the exceptions are swallowed and nothing opens.
     */
    public void searchPressed(View view)
    {
        try
        {
            Intent intent =
                    new PlaceAutocomplete

                            .IntentBuilder(PlaceAutocomplete.MODE_FULLSCREEN)
                            .build(this);
            startActivityForResult(intent, 1);

        }
        catch (GooglePlayServicesRepairableException e) {
        } catch (GooglePlayServicesNotAvailableException e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_street);

        AdView adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Starts loading early so an ad may be ready by the time a search result comes back.
        requestInterstitial();
    }

    public void requestInterstitial()
    {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_id));
        AdRequest.Builder builder = new AdRequest.Builder();
        mInterstitialAd.loadAd(builder.build());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or any other request code goes to the superclass and leaves latitude,
        // longitude and url unchanged.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Place place = PlaceAutocomplete.getPlace(this, data);
            latitude = place.getLatLng().latitude;
            longitude = place.getLatLng().longitude;
            // The response is parsed as JSON with a status field. For a place at 48.85,2.29 the
            // query contains location=48.85,2.29.
            url = "https://maps.googleapis.com/maps/api/streetview/metadata?size=600x300&location="+place.getLatLng().latitude+","+place.getLatLng().longitude+"&fov=90&heading=235&pitch=10&key=YOUR_API_KEY";
            new RequestStreetView().execute();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Returns the raw metadata body, or null after an IO error, which onPostExecute turns into a
     * toast.
     */
    class RequestStreetView extends AsyncTask<Void, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet httpGet = new HttpGet(url);
            Log.e("url", url);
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
                    Log.e("response", jsonObject.getString("status"));
                    // Only the status OK opens Street View. Any other status shows the dialog.
                    if(jsonObject.getString("status").equals("OK"))
                    {
                        if(mInterstitialAd.isLoaded())
                        {
                            mInterstitialAd.show();
                            // Both a close and a load failure request a new ad and then open
                            // Street View, so the user reaches it either way.
                            mInterstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    requestInterstitial();
                                    // The google.streetview scheme with cbll opens Street View at
                                    // the given latitude and longitude, for example
                                    // cbll=48.85,2.29. If the Maps app is missing, the exception
                                    // is ignored.
                                    Uri gmmIntentUri = Uri.parse("google.streetview:cbll="+latitude+","+longitude);
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    try
                                    {
                                        startActivity(mapIntent);
                                    }
                                    catch (ActivityNotFoundException e)
                                    {

                                    }
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    requestInterstitial();
                                    Uri gmmIntentUri = Uri.parse("google.streetview:cbll="+latitude+","+longitude);
                                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                                    mapIntent.setPackage("com.google.android.apps.maps");
                                    try
                                    {
                                        startActivity(mapIntent);
                                    }
                                    catch (ActivityNotFoundException e)
                                    {

                                    }
                                }
                            });
                        }
                        else
                        {
                            // No ad is ready, so request one for next time and open Street View
                            // directly.
                            requestInterstitial();
                            Uri gmmIntentUri = Uri.parse("google.streetview:cbll="+latitude+","+longitude);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            try
                            {
                                startActivity(mapIntent);
                            }
                            catch (ActivityNotFoundException e)
                            {

                            }
                        }
                    }
                    else
                    {
                        showAlertDialog();
                    }
                }
                catch (Exception e)
                {
                    Log.e("crash", ""+e);
                }
            }
            else
            {
                Toast.makeText(StreetActivity.this, "Error. Please try Again!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The work runs inside runOnUiThread, so this can be called from any thread. The custom
     * alert_dialog layout sits on a transparent window, so only the layout's own background shows,
     * and its sure button dismisses the dialog.
     */
    public void showAlertDialog() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                View view = getLayoutInflater().inflate(R.layout.alert_dialog,null);

                // Kept in a field so the button listener can dismiss it. Each call replaces it.
                alertDialog = new AlertDialog.Builder(StreetActivity.this).create();
                alertDialog.setView(view);
                alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                ImageButton sure = (ImageButton) view.findViewById(R.id.sure);

                sure.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        alertDialog.dismiss();
                    }
                });

                alertDialog.show();
            }
        });
    }
}
