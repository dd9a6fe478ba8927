/*
 * A Group with a pause switch: while paused, act skips the group and all its children, but drawing
 * goes on.
 */
package com.cylaza.flight.engine.core;

import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A Group that can be paused: while paused neither it nor its children act.
 */
public class LayerGroup extends Group {
	private boolean paused;

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	public boolean isPaused() {
		return paused;
	}

	@Override
	public void act(float delta) {
		if (!paused) {
			super.act(delta);
		}
	}
}
