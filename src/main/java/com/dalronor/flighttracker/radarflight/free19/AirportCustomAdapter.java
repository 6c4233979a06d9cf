/*
 * Turns a list of AirportDataModel rows into list items showing the airport name, city and a
 * drawable chosen by country, each item playing a slide animation when bound. getView reuses
 * recycled rows through a ViewHolder stored in each row's tag, so view lookups happen only when a
 * row is first inflated. lastPosition keeps the previously bound position, which decides the
 * animation direction.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.content.Context;
import android.content.res.Resources;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class AirportCustomAdapter extends ArrayAdapter<AirportDataModel> implements View.OnClickListener {

    /**
     * The same list handed to the ArrayAdapter superclass, which getItem and getCount read.
     */
    private ArrayList<AirportDataModel> dataSet;
    Context mContext;

    // View lookup cache
    private static class ViewHolder {
        TextView name;
        TextView city;
        ImageView image;
        ConstraintLayout layout;
    }

    public AirportCustomAdapter(ArrayList<AirportDataModel> data, Context context) {
        super(context, R.layout.airports_layout, data);
        this.dataSet = data;
        this.mContext = context;

    }

    @Override
    public void onClick(View v) {
        int position = (Integer) v.getTag();
        AirportDataModel dataModel = getItem(position);

        switch (v.getId()) {
            case R.id.item_info:
                Toast.makeText(mContext, "" + dataModel.getCountry(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Starts at -1 so the first bound row, position 0, counts as moving down and uses
     * up_from_bottom.
     */
    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        AirportDataModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        AirportCustomAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new AirportCustomAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.airports_layout, parent, false);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.city = (TextView) convertView.findViewById(R.id.city);
            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.layout = (ConstraintLayout) convertView.findViewById(R.id.item_info);

            result = convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (AirportCustomAdapter.ViewHolder) convertView.getTag();
            result = convertView;
        }

        // A position above the last one, as when scrolling down, plays up_from_bottom; a lower one
        // plays down_from_top. Example: after row 7, binding row 8 slides up and binding row 6
        // slides down.
        Animation animation = AnimationUtils.loadAnimation(mContext, (position > lastPosition) ? R.anim.up_from_bottom : R.anim.down_from_top);
        result.startAnimation(animation);
        lastPosition = position;

        viewHolder.name.setText(dataModel.getName());
        viewHolder.city.setText(dataModel.getCity());
        Resources resources = mContext.getResources();
        // The drawable is found by name from the lowercased country: a country of "Spain" looks up
        // drawable "spain". getIdentifier returns 0 when no drawable has that name.
        String mDrawableName = dataModel.getCountry().toLowerCase();
        int resourceId = resources.getIdentifier(mDrawableName, "drawable", mContext.getPackageName());
        viewHolder.image.setImageResource(resourceId);
        // Position is stored on the image so a click handler can read the row back from its tag.
        viewHolder.image.setTag(position);

        return convertView;
    }
}
