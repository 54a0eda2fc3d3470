// Stand-in for Google sign-in's account (play-services-auth is not served here).
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
	private final String id;
	private final String idToken;
	private final String displayName;
	private final String email;
	private final String serverAuthCode;

	/**
	 * Built directly from five strings in this stub, whereas in Play services an app receives the
	 * account from the sign-in task instead of constructing it.
	 */
	GoogleSignInAccount(String id, String idToken, String displayName, String email, String serverAuthCode) {
		this.id = id;
		this.idToken = idToken;
		this.displayName = displayName;
		this.email = email;
		this.serverAuthCode = serverAuthCode;
	}

	public String getId() {
		return id;
	}

	public String getIdToken() {
		return idToken;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getEmail() {
		return email;
	}

	public String getServerAuthCode() {
		return serverAuthCode;
	}
}
