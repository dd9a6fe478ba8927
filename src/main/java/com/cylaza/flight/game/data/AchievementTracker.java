/*
 * Keeps 32 unlock flags, one object per id, made in the static block. SaveData.load and
 * SaveData.save call load and save to read and write them under the keys achievement0 to
 * achievement31.
 */
package com.cylaza.flight.game.data;

import com.badlogic.gdx.Preferences;

/**
 * The achievements (ids 0 to 31). Their rewards are collected outside these menus, so every
 * unlocked achievement still has its reward waiting here.
 */
public class AchievementTracker {
	private static final AchievementTracker[] ALL = new AchievementTracker[32];
	static {
		for (int i = 0; i < ALL.length; i++) {
			ALL[i] = new AchievementTracker();
		}
	}

	private boolean unlocked;

	/**
	 * An id outside 0 to 31 throws ArrayIndexOutOfBoundsException.
	 */
	public static void unlock(int id) {
		ALL[id].unlocked = true;
	}

	public static AchievementTracker get(int id) {
		return ALL[id];
	}

	public boolean isUnlocked() {
		return unlocked;
	}

	/** The number of unlocked achievements whose reward is not collected. */
	public static int getRewardCount() {
		// Counts the unlocked entries; with no reward state kept here, this is the same as the
		// number unlocked.
		int count = 0;
		for (AchievementTracker achievement : ALL) {
			if (achievement.unlocked) {
				count++;
			}
		}
		return count;
	}

	static void load(Preferences prefs) {
		for (int i = 0; i < ALL.length; i++) {
			ALL[i].unlocked = prefs.getBoolean("achievement" + i, false);
		}
	}

	static void save(Preferences prefs) {
		for (int i = 0; i < ALL.length; i++) {
			prefs.putBoolean("achievement" + i, ALL[i].unlocked);
		}
	}
}
