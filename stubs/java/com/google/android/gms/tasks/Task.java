package com.google.android.gms.tasks;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' Task: completes once, with a result or an exception (the first
 * completion wins). Listeners added before completion run when it completes, later ones at once, on
 * the thread that completes or adds.
 */
public class Task<T> {
	private boolean complete;
	private T result;
	private Exception exception;
	private final List<Runnable> waiting = new ArrayList<>();

	public boolean isSuccessful() {
		return complete && exception == null;
	}

	/**
	 * The activity is ignored: the library drops the listener when that activity stops, here it
	 * always runs.
	 */
	public Task<T> addOnCompleteListener(Activity activity, OnCompleteListener<T> listener) {
		return whenDone(() -> listener.onComplete(this));
	}

	public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
		return whenDone(() -> { if (exception == null) listener.onSuccess(result); });
	}

	public Task<T> addOnFailureListener(OnFailureListener listener) {
		return whenDone(() -> { if (exception != null) listener.onFailure(exception); });
	}

	protected final void finish(T result, Exception exception) {
		if (complete) return;
		this.result = result;
		this.exception = exception;
		complete = true;
		for (Runnable r : waiting) r.run();
		waiting.clear();
	}

	private Task<T> whenDone(Runnable r) {
		if (complete) r.run(); else waiting.add(r);
		return this;
	}
}
