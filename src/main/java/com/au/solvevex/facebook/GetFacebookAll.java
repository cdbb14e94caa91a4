/*
 * Posts an image, a description and a link to a Facebook stream, logging in first when no token is
 * held. authorizeFaceBookLogin stores the image URL, title and link in static fields, then either
 * runs authorization, whose success stores the token and calls PostOnMyWall, or posts at once with
 * the token it has. PostOnMyWall builds the attachment JSON and opens the stream.publish dialog. A
 * completed dialog clears the token and logs out, so the next post asks for login again.
 */
package com.au.solvevex.facebook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

public class GetFacebookAll {
	private String Application_key = "YOUR_FACEBOOK_APP_ID";
	private Facebook facebook;
	private Context context = null;
	private static String title = "EWNHD";
	private String facebookToken;
	private String messageToPost;
	private static String link = "", imageURL = "";

	/**
	 * The context must be an Activity, since login casts it to one and finishes it on failure.
	 */
	public GetFacebookAll(Context con, String txt) {
		context = con;
		messageToPost = txt;
		facebook = new Facebook(Application_key);
	}

	/**
	 * The fields set here are static, so each call changes the image, title and link for every
	 * instance.
	 */
	public void authorizeFaceBookLogin(String url, String title, String Link) {

		imageURL = url;
		GetFacebookAll.title = title;
		link = "http://www.newsapp.example";
		Log.d("LL", "Image Url =>" + url);
		// Without a token, authorization asks for the listed permissions, and only its onComplete
		// leads on to a post.
		if (facebookToken == null) {
			facebook.authorize((Activity) context, new String[] { "publish_stream","user_photos","read_stream","user_videos" }, new Facebook.DialogListener() {
				public void onComplete(Bundle values) {
					Log.d("LL", "AccessToken  Sucess");
					facebookToken = null;
					// The token must be stored before PostOnMyWall runs, because that method posts
					// nothing while the token is null.
					facebookToken = facebook.getAccessToken();
					Log.d("LL", "Token received");
					PostOnMyWall();
				}

				// Login failure shows a message and finishes the Activity; a cancel only logs, and
				// nothing is posted.
				public void onFacebookError(FacebookError e) {
					Toast.makeText(context, "Login to Fb Failed",
							Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
				}

				public void onError(DialogError e) {
					Log.e("AA", "Dialog Error");
					Toast.makeText(context, "Login to Fb Failed ",
							Toast.LENGTH_SHORT).show();
					((Activity) context).finish();
				}

				public void onCancel() {
					Log.e("AA", "Cancel Request");
				}
			});
		} else if (facebookToken != null) {
			PostOnMyWall();
		}
	}

	private void PostOnMyWall() {
		if (facebookToken != null) {
			Bundle bundle = new Bundle();
			// imageURL and messageToPost go into JSON strings, escaped so that a double quote,
			// backslash or line break in them keeps the JSON whole.
			String image = jsonText(imageURL);
			// The image URL serves as the attachment's href and as both src and href of its one
			// media item; link is the text and href of "Article Link".
			bundle.putString("attachment",
					"{\"name\":\"EWNHD\",\"href\":\"" + image
							+ "\",\"description\":\"" + jsonText(messageToPost)	
							+ "\",\"properties\":{\"Article Link\":{\"text\":\""
                                                            +link+"\", \"href\":\"" + link+ "\"}}, \"media\":[{\"type\":\"image\",\"src\":\""
							+ image + "\",\"href\":\"" + image + "\"}]}");

			// The message field is left empty; the text travels as the attachment's description
			// instead.
			bundle.putString("message", "");

			facebook.dialog(context, "stream.publish", bundle,
					new Facebook.DialogListener() {

						public void onFacebookError(FacebookError e) {
						}

						public void onError(DialogError value) {
						}

						// Only a completed dialog clears the token and logs out; an error or
						// cancel keeps the token, so the next call posts without a new login.
						public void onComplete(Bundle arg0) {
							try {
								facebookToken = null;
								facebook.logout(context);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						public void onCancel() {
						}
					});
		} else {
			Toast.makeText(context, "You were not logged in Successfully",
					Toast.LENGTH_SHORT).show();
		}
	}

	// Text for inside a JSON string: backslashes, double quotes and line breaks escaped; null is kept.
	private static String jsonText(String text) {
		// Backslashes are escaped first, so the backslashes added for quotes are not doubled: a"b
		// becomes a\"b, and a\b becomes a\\b.
		return text == null ? null : text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}
}
