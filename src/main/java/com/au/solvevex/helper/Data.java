/*
 * Holds constants shared across the app, namely the chat server settings, incoming/outgoing
 * message types 0 and 1, and request action codes. It also holds two mutable static fields.
 */
package com.au.solvevex.helper;

public class Data {
	/**
	 * IMAGE and isComfromReset are plain static fields, so every class in the process reads and
	 * writes the same values.
	 */
	public static String IMAGE = "";
	public static boolean isComfromReset = false;
	public static final String HOST_NAME = "203.0.113.10";
	public static final String DEFAULT_CHAT_ROOM = "mycontacts";
	public static final String SERVICE = "chatservice.example";
	public static final int PORT = 5222;
	public static final String ROOM_CONST = "@conference.";
	public static final int MSG_TYPE_INCOMING = 0;
	public static final int MSG_TYPE_OUTGOING = 1;

	/**
	 * The action codes cover 1 to 18, each value used once, though they are not declared in
	 * numeric order.
	 */
	public static final int LOGIN_ACTION = 1;
	public static final int FACEBOOK_ACTION = 4;
	public static final int FORGOTPASSWORD_ACTION = 3;
	public static final int SIGNUP_ACTION = 2;
	public static final int TWITTER_ACTION = 5;
	public static final int SPORKLIST_ACTION = 6;
	public static final int Get_USER_DEAL_ACTION = 7;
	public static final int BOOKDEAL_ACTION = 8;
	public static final int CANCELDEAL_ACTION = 9;
	public static final int CHECKED_IN_ACTION = 10;
	public static final int REQUEST_FOR_MORE_TIME_ACTION = 11;
	public static final int SAVE_TO_FAVOURITES_ACTION = 12;
	public static final int SEND_DEVICE_TOKEN_ACTION = 13;
	public static final int SEND_FEEDBACK_ACTION = 14;
	public static final int EVENT_TRAKING_ACTION = 15;
	public static final int FAVOURITES_NOTIFICATION_ACTION = 16;
	public static final int FIVE_MINTE_REMENING_NOTIFICATION_ACTION = 17;
	public static final int All_RESTAURANT_URL_ACTION = 18;

}
