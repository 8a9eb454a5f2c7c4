package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnSuccessListener: onSuccess(result) when the task succeeds. */
public interface OnSuccessListener<T> {
	void onSuccess(T result);
}
