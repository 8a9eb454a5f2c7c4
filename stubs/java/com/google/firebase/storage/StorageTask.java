package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Storage's transfer task: g() queues it, and here it runs at once on the
 * calling thread; b(...) adds a success or failure listener.
 */
public abstract class StorageTask<R> extends Task<R> {
	protected abstract R run() throws Exception;

	public void g() {
		try {
			finish(run(), null);
		} catch (Exception e) {
			finish(null, e);
		}
	}

	public StorageTask<R> b(OnSuccessListener<? super R> listener) {
		addOnSuccessListener(listener);
		return this;
	}

	public StorageTask<R> b(OnFailureListener listener) {
		addOnFailureListener(listener);
		return this;
	}
}
