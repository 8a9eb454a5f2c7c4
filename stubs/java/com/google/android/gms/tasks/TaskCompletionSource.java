package com.google.android.gms.tasks;

/** Stand-in for Google Play services' TaskCompletionSource: a, the task it completes. */
public class TaskCompletionSource<T> {
	public final Task<T> a = new Task<>();

	public void setResult(T result) {
		a.finish(result, null);
	}

	public void setException(Exception e) {
		a.finish(null, e);
	}
}
