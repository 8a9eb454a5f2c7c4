package com.google.firebase.b;

import java.io.IOException;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.storage.StreamDownloadTask;

/**
 * Stand-in for Firebase Storage's getBytes success step: a download that ended without the stream
 * processor delivering the bytes fails the bytes task (a task completed already stays as it is).
 */
public class o implements OnSuccessListener<StreamDownloadTask.TaskSnapshot> {
	private final TaskCompletionSource<byte[]> source;

	public o(TaskCompletionSource<byte[]> source) {
		this.source = source;
	}

	@Override
	public void onSuccess(StreamDownloadTask.TaskSnapshot snapshot) {
		source.setException(new IOException("download gave no bytes"));
	}
}
