/*
 * Checks the menus end to end on the headless harness. save writes a Preferences save with the
 * tutorials done and a chosen daily-gift date, and play starts the game on it. Each test then taps
 * points on the stage and steps frames before reading screen codes, layer state and actor
 * positions. hit, all and shows look into the live stage and its ui layer. Every test begins with
 * play(save(...)), so none depends on what an earlier test left behind.
 */
package com.cylaza.flight.menu;

import static com.cylaza.flight.GameHarness.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.actors.NumberLabel;
import com.cylaza.flight.engine.core.Layer;
import com.cylaza.flight.engine.core.LayerGroup;
import com.cylaza.flight.engine.core.LayerManager;
import com.cylaza.flight.game.data.Assets;
import com.cylaza.flight.game.data.SaveData;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;

/** The start, pause and resume, screen switches and number labels, through the screens. */
public class EngineTest {
	/** A save with every tutorial done, whose daily gift was last seen daysAgo days ago (0: signed today). */
	static Preferences save(int daysAgo) {
		platform.items.clear(); // the harness's first use sets up libGDX
		Preferences p = Gdx.app.getPreferences("flight");
		p.clear();
		Calendar c = Calendar.getInstance();
		// Moves the date back by daysAgo; with 2 the gift was last seen two days ago, so its panel
		// shows on start.
		c.add(Calendar.DATE, -daysAgo);
		p.putInteger("lastYear", c.get(Calendar.YEAR));
		// Calendar months run from 0, so one is added to store 1 to 12.
		p.putInteger("lastMonth", c.get(Calendar.MONTH) + 1);
		p.putInteger("lastDay", c.get(Calendar.DATE));
		p.putBoolean("signedToday", daysAgo == 0);
		// All 64 bits of -1L are set, so every tutorial flag reads as done.
		return p.putLong("teachDone", -1L);
	}

	/** Starts the game on the save as a new run would: nothing chosen on the map, purchasing off. */
	static void play(Preferences p) {
		// Flushed so that start(true), which keeps the save, reads these values.
		p.flush();
		StageSelectScreen.selectedLevel = 0;
		GameContext.purchaseEnabled = false;
		start(true);
		// One more second on top of the one start already runs, two in all before the test acts.
		frames(1);
	}

	static Actor hit(float x, float y) {
		return LayerManager.getStage().hit(x, y, true);
	}

