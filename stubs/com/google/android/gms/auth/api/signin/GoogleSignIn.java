// Stand-in for Google sign-in (play-services-auth is not served here). The sign-in screen answers
// with the request's extras and either an int "statusCode" (failure) or the account's "id",
// "email" and "displayName" (no intent at all fails with status 8); tokens are made from the
// requested client id and the account id.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
	public static final String EXTRA_REQUEST_EMAIL = "requestEmail";
	public static final String EXTRA_ID_TOKEN_CLIENT_ID = "idTokenClientId";
	public static final String EXTRA_SERVER_AUTH_CODE_CLIENT_ID = "serverAuthCodeClientId";
	public static final String EXTRA_FORCE_CODE_FOR_REFRESH_TOKEN = "forceCodeForRefreshToken";

	/**
	 * Held only in memory; the real library keeps the last account in storage across restarts.
	 */
	static GoogleSignInAccount signedInAccount;

	public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
		return new GoogleSignInClient(options);
	}

	public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
		if (null == data) {
			return new Task<>(null, new ApiException(8, "no sign-in result"));
		}
		if (data.hasExtra("statusCode")) {
			final int statusCode = data.getIntExtra("statusCode", 0);
			return new Task<>(null, new ApiException(statusCode, "sign-in screen failed"));
		}
		final String id = data.getStringExtra("id");
		final String idTokenClientId = data.getStringExtra(EXTRA_ID_TOKEN_CLIENT_ID);
		final String serverAuthCodeClientId = data.getStringExtra(EXTRA_SERVER_AUTH_CODE_CLIENT_ID);
		signedInAccount = new GoogleSignInAccount(id,
			null == idTokenClientId ? null : "id-token:" + idTokenClientId + ":" + id,
			data.getStringExtra("displayName"),
			data.getStringExtra("email"),
			null == serverAuthCodeClientId ? null : "auth-code:" + serverAuthCodeClientId + ":" + id);
		return new Task<>(signedInAccount, null);
	}
}
