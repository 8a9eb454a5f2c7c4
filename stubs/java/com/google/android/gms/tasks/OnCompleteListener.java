package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnCompleteListener: onComplete(task) when the task completes. */
public interface OnCompleteListener<T> {
	void onComplete(Task<T> task);
}
