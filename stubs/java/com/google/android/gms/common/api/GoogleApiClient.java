package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' API client: connect() connects (at once, reporting
 * onConnected), isConnected() tells whether it is connected. The Builder's addApi,
 * addConnectionCallbacks and addOnConnectionFailedListener add the API, the callbacks and the failure
 * listener; build() builds the client.
 */
public class GoogleApiClient {
	private ConnectionCallbacks callbacks;
	private boolean connected;

	public void connect() {
		connected = true;
		// Reports onConnected before connect() returns, on the calling thread; the library
		// connects asynchronously and reports later.
		if (callbacks != null) callbacks.onConnected(null);
	}

	public boolean isConnected() {
		return connected;
	}

	public interface ConnectionCallbacks {
		void onConnected(Bundle bundle);

		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static final class Builder {
		private final GoogleApiClient client = new GoogleApiClient();

		public Builder(Context context) {
		}

		public Builder addApi(Object api, GoogleSignInOptions options) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return client;
		}
	}
}
