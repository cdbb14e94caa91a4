/*
 * Fills a b_Registration from a reply string in one pull-parser pass. Fields are read only after
 * the RegistrationResult start tag, and IsSuccess, ErrorMessage, RegistrationKey and
 * InstallationID are each decoded with Html.fromHtml. Get_Registration resets its result on each
 * call and returns null if that tag never appears.
 */
package com.au.solvevex.parser;

import android.text.Html;
import android.util.Log;
import android.util.Xml;

import com.au.solvevex.beans.b_Registration;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

/*p_Registration is called to parse the registration result
 * sent by the web service.*/
public class p_Registration {
	
    private String xmlResponse;
    private b_Registration objParsingDetails;

    /**
     * p_Registration is the constructor
     *
     * @param text is the response sent by the web service
     */
    public p_Registration(String text) {
        this.xmlResponse = text;

    }

    /**
     * Get_Registration permits to fill the object b_Registration with datas
     * obtained throw the XML response.
     *
     * @return Class object {@link b_Registration}
     */
    public b_Registration Get_Registration() {
        try {
            XmlPullParser xmlpull = Xml.newPullParser();
            xmlpull.setInput(new StringReader(xmlResponse
                    .toString()));
            int event = xmlpull.getEventType();
            // The result is reset so that a second call does not return the earlier one. A null
            // reply throws just before this line, and the catch then returns the earlier result.
            objParsingDetails = null;

            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        if ("RegistrationResult".equals(xmlpull.getName())) {
                            objParsingDetails = new b_Registration();
                            // Logs a fixed message at error level each time RegistrationResult is
                            // found.
                            Log.e("XML", "ChildMaster");
                        } else if (objParsingDetails != null) {

                            if ("IsSuccess".equals(xmlpull.getName())) {
                                // parseBoolean yields true only for the text true in any letter
                                // case; any other text, including empty text, gives false.
                                objParsingDetails.setIsSuccess(Boolean.parseBoolean(Html
                                        .fromHtml(
                                                xmlpull.nextText())
                                        .toString()));
                            } else if ("ErrorMessage".equals(xmlpull
                                    .getName())) {
                                objParsingDetails
                                        .setErrorMessage(Html.fromHtml(
                                                xmlpull.nextText())
                                                .toString());
                            } else if ("RegistrationKey".equals(xmlpull
                                    .getName())) {
                                // The key and the installation ID are kept as decoded text, so no
                                // conversion error can occur for them.
                                objParsingDetails
                                        .setRegistrationKey(Html.fromHtml(
                                                xmlpull.nextText())
                                                .toString());
                            } else if ("InstallationID".equals(xmlpull
                                    .getName())) {
                                objParsingDetails
                                        .setInstallationID(Html.fromHtml(
                                                xmlpull.nextText())
                                                .toString());
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("ChildMaster".equals(xmlpull.getName())) {
                        }

                        break;

                    default:
                        break;
                }

                event = xmlpull.next();

            }
        } catch (Exception e) {

        }
        // Exceptions are swallowed without logging, so a failure returns whatever fields were set
        // before it.
        return objParsingDetails;

    }
}
