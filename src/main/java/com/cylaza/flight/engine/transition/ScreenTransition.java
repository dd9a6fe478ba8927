/*
 * Builds the action BaseScreen runs on the ui layer before switching screens: a fade-out and a
 * move in parallel, over the same duration and interpolation.
 */
package com.cylaza.flight.engine.transition;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;

/**
 * Animates the leaving screen's layer: it fades out while it moves the distance in the direction
 * given by type (0 up, 1 down, 2 right, 3 left).
 */
public class ScreenTransition {
	/**
	 * Unit vectors indexed by type; a type outside 0 to 3 throws when animate is called.
	 */
	private static final int[][] DIRECTIONS = {{0, 1}, {0, -1}, {1, 0}, {-1, 0}};

	final float duration;
	final int type;
	final float distance;
	final Interpolation interpolation;

	ScreenTransition(float duration, int type, float distance, Interpolation interpolation) {
		this.duration = duration;
		this.type = type;
		this.distance = distance;
		this.interpolation = interpolation;
	}

	public static ScreenTransition create(float duration, int type, float distance, Interpolation interpolation) {
		return new ScreenTransition(duration, type, distance, interpolation);
	}

	public Action animate() {
		// The move is the direction times distance. For example, type 3 with distance 480 moves
		// the layer by (-480, 0), fully off the 480-wide screen to the left.
		int[] direction = DIRECTIONS[type];
		return Actions.parallel(
				Actions.fadeOut(duration, interpolation),
				Actions.moveBy(direction[0] * distance, direction[1] * distance, duration, interpolation));
	}
}
