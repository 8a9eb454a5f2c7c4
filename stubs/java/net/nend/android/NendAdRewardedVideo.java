package net.nend.android;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for nend's rewarded video ad, with no ad network: loadAd() loads at once (onLoaded);
 * showAd plays no video, reports one reward of 1 "coin" (onRewarded) and uses the ad up, as does
 * releaseAd(); a new load makes it showable again.
 */
public class NendAdRewardedVideo extends NendAdVideo {
	private NendAdRewardedListener listener;
	private boolean loaded;

	public NendAdRewardedVideo(Context context, int spotId, String apiKey) {
	}

	public void setAdListener(NendAdRewardedListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		loaded = true;
		listener.onLoaded(this);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void showAd(Activity activity) {
		loaded = false;
		listener.onRewarded(this, new NendAdRewardItem("coin", 1));
	}

	public void releaseAd() {
		loaded = false;
	}
}
