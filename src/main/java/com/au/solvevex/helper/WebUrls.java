/*
 * Builds the service URLs by appending an action query or a path to SERVER_HOST.
 */
package com.au.solvevex.helper;

public class WebUrls {

	/**
	 * The fields are not final, and the URLs are joined once at class load, so reassigning
	 * SERVER_HOST later leaves them unchanged.
	 */
	public static String SERVER_HOST = "http://files.example/Client/mumble/";
	public static String MUMBLE_FILE_DOWNLOAD = SERVER_HOST + "?action=downloadfile";
	public static String MUMBLE_FILE_UPLOAD = SERVER_HOST + "?action=uploadfile";

	public static String TALK_GROUP_URL = SERVER_HOST + "webservice/restaurantV3/addCustomer";
	public static String TALK_LOGIN_URL = SERVER_HOST + "webservice/restaurantV3/login";
	
}
