/*
 * Follows the tutorial chain across screens: each text panel closes on a tap, then a hint over the
 * next control leads on and marks its teach flag done. Tests start with a chosen set of flags, so
 * each begins at a given step.
 */
package com.cylaza.flight.menu;

import static com.cylaza.flight.GameHarness.*;
import static com.cylaza.flight.menu.GiftTest.play;
import static org.junit.Assert.*;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.core.LayerManager;
import com.cylaza.flight.game.data.SaveData;
import com.cylaza.flight.game.data.UpgradeLevels;

import org.junit.Test;

public class TutorialTest {
	/**
	 * Flags 1, 2 and 22 as bits, 2 + 4 + 4194304; it is computed in int, so this form only holds
	 * for flags below 31.
	 */
	static final long TAUGHT_1_2_22 = 1 << 1 | 1 << 2 | 1 << 22;

	/** Whether something (a tap hint) lies over the group at (x, y). */
	static boolean hinted(Group group, float x, float y) {
		// The topmost touchable actor at the point lies outside the group, so something covers
		// that part of it.
		return !group.isAscendantOf(LayerManager.getStage().hit(x, y, true));
	}

	@Test
	public void planeSelectLeadsToTheStageMapAndItsHintsToTheStage() {
		play(0, 0, 0, 1);
		tap(240, 400); // each text panel closes on a tap
		tap(369, 751);
		frames(1);
		assertTrue(SaveData.isTeachDone(1));
		assertEquals(3, GameContext.currentScreen);
		tap(240, 400);
		assertTrue(hinted(StageSelectScreen.instance.levelGroup, 361, 603));
		tap(361, 603); // the hint over level 1 opens its popup
		tap(240, 515); // the hint over the launch button
		frames(1);
		assertTrue(SaveData.isTeachDone(2));
		assertEquals(4, GameContext.currentScreen);
		assertEquals(1, SaveData.getLevel());
	}

	@Test
	public void stageMapWithTwoLevelsLeadsToTheSlotHint() {
		play(0, 0, TAUGHT_1_2_22, 2);
		tap(370, 750); // the right mode button opens the map
		frames(1);
		assertEquals(3, GameContext.currentScreen);
		tap(240, 400);
		tap(435, 747); // the hint over the next button
		frames(2);
		assertTrue(SaveData.isTeachDone(13));
		assertEquals(6, GameContext.currentScreen);
		assertTrue(hinted(UpgradeScreen.instance.panelGroup, 135, 620));
		tap(135, 620);
		assertEquals(1, UpgradeScreen.selectedSlot);
	}

	@Test
	public void upgradeTextLeadsToTheSlotAndBuyHints() {
		play(0, 0, TAUGHT_1_2_22, 1);
		SaveData.addCrystal(500);
		tap(240, 680); // the start button of plane 0
		frames(1.5f);
		tap(240, 400);
		tap(135, 620);
		tap(264, 433); // the buy hint
		assertTrue(SaveData.isTeachDone(8) && SaveData.isTeachDone(9));
		assertEquals(1, UpgradeLevels.forSlot(1).getLevel());
		// Slot 1's first level costs 300, so 500 - 300 leaves 200.
		assertEquals(200, SaveData.getCrystal());
	}
}
