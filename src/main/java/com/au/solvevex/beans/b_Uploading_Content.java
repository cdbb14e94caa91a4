/*
 * Holds everything needed to send one upload. That covers the account values (email_id, password,
 * reg_key), the file's type, local path and name, its position, title, comment and date, and the
 * url received back. Every field is a string kept exactly as set, with no parsing or checks in
 * this class.
 */
package com.au.solvevex.beans;

/* An upload, sent now or kept in table pendingdata. */
public class b_Uploading_Content {

	private String id;
	private String email_id;
	private String password;
	private String reg_key;
	private String type;
	private String localPath;
	/**
	 * The coordinates are strings, so no numeric range is enforced here.
	 */
	private String latitude;
	private String longitude;
	/**
	 * Named tittle in both of its accessors.
	 */
	private String tittle;
	private String comment;
	private String fileName;
	private String upload_date;
	/**
	 * Null until a url is set.
	 */
	private String successfulURL;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEmail_id() {
		return email_id;
	}

	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getReg_key() {
		return reg_key;
	}

	public void setReg_key(String reg_key) {
		this.reg_key = reg_key;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLocalPath() {
		return localPath;
	}

	public void setLocalPath(String localPath) {
		this.localPath = localPath;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getUpload_date() {
		return upload_date;
	}

	public void setUpload_date(String upload_date) {
		this.upload_date = upload_date;
	}

	public String getSuccessfulURL() {
		return successfulURL;
	}

	public void setSuccessfulURL(String successfulURL) {
		this.successfulURL = successfulURL;
	}
}
