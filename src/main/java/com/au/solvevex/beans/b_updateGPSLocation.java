/*
 * Bean that Common.messages fills from a reply: the success flag, the error text and the
 * new-message status. Unset fields keep false, null and 0.
 */
package com.au.solvevex.beans;

/* Reply to a location update or an alert delete. */
public class b_updateGPSLocation {

	private boolean isSuccess;
	private String errorMessage;
	/**
	 * Set to -1 when the reply lacks the tag or holds no number, as Common.num returns.
	 */
	private int newMessageCount;
	private boolean hasNewMessages;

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

	public int getNewMessageCount() {
		return newMessageCount;
	}

	public void setNewMessageCount(int newMessageCount) {
		this.newMessageCount = newMessageCount;
	}

	public boolean isHasNewMessages() {
		return hasNewMessages;
	}

	public void setHasNewMessages(boolean hasNewMessages) {
		this.hasNewMessages = hasNewMessages;
	}
}
