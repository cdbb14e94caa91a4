// Stand-in for Google Play services' location Geofence; the app only uses it as a type.
package com.google.android.gms.location;

public interface Geofence {
}
