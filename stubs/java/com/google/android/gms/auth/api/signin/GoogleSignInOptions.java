package com.google.android.gms.auth.api.signin;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Sign-In's options: DEFAULT_SIGN_IN, the default sign-in; the Builder's
 * requestIdToken(server client id) and requestEmail() (the e-mail scope) record what the launcher asks
 * for, build() makes the options. The local sign-in takes its account from the sign-in result, so
 * nothing reads the options.
 */
public final class GoogleSignInOptions {
	public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions();
	private static final String SCOPE_EMAIL = "email";

	public static final class Builder {
		private final Set<String> scopes = new HashSet<>();
		private boolean idTokenRequested;
		private String serverClientId;

		public Builder(GoogleSignInOptions options) {
		}

		/** Asks for an ID token for that server client; a null id, or a second, different one, throws. */
		public Builder requestIdToken(String serverClientId) {
			idTokenRequested = true;
			if (serverClientId == null) throw new NullPointerException();
			if (!(this.serverClientId == null || this.serverClientId.equals(serverClientId)))
				throw new IllegalArgumentException("two different server client ids provided");
			this.serverClientId = serverClientId;
			return this;
		}

		public Builder requestEmail() {
			scopes.add(SCOPE_EMAIL);
			return this;
		}

		public GoogleSignInOptions build() {
			return new GoogleSignInOptions();
		}
	}
}
