/*
 * Fetches a five-day daily forecast and turns it into four parallel lists of strings. placeIdTask
 * runs the HTTP GET off the main thread in doInBackground, returning the response body or null on
 * any exception, and onPostExecute parses it on the main thread and calls the AsyncResponse once
 * with all days. A null body or any parse error ends the task without a callback, so a caller's
 * views keep whatever they showed before.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.os.AsyncTask;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Five-day forecast from OpenWeatherMap's daily forecast for a latitude and longitude.
 */
public class WeatherWeekForecast {

    /**
     * Receives parallel lists, one entry a day: the date as yyyy-MM-dd, the minimum and maximum
     * temperatures in whole degrees Celsius, and the weather description.
     */
    public interface AsyncResponse {
        /**
         * Called from onPostExecute, on the main thread, so an implementation may update views
         * directly.
         */
        void processFinish(ArrayList<String> dateArrayList, ArrayList<String> minTempArrayList,
                           ArrayList<String> maxTempArrayList, ArrayList<String> weatherArrayList);
    }

    /**
     * Started with the latitude and longitude as Strings. A failed request or response calls
     * nothing back.
     */
    public static class placeIdTask extends AsyncTask<String, Void, String> {

        AsyncResponse delegate;

        public placeIdTask(AsyncResponse asyncResponse) {
            delegate = asyncResponse;
        }

        @Override
        protected String doInBackground(String... params) {
            // params[0] is latitude and params[1] longitude, pasted in as given; cnt=5 asks for
            // five days and units=metric for Celsius.
            String url = "https://api.openweathermap.org/data/2.5/forecast/daily?lat=" + params[0] + "&lon=" + params[1]
                    + "&cnt=5&units=metric&appid=YOUR_OPENWEATHERMAP_API_KEY";
            HttpClient httpClient = new DefaultHttpClient();
            Log.e("url", url);
            try {
                HttpResponse response = httpClient.execute(new HttpGet(url));
                return EntityUtils.toString(response.getEntity());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // null tells onPostExecute the request failed.
            return null;
        }

        @Override
        protected void onPostExecute(String response) {
            if (response == null) {
                return;
            }
            try {
                ArrayList<String> dates = new ArrayList<>(), minTemps = new ArrayList<>(), maxTemps = new ArrayList<>(), weather = new ArrayList<>();
                JSONArray days = new JSONObject(response).getJSONArray("list");
                // Uses the device's default time zone and locale.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                for (int i = 0; i < days.length(); i++) {
                    JSONObject day = days.getJSONObject(i);
                    // dt counts seconds since the epoch; multiplying the long by 1000 gives the
                    // milliseconds Date expects.
                    dates.add(dateFormat.format(new Date(day.getLong("dt") * 1000)));
                    // Math.round rounds halves up, so a minimum of -2.5 becomes -2 and 3.5 becomes
                    // 4.
                    minTemps.add(String.valueOf(Math.round(day.getJSONObject("temp").getDouble("min"))));
                    maxTemps.add(String.valueOf(Math.round(day.getJSONObject("temp").getDouble("max"))));
                    weather.add(day.getJSONArray("weather").getJSONObject(0).getString("description"));
                }
                // Reached only after every day parsed, so a bad entry anywhere drops the whole
                // forecast.
                delegate.processFinish(dates, minTemps, maxTemps, weather);
            } catch (Exception e) {
                Log.e("forecastError", e + "");
            }
        }
    }
}
