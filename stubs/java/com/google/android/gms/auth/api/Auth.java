package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;

/**
 * Stand-in for Google Play services' Auth entry points: GOOGLE_SIGN_IN_API is the sign-in API key
 * handed to the client builder, GoogleSignInApi the sign-in API. No account picker is shown here: the sign-in intent is a plain
 * request, and the result intent carries the chosen account as its ID token in the "idToken" extra
 * (no extra: the user cancelled).
 */
public final class Auth {
	public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
	public static final SignInApi GoogleSignInApi = new SignInApi();

	public static final class SignInApi {
		/** The intent that asks for an account. */
		public Intent getSignInIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
		}

		/** Reads the account out of a sign-in result intent. */
		public GoogleSignInResult getSignInResultFromIntent(Intent data) {
			// Unlike Play services, this builds the result only from the string extra idToken,
			// which is null when data is null.
			return new GoogleSignInResult(data == null ? null : data.getStringExtra("idToken"));
		}
	}
}
