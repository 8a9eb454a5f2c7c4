package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnFailureListener: a(exception) when the task fails. */
public interface OnFailureListener {
	void a(Exception e);
}
