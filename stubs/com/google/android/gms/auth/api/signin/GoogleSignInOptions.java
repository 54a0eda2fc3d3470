// Stand-in for Google sign-in's options (play-services-auth is not served here): they record what
// the sign-in asks for.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

	boolean requestEmail;
	String idTokenClientId;
	String serverAuthCodeClientId;
	boolean forceCodeForRefreshToken;

	public static final class Builder {
		private final GoogleSignInOptions options = new GoogleSignInOptions();

		public Builder(GoogleSignInOptions base) {
			options.requestEmail = base.requestEmail;
			options.idTokenClientId = base.idTokenClientId;
			options.serverAuthCodeClientId = base.serverAuthCodeClientId;
			options.forceCodeForRefreshToken = base.forceCodeForRefreshToken;
		}

		public Builder requestEmail() {
			options.requestEmail = true;
			return this;
		}

		/**
		 * Stores any id, null included, without a check, whereas the Play services builder rejects
		 * an empty id.
		 */
		public Builder requestIdToken(String serverClientId) {
			options.idTokenClientId = serverClientId;
			return this;
		}

		public Builder requestServerAuthCode(String serverClientId, boolean forceCodeForRefreshToken) {
			options.serverAuthCodeClientId = serverClientId;
			options.forceCodeForRefreshToken = forceCodeForRefreshToken;
			return this;
		}

		public GoogleSignInOptions build() {
			return options;
		}
	}
}
