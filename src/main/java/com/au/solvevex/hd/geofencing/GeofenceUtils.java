/*
 * Both enums declare no constants, so null is their only possible value.
 */
package com.au.solvevex.hd.geofencing;

/**
 * HomeScreen declares fields of these types and never uses them.
 */
public class GeofenceUtils {

	public enum REQUEST_TYPE {
	}

	public enum REMOVE_TYPE {
	}
}
