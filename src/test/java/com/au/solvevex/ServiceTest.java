package com.au.solvevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;

import com.au.solvevex.beans.b_Alert_List_Member;
import com.au.solvevex.beans.b_Registration;
import com.au.solvevex.beans.b_Upload;
import com.au.solvevex.beans.b_Uploading_Content;
import com.au.solvevex.beans.b_login;
import com.au.solvevex.common.Common;
import com.au.solvevex.route.GMapV2GetRouteDirection;
import com.au.solvevex.server.ServiceServer;
import com.google.android.gms.maps.model.LatLng;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/* Common's service calls, through the given parsers, against the service replacement. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	ServiceServer server;
	Context context;

	@Before
	public void start() throws Exception {
		server = ServiceServer.start();
		context = RuntimeEnvironment.getApplication();
		context.getSharedPreferences(context.getString(R.string.PREFS_NAME), 0).edit().putString("service_url", server.url()).commit();
		Common.mContext = context;
	}

	@After
	public void stop() {
		server.stop();
	}

	private b_login register(String email) {
		assertTrue(Common.Registration2(email, "secret1", "Ann", "Lee", "0400111222", 2, "dev", "bytes").isIsSuccess());
		return Common.VerifyLogin(email, "secret1", "0400111222", "dev", "bytes", "1.0", 0, 0, 0, 0, 0);
	}

	@Test
	public void registerLogInAndSubscriptionCheck() {
		b_login paid = register("paid@example.com");
		b_login unpaid = register("unpaid@example.com");
		assertTrue(unpaid.isIsSuccess());
		b_Registration again = Common.Registration2("unpaid@example.com", "x", "A", "B", "", 2, "dev", "bytes");
		assertFalse(again.isIsSuccess());
		assertTrue(again.getErrorMessage().contains("already registered"));

		server.markSubscribed("paid@example.com");
		assertEquals("true", Common.CheckStatus("unpaid@example.com", "secret1", "", unpaid.getRegistrationKey(), unpaid.getInstallationID(), 2).getCheckStatus());
		assertEquals("false", Common.CheckStatus("paid@example.com", "secret1", "", paid.getRegistrationKey(), paid.getInstallationID(), 2).getCheckStatus());

		b_login wrong = Common.VerifyLogin("paid@example.com", "nope", "", "dev", "bytes", "1.0", 0, 0, 0, 0, 0);
		assertFalse(wrong.isIsSuccess());
		assertEquals("The e-mail address or password is incorrect.", wrong.getErrorMessage());
	}

	@Test
	public void groupAlertsComeWithDistancesNewestFirst() {
		b_login me = register("alerts@example.com");
		String key = me.getRegistrationKey(), inst = me.getInstallationID();
		assertEquals(6, Common.UpdateGPSLocation(key, "-33.86", "151.2", "", inst, "dev", "bytes").getNewMessageCount());

		ArrayList<b_Alert_List_Member> alerts = Common.GetAlertsListWithDistances("alerts@example.com", "secret1", "", key, inst, 2,
				"1", "0", "1000", "-33.86", "151.2").getMember();
		assertEquals(3, alerts.size());
		String[] dates = { "2024-05-02T06:30:00", "2024-05-01T21:10:00", "2024-04-28T03:45:00" };
		String[] distances = { "1.3 km", "69.2 km", "116.8 km" };
		for (int i = 0; i < 3; i++) {
			assertEquals(dates[i], alerts.get(i).getDateSentUTC());
			assertEquals(distances[i], alerts.get(i).getDistance());
		}
		// listed alerts are no longer new
		assertEquals(3, Common.UpdateGPSLocation(key, "-33.86", "151.2", "", inst, "dev", "bytes").getNewMessageCount());
	}

	@Test
	public void uploadedImageIsServedAtItsUrl() throws Exception {
		b_login me = register("photo@example.com");
		byte[] jpeg = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3, 4, 5, (byte) 0xFF, (byte) 0xD9 };
		b_Uploading_Content item = new b_Uploading_Content();
		item.setEmail_id("photo@example.com");
		item.setPassword("secret1");
		item.setReg_key(me.getRegistrationKey());
		item.setType("Image");
		item.setTittle("Flooded street");
		item.setFileName("Flooded street.jpg");
		item.setLatitude("-33.86");
		item.setLongitude("151.2");
		b_Upload up = Common.Upload_Image_Post(context, Base64.encodeToString(jpeg, Base64.DEFAULT), item);
		assertTrue(up.isIsSuccess());
		InputStream in = new URL(up.getUrl()).openStream();
		assertArrayEquals(jpeg, in.readAllBytes());
		in.close();
	}

	@Test
	public void drivingRouteRunsFromOriginToDestination() {
		GMapV2GetRouteDirection directions = new GMapV2GetRouteDirection();
		ArrayList<LatLng> points = directions.getDirection(directions.getDocument(new LatLng(-33.8, 151.2), new LatLng(-33.9, 151.0), "driving"));
		assertEquals(6, points.size());
		assertEquals(-33.8, points.get(0).latitude, 1e-9);
		assertEquals(151.0, points.get(5).longitude, 1e-9);
		assertEquals(-33.84, points.get(2).latitude, 1e-9);
	}
}
