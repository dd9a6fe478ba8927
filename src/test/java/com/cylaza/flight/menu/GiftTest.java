/*
 * Checks the daily gift: its sign grants 500 crystals once a day, the streak day moves by the days
 * since the last gift record, and a full save survives a load. Each test starts through play,
 * which builds a preferences save and starts from it. Results are read from static state in
 * PopupManager and SaveData.
 */
package com.cylaza.flight.menu;

import static com.cylaza.flight.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cylaza.flight.engine.core.LayerManager;
import com.cylaza.flight.engine.core.PurchaseHelper;
import com.cylaza.flight.engine.core.PurchaseHelper.PurchaseType;
import com.cylaza.flight.engine.core.ScreenManager;
import com.cylaza.flight.game.data.AchievementTracker;
import com.cylaza.flight.game.data.SaveData;
import com.cylaza.flight.game.data.UpgradeLevels;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GiftTest {
	/** Starts on a save whose gift record is daysAgo old, with the teach flags and unlocked levels given. */
	static void play(int daysAgo, int streak, long taught, int unlocked) {
		// A taught of -1 sets every bit of teachDone, so every tutorial counts as done; 0 leaves
		// all of them unset.
		EngineTest.play(EngineTest.save(daysAgo).putInteger("streakDay", streak).putLong("teachDone", taught).putInteger("unlockedLevels", unlocked));
	}

	@Test
	public void firstVisitOfTheDayOpensTheGiftAndSignGrantsOnce() {
		start(false);
		SaveData.setTeachDone(1, true);
		ScreenManager.commit(0, null); // a save and a second visit the same day, before the claim
		start(true);
		tap(240, 561); // the sign button (gift 010 at +125,+333 of the centred panel)
		assertEquals(500, SaveData.getCrystal());
		tap(169, 60); // the main menu's gift button
		frames(1);
		// A button still sits at the sign spot after reopening, so the unchanged 500 below shows
		// the claim being refused, not a tap on empty space.
		assertTrue(LayerManager.getStage().hit(240, 561, true) instanceof Button);
		tap(240, 561);
		assertEquals(500, SaveData.getCrystal());
		start(true);
		assertTrue(PopupManager.signedToday);
		assertEquals(500, SaveData.getCrystal());
	}

	@Test
	public void streakAdvancesAfterExactlyOneDayAndRestartsOtherwise() {
		play(1, 3, -1, 1);
		// One day later, streak 3 advances to 4 and today is not yet signed.
		assertEquals(4, PopupManager.streakDay);
		assertFalse(PopupManager.signedToday);
		play(2, 3, -1, 1);
		// Two days later the streak restarts at 0.
		assertEquals(0, PopupManager.streakDay);
		play(0, 3, -1, 1);
		assertEquals(3, PopupManager.streakDay);
		assertTrue(PopupManager.signedToday);
		// A streak of 7 one day later reads 6, so the count does not simply rise past 7.
		play(1, 7, -1, 1);
		assertEquals(6, PopupManager.streakDay);
	}

	@Test
	public void saveRoundTrips() {
		play(0, 3, 0, 4);
		SaveData.addCrystal(1234);
		SaveData.addBomb();
		SaveData.addShield();
		SaveData.setTeachDone(7, true);
		SaveData.setLevel(3);
		SaveData.setSelectedPlane(2);
		SaveData.setMusicOn(false);
		UpgradeLevels.forSlot(2).raiseOneLevel();
		AchievementTracker.unlock(7);
		PurchaseHelper.purchased[PurchaseType.PLANE_3.index()] = true;
		SaveData.save();
		Preferences p = Gdx.app.getPreferences("flight");
		// Copied before clear(), which could otherwise also empty a map that the Preferences hand
		// back.
		Map<String, ?> saved = new HashMap<String, Object>(p.get());
		p.clear();
		// Loading from the cleared preferences first means the checks below see what save() wrote
		// and start(true) read back, not values left in memory by the setters above.
		SaveData.load();
		p.put(saved);
		p.flush();
		start(true);
		assertEquals(1234, SaveData.getCrystal());
		assertEquals(1, SaveData.getBomb());
		assertEquals(1, SaveData.getShield());
		assertTrue(SaveData.isTeachDone(7));
		assertEquals(4, SaveData.unlockedLevelCount());
		assertEquals(3, SaveData.getLevel());
		assertEquals(2, SaveData.getSelectedPlane());
		assertFalse(SaveData.isMusicOn());
		assertEquals(1, UpgradeLevels.forSlot(2).getLevel());
		assertTrue(AchievementTracker.get(7).isUnlocked());
		assertTrue(PurchaseHelper.purchased[PurchaseType.PLANE_3.index()]);
		assertEquals(3, PopupManager.streakDay);
		assertTrue(PopupManager.signedToday);
	}
}
