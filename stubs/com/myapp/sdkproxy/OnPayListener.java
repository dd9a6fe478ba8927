// Stand-in for the aggregator host's pay listener: how the plug-in reports a payment's end to the game.
package com.myapp.sdkproxy;

public interface OnPayListener {
	void onPaySuccess();

	void onPayCanceled();

	void onPayFailure(int code, String message);
}
