// Stand-in for the vivo union SDK's exit callback: the player's answer to the quit dialog.
package com.vivo.unionsdk.open;

public interface VivoExitCallback {
	void onExitCancel();

	void onExitConfirm();
}
