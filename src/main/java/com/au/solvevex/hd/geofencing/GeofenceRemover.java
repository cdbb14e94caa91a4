package com.au.solvevex.hd.geofencing;

/**
 * A field type in HomeScreen, which never uses it.
 */
public class GeofenceRemover {
}
