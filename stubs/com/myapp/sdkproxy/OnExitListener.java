// Stand-in for the aggregator host's exit listener: told when the player confirmed quitting.
package com.myapp.sdkproxy;

public interface OnExitListener {
	void onExitConfirm();
}
