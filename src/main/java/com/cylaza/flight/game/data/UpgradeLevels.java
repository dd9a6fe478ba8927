/*
 * Keeps one shared UpgradeLevels object for each of six slots, reached through forSlot. The raise
 * methods change a level in memory only. The package's load and save copy all six levels from and
 * to the Preferences keys upgrade0 to upgrade5.
 */
package com.cylaza.flight.game.data;

import com.badlogic.gdx.Preferences;

/**
 * The level (0 to 5) of each of the six upgrade slots, and what the next level costs in crystals.
 */
public class UpgradeLevels {
	public static final int MAX_LEVEL = 5;
	/**
	 * One cost per raise: costFor takes the current level, 0 to 4, so raising from 0 costs 300 and
	 * raising from 4 costs 4800.
	 */
	private static final int[] COSTS = {300, 600, 1200, 2400, 4800};
	private static final UpgradeLevels[] SLOTS = new UpgradeLevels[6];
	static {
		for (int i = 0; i < SLOTS.length; i++) {
			SLOTS[i] = new UpgradeLevels();
		}
	}

	private int level;

	public static UpgradeLevels forSlot(int slot) {
		return SLOTS[slot];
	}

	public int getLevel() {
		return level;
	}

	public int costFor(int level) {
		return COSTS[level];
	}

	/** Raises the slot one level; the caller's ScreenManager.commit writes the save. */
	public void raiseOneLevel() {
		// Clamped, so raising a slot that is already at 5 leaves it at 5.
		level = Math.min(MAX_LEVEL, level + 1);
	}

	/** Raises the slot to the top level; the caller's ScreenManager.commit writes the save. */
	public void raiseToMaxLevel() {
		level = MAX_LEVEL;
	}

	static void load(Preferences prefs) {
		for (int i = 0; i < SLOTS.length; i++) {
			// A slot with no saved key starts at 0.
			SLOTS[i].level = prefs.getInteger("upgrade" + i, 0);
		}
	}

	static void save(Preferences prefs) {
		for (int i = 0; i < SLOTS.length; i++) {
			prefs.putInteger("upgrade" + i, SLOTS[i].level);
		}
	}
}
