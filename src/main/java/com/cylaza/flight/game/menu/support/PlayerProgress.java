/*
 * Holds the mode and difficulty in static fields that callers set before the stage starts.
 * BattleScreen reads the mode back: 1 shows boss, and any other value shows normal.
 */
package com.cylaza.flight.game.menu.support;

/**
 * The mode (0 normal, 1 boss) and difficulty of the run being started.
 */
public class PlayerProgress {
	private static byte mode;
	private static byte difficulty;

	public static void setMode(byte mode) {
		PlayerProgress.mode = mode;
	}

	public static byte getMode() {
		return mode;
	}

	public static void setDifficulty(byte difficulty) {
		PlayerProgress.difficulty = difficulty;
	}
}
