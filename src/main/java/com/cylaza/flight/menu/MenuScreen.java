/*
 * Holds one static screen code, read by BattleScreen when going back; it stays 1 (plane select)
 * until set.
 */
package com.cylaza.flight.menu;

/**
 * Remembers the menu screen (its code) the stage was started from, for the stage to return to.
 */
public class MenuScreen {
	static int returnScreen = 1;

	public static void setReturnScreen(int screen) {
		returnScreen = screen;
	}
}
