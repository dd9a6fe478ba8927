/*
 * Static holder for the one Stage. init builds it with a 480-wide stretch viewport, adds a
 * LayerGroup per Layer in enum order and makes the Stage the input processor. The other methods
 * forward to the Stage or to one layer, so init must run before any of them.
 */
package com.cylaza.flight.engine.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.cylaza.flight.GameContext;

import java.util.EnumMap;

/**
 * Owns the Stage (480 wide, GameContext.screenHeight high), its input and one group per Layer.
 */
public class LayerManager {
	private static Stage stage;
	private static final EnumMap<Layer, LayerGroup> layers = new EnumMap<Layer, LayerGroup>(Layer.class);

	public static void init() {
		stage = new Stage(new StretchViewport(480, GameContext.screenHeight));
		// Clearing first lets init run again without keeping groups from an older Stage in the
		// map.
		layers.clear();
		for (Layer layer : Layer.values()) {
			LayerGroup group = new LayerGroup();
			layers.put(layer, group);
			stage.addActor(group);
		}
		Gdx.input.setInputProcessor(stage);
	}

	public static Stage getStage() {
		return stage;
	}

	public static void add(Layer layer, Actor actor) {
		layers.get(layer).addActor(actor);
	}

	public static LayerGroup get(Layer layer) {
		return layers.get(layer);
	}

	/** Removes everything from the layer and undoes what a transition did to it. */
	public static void clear(Layer layer) {
		LayerGroup group = layers.get(layer);
		group.clear();
		group.setPosition(0, 0);
		// Resets what a transition may have left behind: the moveBy offset, the fadeOut alpha and
		// the disabled touches.
		group.getColor().a = 1;
		group.setTouchable(Touchable.enabled);
	}

	public static void act(float delta) {
		stage.act(delta);
	}

	public static void draw() {
		stage.draw();
	}

	public static void resize(int width, int height) {
		// true centres the camera, so the 480-wide world stays in view when the window changes
		// size.
		stage.getViewport().update(width, height, true);
	}
}
