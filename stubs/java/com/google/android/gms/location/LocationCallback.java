// Stand-in for Google Play services fused location (the device, not served by any registry here): it
// answers from Android's LocationManager.
package com.google.android.gms.location;

public abstract class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
