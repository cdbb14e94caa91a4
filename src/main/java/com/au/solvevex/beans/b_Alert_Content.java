/*
 * Holds one alert, filled field by field through setters, along with a success flag and error text
 * for the request itself. The subject and the text for each channel can be read back. The key,
 * send time, url and web text can be set but have no getter in this class.
 */
package com.au.solvevex.beans;

/* Content of one alert. */
public class b_Alert_Content {

	/**
	 * False until set, so a reply that never sets it reads as a failure.
	 */
	private boolean isSuccess;
	private String errorMessage;
	private String alertKey;
	/**
	 * Kept as the received text; no date parsing happens here.
	 */
	private String dateSentUTC;
	private String subject;
	private String url;
	/**
	 * One text per sharing channel, each set and read on its own.
	 */
	private String textForSms;
	private String textForTweet;
	private String textForWeb;
	private String textForEmail;
	private String textForFacebook;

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

	public void setAlertKey(String alertKey) {
		this.alertKey = alertKey;
	}

	public void setDateSentUTC(String dateSentUTC) {
		this.dateSentUTC = dateSentUTC;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTextForSms() {
		return textForSms;
	}

	public void setTextForSms(String textForSms) {
		this.textForSms = textForSms;
	}

	public String getTextForTweet() {
		return textForTweet;
	}

	public void setTextForTweet(String textForTweet) {
		this.textForTweet = textForTweet;
	}

	public void setTextForWeb(String textForWeb) {
		this.textForWeb = textForWeb;
	}

	public String getTextForEmail() {
		return textForEmail;
	}

	public void setTextForEmail(String textForEmail) {
		this.textForEmail = textForEmail;
	}

	public String getTextForFacebook() {
		return textForFacebook;
	}

	public void setTextForFacebook(String textForFacebook) {
		this.textForFacebook = textForFacebook;
	}
}
