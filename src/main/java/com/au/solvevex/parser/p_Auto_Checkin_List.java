/*
 * Turns an XML reply held as a string into a b_Auto_Checkin_List that carries a list of
 * SaveAutoCheckIn entries. The constructor only stores the text, and Get_Auto_Checkin_List does
 * all the work in one forward pass of a pull parser, starting from scratch on each call. Each
 * start tag fills the innermost open object: the result after AutoCheckinLocationList, the shared
 * static list after Data, and an entry after item. A closing item tag adds the entry to the list,
 * and the closing Data tag hands the list to the result.
 */
package com.au.solvevex.parser;

import android.text.Html;
import android.util.Xml;

import com.au.solvevex.beans.b_Auto_Checkin_List;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class p_Auto_Checkin_List {
  

    /**
     * Raw reply text kept by the constructor and read only when Get_Auto_Checkin_List runs.
     */
    private String xmlResponse;
    /**
     * Result being built and returned; it stays null until an AutoCheckinLocationList start tag is
     * read.
     */
    private b_Auto_Checkin_List objDetails;
    /**
     * Entry open between an item start tag and its end tag; it is null outside an item, so child
     * tags seen there are ignored.
     */
    private SaveAutoCheckIn autocheckin_details;
   
    /**
     * This list is shared by every instance. Each call to Get_Auto_Checkin_List first sets it to null, so
     * it holds only the items of the latest parse. It stays null when that response has no Data
     * element.
     */
    public static ArrayList<SaveAutoCheckIn> autCheck_List;

    /**
     * Constructor() call
     *
     * @param text
     */
    public p_Auto_Checkin_List(String text) {
        // Nothing is checked here; a null text only fails later, inside the parse method's try
        // block.
        this.xmlResponse = text;

    }

    /**
     * Parse the XML Response
     *
     * @return {@link b_Auto_Checkin_List}
     */
    public b_Auto_Checkin_List Get_Auto_Checkin_List() {
        try {
            XmlPullParser xmlpull = Xml.newPullParser();
            // toString on a null reply throws before the fields below are reset, so the catch then
            // returns whatever objDetails held from an earlier call on this instance, or null on
            // the first call.
            xmlpull.setInput(new StringReader(xmlResponse
                    .toString()));
            int event = xmlpull.getEventType();
            // All parse state is reset so that a repeated call does not mix in objects from an
            // earlier reply.
            objDetails = null;
            autocheckin_details = null;
            autCheck_List = null;

            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                case XmlPullParser.START_DOCUMENT:
                    break;

                case XmlPullParser.START_TAG:

                    // Tags before this one are ignored because objDetails is still null, so a
                    // reply without AutoCheckinLocationList gives a null result.
                    if ("AutoCheckinLocationList".equals(xmlpull.getName())) {
                        objDetails = new b_Auto_Checkin_List();
                       
                    } else if (objDetails != null) {

                        // Result fields are tested before the Data and item branches, so an item
                        // child with one of these names would be written to the result rather than
                        // to the entry. Boolean.parseBoolean gives true only for the text true in
                        // any letter case, and false for anything else, including empty text.
                        if ("IsSuccess".equals(xmlpull.getName())) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag, which the next() call then steps past. Html.fromHtml decodes
                            // entities and drops markup before the value is converted.
                            objDetails
                                    .setIsSuccess(Boolean
                                            .parseBoolean(Html
                                                    .fromHtml(
                                                            xmlpull
                                                                    .nextText())
                                                    .toString()));
                        } else if ("ErrorMessage".equals(xmlpull
                                .getName())) {
                            objDetails
                                    .setErrorMessage(Html.fromHtml(
                                            xmlpull.nextText())
                                            .toString());

                        } else if ("ErrorNumber"
                                .equals(xmlpull.getName())) {
                            // Integer.parseInt throws on empty or non-numeric text; the catch then
                            // ends the parse and the partly filled result is returned.
                            objDetails
                                    .setErrorNumber(Integer.parseInt(Html
                                            .fromHtml(
                                                    xmlpull
                                                            .nextText())
                                            .toString()));
                        } else if ("HasNewMessages".equals(xmlpull
                                .getName())) {
                            objDetails
                                    .setAllowDelete(Boolean.parseBoolean(Html
                                            .fromHtml(
                                                    xmlpull
                                                            .nextText())
                                            .toString()));
                        } else if ("Data".equals(xmlpull.getName())) {
                            // The list is created only while objDetails exists, so whenever
                            // autCheck_List is non-null the later setMember call has a result to
                            // write to.
                            autCheck_List = new ArrayList<SaveAutoCheckIn>();
                        } else if (autCheck_List != null) {

                            if ("item"
                                    .equals(xmlpull.getName())) {
                                // A new entry replaces any entry still open; an entry is kept only
                                // when its closing item tag is reached.
                                autocheckin_details = new SaveAutoCheckIn();
                            } else if (autocheckin_details != null) {

                                if (xmlpull.getName().equals("PrimaryKey")) {
                                	 autocheckin_details.setPrimaryKey(Integer.parseInt(Html
                                             .fromHtml(
                                                     xmlpull
                                                             .nextText())
                                             .toString()));
                                
                                }
                                 else if (xmlpull.getName().equals("AutoCheckinLocationKey"))
                                {
                                    autocheckin_details.setAutoCheckinLocationKey(Integer.parseInt(Html
                                                        .fromHtml(
                                                            xmlpull
                                                                    .nextText())
                                                        .toString()));
                          
                                }
                                else if (xmlpull.getName().equals("AppId")) {
                                    
                                    autocheckin_details.setAPPID(Integer.parseInt(Html
                                                        .fromHtml(
                                                            xmlpull
                                                                    .nextText())
                                                        .toString()));
                          
                                }
                                else if (xmlpull.getName().equals("Geog") || xmlpull.getName().equals("STSrid")) {
                                	 // STSrid, a child of Geog, comes as a start tag of its own; its
                                	 // text can be read only once.
                                	 if (xmlpull.getName().equals("STSrid")) {
                                     // The Geog branch stores nothing itself and lets the parser
                                     // continue into its children, because nextText on an element
                                     // that contains another element would throw.
                                     autocheckin_details
                                             .setGeogSTSrid(Integer.parseInt(Html
                                                     .fromHtml(
                                                             xmlpull
                                                                     .nextText())
                                                     .toString()));
                                         System.out.println("STSrid set ="+autocheckin_details.getGeogSTSrid());
                                 }
                               
                                }
                                else if (xmlpull.getName().equals("Latitude")) {
                                	 // Latitude and Longitude are stored as decoded text with no
                                	 // numeric conversion, so a malformed value does not stop the
                                	 // parse.
                                	 autocheckin_details.setLatitute(Html
                                             .fromHtml(
                                                     xmlpull
                                                             .nextText())
                                             .toString());
                                	 
                                }
                                else if (xmlpull.getName().equals("Longitude")) {
                                	
                                	 autocheckin_details.setLongitute(Html
                                             .fromHtml(
                                                     xmlpull
                                                             .nextText())
                                             .toString());
                                	 
                                }
                                
                                else if (xmlpull.getName().equals("RadiusInMeters")) {
                                	autocheckin_details.setRadiusInMeters(Integer.parseInt(Html
                                            .fromHtml(
                                                    xmlpull
                                                            .nextText())
                                            .toString()));
                                	 
                                }
                               
                                else if (xmlpull.getName().equals("Created")) {
                                	// Created and Updated are stored as decoded text, with no date
                                	// parsing.
                                	autocheckin_details.setCreated_Date(Html
                                            .fromHtml(
                                                    xmlpull
                                                            .nextText())
                                            .toString());
                                	 
                                }
                               
                                else if (xmlpull.getName().equals("Updated")) {
                                	autocheckin_details.setUpdated_Date(Html
                                            .fromHtml(
                                                    xmlpull
                                                            .nextText())
                                            .toString());
                                }
                                
                               
                            }

                        }

                    }
                    break;

                // Only end tags whose text was not read through nextText reach this case, such as
                // those of item and Data.
                case XmlPullParser.END_TAG:
                    if ("item".equals(xmlpull.getName())) {

                        // The null checks ignore a closing item tag that has no open entry or that
                        // falls outside Data. Resetting the entry makes tags between items be
                        // ignored until the next item start.
                        if (autocheckin_details != null && autCheck_List != null) {
                            autCheck_List.add(autocheckin_details);
                            autocheckin_details = null;
                        }
                    } else if ("Data".equals(xmlpull.getName())
                            && autCheck_List != null) {
                        // The list reaches the result only here, so if the parse fails inside Data
                        // the result is returned without members, even though the static list may
                        // already hold entries.
                        objDetails
                                .setMember(autCheck_List);
                       
                    }

                    break;


                default:
                    break;
                }

                event = xmlpull.next();

            }
        } catch (Exception e) {
            // Any failure, whether malformed XML or a number that cannot be converted, ends the
            // parse and is only printed; no exception reaches the caller.
            e.printStackTrace();

        }
        // Returns null when no AutoCheckinLocationList was read; otherwise it returns whatever was
        // parsed before the end or the first failure.
        return objDetails;
    }

}
