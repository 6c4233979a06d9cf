/*
 * Turns a list of FlightDataModel rows into departure list items, with a departure plane icon.
 * getView reuses a recycled row when the ListView offers one, keeping that row's child views in a
 * ViewHolder stored as its tag. It then fills every field from the model at that position and
 * loads an airline logo from the network through Glide.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * Rows come from the list given to the constructor; ArrayAdapter reads items from it through
 * getItem, so that list's order is the order on screen.
 */
public class DepartureCustomAdapter extends ArrayAdapter<FlightDataModel> implements View.OnClickListener{

    private ArrayList<FlightDataModel> dataSet;
    Context mContext;


    /**
     * Caches one row's child views so that binding a recycled row needs no findViewById calls;
     * each inflated row keeps its own instance as its tag.
     */
    private static class ViewHolder {
        TextView flightTypeTextView, originDateTextView, originTextView, originTimeTextView, durationTextView, distanceTextView,
                destinationTextView, destinationTimeTextView, departureDateTextView, flightNumberTextView;
        ImageView flightTypeImageView, airlineImageView;

    }

    /**
     * getView inflates rows itself, so ArrayAdapter never builds views from this resource id.
     */
    public DepartureCustomAdapter(ArrayList<FlightDataModel> data, Context context) {
        super(context, R.layout.departures_airports_layout, data);
        this.dataSet = data;
        this.mContext=context;

    }

    @Override
    public void onClick(View v) {

        int position=(Integer) v.getTag();
        FlightDataModel dataModel=getItem(position);


    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        FlightDataModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ViewHolder viewHolder; // view lookup cache stored in tag

        // With no recycled row available, a new one is inflated with attachToRoot false, leaving
        // it to the ListView to add the row to parent.
        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.departures_airports_layout, parent, false);
            viewHolder.flightTypeImageView = (ImageView) convertView.findViewById(R.id.flightTypeImageView);
            viewHolder.flightTypeTextView = (TextView) convertView.findViewById(R.id.flightTypeTextView);
            viewHolder.originDateTextView = (TextView) convertView.findViewById(R.id.originDateTextView);
            viewHolder.originTextView = (TextView) convertView.findViewById(R.id.originTextView);
            viewHolder.originTimeTextView = (TextView) convertView.findViewById(R.id.originTimeTextView);
            viewHolder.durationTextView = (TextView) convertView.findViewById(R.id.durationTextView);
            viewHolder.distanceTextView = (TextView) convertView.findViewById(R.id.distanceTextView);
            viewHolder.destinationTextView = (TextView) convertView.findViewById(R.id.destinationTextView);
            viewHolder.destinationTimeTextView = (TextView) convertView.findViewById(R.id.destinationTimeTextView);
            viewHolder.departureDateTextView = (TextView) convertView.findViewById(R.id.departureDateTextView);
            viewHolder.flightNumberTextView = (TextView) convertView.findViewById(R.id.flightNumberTextView);
            viewHolder.airlineImageView = (ImageView) convertView.findViewById(R.id.airlineImageView);

            // Storing the holder here is what lets the else branch cast the tag back to ViewHolder
            // when the row comes back for reuse.
            convertView.setTag(viewHolder);
        } else {

            viewHolder = (ViewHolder) convertView.getTag();
        }
        lastPosition = position;

        // All fields are rebound on each call, because a reused row would otherwise keep showing
        // the previous flight's text.
        viewHolder.flightTypeTextView.setText(dataModel.getType());

        // The icon is always the departure plane, whatever getType returns.
        viewHolder.flightTypeImageView.setImageResource(R.drawable.flight_departure_plane);
        viewHolder.originDateTextView.setText(dataModel.getDepartureDate());
        viewHolder.originTextView.setText(dataModel.getCityFrom());
        viewHolder.originTimeTextView.setText(dataModel.getDepartureTime());

        viewHolder.destinationTextView.setText(dataModel.getCityTo());
        viewHolder.destinationTimeTextView.setText(dataModel.getArrivalTime());
        // The view named departureDateTextView is filled with the arrival date, and
        // originDateTextView with the departure date.
        viewHolder.departureDateTextView.setText(dataModel.getArrivalDate());

        viewHolder.durationTextView.setText(dataModel.getDuration());
        viewHolder.distanceTextView.setText(dataModel.getDistance());
        viewHolder.flightNumberTextView.setText(dataModel.getFlightNo());

        // The first two characters of the flight number name the airline logo, so "BA123" loads
        // "BA.png". A shorter or missing flight number names no logo that exists.
        Glide
                .with(getContext())
                .load("http://pics.avs.io/500/500/"+StringUtils.left(dataModel.getFlightNo(), 2)+".png")
                .into(viewHolder.airlineImageView);

        // Returns the reused or newly inflated row, now bound to this position.
        return convertView;
    }
}
