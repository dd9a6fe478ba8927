/*
 * Static store for the player's progress. load opens the "flight" Preferences and reads each value
 * with a default. It also fills PurchaseHelper.purchased, sets GameContext.vipActive from the VIP
 * flag and reads the PopupManager gift fields, the upgrade levels and the achievements. save
 * writes the same keys back and flushes. Setters change memory only, so nothing persists until
 * save runs, except setSelectedPlane, which saves itself. load must come before save, since save
 * writes through the Preferences that load opens.
 */
package com.cylaza.flight.game.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.core.PurchaseHelper;
import com.cylaza.flight.engine.core.PurchaseHelper.PurchaseType;
import com.cylaza.flight.menu.PopupManager;

/**
 * The player's saved state, kept in libGDX Preferences between runs, and the upgrade tables.
 */
public class SaveData {
	/**
	 * The rate tables are indexed by upgrade level 0 to 6. For example, getHitRate(3) gives 20 and
	 * getMaxCount(4) gives 2; a level past 6 throws.
	 */
	private static final int[] HIT_RATES = {0, 10, 15, 20, 25, 30, 40};
	private static final int[] BONUS_RATES = {0, 5, 10, 15, 20, 25, 30};
	private static final int[] SHIELD_RATES = {0, 10, 20, 30, 40, 50, 60};
	private static final int[] CRIT_RATES = {0, 5, 8, 11, 14, 17, 20};
	private static final int[] MAX_COUNTS = {0, 1, 1, 2, 2, 3, 3};

	private static Preferences prefs;
	private static int crystal;
	private static int bomb;
	private static int shield;
	private static int life;
	/**
	 * One bit per tutorial id, all kept in one long.
	 */
	private static long teachDone;
	private static int unlockedLevels = 1;
	private static int level;
	private static int selectedPlane;
	private static boolean musicOn = true;
	private static boolean shieldSeen;

	// the showcase's state, for this run only
	private static int pose;
	private static float poseTimer;
	private static int effectState;

	public static void load() {
		prefs = Gdx.app.getPreferences("flight");
		crystal = prefs.getInteger("crystal", 0);
		bomb = prefs.getInteger("bomb", 0);
		shield = prefs.getInteger("shield", 0);
		life = prefs.getInteger("life", 0);
		teachDone = prefs.getLong("teachDone", 0);
		// Clamped so at least one level is open, even when the stored value is 0 or less.
		unlockedLevels = Math.max(1, prefs.getInteger("unlockedLevels", 1));
		level = prefs.getInteger("level", 0);
		selectedPlane = prefs.getInteger("selectedPlane", 0);
		musicOn = prefs.getBoolean("musicOn", true);
		shieldSeen = prefs.getBoolean("shieldSeen", false);
		for (PurchaseType type : PurchaseType.values()) {
			PurchaseHelper.purchased[type.index()] = prefs.getBoolean("purchased" + type.index(), false);
		}
		// VIP follows the saved purchase flag, so a VIP purchase carries over between runs through
		// purchased.
		GameContext.vipActive = PurchaseHelper.purchased[PurchaseType.VIP.index()];
		// an empty save has no gift record, whatever an earlier game in this process left
		PopupManager.streakDay = prefs.getInteger("streakDay", 0);
		PopupManager.signedToday = prefs.getBoolean("signedToday", false);
		PopupManager.lastYear = prefs.getInteger("lastYear", 2014);
		PopupManager.lastMonth = prefs.getInteger("lastMonth", 2);
		PopupManager.lastDay = prefs.getInteger("lastDay", 17);
		// UpgradeLevels and AchievementTracker read their own keys from the same Preferences.
		UpgradeLevels.load(prefs);
		AchievementTracker.load(prefs);
	}

	public static void save() {
		prefs.putInteger("crystal", crystal);
		prefs.putInteger("bomb", bomb);
		prefs.putInteger("shield", shield);
		prefs.putInteger("life", life);
		prefs.putLong("teachDone", teachDone);
		prefs.putInteger("unlockedLevels", unlockedLevels);
		prefs.putInteger("level", level);
		prefs.putInteger("selectedPlane", selectedPlane);
		prefs.putBoolean("musicOn", musicOn);
		prefs.putBoolean("shieldSeen", shieldSeen);
		for (PurchaseType type : PurchaseType.values()) {
			prefs.putBoolean("purchased" + type.index(), PurchaseHelper.purchased[type.index()]);
		}
		prefs.putInteger("streakDay", PopupManager.streakDay);
		prefs.putBoolean("signedToday", PopupManager.signedToday);
		prefs.putInteger("lastYear", PopupManager.lastYear);
		prefs.putInteger("lastMonth", PopupManager.lastMonth);
		prefs.putInteger("lastDay", PopupManager.lastDay);
		UpgradeLevels.save(prefs);
		AchievementTracker.save(prefs);
		// The puts above stay in memory until flush writes them out together.
		prefs.flush();
	}

	public static int getCrystal() {
		return crystal;
	}

	/** Adds crystals; a negative amount spends them. */
	public static void addCrystal(int amount) {
		crystal += amount;
	}

	public static int getBomb() {
		return bomb;
	}

	public static void addBomb() {
		bomb++;
	}

	public static int getShield() {
		return shield;
	}

	public static void addShield() {
		shield++;
	}

	public static void addLife() {
		life++;
	}

	public static boolean isTeachDone(int id) {
		// For example, id 3 tests bit value 8. The shift is on a long, so ids 0 to 63 are distinct
		// and 64 wraps back to bit 0.
		return (teachDone & 1L << id) != 0;
	}

	public static void setTeachDone(int id, boolean done) {
		// Sets or clears the id's bit. Starting from 0, setTeachDone(3, true) gives 8 and
		// setTeachDone(3, false) gives 0 again.
		teachDone = done ? teachDone | 1L << id : teachDone & ~(1L << id);
	}

	/** The number of unlocked levels, at least 1. */
	public static int unlockedLevelCount() {
		return unlockedLevels;
	}

	/** The level last started, 0 until a stage is first started. */
	public static int getLevel() {
		return level;
	}

	public static void setLevel(int level) {
		SaveData.level = level;
	}

	public static int getSelectedPlane() {
		return selectedPlane;
	}

	/** Chooses the plane and writes the save, since no caller commits after choosing. */
	public static void setSelectedPlane(int plane) {
		selectedPlane = plane;
		save();
	}

	public static boolean isMusicOn() {
		return musicOn;
	}

	public static void setMusicOn(boolean on) {
		musicOn = on;
	}

	public static void markShieldSeen() {
		shieldSeen = true;
	}

	public static int getPose() {
		return pose;
	}

	public static void setPose(int pose) {
		SaveData.pose = pose;
	}

	public static void setPoseTimer(float timer) {
		poseTimer = timer;
	}

	public static int getEffectState() {
		return effectState;
	}

	public static int getHitRate(int level) {
		return HIT_RATES[level];
	}

	public static int getBonusRate(int level) {
		return BONUS_RATES[level];
	}

	public static int getShieldRate(int level) {
		return SHIELD_RATES[level];
	}

	public static int getCritRate(int level) {
		return CRIT_RATES[level];
	}

	public static int getMaxCount(int level) {
		return MAX_COUNTS[level];
	}
}
