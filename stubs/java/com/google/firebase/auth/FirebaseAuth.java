package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Firebase Authentication, kept on the device: signInWithCredential(credential) signs in
 * the account whose ID token the credential holds (its uid is that token) and fails for a credential
 * without one; getCurrentUser(), the signed-in user or null; signOut() signs out.
 */
public class FirebaseAuth {
	private static final FirebaseAuth instance = new FirebaseAuth();
	private FirebaseUser currentUser;

	public static FirebaseAuth getInstance() {
		return instance;
	}

	/**
	 * The task completes before it is returned; the library's completes later, once the server
	 * answers.
	 */
	public Task<FirebaseUser> signInWithCredential(AuthCredential credential) {
		TaskCompletionSource<FirebaseUser> source = new TaskCompletionSource<>();
		if (credential.idToken == null || credential.idToken.isEmpty()) {
			source.setException(new IllegalArgumentException("no ID token"));
		} else {
			currentUser = new FirebaseUser(credential.idToken);
			source.setResult(currentUser);
		}
		return source.getTask();
	}

	public FirebaseUser getCurrentUser() {
		return currentUser;
	}

	public void signOut() {
		currentUser = null;
	}
}
