package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google Sign-In's result: isSuccess(); getStatus(), the status (isSuccess(), and
 * getStatusMessage() its message); getSignInAccount(), the signed-in account (getIdToken(), its ID
 * token), null when sign-in failed.
 */
public final class GoogleSignInResult {
	private final Status status;
	private final Account account;

	public GoogleSignInResult(String idToken) {
		// Any missing token reads as a cancelled sign-in; the library's result gives other codes
		// for other failures.
		status = new Status(idToken != null, idToken != null ? "SUCCESS" : "SIGN_IN_CANCELLED");
		account = idToken != null ? new Account(idToken) : null;
	}

	public Status getStatus() {
		return status;
	}

	public boolean isSuccess() {
		return status.isSuccess();
	}

	public Account getSignInAccount() {
		return account;
	}

	public static final class Status {
		private final boolean success;
		private final String statusMessage;

		Status(boolean success, String message) {
			this.success = success;
			this.statusMessage = message;
		}

		public boolean isSuccess() {
			return success;
		}

		public String getStatusMessage() {
			return statusMessage;
		}
	}

	public static final class Account {
		private final String idToken;

		Account(String idToken) {
			this.idToken = idToken;
		}

		public String getIdToken() {
			return idToken;
		}
	}
}
