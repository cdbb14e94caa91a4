/*
 * A registration reply: the success flag and error text, plus the registration key and
 * installation id, each null until set.
 */
package com.au.solvevex.beans;

/* A registration reply. */
public class b_Registration {

	/**
	 * False by default, so an unset flag counts as a failed registration.
	 */
	private boolean isSuccess;
	private String errorMessage;
	private String registrationKey;
	private String installationID;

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
}
