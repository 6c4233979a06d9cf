// Stand-in for Google Maps (a renderer, not served by any registry here): it draws nothing and keeps
// what the app gives the map, so that a test can read it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** A move to a target; position is null when only the target changes. */
public class CameraUpdate {
    final LatLng target;
    final CameraPosition position;

    CameraUpdate(LatLng target, CameraPosition position) {
        this.target = target;
        this.position = position;
    }
}
