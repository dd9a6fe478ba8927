/*
 * Drives purchases through taps: upgrades paid in crystals, crystal packs, buy-max, plane unlocks,
 * VIP and the failure message, plus the queue of on-screen messages. The harness's platform
 * records every charged item id in platform.items and completes a charge only while platform.paid
 * is true. upgradeScreen and lockedPlane reach a known screen, and startButton tells a locked
 * plane from a playable one by the region drawn on the button at (240, 680).
 */
package com.cylaza.flight.menu;

import static com.cylaza.flight.GameHarness.*;
import static com.cylaza.flight.menu.EngineTest.shows;
import static com.cylaza.flight.menu.GiftTest.play;
import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.core.LayerManager;
import com.cylaza.flight.engine.core.PurchaseHelper;
import com.cylaza.flight.engine.core.PurchaseHelper.PurchaseType;
import com.cylaza.flight.game.data.Assets;
import com.cylaza.flight.game.data.DialogQueue;
import com.cylaza.flight.game.data.SaveData;
import com.cylaza.flight.game.data.TextStrings;
import com.cylaza.flight.game.data.UpgradeLevels;

import java.util.Arrays;

import org.junit.Test;

public class PurchaseTest {
	/** Signed today, every tutorial done, on the upgrade screen at slot 0 (the start button of plane 0). */
	static void upgradeScreen() {
		play(0, 0, -1, 1);
		tap(240, 680); // the start button of plane 0
		frames(1.5f);
		assertEquals(6, GameContext.currentScreen);
	}

	/** Plane 1 (locked) chosen by a tap on the right half of the showcase. */
	static void lockedPlane() {
		play(0, 0, -1, 1);
		tap(400, 300);
		frames(0.5f);
		// ui606 is the region the start button shows for a locked plane; ui605 once it is bought.
		assertSame(Assets.menuAtlas.findRegion("ui606"), startButton());
	}

	static TextureRegion startButton() {
		Button button = (Button) LayerManager.getStage().hit(240, 680, true);
		return ((TextureRegionDrawable) button.getStyle().up).getRegion();
	}

	@Test
	public void upgradeSpendsCrystalsOrStartsTheCrystalPurchase() {
		upgradeScreen();
		SaveData.addCrystal(300);
		tap(240, 440); // the upgrade button (ui302 at 216,289 in the detail group at 0,128)
		assertEquals(0, SaveData.getCrystal());
		// 300 crystals buy exactly the first level, so the balance ends at 0.
		assertEquals(1, UpgradeLevels.forSlot(0).getLevel());
		platform.paid = true;
		tap(240, 440);
		// With too few crystals the tap buys a crystal pack instead, and the slot stays at level
		// 1.
		assertEquals(PurchaseHelper.CRYSTAL_PACK, SaveData.getCrystal());
		assertEquals(1, UpgradeLevels.forSlot(0).getLevel());
		SaveData.addCrystal(-PurchaseHelper.CRYSTAL_PACK);
		GameContext.vipActive = true;
		tap(240, 440);
		// The ids of the two crystal pack charges: 13 without VIP, then 5 with vipActive set.
		assertEquals(Arrays.asList(13, 5), platform.items);
	}

	@Test
	public void paidBuyMaxRaisesTheSlotToTheTop() {
		upgradeScreen();
		platform.paid = true;
		tap(400, 440); // buy-max (ui304 at 343,289)
		assertEquals(Arrays.asList(26), platform.items);
		// One paid tap lifts slot 0 to its top level, 5.
		assertEquals(5, UpgradeLevels.forSlot(0).getLevel());
		SaveData.addCrystal(5000);
		tap(240, 440); // the top level shows no upgrade button
		assertEquals(5000, SaveData.getCrystal());
	}

	@Test
	public void paidPlanePurchaseUnlocksThePlane() {
		lockedPlane();
		platform.paid = true;
		tap(240, 680);
		assertEquals(Arrays.asList(19), platform.items);
		// Plane 1 is sold as PurchaseType.PLANE_2.
		assertTrue(PurchaseHelper.purchased[PurchaseType.PLANE_2.index()]);
		assertSame(Assets.menuAtlas.findRegion("ui605"), startButton());
	}

	@Test
	public void unpaidPurchaseChangesNothingAndTellsThePlayer() {
		lockedPlane();
		tap(240, 680);
		assertTrue(shows(TextStrings.purchaseFailed.text()));
		tap(240, 400);
		assertFalse(shows(TextStrings.purchaseFailed.text()));
		assertFalse(PurchaseHelper.purchased[PurchaseType.PLANE_2.index()]);
		assertSame(Assets.menuAtlas.findRegion("ui606"), startButton());
	}

	@Test
	public void paidPurchaseGrantsByTypeAndVipPaysTheVipItem() {
		play(0, 0, -1, 1);
		platform.paid = true;
		tap(289, 80); // the main menu's VIP
		assertTrue(GameContext.vipActive);
		tap(287, 20); // the bottom bar's bomb
		assertEquals(1, SaveData.getBomb());
		assertEquals(Arrays.asList(2, 9), platform.items);
	}

	@Test
	public void messagesWaitTheirTurnAndCloseOnTap() {
		play(0, 0, -1, 1);
		DialogQueue.add("one");
		DialogQueue.add("two");
		assertTrue(shows("one"));
		// Only the first queued message is up; the next one shows after a tap closes it.
		assertFalse(shows("two"));
		tap(240, 400);
		assertTrue(shows("two"));
		tap(240, 400);
		assertFalse(shows("two"));
	}
}
