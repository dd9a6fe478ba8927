/*
 * Builds one page on the ui layer: a background image that takes every tap, the level's icon, and
 * a label naming the level and the mode. A tap goes back with a half-second fade to the screen
 * code held in MenuScreen.returnScreen. instance is set on construction and cleared on dispose.
 * dispose also empties the ui layer, unloads the stage map's assets and resets the screen index to
 * -1.
 */
package com.cylaza.flight.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.actor.AnimatedActor;
import com.cylaza.flight.engine.core.BaseScreen;
import com.cylaza.flight.engine.core.Layer;
import com.cylaza.flight.engine.core.LayerManager;
import com.cylaza.flight.engine.transition.FadeTransition;
import com.cylaza.flight.game.data.Assets;
import com.cylaza.flight.game.data.DialogQueue;
import com.cylaza.flight.game.data.LevelInfo;
import com.cylaza.flight.game.data.TextStrings;
import com.cylaza.flight.game.menu.support.PlayerProgress;

/**
 * Stand-in for the stage (screen 4): the flying is outside this code. It shows the level and mode
 * that were started, runs the level's story tip, and a tap goes back to the screen it was started
 * from.
 */
public class BattleScreen extends BaseScreen {
	public static BattleScreen instance;

	public BattleScreen() {
		instance = this;
	}

	@Override
	public void show() {
		GameContext.setScreenIndex(4);
		Assets.loadStage();
		// selectedLevel counts from 1 while LevelInfo is indexed from 0, hence level - 1 below.
		int level = StageSelectScreen.selectedLevel;

		Image background = new Image(Assets.backgroundAtlas.findRegion("ui0"));
		background.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				goBack();
			}
		});
		LayerManager.add(Layer.ui, background);

		AnimatedActor icon = new AnimatedActor(LevelInfo.of(level - 1).texturePrefix() + "_2", "g_0");
		// The icon and the label take no touches, so a tap on them falls through to the background
		// and still goes back.
		icon.setTouchable(Touchable.disabled);
		// Centred on x 240, half the 480-wide layer, with its lower edge at mid-height.
		icon.setPosition(240 - icon.getWidth() / 2, GameContext.screenHeight / 2);
		LayerManager.add(Layer.ui, icon);

		// Any mode other than 1 is shown as normal.
		String mode = (PlayerProgress.getMode() == 1 ? TextStrings.modeBoss : TextStrings.modeNormal).text();
		Label label = DialogQueue.createLabel(String.format(TextStrings.battle.text(), level, mode), Color.WHITE, 1.5f);
		label.setTouchable(Touchable.disabled);
		// Placed 20 below the icon's lower edge, so the label and the icon do not overlap.
		label.setPosition(240 - label.getWidth() / 2, GameContext.screenHeight / 2 - label.getHeight() - 20);
		LayerManager.add(Layer.ui, label);

		PopupManager.showTeachTip(3);
	}

	void goBack() {
		FadeTransition transition = FadeTransition.create(0.5f, 0);
		// Code 3 returns to the stage map and code 6 to the upgrade screen. Anything else,
		// including the default 1, returns to plane select.
		switch (MenuScreen.returnScreen) {
		case 3:
			switchTo(GameContext.stageSelectScreen(), transition);
			break;
		case 6:
			switchTo(GameContext.getUpgradeScreen(), transition);
			break;
		default:
			switchTo(GameContext.planeSelectScreen(), transition);
			break;
		}
	}

	@Override
	public void dispose() {
		LayerManager.clear(Layer.ui);
		StageSelectScreen.unloadAssets();
		GameContext.setScreenIndex(-1);
		instance = null;
	}
}
