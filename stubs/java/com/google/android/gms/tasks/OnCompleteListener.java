package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnCompleteListener: a(task) when the task completes. */
public interface OnCompleteListener<T> {
	void a(Task<T> task);
}