	/**
	 * Searches depth first; a matching Group is both collected and searched further.
	 */
	static <T> List<T> all(Group group, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Actor a : group.getChildren()) {
			if (type.isInstance(a)) {
				found.add(type.cast(a));
			}
			if (a instanceof Group) {
				found.addAll(all((Group) a, type));
			}
		}
		return found;
	}

	static boolean shows(String text) {
		// Looks in the ui layer only.
		return all(LayerManager.get(Layer.ui), Label.class).stream().anyMatch(l -> l.textEquals(text));
	}

	@Test
	public void startsOnPlaneSelectWithItsPanels() {
		play(save(2));
		assertEquals(1, GameContext.currentScreen);
		assertSame(PlaneSelectScreen.instance, game.getScreen());
		Group view = PlaneSelectScreen.instance.planeView;
		// The view's lower edge sits 285 below 800, at 515.
		assertEquals(800 - 285, view.getY(), 0.01);
		assertFalse(hit(240, 680).isDescendantOf(view)); // the gift panel covers the start button
		tap(240, 561); // sign
		// A second lets the signed gift panel leave, so the same point then reaches the plane
		// view.
		frames(1);
		assertTrue(hit(240, 680).isDescendantOf(view));
		assertEquals(0, hit(69, 78).getParent().getY(), 0.01); // main menu's start button
		assertEquals(0, hit(100, 20).getParent().getY(), 0.01); // bottom bar's crystal counter
	}

	@Test
	public void pauseStopsTheUiLayerAndResumeRestartsIt() {
		play(save(0));
		tap(400, 300); // the next plane, shown by the ui layer's 0.3 s delayed action
		game.pause();
		assertTrue(LayerManager.get(Layer.ui).isPaused());
		// The ui layer's delayed action does not advance while the layer is paused, so a full
		// second passes and plane 0 still shows.
		frames(1);
		assertEquals(0, PlaneSelectScreen.displayedPlane);
		game.resume();
		assertFalse(LayerManager.get(Layer.ui).isPaused());
		// 0.5 s is longer than the 0.3 s delay, so the next plane, index 1, is now shown.
		frames(0.5f);
		assertEquals(1, PlaneSelectScreen.displayedPlane);
	}

	@Test
	public void aSwitchDisposesTheOldLayerAndBuildsTheNext() {
		play(save(0));
		// Copied first, because the layer's own child array changes when the next screen builds.
		List<Actor> old = new ArrayList<Actor>(Arrays.asList(LayerManager.get(Layer.ui).getChildren().toArray()));
		tap(240, 680); // start button: the upgrade screen after a 0.5 s fade
		// One second outlasts the 0.5 s fade.
		frames(1);
		for (Actor a : old) {
			assertNull(a.getParent());
		}
		assertNull(PlaneSelectScreen.instance);
		assertSame(UpgradeScreen.instance, game.getScreen());
		// 6 is the upgrade screen's code, the same one BattleScreen goes back to for 6.
		assertEquals(6, GameContext.currentScreen);
		assertTrue(LayerManager.get(Layer.ui).hasChildren());
	}

	@Test
	public void theCrystalCounterShowsItsValue() {
		play(save(0));
		SaveData.addCrystal(9075);
		PopupManager.refreshCounters();
		frames(0.1f);
		TextureRegion strip = Assets.uiAtlas.findRegion("002");
		// The strip holds the digits 0 to 9 side by side, so each digit is a tenth of its width.
		int w = strip.getRegionWidth() / 10;
		NumberLabel label = all(LayerManager.get(Layer.ui), NumberLabel.class).stream().filter(l -> l.getX() + l.getWidth() / 2 == 188).findFirst().get();
		// Four digits, each drawn 3 pixels into the one before: with w 20 this is 80 - 9 = 71.
		assertEquals(4 * w - 3 * 3, label.getWidth(), 0);
		List<Integer> digits = new ArrayList<Integer>();
		label.draw((Batch) Proxy.newProxyInstance(Batch.class.getClassLoader(), new Class<?>[] {Batch.class}, (p, m, a) -> {
			if (a != null && a[0] instanceof TextureRegion) {
				// A drawn region's offset within the strip, divided by w, gives its digit, so 9075
				// should draw 9, 0, 7, 5 in order.
				digits.add((((TextureRegion) a[0]).getRegionX() - strip.getRegionX()) / w);
			}
			return null;
		}), 1);
		assertEquals(Arrays.asList(9, 0, 7, 5), digits);
	}

	@Test
	public void aTransitionTakesNoTapsAndLeavesTheNextScreenAWholeLayer() {
		play(save(0));
		tap(370, 750); // normal mode before any stage: the stage map
		frames(1.5f);
		assertEquals(3, GameContext.currentScreen);
		tap(46, 754); // back: the layer slides away over 0.3 s
		// While the layer slides, the hit finds nothing, so no tap lands during the transition.
		assertNull(hit(240, 400));
		frames(1.5f);
		assertEquals(1, GameContext.currentScreen);
		LayerGroup ui = LayerManager.get(Layer.ui);
		// After the transition the layer is back at x 0, fully opaque and touchable, so taps reach
		// the start button again.
		assertEquals(0, ui.getX(), 0);
		assertEquals(1, ui.getColor().a, 0);
		assertEquals(Touchable.enabled, ui.getTouchable());
		assertTrue(hit(240, 680) instanceof Button);
	}
}
