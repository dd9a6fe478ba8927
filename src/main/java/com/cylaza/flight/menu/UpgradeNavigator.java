/*
 * Switches away from a screen with a half-second fade. For pages other than 2 it first records the
 * current screen code, so that the stage's back tap returns there.
 */
package com.cylaza.flight.menu;

import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.core.BaseScreen;
import com.cylaza.flight.engine.transition.FadeTransition;

/**
 * Leaves a menu screen: page 2 opens the stage map; pages 0 and 1 start the stage in the mode the
 * caller set, and the stage comes back to the caller.
 */
public class UpgradeNavigator {
	public static void open(int page, BaseScreen from) {
		FadeTransition transition = FadeTransition.create(0.5f, 0);
		if (page == 2) {
			from.switchTo(GameContext.stageSelectScreen(), transition);
		} else {
			// Recorded before the switch, because the stage's show then sets the screen index to
			// 4.
			MenuScreen.setReturnScreen(GameContext.currentScreen);
			from.enter(GameContext.getGame(), transition);
		}
	}
}
