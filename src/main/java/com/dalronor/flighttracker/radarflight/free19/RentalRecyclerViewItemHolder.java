/*
 * Holds the title TextView, image ImageView and CardView found in one card, so binding can reach
 * them without repeated lookups. A null view leaves all three null.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class RentalRecyclerViewItemHolder extends RecyclerView.ViewHolder {

    private TextView carTitleText = null;
    private ImageView carImageView = null;
    private CardView cardView = null;

    /**
     * These ids must exist in the card layout the adapter inflates. A missing id makes
     * findViewById return null, and the matching getter then returns null.
     */
    public RentalRecyclerViewItemHolder(View view) {
        super(view);
        if (view != null) {
            carTitleText = (TextView) view.findViewById(R.id.card_view_image_title);
            carImageView = (ImageView) view.findViewById(R.id.card_view_image);
            cardView = (CardView) view.findViewById(R.id.cardView);
        }
    }

    public TextView getCarTitleText() {
        return carTitleText;
    }

    public ImageView getCarImageView() {
        return carImageView;
    }

    public CardView getCardView() {
        return cardView;
    }
}
