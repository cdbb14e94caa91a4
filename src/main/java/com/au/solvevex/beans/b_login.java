/*
 * A login or check-in reply: the success flag and error text, the registration key and
 * installation id, and the rating prompt settings.
 */
package com.au.solvevex.beans;

/* A login or check-in reply. */
public class b_login {

	private boolean isSuccess;
	private String errorMessage;
	private String registrationKey;
	private String installationID;
	/**
	 * Rating prompt thresholds by days, launches and push messages; each is 0 until set.
	 */
	private int ratingAfterXDays;
	private int ratingAfterXLaunches;
	private int ratingAfterXPush;
	/**
	 * False until set.
	 */
	private boolean enableRatingPrompt;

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

	public String getRegistrationKey() {
		return registrationKey;
	}

	public void setRegistrationKey(String registrationKey) {
		this.registrationKey = registrationKey;
	}

	public String getInstallationID() {
		return installationID;
	}

	public void setInstallationID(String installationID) {
		this.installationID = installationID;
	}

	public int getRatingAfterXDays() {
		return ratingAfterXDays;
	}

	public void setRatingAfterXDays(int ratingAfterXDays) {
		this.ratingAfterXDays = ratingAfterXDays;
	}

	public int getRatingAfterXLaunches() {
		return ratingAfterXLaunches;
	}

	public void setRatingAfterXLaunches(int ratingAfterXLaunches) {
		this.ratingAfterXLaunches = ratingAfterXLaunches;
	}

	public int getRatingAfterXPush() {
		return ratingAfterXPush;
	}

	public void setRatingAfterXPush(int ratingAfterXPush) {
		this.ratingAfterXPush = ratingAfterXPush;
	}

	public boolean getEnableRatingPrompt() {
		return enableRatingPrompt;
	}

	public void setEnableRatingPrompt(boolean enableRatingPrompt) {
		this.enableRatingPrompt = enableRatingPrompt;
	}
}
