/*
 * Callback with one method, passed the URL of a finished download.
 */
package com.au.solvevex.helper;

public interface DownloadReceiver {

	public void requestFinishDownload(String url);
}
