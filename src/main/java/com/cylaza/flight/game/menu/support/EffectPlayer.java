/*
 * Caches particle templates by name in a shared map, loading each one only once, and plays them as
 * actors in a given group. It also owns four layer groups that form the plane select showcase,
 * plus one lazily built PlayerPlane. refresh puts the plane and its shadow on their layers and
 * records the hover base. updateAll, called each frame, bobs the plane round that base unless the
 * player layer is paused. All of this state is static and shared by every screen that uses it.
 */
package com.cylaza.flight.game.menu.support;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.ObjectMap;
import com.cylaza.flight.engine.actors.particle.ParticleEffectActor;
import com.cylaza.flight.engine.actors.particle.ParticleTemplate;
import com.cylaza.flight.engine.core.LayerGroup;
import com.cylaza.flight.game.entities.player.PlayerPlane;

/**
 * The particle effects by name, and the showcase of the plane select screen: the player plane on
 * its layer between the back and middle layers and the front layer.
 */
public class EffectPlayer {
	private static final ObjectMap<String, ParticleTemplate> templates = new ObjectMap<String, ParticleTemplate>();
	private static final LayerGroup backLayer = new LayerGroup();
	private static final LayerGroup middleLayer = new LayerGroup();
	private static final LayerGroup playerLayer = new LayerGroup();
	private static final LayerGroup frontLayer = new LayerGroup();
	private static PlayerPlane player;
	private static float baseY;
	private static float time;

	public static void load(String name, String effectFile, String atlasFile) {
		// A name already in the map keeps the files it was first loaded from, and later loads of
		// that name are ignored. This is also why get's default paths never override an explicit
		// load.
		if (!templates.containsKey(name)) {
			templates.put(name, new ParticleTemplate(Gdx.files.internal(effectFile), new TextureAtlas(Gdx.files.internal(atlasFile))));
		}
	}

	/** The named effect; one that was not loaded by path is loaded from p/NAME.p and p/NAME.pack. */
	public static ParticleTemplate get(String name) {
		load(name, "p/" + name + ".p", "p/" + name + ".pack");
		return templates.get(name);
	}

	public static ParticleEffectActor play(String name, Group group, float x, float y, boolean loop) {
		ParticleEffectActor effect = get(name).obtain(group, x, y);
		effect.setLoop(loop);
		return effect;
	}

	/** An effect actor not yet added to any group. */
	public static ParticleEffectActor create(String name) {
		return get(name).spawn(0, 0);
	}

	/** Stops or restarts everything on the showcase. */
	public static void setPaused(boolean paused) {
		backLayer.setPaused(paused);
		middleLayer.setPaused(paused);
		playerLayer.setPaused(paused);
		frontLayer.setPaused(paused);
	}

	public static Group getBackLayer() {
		return backLayer;
	}

	public static Group getMiddleLayer() {
		return middleLayer;
	}

	public static Group getPlayerLayer() {
		return playerLayer;
	}

	public static Group getFrontLayer() {
		return frontLayer;
	}

	public static PlayerPlane getPlayer() {
		if (player == null) {
			player = new PlayerPlane();
		}
		return player;
	}

	/** Lets the showcase plane hover round where it was placed. */
	public static void updateAll() {
		// Only the player layer's pause is checked; setPaused pauses all four layers together.
		if (playerLayer.isPaused()) {
			return;
		}
		time += Gdx.graphics.getDeltaTime();
		// Moves between 6 above and 6 below baseY, one full swing every π seconds (about 3.1 s).
		// setY sets the lower edge, not the centre.
		getPlayer().setY(baseY + MathUtils.sin(time * 2) * 6);
	}

	/** Puts the plane and its shadow back on the showcase where the plane now stands. */
	public static void refresh() {
		// Clearing first keeps a second refresh from adding a second shadow or plane. This reads
		// the player field directly, so getPlayer must have created the plane before.
		backLayer.clearChildren();
		playerLayer.clearChildren();
		backLayer.addActor(player.getShadow());
		playerLayer.addActor(player);
		// The hover is measured from here, and time 0 makes the sine start at 0, so the plane does
		// not jump.
		baseY = player.getY();
		time = 0;
	}
}
