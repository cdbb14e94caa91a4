/*
 * Parses an alert-group reply string into a b_Groups_List holding b_Group_List_Member entries,
 * with one pull-parser pass per Get_Group_List call. Each start tag fills the innermost open
 * object: the result after AlertGroupList, the member list after Groups, and a member after
 * AlertGroup. A closing AlertGroup tag adds the member to the list. A closing Groups tag hands the
 * list to the result and closes it, so group tags after that are ignored until another Groups
 * element appears.
 */
package com.au.solvevex.parser;

import android.text.Html;
import android.util.Xml;

import com.au.solvevex.beans.b_Group_List_Member;
import com.au.solvevex.beans.b_Groups_List;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class p_Groups_List {

    private String xmlResponse;
    /**
     * Result returned by Get_Group_List; it stays null until an AlertGroupList start tag is read.
     */
    private b_Groups_List objParsingDetails;
    private b_Group_List_Member member_details;
    /**
     * Non-null only between the Groups start and end tags, and it gates all member parsing.
     */
    private ArrayList<b_Group_List_Member> member_List;

    /**
     * p_Groups_List is the constructor
     *
     * @param text is the response sent by the web service
     */
    public p_Groups_List(String text) {
        this.xmlResponse = text;

    }

    /**
     * Get_Group_List permits to fill the group list with the group(s)
     * obtained throw the XML response.
     */
    public b_Groups_List Get_Group_List() {
        try {
            XmlPullParser xmlpull = Xml.newPullParser();
            xmlpull.setInput(new StringReader(xmlResponse
                    .toString()));
            int event = xmlpull.getEventType();
            // The fields are reset so that a repeated call starts clean. A null reply throws
            // before this point, so the catch then returns the earlier result.
            objParsingDetails = null;
            member_details = null;
            member_List = null;

            while (event != XmlPullParser.END_DOCUMENT) {

                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:

                        if ("AlertGroupList".equals(xmlpull.getName())) {
                            objParsingDetails = new b_Groups_List();
                        } else if (objParsingDetails != null) {
                            // These result fields are matched before the Groups branch, so a
                            // member child with one of these names would be written to the result.
                            if ("IsSuccess".equals(xmlpull.getName())) {
                                objParsingDetails
                                        .setIsSuccess(Boolean
                                                .parseBoolean(Html
                                                        .fromHtml(
                                                                xmlpull
                                                                        .nextText())
                                                        .toString()));
                            } else if ("ErrorMessage".equals(xmlpull
                                    .getName())) {
                                objParsingDetails
                                        .setErrorMessage(Html.fromHtml(
                                                xmlpull.nextText())
                                                .toString());

                            } else if ("ErrorNumber"
                                    .equals(xmlpull.getName())) {
                                objParsingDetails
                                        .setErrorNumber(Integer.parseInt(Html
                                                .fromHtml(
                                                        xmlpull
                                                                .nextText())
                                                .toString()));
                            } else if ("Groups".equals(xmlpull.getName())) {
                                member_List = new ArrayList<b_Group_List_Member>();
                            } else if (member_List != null) {
                                if ("AlertGroup".equals(xmlpull.getName())) {
                                    member_details = new b_Group_List_Member();
                                } else if (member_details != null) {
                                    if ("GroupName".equals(xmlpull.getName())) {
                                        member_details.setGroupName(Html.fromHtml(
                                                xmlpull.nextText())
                                                .toString());
                                    } else if ("AlertGroupKey".equals(xmlpull.getName())) {
                                        member_details.setAlertGroupKey(Html.fromHtml(
                                                xmlpull.nextText())
                                                .toString());
                                    } else if ("Description".equals(xmlpull.getName())) {
                                        member_details.setDescription(Html.fromHtml(
                                                xmlpull.nextText())
                                                .toString());
                                    } else if ("IsMember".equals(xmlpull.getName())) {
                                        // Only the exact lower-case text true marks the member as
                                        // subscribed; True or any other text counts as not
                                        // subscribed.
                                        if (Html.fromHtml(xmlpull.nextText()).toString().equals("true")) {
                                            member_details.setSubscribed(true);
                                        } else {
                                            member_details.setSubscribed(false);
                                        }
                                    } else if ("NewMessageCount".equals(xmlpull.getName())) {
                                        // This value is converted without Html.fromHtml, and empty
                                        // or non-numeric text throws. The catch then returns the
                                        // result without the members read so far, because
                                        // setMember runs only at the closing Groups tag.
                                        member_details.setNewMessageCount(Integer.parseInt(xmlpull.nextText()));
                                    }
                                }
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if ("ChildMaster".equals(xmlpull.getName())) {
                        }else if ("AlertGroup".equals(xmlpull.getName())) {

                            // A closing AlertGroup tag with no open member is ignored. Clearing
                            // member_details makes tags between groups be skipped.
                            if (member_details != null && member_List != null) {
                                member_List.add(member_details);
                                member_details = null;
                            }
                        } else if ("Groups".equals(xmlpull.getName())
                                && member_List != null) {
                            objParsingDetails
                                    .setMember(member_List);
                            // Clearing the list closes the Groups section; a later Groups start
                            // tag creates a new list, which is passed to setMember again.
                            member_List = null;

                        }
                        break;
                    default:
                        break;
                }

                event = xmlpull.next();

            }
        } catch (Exception e) {

        }
        // Returns null when no AlertGroupList was read. Any exception is swallowed without
        // logging, leaving the result as far as the parse got.
        return objParsingDetails;

    }
}
