/*
 * Reads a contact reply from an input stream with a SAX parser, builds b_Contact objects and then
 * appends a set of fixed menu entries. The constructor runs the whole parse, so getContact has its
 * value as soon as construction returns. startElement clears a text buffer and characters fills
 * it. endElement copies the buffer into the current contact, adds closed items to both lists and,
 * at the closing data element, appends the fixed entries and publishes the result through contact.
 * Any parse error leaves contact null.
 */
package com.au.solvevex.parser;

import android.util.Log;

import com.au.solvevex.beans.b_Contact;
import com.au.solvevex.beans.b_Contact_Group;
import com.au.solvevex.beans.b_Contact_Group_User;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Random;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class p_ContactList extends DefaultHandler{
	
	/**
	 * Display list: parsed contacts come first, followed by the fixed entries added at the closing
	 * data element.
	 */
	ArrayList<b_Contact> contactList = new ArrayList<b_Contact>();
	/**
	 * Holds only the parsed contacts, and every parsed contact is given a reference to this same
	 * list.
	 */
	ArrayList<b_Contact> edcontactList = new ArrayList<b_Contact>();
	/**
	 * Contact opened by the latest item start tag. It is not cleared when the item ends, so after
	 * the parse it is the last item, and that item is the one that receives the full list.
	 */
	private b_Contact contact;
	private b_Contact_Group contact_group;
	private b_Contact_Group_User contact_group_user;


	private String tempVal;
	private InputStream inStream;
	private StringBuffer tempValBuffer, tempVal1;

	public ArrayList<b_Contact> getEdcontactList() {
		return edcontactList;
	}

	public void setEdcontactList(ArrayList<b_Contact> edcontactList) {
		this.edcontactList = edcontactList;
	}

	/**
	 * Parsing runs inside the constructor, so the stream is consumed before the object is
	 * returned. After a parse error getContact returns null, as for no reply.
	 */
	public p_ContactList(InputStream inStream) {

		this.inStream = inStream;
		contactList.clear();

		parseDocument();
	}

	private void parseDocument() {

		SAXParserFactory spf = SAXParserFactory.newInstance();
		try {
			System.out.println("ss1");
			SAXParser sp = spf.newSAXParser();

			// This call reads the whole stream and calls back into this handler for every element
			// before it returns.
			sp.parse(inStream, this);

		} catch (SAXException se) {
			System.out.println(se + "SAXException");
			contact = null;
		} catch (ParserConfigurationException pce) {
			System.out.println(pce + "SAXException");
			contact = null;
		} catch (IOException ie) {
			System.out.println(ie + "SAXException");
			contact = null;
		} catch (Exception e) {
			// Exceptions thrown from the handler methods during the parse also end up here, so the
			// caller sees only a null contact, while the lists may already hold part of the
			// entries.
			contact = null;
		}

	}

	// external entities are never loaded
	@Override
	public InputSource resolveEntity(String publicId, String systemId)
			throws IOException, SAXException {
		return new InputSource(new StringReader(""));
	}

	@Override
	public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

		tempVal = "";
		// An item start tag is matched ignoring case and surrounding whitespace, but the end tag
		// check ignores case only.
		if (qName.trim().equalsIgnoreCase("item")) {
			// create a new contact for this item
			contact = new b_Contact();
		}
		// A fresh buffer for each start tag means that, at the end tag of a leaf element, the
		// buffer holds exactly that element's text.
		tempValBuffer = new StringBuffer();
	}

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		tempVal = new String(ch, start, length);

		// A SAX parser may split one text node across several characters calls, so the chunks are
		// appended instead of replacing the value.
		tempValBuffer.append(tempVal.toString());
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// DisplayName and Call are written to the contact opened by the latest item start tag.
		if (qName.equalsIgnoreCase("DisplayName")) {
			Log.d("Gallery ID ", tempValBuffer.toString());
			contact.setContactName(tempValBuffer.toString());
		}
		if (qName.equalsIgnoreCase("Call")) {
			contact.setContactPhoneNumber(tempValBuffer.toString());
		}

		// as we reach the closing item element, add the contact to both lists
		if (qName.equalsIgnoreCase("item")) {

			contact.setRed(false);
			edcontactList.add(contact);
			contactList.add(contact);
			// All parsed contacts share one edcontactList object, which keeps growing as later
			// items close.
			contact.setEdcontactList(edcontactList);
		}

		// The fixed entries follow the parsed contacts in this order, so their positions shift
		// with the contact count; for example, with 3 parsed contacts Help Me sits at index 3.
		// Each closing data element appends the whole set again.
		if (qName.equalsIgnoreCase("data")) {

			b_Contact help = new b_Contact();
			help.setContactName("Help Me");
			help.setRed(true);
			help.setContactPhoneNumber("");
			contactList.add(help);
			
			b_Contact location = new b_Contact();
			location.setContactName("Location");
			location.setContactPhoneNumber("");
			contactList.add(location);
			
			b_Contact upload = new b_Contact();
			upload.setContactName("Upload Message/Image or Video");
			upload.setContactPhoneNumber("");
			contactList.add(upload);
			
			b_Contact edir = new b_Contact();
			edir.setContactName("Emergency Directory");
			edir.setContactPhoneNumber("");
			contactList.add(edir);
			
			b_Contact check = new b_Contact();
			check.setContactName("Check-in");
			check.setContactPhoneNumber("");
			contactList.add(check);
			
			b_Contact gmsgs = new b_Contact();
			gmsgs.setContactName("Group Sms");
			gmsgs.setContactPhoneNumber("");
			contactList.add(gmsgs);
			
			b_Contact rollcall = new b_Contact();
			rollcall.setContactName("Roll Call");
			contactList.add(rollcall);
			
			b_Contact siteplane = new b_Contact();
			siteplane.setContactName("Site Plane");
			contactList.add(siteplane);
			 
			b_Contact situation  = new b_Contact();
			situation.setContactName("Situation Room");
			contactList.add(situation);
			
			b_Contact pushtalk  = new b_Contact();
			pushtalk.setContactName("Push To Talk");
			contactList.add(pushtalk);
			 
			b_Contact dashboard  = new b_Contact();
			dashboard.setContactName("CO2 Emissions Calculator");
			contactList.add(dashboard);
			 
			b_Contact logout  = new b_Contact();
			logout.setContactName("Log Out");
			contactList.add(logout);
			
			b_Contact version  = new b_Contact();
			version.setContactName("Version2.0v");
			// Only this last fixed entry is flagged as the version row.
			version.setVersion(true);
			contactList.add(version);

			// The last parsed item carries the full contactList, and getContact returns that item.
			// With no items (no contacts), a new blank contact carries the fixed entries.
			if (contact == null) {
				contact = new b_Contact();
			}
			contact.setContactList(contactList);
			setContact(contact);

		}

	}

	@Override
	public void setDocumentLocator(Locator locator) {
	}

	@Override
	public void startDocument() throws SAXException {
	}

	@Override
	public void endDocument() throws SAXException {
	}

	@Override
	public void startPrefixMapping(String prefix, String uri)
			throws SAXException {
	}

	@Override
	public void endPrefixMapping(String prefix) throws SAXException {
	}

	@Override
	public void ignorableWhitespace(char[] ch, int start, int length)
			throws SAXException {
	}

	@Override
	public void processingInstruction(String target, String data)
			throws SAXException {
	}

	@Override
	public void skippedEntity(String name) throws SAXException {
	}

	/**
	 * Returns null after a parse error. If the reply had items but no closing data element, it
	 * returns the last item without a contact list attached.
	 */
	public b_Contact getContact() {
		return contact;
	}

	public void setContact(b_Contact contact) {
		this.contact = contact;
	}
	public b_Contact_Group getContact_group() {
		return contact_group;
	}

	/**
	 * The three setContact overloads choose their field by argument type; the parse itself calls
	 * only the b_Contact one.
	 */
	public void setContact(b_Contact_Group contact_group) {
		this.contact_group = contact_group;
	}
	public b_Contact_Group_User getContact_group_user() {
		return contact_group_user;
	}

	public void setContact(b_Contact_Group_User contact_group_user) {
		this.contact_group_user = contact_group_user;
	}

	private static int showRandomInteger(int aStart, int aEnd, Random aRandom){
		if ( aStart > aEnd ) {
			throw new IllegalArgumentException("Start cannot exceed End.");
		}
		//get the range, casting to long to avoid overflow problems
		long range = (long)aEnd - (long)aStart + 1;
		// compute a fraction of the range, 0 <= frac < range
		long fraction = (long)(range * aRandom.nextDouble());
		// Example: aStart 1 and aEnd 6 give a range of 6. Because nextDouble is below 1.0,
		// fraction is 0 to 5, so the result lies between 1 and 6 inclusive.
		int randomNumber =  (int)(fraction + aStart);    
		Log.d("dd","Generated : " + randomNumber);
		return randomNumber;
	}
}
