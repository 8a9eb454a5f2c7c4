package com.google.firebase.storage;

import android.net.Uri;

import java.io.IOException;
import java.nio.file.Files;

/** Stand-in for Firebase Storage's upload: writes the bytes to the reference's file; getMetadata(), its metadata. */
public class UploadTask extends StorageTask<UploadTask.TaskSnapshot> {
	private final StorageReference reference;
	private final byte[] bytes;

	UploadTask(StorageReference reference, byte[] bytes) {
		this.reference = reference;
		this.bytes = bytes;
	}

	@Override
	protected TaskSnapshot run() throws IOException {
		reference.file.getParentFile().mkdirs();
		Files.write(reference.file.toPath(), bytes);
		// The download URL is a local file URI here, not the library's https URL.
		return new TaskSnapshot(new StorageMetadata(Uri.fromFile(reference.file)));
	}

	public static class TaskSnapshot {
		private final StorageMetadata metadata;

		TaskSnapshot(StorageMetadata metadata) {
			this.metadata = metadata;
		}

		public StorageMetadata getMetadata() {
			return metadata;
		}
	}
}
