/*
 * Binds AirportDetailActivity's view fields to views from its layout by id, and clears them again
 * on unbind, following the ButterKnife Unbinder contract. The one-argument constructor uses the
 * activity's window decor view as the search root and passes it to the two-argument one, which
 * fills all 38 fields. Each lookup is required, so binding fails if any id is missing or has the
 * wrong view type. unbind sets those same 38 fields to null and can run only once.
 */
package com.dalronor.flighttracker.radarflight.free19;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.percent.PercentRelativeLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;

public class AirportDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between binding and unbind; a null value marks the bindings as cleared, which unbind
   * checks.
   */
  private AirportDetailActivity target;

  @UiThread
  public AirportDetailActivity_ViewBinding(AirportDetailActivity target) {
    // The decor view covers the whole window, so the activity's content view must already be set
    // when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AirportDetailActivity_ViewBinding(AirportDetailActivity target, View source) {
    // Kept so unbind knows which activity's fields to clear.
    this.target = target;

    // findRequiredViewAsType throws if source holds no view with the id or the view is not of the
    // given class; the quoted description names the field in that error.
    target.viewAllButton = Utils.findRequiredViewAsType(source, R.id.viewAllButton, "field 'viewAllButton'", ImageButton.class);
    target.listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", ListView.class);
    target.infoImageButton = Utils.findRequiredViewAsType(source, R.id.infoImageButton, "field 'infoImageButton'", ImageButton.class);
    target.arrivalsImageButton = Utils.findRequiredViewAsType(source, R.id.arrivalsImageButton, "field 'arrivalsImageButton'", ImageButton.class);
    target.departureImageButton = Utils.findRequiredViewAsType(source, R.id.departureImageButton, "field 'departureImageButton'", ImageButton.class);
    target.weatherImageButton = Utils.findRequiredViewAsType(source, R.id.weatherImageButton, "field 'weatherImageButton'", ImageButton.class);
    // Three fields here, flightsView, infoView and horizontalHeadings, are PercentRelativeLayout
    // containers, and progressGifView and infoGifView are LottieAnimationView instances.
    target.flightsView = Utils.findRequiredViewAsType(source, R.id.flightsView, "field 'flightsView'", PercentRelativeLayout.class);
    target.progressGifView = Utils.findRequiredViewAsType(source, R.id.progressGifView, "field 'progressGifView'", LottieAnimationView.class);
    target.weatherLayout = Utils.findRequiredViewAsType(source, R.id.weatherLayout, "field 'weatherLayout'", ConstraintLayout.class);
    target.weatherTypeImageView = Utils.findRequiredViewAsType(source, R.id.weatherTypeImageView, "field 'weatherTypeImageView'", ImageView.class);
    target.cityTextView = Utils.findRequiredViewAsType(source, R.id.cityTextView, "field 'cityTextView'", TextView.class);
    target.addressTextView = Utils.findRequiredViewAsType(source, R.id.addressTextView, "field 'addressTextView'", TextView.class);
    target.dateTextView = Utils.findRequiredViewAsType(source, R.id.dateTextView, "field 'dateTextView'", TextView.class);
    target.temperatureTextView = Utils.findRequiredViewAsType(source, R.id.temperatureTextView, "field 'temperatureTextView'", TextView.class);
    target.weatherTypeTextView = Utils.findRequiredViewAsType(source, R.id.weatherTypeTextView, "field 'weatherTypeTextView'", TextView.class);
    // The five day slots follow one pattern, dayNTextView, tempDayNTextView and dayNImageView for
    // N from 1 to 5, each bound to its own id.
    target.day1TextView = Utils.findRequiredViewAsType(source, R.id.day1TextView, "field 'day1TextView'", TextView.class);
    target.day2TextView = Utils.findRequiredViewAsType(source, R.id.day2TextView, "field 'day2TextView'", TextView.class);
    target.day3TextView = Utils.findRequiredViewAsType(source, R.id.day3TextView, "field 'day3TextView'", TextView.class);
    target.day4TextView = Utils.findRequiredViewAsType(source, R.id.day4TextView, "field 'day4TextView'", TextView.class);
    target.day5TextView = Utils.findRequiredViewAsType(source, R.id.day5TextView, "field 'day5TextView'", TextView.class);
    target.tempDay1TextView = Utils.findRequiredViewAsType(source, R.id.tempDay1TextView, "field 'tempDay1TextView'", TextView.class);
    target.tempDay2TextView = Utils.findRequiredViewAsType(source, R.id.tempDay2TextView, "field 'tempDay2TextView'", TextView.class);
    target.tempDay3TextView = Utils.findRequiredViewAsType(source, R.id.tempDay3TextView, "field 'tempDay3TextView'", TextView.class);
    target.tempDay4TextView = Utils.findRequiredViewAsType(source, R.id.tempDay4TextView, "field 'tempDay4TextView'", TextView.class);
    target.tempDay5TextView = Utils.findRequiredViewAsType(source, R.id.tempDay5TextView, "field 'tempDay5TextView'", TextView.class);
    target.day1ImageView = Utils.findRequiredViewAsType(source, R.id.day1ImageView, "field 'day1ImageView'", ImageView.class);
    target.day2ImageView = Utils.findRequiredViewAsType(source, R.id.day2ImageView, "field 'day2ImageView'", ImageView.class);
    target.day3ImageView = Utils.findRequiredViewAsType(source, R.id.day3ImageView, "field 'day3ImageView'", ImageView.class);
    target.day4ImageView = Utils.findRequiredViewAsType(source, R.id.day4ImageView, "field 'day4ImageView'", ImageView.class);
    target.day5ImageView = Utils.findRequiredViewAsType(source, R.id.day5ImageView, "field 'day5ImageView'", ImageView.class);
    // Each field's type must match its declaration in AirportDetailActivity, since the value
    // returned for the class argument is assigned straight to the field.
    target.weatherProgressBar = Utils.findRequiredViewAsType(source, R.id.weatherProgressBar, "field 'weatherProgressBar'", ProgressBar.class);
    target.infoView = Utils.findRequiredViewAsType(source, R.id.infoView, "field 'infoView'", PercentRelativeLayout.class);
    target.airportImageView = Utils.findRequiredViewAsType(source, R.id.airportImageView, "field 'airportImageView'", ImageView.class);
    target.airportDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.airportDescriptionTextView, "field 'airportDescriptionTextView'", TextView.class);
    target.websiteButton = Utils.findRequiredViewAsType(source, R.id.websiteButton, "field 'websiteButton'", ImageButton.class);
    target.wikipediaButton = Utils.findRequiredViewAsType(source, R.id.wikipediaButton, "field 'wikipediaButton'", ImageButton.class);
    target.infoGifView = Utils.findRequiredViewAsType(source, R.id.infoGifView, "field 'infoGifView'", LottieAnimationView.class);
    target.horizontalHeadings = Utils.findRequiredViewAsType(source, R.id.horizontalHeadings, "field 'horizontalHeadings'", PercentRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirportDetailActivity target = this.target;
    // A second call finds target already null and throws IllegalStateException, so callers must
    // call unbind only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference to the activity is dropped before the fields are cleared, so the check above
    // fails on any later call.
    this.target = null;

    // Every field bound in the constructor is set to null here in the same order; code in the
    // activity that reads these fields after unbind sees null.
    target.viewAllButton = null;
    target.listView = null;
    target.infoImageButton = null;
    target.arrivalsImageButton = null;
    target.departureImageButton = null;
    target.weatherImageButton = null;
    target.flightsView = null;
    target.progressGifView = null;
    target.weatherLayout = null;
    target.weatherTypeImageView = null;
    target.cityTextView = null;
    target.addressTextView = null;
    target.dateTextView = null;
    target.temperatureTextView = null;
    target.weatherTypeTextView = null;
    target.day1TextView = null;
    target.day2TextView = null;
    target.day3TextView = null;
    target.day4TextView = null;
    target.day5TextView = null;
    target.tempDay1TextView = null;
    target.tempDay2TextView = null;
    target.tempDay3TextView = null;
    target.tempDay4TextView = null;
    target.tempDay5TextView = null;
    target.day1ImageView = null;
    target.day2ImageView = null;
    target.day3ImageView = null;
    target.day4ImageView = null;
    target.day5ImageView = null;
    target.weatherProgressBar = null;
    target.infoView = null;
    target.airportImageView = null;
    target.airportDescriptionTextView = null;
    target.websiteButton = null;
    target.wikipediaButton = null;
    target.infoGifView = null;
    target.horizontalHeadings = null;
  }
}
