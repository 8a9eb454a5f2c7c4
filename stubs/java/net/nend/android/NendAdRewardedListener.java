package net.nend.android;

/** Stand-in for nend's rewarded-video listener: the ad's load, play and reward events. */
public interface NendAdRewardedListener {
	void onRewarded(NendAdVideo ad, NendAdRewardItem item);

	void onCompleted(NendAdVideo ad);

	void onClosed(NendAdVideo ad);

	void onStarted(NendAdVideo ad);

	void onStopped(NendAdVideo ad);

	void onInformationClicked(NendAdVideo ad);

	void onShown(NendAdVideo ad);

	void onFailedToPlay(NendAdVideo ad);

	void onAdClicked(NendAdVideo ad);

	void onFailedToLoad(NendAdVideo ad, int errorCode);

	void onLoaded(NendAdVideo ad);
}
