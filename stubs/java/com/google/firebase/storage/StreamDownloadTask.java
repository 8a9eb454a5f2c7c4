package com.google.firebase.storage;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for Firebase Storage's stream download: hands the reference's file to the stream
 * processor that setStreamProcessor attached (one only, not null); fails for a path never written.
 */
public class StreamDownloadTask extends StorageTask<StreamDownloadTask.TaskSnapshot> {
	private final StorageReference reference;
	private StreamProcessor streamProcessor;

	StreamDownloadTask(StorageReference reference) {
		this.reference = reference;
	}

	StreamDownloadTask setStreamProcessor(StreamProcessor processor) {
		if (processor == null) throw new NullPointerException();
		if (streamProcessor != null) throw new IllegalStateException();
		streamProcessor = processor;
		return this;
	}

	@Override
	protected TaskSnapshot run() throws IOException {
		// A missing file fails with FileNotFoundException, where the library gives a
		// StorageException (object not found).
		try (InputStream in = new FileInputStream(reference.file)) {
			streamProcessor.process(in);
		}
		return new TaskSnapshot();
	}

	public interface StreamProcessor {
		void process(InputStream in) throws IOException;
	}

	public static class TaskSnapshot {
	}
}
