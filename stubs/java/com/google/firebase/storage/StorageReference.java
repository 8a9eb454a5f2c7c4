package com.google.firebase.storage;

import java.io.File;
import java.io.IOException;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Stand-in for Firebase Storage's reference: a path in the bucket folder; child(name) is its child,
 * putBytes(bytes) writes the path and getBytes(maxBytes) reads it back.
 */
public class StorageReference {
	final File file;

	StorageReference(File file) {
		this.file = file;
	}

	public StorageReference child(String child) {
		// An empty name gives this same path here; the library's child throws for an empty name.
		return new StorageReference(new File(file, child));
	}

	/** Uploads the bytes (null throws), the upload queued at once. */
	public UploadTask putBytes(byte[] bytes) {
		if (bytes == null) throw new IllegalArgumentException("bytes cannot be null");
		UploadTask task = new UploadTask(this, bytes);
		task.queue();
		return task;
	}

	/**
	 * Downloads the path into the bytes task: the stream processor reads the download into it (more
	 * than maxBytes fails it); a download that ended without the processor delivering the bytes fails
	 * it (a task completed already stays as it is), and so does a failed download.
	 */
	public Task<byte[]> getBytes(long maxBytes) {
		TaskCompletionSource<byte[]> source = new TaskCompletionSource<>();
		StreamDownloadTask task = new StreamDownloadTask(this);
		// attach the stream processor that collects the downloaded bytes
		task.setStreamProcessor(in -> {
			byte[] bytes = in.readAllBytes();
			if (bytes.length > maxBytes) throw new IndexOutOfBoundsException("the maximum allowed buffer size was exceeded");
			source.setResult(bytes);
		}).addOnSuccessListener(snapshot -> source.setException(new IOException("download gave no bytes")))
				.addOnFailureListener(e -> source.setException(e));
		task.queue();
		return source.getTask();
	}
}
