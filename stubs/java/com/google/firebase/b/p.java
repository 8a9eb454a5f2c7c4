package com.google.firebase.b;

import java.io.IOException;
import java.io.InputStream;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.storage.StreamDownloadTask;

/** Stand-in for Firebase Storage's getBytes stream processor: reads the download into the bytes task. */
public class p implements StreamDownloadTask.StreamProcessor {
	private final TaskCompletionSource<byte[]> source;

	public p(TaskCompletionSource<byte[]> source) {
		this.source = source;
	}

	@Override
	public void process(InputStream in) throws IOException {
		source.setResult(in.readAllBytes());
	}
}
