/*
 * Parses an XML alert-content reply into a b_Alert_Content by walking start tags with a pull
 * parser. An AlertContent start tag creates the result; later child tags each fill one field, and
 * tags seen before it are ignored. The method returns null when no AlertContent appears, and on
 * any exception it returns whatever was filled so far.
 */
package com.au.solvevex.parser;

import android.text.Html;
import android.util.Log;
import android.util.Xml;

import com.au.solvevex.beans.b_Alert_Content;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class p_Alert_Content {

	private String xmlResponse;

	private b_Alert_Content objParsingDetails;

	// constructor considering response as parameter
	public p_Alert_Content(String xmlResponse) {
		this.xmlResponse = xmlResponse;

	}

	// method to get the parsed alert content
	public b_Alert_Content get_Alert_Content() {

		try {
			// parsing the string using pull parser
			XmlPullParser xmlpull;

			xmlpull = Xml.newPullParser();

			xmlpull.setInput(new StringReader(xmlResponse.toString()));

			int eventCode = xmlpull.getEventType();
			// Cleared on each call so a repeated call does not return the previous result, except
			// when setInput throws before this line.
			objParsingDetails = null;

			while (eventCode != XmlPullParser.END_DOCUMENT) {
				switch (eventCode) {
				case XmlPullParser.START_DOCUMENT:

					break;

				case XmlPullParser.START_TAG:
					if ("AlertContent".equals(xmlpull.getName())) {
						// A second AlertContent tag would start a new object, dropping the fields
						// read from the first.
						objParsingDetails = new b_Alert_Content();

						Log.e("XML", "ChildMaster");
					} else if (objParsingDetails != null) {
						
						if ("IsSuccess".equals(xmlpull.getName())) {
							
							// Each value here goes through Html.fromHtml to decode entities and
							// drop markup before it is stored as plain text.
							objParsingDetails.setIsSuccess(Boolean.parseBoolean(
									 (Html.fromHtml(xmlpull.nextText()))
											 .toString()));
							
						}else if ("ErrorMessage".equals(xmlpull.getName())) {
							
							objParsingDetails.setErrorMessage((Html.fromHtml(xmlpull.nextText()))
									.toString());
						}
						else if ("AlertKey".equals(xmlpull.getName())) {
							
							objParsingDetails.setAlertKey((Html.fromHtml(xmlpull.nextText()))
									.toString());
						}
						else if ("DateSentUTC".equals(xmlpull.getName())) {
							
							objParsingDetails.setDateSentUTC((Html.fromHtml(xmlpull.nextText()))
									.toString());
						}
						else if ("Subject".equals(xmlpull.getName())) {
							
							objParsingDetails.setSubject((Html.fromHtml(xmlpull.nextText()))
									.toString());
						}
						else if ("Url".equals(xmlpull.getName())) {
							
							objParsingDetails.setUrl((Html.fromHtml(xmlpull.nextText()))
									.toString());
						}
						else if ("TextForSms".equals(xmlpull.getName())) {
							
							objParsingDetails.setTextForSms((Html.fromHtml(xmlpull.nextText()))
									.toString());
						}
						else if ("TextForTweet".equals(xmlpull.getName())) {
							
							objParsingDetails.setTextForTweet((Html.fromHtml(xmlpull.nextText()))
									.toString());
						}
						else if ("TextForWeb".equals(xmlpull.getName())) {
							
							// TextForWeb and TextForEmail are stored as raw text without
							// Html.fromHtml, so any markup in them is kept.
							objParsingDetails.setTextForWeb(xmlpull.nextText());
						}
						else if ("TextForEmail".equals(xmlpull.getName())) {
							
							objParsingDetails.setTextForEmail(xmlpull.nextText());
						}
						else if ("TextForFacebook".equals(xmlpull.getName())) {
							
							objParsingDetails.setTextForFacebook((Html.fromHtml(xmlpull.nextText()))
									.toString());
						}

					}

					break;

				case XmlPullParser.END_TAG:

					if ("ChildMaster".equals(xmlpull.getName())) {
						
					}
					break;

				}

				// nextText in the branches above already advanced to the element's end tag, so
				// this moves to the event after it.
				eventCode = xmlpull.next();
			}
			return objParsingDetails;
		} catch (Exception e) {
			return objParsingDetails;
		}
	}
}
