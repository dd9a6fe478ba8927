/*
 * Lists the host callbacks the game calls: two offers, two notifications, and pay, which answers
 * through PayCallback rather than a return value.
 */
package com.cylaza.flight;

/**
 * What the host the game runs on provides: its bonus and more-games offers, the payment, and the
 * hooks it is told about.
 */
public interface Platform {
	interface PayCallback {
		void onResult(boolean paid);
	}

	void showBonus();

	void showMoreGames();

	void onMenuShown();

	void onTutorialChecked();

	/** Asks the host to take the payment for the item and reports whether it was paid. */
	void pay(int item, PayCallback callback);
}
