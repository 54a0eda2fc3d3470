// Stand-in for Google sign-in's client (play-services-auth is not served here): the sign-in intent
// carries the request as extras; silent sign-in and sign-out act on the account kept in memory.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
	static final int SIGN_IN_REQUIRED = 4;

	private final GoogleSignInOptions options;

	GoogleSignInClient(GoogleSignInOptions options) {
		this.options = options;
	}

	public Intent getSignInIntent() {
		return new Intent("com.google.android.gms.auth.SIGN_IN")
			.putExtra(GoogleSignIn.EXTRA_REQUEST_EMAIL, options.requestEmail)
			.putExtra(GoogleSignIn.EXTRA_ID_TOKEN_CLIENT_ID, options.idTokenClientId)
			.putExtra(GoogleSignIn.EXTRA_SERVER_AUTH_CODE_CLIENT_ID, options.serverAuthCodeClientId)
			.putExtra(GoogleSignIn.EXTRA_FORCE_CODE_FOR_REFRESH_TOKEN, options.forceCodeForRefreshToken);
	}

	public Task<GoogleSignInAccount> silentSignIn() {
		if (null == GoogleSignIn.signedInAccount) {
			return new Task<>(null, new ApiException(SIGN_IN_REQUIRED, "SIGN_IN_REQUIRED"));
		}
		return new Task<>(GoogleSignIn.signedInAccount, null);
	}

	public Task<Void> signOut() {
		GoogleSignIn.signedInAccount = null;
		return new Task<>(null, null);
	}
}
