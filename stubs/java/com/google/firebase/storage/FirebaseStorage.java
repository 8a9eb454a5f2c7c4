package com.google.firebase.storage;

import java.io.File;

/**
 * Stand-in for Firebase Storage, kept on the device: getInstance(bucket) is the bucket, a folder
 * firebase-storage/<bucket> in the temporary directory; getReference() its root reference.
 */
public class FirebaseStorage {
	private final File folder;

	private FirebaseStorage(File folder) {
		this.folder = folder;
	}

	public static FirebaseStorage getInstance(String bucket) {
		return new FirebaseStorage(new File(System.getProperty("java.io.tmpdir"), "firebase-storage/" + bucket));
	}

	public StorageReference getReference() {
		return new StorageReference(folder);
	}
}
