package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnSuccessListener: a(result) when the task succeeds. */
public interface OnSuccessListener<T> {
	void a(T result);
}
