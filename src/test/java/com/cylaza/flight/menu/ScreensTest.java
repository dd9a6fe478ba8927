/*
 * Covers the plane select screen (choosing a plane by tap or fling, its start and mode buttons),
 * the stage map with its level popup, and the main menu's start. Values of
 * GameContext.currentScreen the tests rely on are 1 for plane select, 3 for the map, 4 for the
 * stage and 6 for the upgrade screen. swipe fakes event times so fling speed does not depend on
 * the clock, and purchasing is switched back off after each test because the flag is static.
 */
package com.cylaza.flight.menu;

import static com.cylaza.flight.GameHarness.*;
import static com.cylaza.flight.menu.EngineTest.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.core.PurchaseHelper.PurchaseType;
import com.cylaza.flight.game.data.Assets;
import com.cylaza.flight.game.data.SaveData;
import com.cylaza.flight.game.data.StageAssets;
import com.cylaza.flight.game.data.TextStrings;
import com.cylaza.flight.game.menu.support.EffectPlayer;
import com.cylaza.flight.game.menu.support.PlayerProgress;

import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;

/** Choosing a plane, the plane select buttons, the stage map and the main menu's start. */
public class ScreensTest {
	/**
	 * Preference key marking the boss mode as bought; a save with it set to true skips the boss
	 * sale.
	 */
	static final String BOSS = "purchased" + PurchaseType.BOSS.index();

	@After
	public void purchasingOff() {
		GameContext.purchaseEnabled = false;
	}

