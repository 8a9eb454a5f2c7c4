package net.nend.android;

/** Stand-in for nend's reward: the currency's name and amount. */
public class NendAdRewardItem {
	private final String currencyName;
	private final int currencyAmount;

	NendAdRewardItem(String currencyName, int currencyAmount) {
		this.currencyName = currencyName;
		this.currencyAmount = currencyAmount;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public int getCurrencyAmount() {
		return currencyAmount;
	}
}
