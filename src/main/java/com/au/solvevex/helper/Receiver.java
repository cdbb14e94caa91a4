/*
 * Callback with one method, passed a finished request's data as text.
 */
package com.au.solvevex.helper;

public interface Receiver {

	public void requestFinish(String data);
}
