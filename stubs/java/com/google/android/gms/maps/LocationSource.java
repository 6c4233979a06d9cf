// Stand-in for Google Maps (a renderer, not served by any registry here): it draws nothing and keeps
// what the app gives the map, so that a test can read it.
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {
    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
