/*
 * Bean that Common.success fills from a reply's IsSuccess and ErrorMessage tags; a missing tag
 * leaves false or null.
 */
package com.au.solvevex.beans;

/* Reply to a profile update. */
public class b_update_user_Detail {

	private boolean isSuccess;
	private String errorMessage;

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
}
