package com.google.firebase.storage;

import android.net.Uri;

import java.util.Collections;
import java.util.List;

/** Stand-in for Firebase Storage's object metadata: getDownloadUrls(), the download URLs (the stored file's). */
public class StorageMetadata {
	private final Uri uri;

	StorageMetadata(Uri uri) {
		this.uri = uri;
	}

	public List<Uri> getDownloadUrls() {
		return Collections.singletonList(uri);
	}
}
