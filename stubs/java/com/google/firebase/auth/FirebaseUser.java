package com.google.firebase.auth;

/** Stand-in for Firebase Authentication's signed-in user: a() is its uid. */
public class FirebaseUser {
	private final String uid;

	FirebaseUser(String uid) {
		this.uid = uid;
	}

	public String a() {
		return uid;
	}
}
