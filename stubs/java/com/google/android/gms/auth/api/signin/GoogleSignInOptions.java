package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's options: DEFAULT_SIGN_IN, the default sign-in; the Builder's
 * requestIdToken(server client id) checks the id as the library does; requestEmail() and build()
 * record nothing, since the local sign-in takes its account from the sign-in result.
 */
public final class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();

	public static final class Builder {
		private String serverClientId;

		/**
		 * The options argument is ignored here, unlike the library's Builder, which starts from
		 * those settings.
		 */
		public Builder(GoogleSignInOptions options) {
		}

		/** Asks for an ID token for that server client; a null id, or a second, different one, throws. */
		public Builder requestIdToken(String serverClientId) {
			if (serverClientId == null) throw new NullPointerException();
			if (!(this.serverClientId == null || this.serverClientId.equals(serverClientId)))
				throw new IllegalArgumentException("two different server client ids provided");
			this.serverClientId = serverClientId;
			return this;
		}

		public Builder requestEmail() {
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}
