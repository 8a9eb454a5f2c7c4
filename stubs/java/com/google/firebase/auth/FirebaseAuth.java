package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Firebase Authentication, kept on the device: a(credential) signs in the account whose
 * ID token the credential holds (its uid is that token) and fails for a credential without one;
 * a, the signed-in user or null; a() signs out.
 */
public class FirebaseAuth {
	private static final FirebaseAuth instance = new FirebaseAuth();
	public FirebaseUser a;

	public static FirebaseAuth getInstance() {
		return instance;
	}

	public Task<FirebaseUser> a(p credential) {
		TaskCompletionSource<FirebaseUser> source = new TaskCompletionSource<>();
		if (credential.idToken == null || credential.idToken.isEmpty()) {
			source.setException(new IllegalArgumentException("no ID token"));
		} else {
			a = new FirebaseUser(credential.idToken);
			source.setResult(a);
		}
		return source.getTask();
	}

	public void a() {
		a = null;
	}
}
