// Stand-in for the old Facebook Android SDK's DialogError (a dialog that failed to load).
package com.au.solvevex.facebook;

public class DialogError extends Exception {
}
