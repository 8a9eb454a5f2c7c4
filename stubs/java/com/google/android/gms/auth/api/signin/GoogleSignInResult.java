package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's result: a, the status (b() true on success, h its message), and b,
 * the signed-in account (a, its ID token), null when sign-in failed.
 */
public final class GoogleSignInResult {
	public final Status a;
	public final Account b;

	public GoogleSignInResult(String idToken) {
		a = new Status(idToken != null, idToken != null ? "SUCCESS" : "SIGN_IN_CANCELLED");
		b = idToken != null ? new Account(idToken) : null;
	}

	public static final class Status {
		private final boolean success;
		public final String h;

		Status(boolean success, String message) {
			this.success = success;
			this.h = message;
		}

		public boolean b() {
			return success;
		}
	}

	public static final class Account {
		public final String a;

		Account(String idToken) {
			this.a = idToken;
		}
	}
}
