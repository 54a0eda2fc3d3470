/*
 * Checks GoogleLoginController end to end: UnityHostExample.call invokes one controller method,
 * runs GoogleLoginActivity, answers its sign-in screen and reports the last JSON sent to the game
 * and whether the activity finished. Calls within one test share the account that the sign-in stub
 * keeps in memory, so a Login must come before the LoginSilent or Logout that depends on it.
 */
package com.ixnevel.authentication.google;

import static com.ixnevel.authentication.google.UnityHostExample.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.auth.api.signin.GoogleSignIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GoogleLoginControllerTest {
	/**
	 * Split by call on commas into the id, email and display name that the sign-in screen answers
	 * with.
	 */
	private static final String ACCOUNT = "7,a@x.io,Ann";

	@Test
	public void loginSendsTheAccountAndFinishes() throws Exception {
		final UnityHostExample.Result login = call("Login", "web-1", ACCOUNT);
		final JSONObject json = new JSONObject(login.json);
		assertEquals("7", json.getString("Id"));
		assertEquals("a@x.io", json.getString("Email"));
		assertEquals("Ann", json.getString("DisplayName"));
		// The stub builds tokens from the requested client id and the account id, such as web-1
		// and 7, so the client id must appear in each.
		assertTrue(json.getString("IdToken").contains("web-1"));
		assertTrue(json.getString("ServerAuthCode").contains("web-1"));
		assertTrue(login.finished);
	}

	@Test
	public void loginSilentSendsTheSignedInAccountWithoutAScreen() {
		final String signedIn = call("Login", "web-1", ACCOUNT).json;
		final UnityHostExample.Result silent = call("LoginSilent", "web-1", ACCOUNT);
		// Null because call records a request only when the activity started a screen for a
		// result.
		assertNull(silent.signInRequest);
		assertEquals(signedIn, silent.json);
	}

	@Test
	public void authorizeForcesTheRefreshTokenCodeThatLoginDoesNot() throws Exception {
		final UnityHostExample.Result login = call("Login", "web-1", ACCOUNT);
		final UnityHostExample.Result authorize = call("Authorize", "web-1", ACCOUNT);
		// Each default is the opposite of the expected value, so a missing extra fails the check.
		assertFalse(login.signInRequest.getBooleanExtra(GoogleSignIn.EXTRA_FORCE_CODE_FOR_REFRESH_TOKEN, true));
		assertTrue(authorize.signInRequest.getBooleanExtra(GoogleSignIn.EXTRA_FORCE_CODE_FOR_REFRESH_TOKEN, false));
		assertEquals("7", new JSONObject(authorize.json).getString("Id"));
	}

	@Test
	public void logoutForgetsTheAccountSoSilentLoginFails() throws Exception {
		call("Login", "web-1", ACCOUNT);
		final UnityHostExample.Result logout = call("Logout", null, ACCOUNT);
		assertEquals("{}", logout.json);
		assertTrue(logout.finished);
		// Error holds a nested JSON string; 4 is the stub's SIGN_IN_REQUIRED, returned once Logout
		// has cleared the kept account.
		final String error = new JSONObject(call("LoginSilent", "web-1", ACCOUNT).json).getString("Error");
		assertEquals(4, new JSONObject(error).getInt("StatusCode"));
	}

	@Test
	public void cancelledSignInSendsTheStatusUnwrapped() throws Exception {
		// An empty account makes call answer with status 12501 and RESULT_CANCELED; the code
		// appears at the top level and also inside the Error text.
		final JSONObject json = new JSONObject(call("Login", "web-1", "").json);
		assertEquals(UnityHostExample.STATUS_CANCELED, json.getInt("StatusCode"));
		assertTrue(json.getString("Error").contains("12501"));
	}

	@Test
	public void cancelledSignInWithNoDataStillAnswersAndFinishes() throws Exception {
		// A null account sends back no result intent at all.
		final UnityHostExample.Result login = call("Login", "web-1", null);
		assertTrue(new JSONObject(login.json).has("StatusCode"));
		assertTrue(login.finished);
	}

	@Test
	public void withoutClientIdNoTokenIsRequestedOrSent() throws Exception {
		final JSONObject json = new JSONObject(call("Login", null, ACCOUNT).json);
		assertEquals("7", json.getString("Id"));
		assertFalse(json.has("IdToken"));
		assertFalse(json.has("ServerAuthCode"));
	}

	@Test
	public void errorToJsonKeepsQuotesAndNewlines() throws Exception {
		final String message = "say \"no\"\nthen stop";
		// The message goes through a JSON parser, so the quote and newline must come back escaped
		// and intact.
		assertEquals(message, new JSONObject(GoogleLoginActivity.errorToJson(message)).getString("Error"));
	}
}
