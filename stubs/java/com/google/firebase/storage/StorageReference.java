package com.google.firebase.storage;

import java.io.File;

/** Stand-in for Firebase Storage's reference: a path in the bucket folder; a(name) is its child. */
public class StorageReference {
	final File file;

	StorageReference(File file) {
		this.file = file;
	}

	public StorageReference a(String child) {
		return new StorageReference(new File(file, child));
	}
}
