// Stand-in for the ad SDK's offer-wall callbacks.
package com.supersonicads.sdk.listeners;

public interface OnOfferWallListener {

	boolean onOWAdCredited(int credits, int totalCreditsCount, boolean totalCreditsFlag);

	void onGetOWCreditsFailed(String error);

	void onOWGeneric(String name, String params);

	void onOWAdClosed();

	void onOWShowFail(String reason);

	void onOWShowSuccess();
}
