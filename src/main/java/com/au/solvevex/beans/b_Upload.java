/*
 * An upload reply: the success flag, error text and a url, each false or null until set.
 */
package com.au.solvevex.beans;

/* An upload reply. */
public class b_Upload {

	private boolean isSuccess;
	private String errorMessage;
	private String url;

	public boolean isIsSuccess() {
		return isSuccess;
	}

	public void setIsSuccess(boolean isSuccess) {
		this.isSuccess = isSuccess;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