	/** Drags across the swipe area at y 300 through the xs, one step every stepNanos. */
	static void swipe(long stepNanos, float... xs) {
		Input real = Gdx.input;
		// Held in an array so the proxy's lambda reads the time the loop advances; it starts at 1
		// and counts in nanoseconds.
		long[] now = {1};
		// Every call goes to the real input except getCurrentEventTime, which answers the fake
		// clock, so the screen sees exactly stepNanos between events.
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
				(p, m, a) -> m.getName().equals("getCurrentEventTime") ? now[0] : m.invoke(real, a));
		try {
			// All events go to the actor under the first point, just as a pressed actor keeps a
			// real drag.
			Actor area = hit(xs[0], 300);
			fire(area, InputEvent.Type.touchDown, xs[0], 300);
			for (int i = 1; i < xs.length; i++) {
				now[0] += stepNanos;
				// Points between the first and the last are drags and the last is the release:
				// 400, 300, 200 at 50 ms steps moves 200 px in 100 ms, a fling; 400, 360 at 1 s is
				// a slow 40 px.
				fire(area, i < xs.length - 1 ? InputEvent.Type.touchDragged : InputEvent.Type.touchUp, xs[i], 300);
			}
		} finally {
			// Restored even when an event throws, so later tests get the real input.
			Gdx.input = real;
		}
		frames(0.5f);
	}

	/** Closes the message that is up. */
	static void dismiss() {
		tap(240, 400);
	}

	@Test
	public void choosingAPlaneByTapAndFlingWrapsRebuildsTheShowcaseAndSaves() {
		play(save(0));
		Group shown = EffectPlayer.getPlayerLayer().getParent();
		tap(100, 300); // left half: the previous plane, 0 wraps to 3
		frames(0.5f);
		assertEquals(3, SaveData.getSelectedPlane());
		// A different parent shows the showcase was rebuilt, not just updated.
		assertNotSame(shown, EffectPlayer.getPlayerLayer().getParent());
		Image shadow = (Image) EffectPlayer.getPlayer().getShadow();
		// Plane index 3 takes its shadow from the atlas named plane4.
		assertSame(StageAssets.get("plane4").findRegion("shadow"), ((TextureRegionDrawable) shadow.getDrawable()).getRegion());
		swipe(50000000L, 400, 300, 200); // a fast fling to the left: the next plane, 3 wraps to 0
		assertEquals(0, SaveData.getSelectedPlane());
		assertEquals(0, PlaneSelectScreen.displayedPlane);
	}

	@Test
	public void slowDragsAndGesturesDuringASwitchChangeNothingAndTapsAfterAFlingGoByTheirSide() {
		play(save(0));
		swipe(1000000000L, 400, 360); // slow
		assertEquals(0, PlaneSelectScreen.selectedPlane);
		tap(400, 300);
		// The second tap lands during the first switch and is dropped, so the plane ends at 1, not
		// 2.
		tap(400, 300); // while the first switch is still being shown
		frames(0.5f);
		assertEquals(1, SaveData.getSelectedPlane());
		swipe(50000000L, 400, 300, 200); // to plane 2
		tap(100, 300); // left half: back to plane 1
		frames(0.5f);
		assertEquals(1, SaveData.getSelectedPlane());
	}

	@Test
	public void modeButtonsStartTheStageInTheirModeOnceALevelWasPlayed() {
		// Level 2 is unlocked and was played, and the boss mode is already bought, so both mode
		// buttons start at once.
		play(save(0).putInteger("unlockedLevels", 2).putInteger("level", 2).putBoolean(BOSS, true));
		tap(370, 750); // normal mode
		frames(1);
		assertSame(BattleScreen.instance, game.getScreen());
		assertEquals(0, PlayerProgress.getMode());
		assertEquals(2, SaveData.getLevel());
		tap(240, 100);
		frames(1.5f);
		tap(100, 750); // boss mode
		frames(1);
		assertEquals(4, GameContext.currentScreen);
		assertEquals(1, PlayerProgress.getMode());
	}

	@Test
	public void aLockedPlaneAndTheBossModeAreSoldBeforeTheyStart() {
		play(save(0).putInteger("selectedPlane", 1));
		tap(240, 680); // plane 1 is sold as item 19
		assertTrue(shows(TextStrings.purchaseFailed.text()));
		dismiss();
		tap(100, 750); // boss mode: BOSS (11) before the plane
		dismiss();
		platform.paid = true;
		tap(100, 750);
		tap(100, 750);
		// Unpaid: plane 19, then boss 11. Paid: the first mode tap buys the boss mode and the
		// second buys the plane, and play does not start.
		assertEquals(Arrays.asList(19, 11, 11, 19), platform.items);
		assertEquals(1, GameContext.currentScreen);
		Button start = (Button) hit(240, 680);
		assertSame(Assets.menuAtlas.findRegion("ui605"), ((TextureRegionDrawable) start.getStyle().up).getRegion());
	}

	@Test
	public void theStageMapOpensALevelsPopupRefusesALockedLevelAndLaunches() {
		play(save(0));
		tap(370, 750);
		frames(1.5f);
		tap(362, 598); // level 1's popup
		frames(1);
		// only unlocked levels take taps, so a locked one can only be selected by setting it
		StageSelectScreen.selectedLevel = 2;
		tap(237, 520); // launch
		// A locked level only shows a message and keeps the map open.
		assertTrue(shows(TextStrings.locked.text()));
		assertEquals(3, GameContext.currentScreen);
		dismiss();
		tap(436, 289); // close
		tap(362, 598);
		frames(1);
		tap(237, 520);
		frames(1);
		assertSame(BattleScreen.instance, game.getScreen());
		assertEquals(1, SaveData.getLevel());
	}

	@Test
	public void withPurchasingOnALaunchSellsVipOnce() {
		play(save(0).putInteger("unlockedLevels", 2));
		tap(370, 750);
		frames(1.5f);
		GameContext.purchaseEnabled = true;
		tap(367, 593); // level 1 of 2
		frames(1);
		tap(237, 520); // launch: VIP (33), unpaid
		dismiss();
		tap(237, 520);
		// The second launch offers nothing more: VIP was charged once and the map stays open.
		assertEquals(Arrays.asList(33), platform.items);
		assertEquals(3, GameContext.currentScreen);
	}

	@Test
	public void theMainMenuStartsTheStageFromEachMenuScreenAndATapComesBack() {
		play(save(0));
		// plane select's normal mode (level 0), the map's next, the upgrade screen's back
		float[][] ways = {{370, 750}, {435, 754}, {46, 754}};
		// Where each way lands: the map, the upgrade screen, then plane select.
		int[] screens = {3, 6, 1};
		for (int i = 0; i < 3; i++) {
			tap(ways[i][0], ways[i][1]);
			frames(1.5f);
			assertEquals(screens[i], GameContext.currentScreen);
			tap(69, 78); // main menu's start
			frames(1);
			assertEquals(4, GameContext.currentScreen);
			tap(240, 100);
			frames(1.5f);
			assertEquals(screens[i], GameContext.currentScreen);
		}
	}
}
