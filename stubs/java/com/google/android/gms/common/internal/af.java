package com.google.android.gms.common.internal;

/**
 * Stand-in for Google Play services' argument checks (Preconditions): a(Object) not null,
 * a(boolean) state, b(boolean, message) argument; each throws when the check fails.
 */
public final class af {
	public static void a(Object reference) {
		if (reference == null) throw new NullPointerException();
	}

	public static void a(boolean state) {
		if (!state) throw new IllegalStateException();
	}

	public static void b(boolean argument, Object message) {
		if (!argument) throw new IllegalArgumentException(String.valueOf(message));
	}
}
