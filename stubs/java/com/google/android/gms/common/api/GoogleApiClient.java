package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

/**
 * Stand-in for Google Play services' API client: e() connects (at once, reporting onConnected),
 * j() tells whether it is connected. The Builder's a(...) calls add the API, the callbacks and the
 * failure listener; a() builds the client.
 */
public class GoogleApiClient {
	private ConnectionCallbacks callbacks;
	private boolean connected;

	public void e() {
		connected = true;
		if (callbacks != null) callbacks.onConnected(null);
	}

	public boolean j() {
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

		public Builder a(Object api, GoogleSignInOptions options) {
			return this;
		}

		public Builder a(ConnectionCallbacks callbacks) {
			client.callbacks = callbacks;
			return this;
		}

		public Builder a(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient a() {
			return client;
		}
	}
}
