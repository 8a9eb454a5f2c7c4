package com.google.android.gms.common;

/** Stand-in for Google Play services' ConnectionResult: the reason a client connection failed. */
public final class ConnectionResult {
}
