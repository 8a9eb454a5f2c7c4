package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's credential, here a Google one: the account's ID token. */
public class AuthCredential {
	final String idToken;

	AuthCredential(String idToken) {
		this.idToken = idToken;
	}
}
