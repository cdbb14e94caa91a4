/*
 * A plain holder filled through setters. Besides the alert's own values, it carries display state:
 * whether the row is checked and whether the alert arrived by push. Every field is a String or a
 * boolean, so the whole object serializes.
 */
package com.au.solvevex.beans;

import java.io.Serializable;

/* One alert of an alert list, or a date header row (Type null). Travels in an Intent. */
public class b_Alert_List_Member implements Serializable {

	/**
	 * Declared explicitly so the serialized version does not depend on the class's current
	 * members.
	 */
	private static final long serialVersionUID = 1L;
	private String alertKey;
	private String dateSentUTC;
	private String subject;
	private String url;
	/**
	 * The distance and destination coordinates are held as strings, exactly as set; nothing here
	 * converts them.
	 */
	private String distance;
	private String distinationLat;
	private String distinationLong;
	private String type;
	/**
	 * Both flags are local state and stay false until set.
	 */
	private boolean checked;
	private boolean isFromPushNotification;

	public String getAlertKey() {
		return alertKey;
	}

	public void setAlertKey(String alertKey) {
		this.alertKey = alertKey;
	}

	public String getDateSentUTC() {
		return dateSentUTC;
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

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public String getDistinationLat() {
		return distinationLat;
	}

	public String getDistinationLong() {
		return distinationLong;
	}

	public void setDistinationLat(String distinationLat) {
		this.distinationLat = distinationLat;
	}

	public void setDistinationLong(String distinationLong) {
		this.distinationLong = distinationLong;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean getIsFromPushNotification() {
		return isFromPushNotification;
	}

	public void setIsFromPushNotification(boolean isFromPushNotification) {
		this.isFromPushNotification = isFromPushNotification;
	}
}
