/*
 * Boots libGDX headless once, in the static block, with a proxy GL20, so textures, shaders and
 * atlases can be made without a GPU. Each start then builds a fresh GameContext on a TestPlatform,
 * whose pay records the item and answers at once with paid. Tests drive time themselves through
 * frames, which calls the current screen's render in 1/30 s steps. tap and fire send touch events
 * straight to a stage actor instead of through the input system. game and platform are static, so
 * each start replaces the previous game.
 */
package com.cylaza.flight;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.cylaza.flight.engine.core.LayerManager;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the real game headless on a GL that accepts every call, with a Platform whose payment
 * answers as the test says. Taps go to the actor the Stage hits at a point in stage coordinates.
 */
public final class GameHarness {
	public static final TestPlatform platform = new TestPlatform();
	public static GameContext game;

	public static class TestPlatform implements Platform {
		/**
		 * The answer every pay gets; start sets it back to false.
		 */
		public boolean paid;
		public final List<Integer> items = new ArrayList<Integer>();

		public void showBonus() {
		}

		public void showMoreGames() {
		}

		public void onMenuShown() {
		}

		public void onTutorialChecked() {
		}

		public void pay(int item, PayCallback callback) {
			items.add(item);
			// Answers synchronously, so the caller's callback has already run when pay returns.
			callback.onResult(paid);
		}
	}

	static {
		HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
		config.updatesPerSecond = -1;
		// A separate folder keeps the tests' saves apart from any other saves.
		config.preferencesDirectory = ".prefs-test/";
		new HeadlessApplication(new ApplicationAdapter() {
		}, config);
		Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, (proxy, method, args) -> {
			String name = method.getName();
			// Handle-making calls return 1 and write 1 into a buffer argument, as in
			// glGenTextures(n, buffer), so every GL object gets a nonzero id.
			if (name.startsWith("glCreate") || name.startsWith("glGen")) {
				if (args != null && args.length > 1 && args[1] instanceof IntBuffer) {
					((IntBuffer) args[1]).put(0, 1);
				}
				return 1;
			}
			// Three-argument queries such as glGetShaderiv(shader, pname, params) answer 1, so
			// compile and link checks pass.
			if (args != null && args.length == 3 && args[2] instanceof IntBuffer) {
				((IntBuffer) args[2]).put(0, 1);
			}
			// Every other call answers false, zero or null by its return type.
			Class<?> type = method.getReturnType();
			return type == boolean.class ? false : type == String.class ? "" : type.isPrimitive() && type != void.class ? 0 : null;
		});
	}

	/** Starts the game afresh, with an empty save (or the one left by the last game when kept). */
	public static GameContext start(boolean keepSave) {
		if (!keepSave) {
			Gdx.app.getPreferences("flight").clear();
			Gdx.app.getPreferences("flight").flush();
		}
		platform.paid = false;
		platform.items.clear();
		if (game != null && game.getScreen() != null) {
			game.getScreen().dispose(); // as the last game's end would: its atlases and layer go
		}
		game = new GameContext(platform);
		game.create();
		// Sized to the 480-wide layout the game's code centres on x 240, before the first frame
		// runs.
		LayerManager.resize(480, GameContext.screenHeight);
		frames(1);
		return game;
	}

	/** Runs the game for the given number of seconds at 30 frames a second. */
	public static void frames(float seconds) {
		// One second gives about 30 steps, though float sums of 1/30 may add one more; 0.1 s gives
		// three or four.
		for (float t = 0; t < seconds; t += 1 / 30f) {
			game.getScreen().render(1 / 30f);
		}
	}

	public static void tap(float x, float y) {
		Stage stage = LayerManager.getStage();
		// Takes the topmost touchable actor at the point. The point must lie on one, since fire
		// calls the actor directly.
		Actor target = stage.hit(x, y, true);
		fire(target, InputEvent.Type.touchDown, x, y);
		// Both events go to the same actor, which is what a ClickListener counts as a click.
		fire(target, InputEvent.Type.touchUp, x, y);
		// The short run lets actions started by the tap begin before the test reads state.
		frames(0.1f);
	}

	public static void fire(Actor target, InputEvent.Type type, float x, float y) {
		InputEvent event = new InputEvent();
		event.setStage(LayerManager.getStage());
		event.setType(type);
		event.setStageX(x);
		event.setStageY(y);
		// The event passes through the target's ancestors and the target itself, by scene2d's
		// capture and bubble phases.
		target.fire(event);
	}
}
