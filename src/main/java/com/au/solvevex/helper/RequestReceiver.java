/*
 * Callback with one method, passed a finished request's response as text.
 */
package com.au.solvevex.helper;

public interface RequestReceiver {

	public void requestFinished(String data);
}
