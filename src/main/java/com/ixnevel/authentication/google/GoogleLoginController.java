/*
 * Provides the static entry points that Unity code calls to start Google sign-in work. Each one
 * builds an explicit intent for GoogleLoginActivity from the current Unity activity and packs the
 * OAuth client id and callback target into extras. The intent action selects logout, silent login
 * or authorize, and an intent with no action means interactive login. The methods return right
 * after startActivity, and the outcome arrives later as a JSON string that the activity sends to
 * the named game object method. The constants here are the shared contract that both classes read.
 */
package com.ixnevel.authentication.google;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class GoogleLoginController {

	/**
	 * Compared against the intent action in GoogleLoginActivity.onStart and isAuthorizeIntent.
	 */
	static final String INTENT_ACTION_LOGIN_SILENT = "com.ixnevel.authentication.LOGIN_SILENT";
	static final String INTENT_ACTION_AUTHORIZE = "com.ixnevel.authentication.AUTHORIZE";
	static final String INTENT_ACTION_LOGOUT = "com.ixnevel.authentication.LOGOUT";

	/**
	 * Extra keys written here and read back by the activity's getters, so both sides must use the
	 * same strings.
	 */
	static final String INTENT_EXTRA_SERVER_OAUTH_CLIENT_ID = "serverOAuthClientId";
	static final String INTENT_EXTRA_CALLBACK_GAME_OBJECT_NAME = "callbackGameObjectName";
	static final String INTENT_EXTRA_CALLBACK_GAME_OBJECT_METHOD_NAME = "callbackGameObjectMethodName";

	private static final String TAG = "Unity";

	/**
	 * Sets no action, so the activity takes its interactive branch and does not force a
	 * refresh-token code.
	 */
	public static void Login(final String serverOAuthClientId, final String callbackGameObjectName, final String callbackGameObjectMethodName) {
		Log.i(TAG, "GoogleLoginController starting login obj: " + callbackGameObjectName + " callbackMethod: " + callbackGameObjectMethodName);
		Log.i(TAG, "GoogleLoginActivity class: " + GoogleLoginActivity.class);
		// Serves both as the context for the explicit intent and as the activity that launches it,
		// so it must be non-null when this is called.
		Activity mainActivity = UnityPlayer.currentActivity;

		final Intent intent = new Intent(mainActivity, GoogleLoginActivity.class);
		intent.putExtra(INTENT_EXTRA_SERVER_OAUTH_CLIENT_ID, serverOAuthClientId);
		intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_NAME, callbackGameObjectName);
		intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_METHOD_NAME, callbackGameObjectMethodName);
		Log.i(TAG, "Starting activity: " + intent + " intent class: " + GoogleLoginActivity.class);
		mainActivity.startActivity(intent);
	}


	/**
	 * Runs without UI; if no account can be restored, the callback receives a JSON object with an
	 * Error key.
	 */
	public static void LoginSilent(final String serverOAuthClientId, final String callbackGameObjectName, final String callbackGameObjectMethodName) {
		Log.i(TAG, "GoogleLoginController starting login silent obj: " + callbackGameObjectName + " callbackMethod: " + callbackGameObjectMethodName);
		Activity mainActivity = UnityPlayer.currentActivity;

		final Intent intent = new Intent(INTENT_ACTION_LOGIN_SILENT, null, mainActivity, GoogleLoginActivity.class);
		intent.putExtra(INTENT_EXTRA_SERVER_OAUTH_CLIENT_ID, serverOAuthClientId);
		intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_NAME, callbackGameObjectName);
		intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_METHOD_NAME, callbackGameObjectMethodName);
		Log.i(TAG, "Starting activity: " + intent + " intent class: " + GoogleLoginActivity.class);
		mainActivity.startActivity(intent);
	}

	public static void Authorize(final String serverOAuthClientId, final String callbackGameObjectName, final String callbackGameObjectMethodName) {
		Log.i(TAG, "GoogleLoginController starting authorize obj: " + callbackGameObjectName + " callbackMethod: " + callbackGameObjectMethodName);
		Activity mainActivity = UnityPlayer.currentActivity;

		// The authorize action runs Login's interactive flow with the refresh-token code forced.
		final Intent intent = new Intent(INTENT_ACTION_AUTHORIZE, null, mainActivity, GoogleLoginActivity.class);
		intent.putExtra(INTENT_EXTRA_SERVER_OAUTH_CLIENT_ID, serverOAuthClientId);
		intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_NAME, callbackGameObjectName);
		intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_METHOD_NAME, callbackGameObjectMethodName);
		Log.i(TAG, "Starting activity: " + intent + " intent class: " + GoogleLoginActivity.class);
		mainActivity.startActivity(intent);
	}

	/**
	 * Passes no client id, so the activity builds its options without token requests; a successful
	 * sign-out sends "{}" to the callback.
	 */
	public static void Logout(final String callbackGameObjectName, final String callbackGameObjectMethodName) {
		Log.i(TAG, "GoogleLoginController starting logout obj: " + callbackGameObjectName + " callbackMethod: " + callbackGameObjectMethodName);
		Activity mainActivity = UnityPlayer.currentActivity;

		final Intent intent = new Intent(INTENT_ACTION_LOGOUT, null, mainActivity, GoogleLoginActivity.class);

		intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_NAME, callbackGameObjectName);
		intent.putExtra(INTENT_EXTRA_CALLBACK_GAME_OBJECT_METHOD_NAME, callbackGameObjectMethodName);
		Log.i(TAG, "Starting activity: " + intent + " intent class: " + GoogleLoginActivity.class);
		mainActivity.startActivity(intent);
	}
}
