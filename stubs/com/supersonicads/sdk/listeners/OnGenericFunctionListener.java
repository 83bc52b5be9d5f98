// Stand-in for the ad SDK's generic-function callbacks.
package com.supersonicads.sdk.listeners;

public interface OnGenericFunctionListener {

	void onGFSuccess();

	void onGFFail(String reason);
}
