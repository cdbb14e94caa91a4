/*
 * Drives MainActivity under Robolectric against the in-process service, typing into screen fields,
 * clicking, and checking the message dialogs and the preferences the app writes. Accounts are made
 * through Common.Registration2 directly or through the sign-up screen, and are paid only when the
 * test calls server.markSubscribed. A login that follows without a click comes from what the
 * preferences remember, which the tests set up by finishing one activity and starting the next.
 */
package com.au.solvevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.au.solvevex.beans.b_Registration_Detail;
import com.au.solvevex.common.Common;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/* Sign up, log in (remember me, subscription check) and forgot password, edit profile,
 * log out; the anonymous login of a device registered before. */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest extends AppTestBase {

	/**
	 * Registers through the service without the UI and without a subscription; the password and
	 * mobile match what login types.
	 */
	private void register(String email) {
		Common.Registration2(email, "secret1", "Old", "Timer", "0400111222", Integer.parseInt(str(R.string.app_id)), "device-1", null);
	}

	/**
	 * Submitting shows either a validation message or the terms dialog, and the fields keep their
	 * text for a second submit.
	 */
	private void signUp(MainActivity activity, String email, String mobile) {
		type(activity, R.id.edtRegristerEmail, email);
		type(activity, R.id.edtRegristerPassword, "secret1");
		type(activity, R.id.edtRegristerFirstName, "New");
		type(activity, R.id.edtRegristerLastName, "Person");
		type(activity, R.id.edtRegristerMobileNo, mobile);
		click(activity, R.id.btnRegristerSubmit);
	}

	/**
	 * The mobile number is fixed to the one register and loginSubscribed use.
	 */
	private void login(MainActivity activity, String email, String password) {
		type(activity, R.id.edtLoginEmailId, email);
		type(activity, R.id.edtLoginPassword, password);
		type(activity, R.id.edtLoginMobileno, "0400111222");
		click(activity, R.id.btnlogin);
	}

	@Test
	public void signUpChecksFieldsAsksTermsAndLogsInByItself() throws Exception {
		MainActivity activity = startMain();
		click(activity, R.id.btnLoginRegister);
		assertTrue(shown(activity) instanceof RegistrationScreen);
		assertEquals("Sign up", MainActivity.txtTitle.getText().toString());
		// With every field empty the e-mail is checked first, so no_email is the message.
		click(activity, R.id.btnRegristerSubmit);
		assertEquals(str(R.string.no_email), message());
		// A valid e-mail passes, and the two-digit mobile is refused with invalid_mobile_no.
		signUp(activity, "new@example.com", "12");
		assertEquals(str(R.string.invalid_mobile_no), message());

		// the terms: I disagree sends nothing, I agree registers
		signUp(activity, "new@example.com", "0400 123 456");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_i_disagree).performClick();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// Disagreeing stores no registration key.
		assertNull(pref.getString(str(R.string.SP_reg_key), null));
		// The form still holds its values, so submitting again brings the terms dialog back.
		click(activity, R.id.btnRegristerSubmit);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_i_agree).performClick();
		// Marked paid before message() presses OK, so the login that follows passes the
		// subscription check.
		server.markSubscribed("new@example.com");
		assertEquals(str(R.string.registration_successful), message());

		// OK goes back to the login screen, which logs the new account in by itself
		waitShown(activity, HomeScreen.class);
		// The default "" fails the prefix test if no key was stored; RK marks a key the service
		// issued.
		assertTrue(pref.getString(str(R.string.SP_reg_key), "").startsWith("RK"));
		assertEquals("New", pref.getString(str(R.string.SP_first_name), null));
		// The mobile is stored as typed, spaces kept.
		assertEquals("0400 123 456", pref.getString(str(R.string.SP_mobile_no), null));
		// The default true makes a missing key fail the assertion.
		assertFalse(pref.getBoolean(str(R.string.SP_Defoult_Login), true));
	}

	@Test
	public void signUpWithRegisteredEmailShowsServerMessageAndLogsIn() throws Exception {
		// The account exists and is paid, so the duplicate sign-up still ends in a working login.
		register("old@example.com");
		server.markSubscribed("old@example.com");
		MainActivity activity = startMain();
		click(activity, R.id.btnLoginRegister);
		signUp(activity, "old@example.com", "0400111222");
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_i_agree).performClick();
		// The service's reply text is shown as is.
		assertEquals("The e-mail address old@example.com is already registered.", message());
		waitShown(activity, HomeScreen.class);
		// the stored account's details, read back from the service
		assertEquals("Old", pref.getString(str(R.string.SP_first_name), null));
	}

	@Test
	public void subscribedLoginOpensHomeWithMenuAndServiceAndIsRemembered() throws Exception {
		MainActivity activity = loginSubscribed("ann@example.com");
		// After login the menu holds the logged-in labels: Home first, Logout at index 14, and the
		// registration key at index 15.
		assertEquals("Home", MainActivity.arrListCategory.get(0));
		assertEquals("Logout", MainActivity.arrListCategory.get(14));
		assertEquals(pref.getString(str(R.string.SP_reg_key), null), MainActivity.arrListCategory.get(15));
		// The first service the login started is the background location one.
		Intent service = shadowOf((Application) app).getNextStartedService();
		assertEquals(BackGroundLocation.class.getName(), service.getComponent().getClassName());
		// The default false makes a missing flag fail the assertion.
		assertTrue(pref.getBoolean(str(R.string.SP_IsLogin), false));
		// loginSubscribed registers the account with first name Test.
		assertEquals("Test", pref.getString(str(R.string.SP_first_name), null));
		assertEquals(1, pref.getInt(str(R.string.SP_CountsLogin), 0));
		// SP_IsLogin stays true, so the next start logs in without input and the login count goes
		// from 1 to 2.
		activity.finish();

		// the next start logs in by itself
		waitShown(startMain(), HomeScreen.class);
		assertEquals(2, pref.getInt(str(R.string.SP_CountsLogin), 0));
	}

	@Test
	public void loginRefusesEmptyFieldWrongPasswordUnpaidAccountAndLostCheck() throws Exception {
		register("bob@example.com");
		MainActivity activity = startMain();
		// Pressing login with empty fields gives no_email.
		click(activity, R.id.btnlogin);
		assertEquals(str(R.string.no_email), message());

		// wrong password: Try Again clears it, Register Now opens the sign-up screen
		login(activity, "bob@example.com", "wrong11");
		// The reply arrives on a background thread, so this polls for the popup layout that has
		// txt_dialog_login.
		waitUntil("the login popup", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.txt_dialog_login) != null;
			}
		});
		Dialog popup = ShadowDialog.getLatestDialog();
		assertEquals("Please Enter Valid Email ID, Password or Mobile No.",
				((TextView) popup.findViewById(R.id.txt_dialog_login)).getText().toString());
		assertEquals("Register Now", ((TextView) popup.findViewById(R.id.btn_dialog_cancel)).getText().toString());
		// btn_dialog_ok is the Try Again button; it closes the popup and empties the password
		// field.
		popup.findViewById(R.id.btn_dialog_ok).performClick();
		assertFalse(popup.isShowing());
		assertEquals("", ((TextView) activity.findViewById(R.id.edtLoginPassword)).getText().toString());
		assertEquals(1, pref.getInt(str(R.string.SP_CountsBadLogin), 0));

		// unpaid: refused, and not left flagged as logged in for the next start
		login(activity, "bob@example.com", "secret1");
		assertEquals("Your subscription has expired.", message());
		assertTrue(shown(activity) instanceof LoginScreen);
		assertFalse(pref.getBoolean(str(R.string.SP_IsLogin), false));
		assertFalse(Common._isCheckLogin);
		// a lost subscription reply does not pass either
		server.lose("CheckStatus");
		login(activity, "bob@example.com", "secret1");
		assertEquals(str(R.string.unable_to_connect_server), message());
		assertFalse(pref.getBoolean(str(R.string.SP_IsLogin), false));
		// Three bad logins: the wrong password, the unpaid account and the lost check.
		assertEquals(3, pref.getInt(str(R.string.SP_CountsBadLogin), 0));
		// the next start, as after a login while the account was paid: the re-check refuses, and the menu
		// keeps the logged-out labels
		activity.finish();
		// Sets the remembered-login flag by hand; the new start re-checks the subscription and
		// refuses.
		pref.edit().putBoolean(str(R.string.SP_IsLogin), true).commit();
		activity = startMain();
		assertEquals("Your subscription has expired.", message());
		assertEquals("Login", MainActivity.arrListCategory.get(0));

		// A second wrong password, this time leaving through Register Now (btn_dialog_cancel).
		login(activity, "bob@example.com", "wrong11");
		waitUntil("the login popup", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel) != null;
			}
		});
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_cancel).performClick();
		assertTrue(shown(activity) instanceof RegistrationScreen);
	}

	@Test
	public void loginGoesOnWhenTheRegistrationDetailIsLost() throws Exception {
		// With the detail reply dropped the login still completes and stores the e-mail and a
		// service key.
		server.lose("getRegistrationDetail");
		loginSubscribed("cy@example.com");
		assertEquals("cy@example.com", pref.getString(str(R.string.SP_email), null));
		assertTrue(pref.getString(str(R.string.SP_reg_key), "").startsWith("RK"));
	}

	@Test
	public void forgotPasswordForRegisteredAndUnknownEmail() throws Exception {
		register("dan@example.com");
		MainActivity activity = startMain();
		// The reset messages below are the service's replies for a known and an unknown address.
		click(activity, R.id.btnLoginForget);
		assertTrue(shown(activity) instanceof ForgetPassword);
		assertEquals("Forgot Password", MainActivity.txtTitle.getText().toString());
		type(activity, R.id.edtForgetEmail, "dan@example.com");
		click(activity, R.id.btnForgetSubmit);
		assertEquals("A password reset has been sent to dan@example.com.", message());
		type(activity, R.id.edtForgetEmail, "nobody@example.com");
		click(activity, R.id.btnForgetSubmit);
		assertEquals("No account is registered with nobody@example.com.", message());
	}

	@Test
	public void editProfileSendsNamesMobileEmailAndPassword() throws Exception {
		MainActivity activity = loginSubscribed("eve@example.com");
		menu(activity, "Settings");
		click(activity, R.id.Settings_editprofile_Btn);
		assertTrue(shown(activity) instanceof EditProfile);
		assertEquals("Edit Profile", MainActivity.txtTitle.getText().toString());
		assertEquals("eve@example.com", ((TextView) activity.findViewById(R.id.edtProfileEmail)).getText().toString());

		type(activity, R.id.edtProfileFirstName, "Eve");
		type(activity, R.id.edtProfileLastName, "Adams");
		// A two-digit mobile is refused before anything is sent.
		type(activity, R.id.edtProfileMobileNo, "12");
		click(activity, R.id.Slide_Done_Btn);
		assertEquals(str(R.string.invalid_mobile_no), message());

		type(activity, R.id.edtProfileMobileNo, "0411 222 333");
		type(activity, R.id.edtProfileEmail, "eve.adams@example.com");
		// Ticking checkProfile makes the password fields part of the edit, which the read-back
		// with secret2 below proves.
		click(activity, R.id.checkProfile);
		type(activity, R.id.edtProfileOldPassword, "secret1");
		type(activity, R.id.edtProfileNewPassword, "secret2");
		type(activity, R.id.edtProfileConfPassword, "secret2");
		click(activity, R.id.Slide_Done_Btn);
		assertEquals(str(R.string.edit_profile_success), message());
		waitShown(activity, SettingScreen.class);
		assertEquals("eve.adams@example.com", pref.getString(str(R.string.SP_email), null));
		assertEquals("secret2", pref.getString(str(R.string.SP_password), null));
		assertEquals("0411 222 333", pref.getString(str(R.string.SP_mobile_no), null));
		assertEquals("Adams", pref.getString(str(R.string.SP_last_name), null));

		// the service has them: the new e-mail and password read the new details back
		b_Registration_Detail detail = Common.getRegistrationDetail("eve.adams@example.com", "secret2", "", null, null, Integer.parseInt(str(R.string.app_id)));
		assertEquals("Eve", detail.getNameFirst());
		assertEquals("0411 222 333", detail.getMobileNumber());
	}

	@Test
	public void logoutFromGridAndMenuThenTheNextStartLogsInAnonymously() throws Exception {
		// A SplashScreen on this device registers anonymously and then finishes; its key is kept
		// to compare after logout.
		final SplashScreen first = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitUntil("the anonymous registration", new Callable<Boolean>() {
			public Boolean call() {
				return first.isFinishing();
			}
		});
		String anonKey = pref.getString(str(R.string.SP_reg_key), null);
		MainActivity activity = loginSubscribed("fay@example.com");

		GridView grid = (GridView) activity.findViewById(R.id.home_grid_view);
		// Grid item 9 logs out, as the assertions that follow show.
		grid.performItemClick(grid.getAdapter().getView(9, null, grid), 9, 9);
		waitShown(activity, LoginScreen.class);
		assertEquals("Login", MainActivity.arrListCategory.get(0));
		assertFalse(pref.getBoolean(str(R.string.SP_IsLogin), true));
		// Logout empties the saved password.
		assertEquals("", pref.getString(str(R.string.SP_password), null));

		login(activity, "fay@example.com", "secret1");
		waitShown(activity, HomeScreen.class);
		menu(activity, "Logout");
		waitShown(activity, LoginScreen.class);
		assertEquals("Login", MainActivity.arrListCategory.get(0));
		// Logout leaves no screens on the back stack.
		assertEquals(0, activity.getFragmentManager().getBackStackEntryCount());
		activity.finish();

		// the next start: the device logs in anonymously again, and the login screen waits
		final SplashScreen next = Robolectric.buildActivity(SplashScreen.class).setup().get();
		waitUntil("the anonymous login", new Callable<Boolean>() {
			public Boolean call() {
				return next.isFinishing();
			}
		});
		// The next splash reuses the anonymous key rather than making a new one.
		assertEquals(anonKey, pref.getString(str(R.string.SP_reg_key), null));
		activity = startMain();
		// An extra idle lets any delayed login run; the login screen must still be showing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(activity) instanceof LoginScreen);
		assertFalse(Common._isCheckLogin);
	}
}
