package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Firebase Storage's transfer task: queue() queues it, and here it runs at once on the
 * calling thread; addOnSuccessListener and addOnFailureListener add a listener and return the task.
 */
public abstract class StorageTask<R> extends Task<R> {
	protected abstract R run() throws Exception;

	void queue() {
		try {
			finish(run(), null);
		} catch (Exception e) {
			finish(null, e);
		}
	}

	@Override
	public StorageTask<R> addOnSuccessListener(OnSuccessListener<? super R> listener) {
		super.addOnSuccessListener(listener);
		return this;
	}

	@Override
	public StorageTask<R> addOnFailureListener(OnFailureListener listener) {
		super.addOnFailureListener(listener);
		return this;
	}
}
