package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's Google provider: getCredential(ID token, access token). */
public class GoogleAuthProvider {
	public static AuthCredential getCredential(String idToken, String accessToken) {
		return new AuthCredential(idToken);
	}
}
