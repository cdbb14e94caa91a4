/*
 * Parses an XML alert-list reply into a b_Alert_List holding b_Alert_List_Member entries. Three
 * fields track nesting: the result object opened by AlertList, a member list opened by Alerts, and
 * a current member opened by Alert. Each member is added to the list at its Alert end tag, and the
 * list is handed to the result at the Alerts end tag. List-level tag names are checked before
 * member tags, so those names always set the list's fields.
 */
package com.au.solvevex.parser;

import android.text.Html;
import android.util.Xml;

import com.au.solvevex.beans.b_Alert_List;
import com.au.solvevex.beans.b_Alert_List_Member;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class p_Alert_List {

	private String xmlResponse;
	private b_Alert_List objParsingDetails;
	private b_Alert_List_Member member_details;
	private ArrayList<b_Alert_List_Member> member_List;
	
 //constructor considering response as parameter
 public p_Alert_List(String xmlResponse) {
	 this.xmlResponse = xmlResponse;
}

 //method to get the parsed alert list
 public b_Alert_List Get_Alert_List() {
	  // Returns null without an AlertList element, and on an exception, such as a non-numeric
	  // ErrorNumber, as for no reply.
	  try{
		   //parsing the string using pull parser
		   XmlPullParser xmlpull;
		   xmlpull = Xml.newPullParser(); 
		   xmlpull.setInput(new StringReader (xmlResponse.toString()));
		   int eventCode = xmlpull.getEventType();  
		
		   // All three are reset on each call, so a reply without Alerts leaves the member list
		   // unset.
		   objParsingDetails = null; 
		   member_details = null;
		   member_List = null;
		    while (eventCode != XmlPullParser.END_DOCUMENT){
		    switch (eventCode){
		    case XmlPullParser.START_DOCUMENT:
		        break;
		        
		    case XmlPullParser.START_TAG:
		     if("AlertList".equals(xmlpull.getName())){
		      
		    	objParsingDetails = new b_Alert_List();
		     }
		     else if (objParsingDetails != null) {
		    	 
		    	                     	 
		    	 if ("IsSuccess".equals(xmlpull.getName())) {
					
		    		 // Entities are decoded first; only "true", in any letter case, reads as true.
		    		 objParsingDetails.setIsSuccess(Boolean.parseBoolean(
										 (Html.fromHtml(xmlpull.nextText())).toString()));					
				}
		    	 else if ("ErrorMessage".equals(xmlpull.getName())) {
					
		    		 objParsingDetails.setErrorMessage(
		    				 (Html.fromHtml(xmlpull.nextText()))
							.toString());
				}
		    	 
		    	  else if ("ErrorNumber".equals(xmlpull.getName())) {
					
		    		  objParsingDetails.setErrorNumber(Integer.parseInt((Html.fromHtml(xmlpull.nextText()))
							.toString())); 
				} 
		    	  else if ("AllowDelete".equals(xmlpull.getName())) {
					
		    		  objParsingDetails.setAllowDelete(Boolean.parseBoolean((Html.fromHtml(xmlpull.nextText())).toString()));
					
				}
		    	  else if ("Alerts".equals(xmlpull.getName())) {
					
		    		  // A new Alerts tag starts a fresh list; member tags are read only while a
		    		  // list exists.
		    		  member_List = new ArrayList<b_Alert_List_Member>();
					
				}
		    	  else if (member_List != null) {
					
		    		  if ("Alert".equals(xmlpull.getName())) {
							
			    		  // Field tags before the first Alert, or between an Alert end tag and the
			    		  // next Alert, are ignored because member_details is null then.
			    		  member_details = new b_Alert_List_Member();
							
					}
		    		  else if (member_details != null) {
					    	 
		    			
					    	 if ("AlertKey".equals(xmlpull.getName())) {
									
					    		 member_details.setAlertKey((Html.fromHtml(xmlpull.nextText()))
												.toString());
								
							}
						
					    	 else if ("DateSentUTC".equals(xmlpull.getName())) {
									
					    		 member_details.setDateSentUTC(
					    				 (Html.fromHtml(xmlpull.nextText()))
												.toString());
				    }
					    	 
					    	 else if ("Subject".equals(xmlpull.getName())) {
									
					    		 member_details.setSubject(
					    				 (Html.fromHtml(xmlpull.nextText()))
												.toString());
					    	 }
					    	 
					    	 else if ("Url".equals(xmlpull.getName())) {
									
					    		 member_details.setUrl(
					    				 (Html.fromHtml(xmlpull.nextText()))
												.toString());
					    	 }
					    	 else if ("Distance".equals(xmlpull.getName())) {
									
					    		 String dist=(Html.fromHtml(xmlpull.nextText()))
												.toString();
					    		 // Non-numeric text leaves d at 0, which then shows as empty. For
					    		 // example, "2345" becomes 2.345 and is shown as "2.3 km".
					    		 // Formatting uses the default locale, so the decimal separator
					    		 // can be a comma.
					    		 Float d=0.0f;
					    		 try{
					    			 d= Float.parseFloat(dist);
					    		 }
					    		 catch(Exception e){
					    			 e.printStackTrace();
					    		 }
					    		 // distance arrives in metres; shown in km, empty when zero
					    		if (d==0.0f)
					    		 {dist="";}
					    		else{
					    		 d=d/1000;
					    		  dist=String.format("%.1f", d);
					    		 dist=dist+" km";
					    		}
					    		 member_details.setDistance(dist);
					    		 
					    	 }
							
					    	 
					    	 
					    	 else if ("positionLat".equals(xmlpull.getName())) {
									
					    		 member_details.setDistinationLat(
					    				 (Html.fromHtml(xmlpull.nextText()))
												.toString());
					    	 }
							
					    	 
					    	 else if ("positionLong".equals(xmlpull.getName())) {
									
					    		 member_details.setDistinationLong(
					    				 (Html.fromHtml(xmlpull.nextText()))
												.toString());
					    	 }
							
					     }
		    		  
			} 
		   
		    }
		     break;
		          
		    case XmlPullParser.END_TAG:
		    	
		    	
		     // Adding at the end tag keeps a member out of the list until all its fields are read.
		     // Clearing it afterwards means stray tags before the next Alert go unused.
		     if ("Alert".equals(xmlpull.getName())) {
		    	 
		    	 if (member_details != null && member_List != null) {
		    		
		    		 member_List.add(member_details);
		    		 member_details = null;
		    	 }
		    	 
		    	 
				}
		     else if ("Alerts".equals(xmlpull.getName())) {
				 
		    	 if (member_List != null) {
		    		 // objParsingDetails is non-null here, because member_List is only created
		    		 // inside the branch that requires it.
		    		 objParsingDetails.setMember(member_List);
		    		 member_List = null;
		    	 }
			}
		    	
		     break;
		    }
		    eventCode = xmlpull.next();
		   } 
		    return objParsingDetails;
		  }catch (Exception e) {
		   return null;
		  } 
 }
}
