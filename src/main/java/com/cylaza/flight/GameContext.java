/*
 * Is the libGDX Game and a static hub for the screens. The constructor stores the Platform and
 * this instance in statics, so the static helpers work from anywhere once it has been made.
 * create() then loads the save, sets the audio switches from it, builds the LayerManager Stage and
 * shows a new plane select screen. The launcher sets the public flags before the game exists;
 * SaveData.load() sets vipActive.
 */
package com.cylaza.flight;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Screen;
import com.cylaza.flight.engine.core.LayerManager;
import com.cylaza.flight.engine.core.SoundPlayer;
import com.cylaza.flight.game.data.SaveData;
import com.cylaza.flight.menu.PlaneSelectScreen;
import com.cylaza.flight.menu.StageSelectScreen;
import com.cylaza.flight.menu.UpgradeScreen;

/**
 * The game: loads the save, owns the values the screens share and starts on the plane select
 * screen.
 */
public class GameContext extends Game {
	public static int screenHeight = 800;
	/** 1 plane select, 3 stage map, 4 stage, 6 upgrade, 8 shop; -1 between screens. */
	public static int currentScreen = -1;
	public static Platform platform;
	public static boolean bonusEnabled;
	public static boolean moreGamesEnabled;
	public static boolean purchaseEnabled;
	public static boolean vipActive;
	public static boolean vipRewardPending;

	private static GameContext game;

	public GameContext(Platform platform) {
		GameContext.platform = platform;
		game = this;
	}

	@Override
	public void create() {
		SaveData.load();
		SoundPlayer.setMusicEnabled(SaveData.isMusicOn());
		SoundPlayer.setSoundEnabled(SaveData.isMusicOn());
		LayerManager.init();
		setScreen(planeSelectScreen());
	}

	public static GameContext getGame() {
		return game;
	}

	/**
	 * Null until create() has set the first screen; DialogQueue keeps messages waiting while it is
	 * null.
	 */
	public static Screen getActiveScreen() {
		return game.getScreen();
	}

	public static void setScreenIndex(int index) {
		currentScreen = index;
	}

	public static PlaneSelectScreen planeSelectScreen() {
		return new PlaneSelectScreen();
	}

	public static StageSelectScreen stageSelectScreen() {
		return new StageSelectScreen();
	}

	public static UpgradeScreen getUpgradeScreen() {
		return new UpgradeScreen();
	}
}
