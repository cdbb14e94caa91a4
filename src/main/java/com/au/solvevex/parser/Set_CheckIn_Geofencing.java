/*
 * Parses an XML check-in reply into a b_login, reading the string given to the constructor each
 * time Get_CheckIn_Detail is called. The result object exists only after a SetAutoCheckinResult
 * start tag. IsSuccess and ErrorMessage tags are read only after it, and a repeated tag replaces
 * the earlier value.
 */
package com.au.solvevex.parser;

import android.text.Html;
import android.util.Log;
import android.util.Xml;

import com.au.solvevex.beans.b_login;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

public class Set_CheckIn_Geofencing {
	private String xmlResponse;
	private b_login objDetails;

	 //constructor  considering response  as parameter
	 public Set_CheckIn_Geofencing(String xmlResponse) {  
	  this.xmlResponse = xmlResponse;
	 }
	
	 
	 //method to get the parsed check-in result
	 public b_login Get_CheckIn_Detail() {
	  try{
	   //parsing the string using pull parser
	   XmlPullParser xmlpull;
	   xmlpull = Xml.newPullParser();
	   xmlpull.setInput(new StringReader (xmlResponse.toString()));
	   int eventCode = xmlpull.getEventType();  
	
	   // This is reset after setInput, so if loading the input throws, the catch returns the
	   // previous call's result on this instance, or null on the first call.
	   objDetails = null; 
	    while (eventCode != XmlPullParser.END_DOCUMENT){
	    switch (eventCode){
	    case XmlPullParser.START_DOCUMENT:
	        break;
	        
	    case XmlPullParser.START_TAG:
	     if("SetAutoCheckinResult".equals(xmlpull.getName())){
		    objDetails=new b_login();
	        Log.e("XML", "ChildMaster");
	     }else if (objDetails != null) {
	    	 if ("IsSuccess".equals(xmlpull.getName())) {
					
					// Html.fromHtml decodes entities first; parseBoolean then gives true only for
					// "true" in any letter case, and false for anything else.
					objDetails.setIsSuccess(Boolean.parseBoolean(
							 (Html.fromHtml(xmlpull.nextText()))
							.toString()));
				
				}else if ("ErrorMessage".equals(xmlpull.getName())) {
					
					objDetails.setErrorMessage((Html.fromHtml(xmlpull.nextText()))
							.toString());
				}
					     
	    }
	     break;
	    }
	    eventCode = xmlpull.next();
	   } 
	    return objDetails;
	  }catch (Exception e) {
	   return objDetails;
	  } 
	 }
}
