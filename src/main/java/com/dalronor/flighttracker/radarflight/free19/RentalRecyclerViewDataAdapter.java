/*
 * Feeds a RecyclerView with cards built from a list of RentalRecyclerViewItem objects.
 * onCreateViewHolder inflates the card layout and wraps it in a RentalRecyclerViewItemHolder.
 * onBindViewHolder writes the item name, loads its image URL with Glide and sets a click listener
 * that opens RentalDetailActivity with the item's fields as extras. A null list is treated as
 * empty, so getItemCount returns 0 and nothing is bound.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class RentalRecyclerViewDataAdapter extends RecyclerView.Adapter<RentalRecyclerViewItemHolder> {
    /**
     * The caller's list, held by reference and not copied. It may be null, and getItemCount and
     * onBindViewHolder check for that.
     */
    private List<RentalRecyclerViewItem> carItemList;
    /**
     * Used for the Glide loads and for building and starting the detail Intent.
     */
    private Context context;


    public RentalRecyclerViewDataAdapter(Context context, List<RentalRecyclerViewItem> carItemList) {
        this.carItemList = carItemList;
        this.context = context;
    }


    @Override
    public RentalRecyclerViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view to the parent itself. Using the
        // parent's context keeps the parent's theme on the card.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_card_view_item, parent, false);

        TextView tv = (TextView) v.findViewById(R.id.card_view_image_title);
        ImageView iv = (ImageView) v.findViewById(R.id.card_view_image);
        // The holder looks up the title, image and card views again in its own constructor.
        RentalRecyclerViewItemHolder mh = new RentalRecyclerViewItemHolder(v);


        return mh;
    }


    @Override
    public void onBindViewHolder(RentalRecyclerViewItemHolder holder, final int position) {

        if (carItemList != null) {
            RentalRecyclerViewItem carItem = carItemList.get(position);
            if (carItem != null) {
                holder.getCarTitleText().setText(carItem.getName());
                Glide.with(context).load(carItem.getImageURL()).into(holder.getCarImageView());
                // Each bind sets a new listener in place of the old one, because holders are
                // reused for other positions.
                holder.getCardView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, RentalDetailActivity.class);
                        // The extras are read from the list at click time, using the position
                        // captured at bind time. The receiving activity has to use these same
                        // eight keys.
                        intent.putExtra("placeID", (carItemList.get(position)).getPlaceID());
                        intent.putExtra("name", (carItemList.get(position)).getName());
                        intent.putExtra("imageURL", (carItemList.get(position)).getImageURL());
                        intent.putExtra("latitude", (carItemList.get(position)).getLatitude());
                        intent.putExtra("longitude", (carItemList.get(position)).getLongitude());
                        intent.putExtra("rating", (carItemList.get(position)).getRating());
                        intent.putExtra("address", (carItemList.get(position)).getAddress());
                        intent.putExtra("type", (carItemList.get(position)).getType());

                        context.startActivity(intent);
                    }
                });


            }
        }
    }

    @Override
    public int getItemCount() {
        return (null != carItemList ? carItemList.size() : 0);
    }

}
