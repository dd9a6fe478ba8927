/*
 * Runs the game on the desktop. It copies four system properties into GameContext's static flags,
 * then opens the LWJGL3 window with a DesktopPlatform as the host.
 */
package com.cylaza.flight.desktop;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.cylaza.flight.GameContext;

/**
 * Starts the game in a 480 x 800 window. The host's offers are off unless the system properties
 * flight.bonus, flight.moreGames, flight.purchase or flight.vipReward are true.
 */
public class DesktopLauncher {
	public static void main(String[] args) {
		// Boolean.getBoolean is true only when the property is set to "true", ignoring case, so an
		// absent property leaves the flag false.
		GameContext.bonusEnabled = Boolean.getBoolean("flight.bonus");
		GameContext.moreGamesEnabled = Boolean.getBoolean("flight.moreGames");
		GameContext.purchaseEnabled = Boolean.getBoolean("flight.purchase");
		GameContext.vipRewardPending = Boolean.getBoolean("flight.vipReward");
		Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setTitle("Flight");
		// The window height follows GameContext.screenHeight, so it matches the Stage's 480-wide
		// virtual size.
		config.setWindowedMode(480, GameContext.screenHeight);
		new Lwjgl3Application(new GameContext(new DesktopPlatform()), config);
	}
}
