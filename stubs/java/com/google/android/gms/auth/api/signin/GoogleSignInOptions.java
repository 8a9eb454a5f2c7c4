package com.google.android.gms.auth.api.signin;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Sign-In's options: f, the default sign-in; b, the e-mail scope; the Builder's
 * a (scopes), b (ID token wanted) and c (server client id) as the launcher fills them. The local
 * sign-in takes its account from the sign-in result, so nothing reads the options.
 */
public final class GoogleSignInOptions {
	public static final GoogleSignInOptions f = new GoogleSignInOptions();
	public static final String b = "email";

	public static final class Builder {
		public final Set<String> a = new HashSet<>();
		public boolean b;
		public String c;

		public Builder(GoogleSignInOptions options) {
		}

		public GoogleSignInOptions b() {
			return new GoogleSignInOptions();
		}
	}
}
