/*
 * Parses a check-in reply string with a pull parser and returns a b_login holding the IsSuccess
 * and ErrorMessage values found inside SetCheckinResult. Get_CheckIn_Detail resets its result on
 * each call and returns null when that element is absent.
 */
package com.au.solvevex.parser;

import android.text.Html;
import android.util.Log;
import android.util.Xml;

import com.au.solvevex.beans.b_login;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class p_CheckIn {
  
    private String xmlResponse;
    private b_login objDetails;
   

    public p_CheckIn(String text) {
        this.xmlResponse = text;

    }

    public b_login Get_CheckIn_Detail() {
        try {
            XmlPullParser xmlpull = Xml.newPullParser();
            xmlpull.setInput(new StringReader(xmlResponse
                    .toString()));
            int event = xmlpull.getEventType();
            objDetails = null;

            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:
                    // Tags before SetCheckinResult are skipped while objDetails is null; the Log.e
                    // call fires each time this element is found.
                    if ("SetCheckinResult".equals(xmlpull.getName())) {
                        objDetails = new b_login();
                        Log.e("XML", "ChildMaster");
                    } else if (objDetails != null) {

                        if ("IsSuccess".equals(xmlpull.getName())) {
                            objDetails.setIsSuccess(Boolean.parseBoolean(Html
                                    .fromHtml(
                                            xmlpull.nextText())
                                    .toString()));
                        } else if ("ErrorMessage".equals(xmlpull
                                .getName())) {
                            objDetails
                                    .setErrorMessage(Html.fromHtml(
                                            xmlpull.nextText())
                                            .toString());
                    }
                    }
                    break;

                default:
                    break;
                }

                event = xmlpull.next();

            }
        } catch (Exception e) {

        }
        // Exceptions are swallowed without any logging, so a failure part way through returns
        // whatever was filled in up to that point.
        return objDetails;

    }
}
