package com.google.android.gms.tasks;

/** Stand-in for Google Play services' OnFailureListener: onFailure(exception) when the task fails. */
public interface OnFailureListener {
	void onFailure(Exception e);
}
