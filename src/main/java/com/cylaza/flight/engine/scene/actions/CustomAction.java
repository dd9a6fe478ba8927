/*
 * Lets a callback work as a scene2d Action. Each act passes the delta and the owning actor, and
 * the action ends when the callback returns true.
 */
package com.cylaza.flight.engine.scene.actions;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * An Action that calls its callback each frame until the callback returns true.
 */
public class CustomAction extends Action {
	public interface ActionCallback {
		boolean act(float delta, Actor actor);
	}

	private ActionCallback callback;

	public static CustomAction create(ActionCallback callback) {
		CustomAction action = new CustomAction();
		action.callback = callback;
		return action;
	}

	@Override
	public boolean act(float delta) {
		// A callback that never returns true keeps the action on its actor indefinitely.
		return callback.act(delta, actor);
	}
}
