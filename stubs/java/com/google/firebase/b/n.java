package com.google.firebase.b;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.TaskCompletionSource;

/** Stand-in for Firebase Storage's getBytes failure step: a failed download fails the bytes task. */
public class n implements OnFailureListener {
	private final TaskCompletionSource<byte[]> source;

	public n(TaskCompletionSource<byte[]> source) {
		this.source = source;
	}

	@Override
	public void onFailure(Exception e) {
		source.setException(e);
	}
}
