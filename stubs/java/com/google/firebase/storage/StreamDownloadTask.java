package com.google.firebase.storage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Firebase Storage's stream download: hands the reference's file to the stream
 * processor c_4; fails for a path never written.
 */
public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {
	private final StorageReference reference;
	public StreamProcessor c_4;

	public StreamDownloadTask(StorageReference reference) {
		this.reference = reference;
	}

	@Override
	protected TaskSnapshot run() throws IOException {
		try (InputStream in = new FileInputStream(reference.file)) {
			c_4.process(in);
		}
		return new TaskSnapshot();
	}

	public interface StreamProcessor {
		void process(InputStream in) throws IOException;
	}

	public static class TaskSnapshot {
	}
}
