/*
 * Adapts a list of ListViewDataModel items to rows inflated from row_item, each showing the item's
 * title text and image resource. getView inflates a row only when no recycled view is passed in.
 * It keeps the row's two child views in a ViewHolder stored as the view's tag, so reused rows skip
 * the findViewById lookups.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ListViewCustomAdapter extends ArrayAdapter<ListViewDataModel> {

    private ArrayList<ListViewDataModel> dataSet;
    Context mContext;

    /**
     * Cached references to one row's text and image views, kept in the row's tag.
     */
    private static class ViewHolder {
        TextView titleTextView;
        ImageView imageView;
    }

    public ListViewCustomAdapter(ArrayList<ListViewDataModel> data, Context context) {
        super(context, R.layout.row_item, data);
        this.dataSet = data;
        this.mContext=context;

    }

    private int lastPosition = -1;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the data item for this position
        ListViewDataModel dataModel = getItem(position);
        // Check if an existing view is being reused, otherwise inflate the view
        ListViewCustomAdapter.ViewHolder viewHolder; // view lookup cache stored in tag

        final View result;

        if (convertView == null) {

            viewHolder = new ListViewCustomAdapter.ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the list attaches the returned row itself.
            convertView = inflater.inflate(R.layout.row_item, parent, false);
            viewHolder.titleTextView = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView);

            result=convertView;

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListViewCustomAdapter.ViewHolder) convertView.getTag();
            result=convertView;
        }

        lastPosition = position;

        // Both views are rebound on every call, because a recycled row still shows its previous
        // item.
        viewHolder.titleTextView.setText(dataModel.getTitle());
        viewHolder.imageView.setImageResource(dataModel.getImage());
        // Return the completed view to render on screen
        return result;
    }
}
