/*
 * Carries the fields of one auto check-in location as plain values, filled and read through
 * setters and getters with no validation. Coordinates and dates are kept as the strings given, so
 * any parsing or format checks fall to the code that produces or consumes them.
 */
package com.au.solvevex.parser;

public class SaveAutoCheckIn {

	int PrimaryKey;
	int AutoCheckinLocationKey;
	int APPID;
	int GeogSTSrid;
	/**
	 * RadiusInMeters is a whole number of metres; there is no range check, so zero or negative
	 * values are stored as given.
	 */
	int RadiusInMeters;
	
	
	/**
	 * Kept as text; nothing here checks that the value is numeric.
	 */
	String Latitute;
	String Longitute;
	String Created_Date;
	String Updated_Date;
	/**
	 * Both flags below are booleans, read through is-prefixed getters, and default to false until
	 * set.
	 */
	boolean BillingAccountKey;
	boolean UpdatedByUserKey ;
	

		
	public int getPrimaryKey() {
		return PrimaryKey;
	}
	public void setPrimaryKey(int primaryKey) {
		this.PrimaryKey = primaryKey;
	}
	public int getAutoCheckinLocationKey() {
		return AutoCheckinLocationKey;
	}
	public void setAutoCheckinLocationKey(int AutoCheckinLocationKey) {
		this.AutoCheckinLocationKey = AutoCheckinLocationKey;
	}
	public int getAPPID() {
		return APPID;
	}
	public void setAPPID(int APPID) {
		this.APPID = APPID;
	}
	
	public void setGeogSTSrid(int GeogSTSrid){
		this.GeogSTSrid = GeogSTSrid;
	}
	
	public int getGeogSTSrid(){
		return GeogSTSrid;
	}
	
	public int getRadiusInMeters() {
		return RadiusInMeters;
	}
	public void setRadiusInMeters(int RadiusInMeters) {
		this.RadiusInMeters = RadiusInMeters;
	}
	public String getLatitute() {
		return Latitute;
	}
	public void setLatitute(String Latitute) {
		this.Latitute = Latitute;
	}
	public String getLongitute(){
		return Longitute;
	}
	public void setLongitute(String Longitute){
		this.Longitute = Longitute;
	}
	public String getCreated_Date() {
		return Created_Date;
	}
	public void setCreated_Date(String Created_Date) {
		this.Created_Date = Created_Date;
	}
	public String getUpdated_Date(){
		return Updated_Date;
	}
	
	public void setUpdated_Date(String Updated_Date){
		this.Updated_Date = Updated_Date;
	}
	
	public boolean isBillingAccountKey(){
		return BillingAccountKey;
	}
	
	public void setBillingAccountKey(boolean BillingAccountKey){
		this.BillingAccountKey = BillingAccountKey;
	}
	
	public boolean isUpdatedByUserKey(){
		return UpdatedByUserKey;
	}
	
	public void setUpdatedByUserKey(boolean UpdatedByUserKey){
		this.UpdatedByUserKey = UpdatedByUserKey;
	}
	
}
