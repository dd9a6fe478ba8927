/*
 * Each hook of this desktop Platform only writes a line to the libGDX log under one tag. pay
 * answers its callback at once with false.
 */
package com.cylaza.flight.desktop;

import com.badlogic.gdx.Gdx;
import com.cylaza.flight.Platform;

/**
 * Stand-in for the host's services on the desktop: the bonus offer and more games are host
 * services it can only report in the log, and its payment is a billing stand-in that always
 * answers unpaid.
 */
public class DesktopPlatform implements Platform {
	private static final String TAG = "DesktopPlatform";

	@Override
	public void showBonus() {
		Gdx.app.log(TAG, "bonus offer asked for; the host shows it");
	}

	@Override
	public void showMoreGames() {
		Gdx.app.log(TAG, "more games asked for; the host shows them");
	}

	@Override
	public void onMenuShown() {
		Gdx.app.log(TAG, "menu shown");
	}

	@Override
	public void onTutorialChecked() {
		Gdx.app.log(TAG, "tutorial checked");
	}

	@Override
	public void pay(int item, PayCallback callback) {
		Gdx.app.log(TAG, "payment for item " + item + ": no billing here, unpaid");
		// The callback runs inside pay itself, so PurchaseHelper has already queued its failure
		// message by the time pay returns.
		callback.onResult(false);
	}
}
