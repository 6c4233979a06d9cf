// Stand-in for Google Play services Places autocomplete (Google's place picker, not served by any
// registry here).
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    CharSequence getName();

    LatLng getLatLng();
}
