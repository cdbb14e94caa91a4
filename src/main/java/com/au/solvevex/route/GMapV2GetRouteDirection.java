/*
 * getDocument requests the route from the configured service and parses the reply into a DOM.
 * getDirection then reads that DOM into ordered points. The base URL comes from the same
 * preferences Common uses, so Common.mContext must be set first.
 */
package com.au.solvevex.route;

import android.content.Context;
import android.content.SharedPreferences;

import com.au.solvevex.R;
import com.au.solvevex.common.Common;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/*
 * Fetches a driving route as XML from the service's "directions" operation and reads its points.
 * The reply: <DirectionsResponse><status>OK</status><route><leg><step><start_location><lat/><lng/>
 * </start_location><end_location>..</end_location></step>..<distance>..</distance><duration>..</duration>
 * </leg></route></DirectionsResponse>.
 */
public class GMapV2GetRouteDirection {

	/** Returns the route reply from origin to destination, or null when it cannot be had. */
	public Document getDocument(LatLng start, LatLng end, String mode) {
		try {
			SharedPreferences pref = Common.mContext.getSharedPreferences(Common.mContext.getString(R.string.PREFS_NAME), Context.MODE_PRIVATE);
			// Coordinates and mode are joined into the query unchanged, with no URL encoding.
			String url = pref.getString("service_url", Common.mContext.getString(R.string.service_url)) + "directions?origin="
					+ start.latitude + "," + start.longitude + "&destination=" + end.latitude + "," + end.longitude + "&mode=" + mode;
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = connection.getInputStream();
			try {
				return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a null Common.mContext or an unreachable host, returns null,
			// so callers must check before calling getDirection.
			return null;
		}
	}

	/** The route's points in order: each step's start, then the last step's end. */
	public ArrayList<LatLng> getDirection(Document doc) {
		ArrayList<LatLng> points = new ArrayList<LatLng>();
		// Steps are matched at any depth in document order, so all legs' steps come back one after
		// another.
		NodeList steps = doc.getElementsByTagName("step");
		for (int i = 0; i < steps.getLength(); i++) {
			points.add(point((Element) steps.item(i), "start_location"));
			// Three steps give four points, the three starts and the last end; no steps give an
			// empty list.
			if (i == steps.getLength() - 1) {
				points.add(point((Element) steps.item(i), "end_location"));
			}
		}
		return points;
	}

	private LatLng point(Element step, String name) {
		Element location = (Element) step.getElementsByTagName(name).item(0);
		// A step missing either location, or its lat or lng, throws from here, and getDirection
		// does not catch it.
		return new LatLng(Double.parseDouble(location.getElementsByTagName("lat").item(0).getTextContent()),
				Double.parseDouble(location.getElementsByTagName("lng").item(0).getTextContent()));
	}
}
