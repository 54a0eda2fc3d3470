/*
 * Runs one Google Sign-In operation for a Unity caller and reports the outcome back as a JSON
 * string. onCreate reads the intent extras to build a GoogleSignInClient. onStart then picks
 * logout, silent login or interactive login from the intent action, and the interactive path
 * resumes in onActivityResult. Every completion path goes through callCallback, which sends the
 * JSON to the game object and method named in the extras and then finishes the activity, so each
 * launch yields a single message.
 */
package com.ixnevel.authentication.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleLoginActivity extends Activity {
	private static final String TAG = "Unity";
	/**
	 * Request code passed to startActivityForResult; onActivityResult ignores results that carry
	 * any other code.
	 */
	private static final int RC_SIGN_IN = 9001;

	/**
	 * Assigned in onCreate, which runs before onStart, so onStart can use it without a null check.
	 */
	GoogleSignInClient signInClient;


	/**
	 * Null when the launching intent carries no client id, as with logout.
	 */
	String getServerOAuthClientId() {
		return getIntent().getStringExtra(GoogleLoginController.INTENT_EXTRA_SERVER_OAUTH_CLIENT_ID);
	}

	String getCallbackGameObjectName() {
		return getIntent().getStringExtra(GoogleLoginController.INTENT_EXTRA_CALLBACK_GAME_OBJECT_NAME);
	}

	String getCallbackGameObjectMethodName() {
		return getIntent().getStringExtra(GoogleLoginController.INTENT_EXTRA_CALLBACK_GAME_OBJECT_METHOD_NAME);
	}

	/**
	 * Login intents carry no action at all, so this is true only for Authorize launches.
	 */
	boolean isAuthorizeIntent() {
		return GoogleLoginController.INTENT_ACTION_AUTHORIZE.equals(getIntent().getAction());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		GoogleSignInOptions gso =
			GoogleSignInOptions.DEFAULT_SIGN_IN;

		final String serverOAuthClientId = getServerOAuthClientId();

		final GoogleSignInOptions.Builder builder = new GoogleSignInOptions.Builder(gso);
		builder.requestEmail();
		// Only an authorize intent forces a refresh-token code.
		final boolean forceCodeForRefreshToken = isAuthorizeIntent();

		// Without a client id, neither an ID token nor a server auth code is requested, so those
		// JSON fields later come back absent.
		if (null != serverOAuthClientId) {
			builder.requestIdToken(serverOAuthClientId);
			builder.requestServerAuthCode(serverOAuthClientId, forceCodeForRefreshToken);
		}
		gso = builder.build();
		Log.i(TAG, "Built GoogleSignInOptions OAuthClientId: " + serverOAuthClientId + " forceCodeForRefreshToken: " + forceCodeForRefreshToken);

		// Build a GoogleSignInClient with the options specified by gso.
		signInClient = GoogleSignIn.getClient(this, gso);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Check if we are signing out the user.
		if (GoogleLoginController.INTENT_ACTION_LOGOUT.equals(getIntent().getAction())) {
			Log.v(TAG, "Logging out of google");

			signInClient.signOut().addOnCompleteListener(this,
				new OnCompleteListener<Void>() {
					@Override
					public void onComplete(Task<Void> task) {
						final Exception exception = task.getException();
						if (null != exception) {
							callCallbackError("LogoutException: " + exception);
						} else {
							callCallback("{}");
						}
					}
				});

		} else if (GoogleLoginController.INTENT_ACTION_LOGIN_SILENT.equals(getIntent().getAction())) {
			Log.v(TAG, "Logging into google silent");
			// Silent sign-in shows no UI, and its result arrives asynchronously in OnSilentLogin.
			signInClient.silentSignIn().addOnCompleteListener(new OnSilentLogin(this));
		} else {
			Log.v(TAG, "Logging into google");
			// Interactive login: start the sign-in activity for result
			final Intent intent = signInClient.getSignInIntent();
			Log.v(TAG, "Starting login activity: " + intent);
			startActivityForResult(intent, RC_SIGN_IN);
		}

	}

	/**
	 * Maps the silent-sign-in task to a callback. An ApiException becomes the status JSON from
	 * formatApiException, any other failure or a null account becomes an Error JSON, and a present
	 * account becomes the account JSON.
	 */
	private class OnSilentLogin implements OnCompleteListener<GoogleSignInAccount> {
		final GoogleLoginActivity activity;
		OnSilentLogin(GoogleLoginActivity activity) { this.activity = activity; }

		@Override
		public void onComplete(Task<GoogleSignInAccount> task) {
			final Exception exception = task.getException();
			if (null != exception) {
				if (exception instanceof ApiException) {
					callCallbackError(formatApiException(((ApiException)exception)));
				} else {
					callCallbackError("SilentLoginException: " + exception);
				}
			} else {
				final GoogleSignInAccount account = task.getResult();
				Log.v(TAG, "Silent login result: " + account);
				if (null != account) {
					activity.callCallback(account);
				} else {
					callCallbackError("SilentLogin succeeded but null account");
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both the authorize launch and the plain interactive login end up here.
		if (requestCode == RC_SIGN_IN) {

			// A cancelled sign-in may return no data intent; the sign-in task then fails with a status.
			Bundle bundle = (null != data) ? data.getExtras() : null;
			StringBuilder dataSb = new StringBuilder();
			if (null != bundle) {
				// Builds a log-only string, such as ", a: 1, b: NULL" for extras a=1 and b=null.
				for (String key : bundle.keySet()) {
					Object val = bundle.get(key);
					dataSb.append(", ").append(key).append(": ").append((null != val) ? val : "NULL");
				}
			}
			Log.v(TAG, "onActivityResult requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + dataSb);
			final Task<GoogleSignInAccount> googleSignInAccountTask = GoogleSignIn.getSignedInAccountFromIntent(data);
			try {
				// Throws ApiException when the task failed, which includes the cancelled case
				// above.
				final GoogleSignInAccount account = googleSignInAccountTask.getResult(ApiException.class);
				if (null != account) {
					callCallback(account);
				} else {
					callCallbackError("LoginActivity user null");
				}
			} catch (ApiException apiException) {
				// formatApiException already returns JSON with an Error key, so it is sent as is
				// rather than wrapped again by callCallbackError.
				callCallback(formatApiException(apiException));
			}
		}
	}

	/**
	 * Example: msg "bad" is sent as {"Error":"bad"}.
	 */
	void callCallbackError(final String msg) {
		callCallback(errorToJson(msg));
	}

	void callCallback(final GoogleSignInAccount account) {
		final String jsonStr = googleSignInAccountToJson(account);
		// The JSON carries tokens, so only the account id is logged.
		Log.v(TAG, "callCallback account id: " + account.getId());
		callCallback(jsonStr);
	}

	/**
	 * Both target names come from the launching intent's extras, and finish ends this launch once
	 * the result is sent.
	 */
	void callCallback(final String jsonStr) {
		final String gameObject = getCallbackGameObjectName();
		final String callbackMethod = getCallbackGameObjectMethodName();
		UnityPlayer.UnitySendMessage(gameObject, callbackMethod, jsonStr);

		finish();
	}

	/**
	 * Produces, for example, {"StatusCode":N,"Error":msg,"MessageLocalized":msg}; a JSON write
	 * failure falls back to the plain Error form.
	 */
	static String formatApiException(ApiException apiException) {
		final JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("StatusCode", apiException.getStatusCode());
			jsonObj.put("Error", apiException.getMessage());
			jsonObj.put("MessageLocalized", apiException.getLocalizedMessage());
		} catch (JSONException e) {
			return errorToJson("Json write error: " + e);
		}
		return jsonObj.toString();
	}

	/**
	 * Keys whose getter returns null, such as IdToken when no client id was requested, are left
	 * out, because JSONObject.put with a null value removes the key.
	 */
	String googleSignInAccountToJson(final GoogleSignInAccount account) {
		Log.v(TAG, "GoogleSignInAccountToJsonStr"
			+ " Id: " + account.getId()
		);
		final JSONObject jsonObject = new JSONObject();

		try {
			jsonObject.put("Id", account.getId());
			jsonObject.put("IdToken", account.getIdToken());
			jsonObject.put("DisplayName", account.getDisplayName());
			jsonObject.put("Email", account.getEmail());
			jsonObject.put("ServerAuthCode", account.getServerAuthCode());
			return jsonObject.toString();
		} catch (JSONException e) {
			return errorToJson("Json write error: " + e);
		}
	}

	/**
	 * JSONObject.quote adds the surrounding quotes and escapes the message, so quotes or
	 * backslashes still yield valid JSON; an input of a"b gives {"Error":"a\"b"}.
	 */
	static String errorToJson(final String errorMsg) {
		return "{\"Error\":" + JSONObject.quote(errorMsg) + "}";
	}

}
