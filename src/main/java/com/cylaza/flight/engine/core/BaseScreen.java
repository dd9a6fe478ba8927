/*
 * Base for the screens drawn through LayerManager. render clears to black, calls update(), then
 * acts and draws the shared Stage, and resize feeds the viewport. Leaving a screen goes through
 * go: with no transition it disposes this screen and sets the next at once. With one, the ui layer
 * stops taking touches, plays the transition's action and switches only after it. enter also
 * records the chosen level in the save before starting a BattleScreen.
 */
package com.cylaza.flight.engine.core;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.ScreenUtils;
import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.transition.ScreenTransition;
import com.cylaza.flight.game.data.SaveData;
import com.cylaza.flight.menu.BattleScreen;
import com.cylaza.flight.menu.StageSelectScreen;

/**
 * A screen whose actors live in the LayerManager's layers. Each frame calls update(), then acts
 * and draws the layers.
 */
public abstract class BaseScreen implements Screen {

	@Override
	public void show() {
	}

	/** Called every frame before the layers act. */
	public void update() {
	}

	@Override
	public void render(float delta) {
		ScreenUtils.clear(0, 0, 0, 1);
		update();
		// update runs before the actors act, so what it changes is seen in the same frame.
		LayerManager.act(delta);
		LayerManager.draw();
	}

	@Override
	public void resize(int width, int height) {
		LayerManager.resize(width, height);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	@Override
	public void dispose() {
	}

	/** Leaves this screen for the next one, after the transition when one is given. */
	public void switchTo(Screen next, ScreenTransition transition) {
		go(GameContext.getGame(), next, transition);
	}

	/** Starts the stage from this screen, at the level selected on the map. */
	public void enter(Game game, ScreenTransition transition) {
		// A level below 1 means none was picked on the map, so the last saved level is used, at
		// least 1. A fresh save with level 0 therefore starts level 1.
		if (StageSelectScreen.selectedLevel < 1) {
			StageSelectScreen.selectedLevel = Math.max(1, SaveData.getLevel());
		}
		SaveData.setLevel(StageSelectScreen.selectedLevel);
		// Saved before the BattleScreen is made, so the saved level is the one being started.
		SaveData.save();
		go(game, new BattleScreen(), transition);
	}

	/** Shows this screen at once. */
	public void open(Game game) {
		open(game.getScreen());
	}

	/** Shows this screen at once in place of the given one. */
	public void open(Screen from) {
		((BaseScreen) from).switchTo(this, null);
	}

	private void go(final Game game, final Screen next, ScreenTransition transition) {
		if (transition == null) {
			leave(game, next);
			return;
		}
		LayerGroup layer = LayerManager.get(Layer.ui);
		// Stops taps on the leaving screen while it animates; LayerManager.clear turns touches
		// back on.
		layer.setTouchable(Touchable.disabled);
		// Putting the run after the transition in a sequence makes the switch wait until the
		// animation has ended.
		layer.addAction(Actions.sequence(transition.animate(), Actions.run(new Runnable() {
			@Override
			public void run() {
				leave(game, next);
			}
		})));
	}

	private void leave(Game game, Screen next) {
		// This screen is disposed before setScreen hides it and shows the next one.
		dispose();
		game.setScreen(next);
	}
}
