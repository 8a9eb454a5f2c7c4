package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's Google credential: (ID token, access token). */
public class p {
	final String idToken;

	public p(String idToken, String accessToken) {
		this.idToken = idToken;
	}
}
