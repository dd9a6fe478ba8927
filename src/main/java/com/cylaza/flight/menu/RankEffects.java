/*
 * Wraps the placing of a particle effect in a scene2d action. The effect is added to its group
 * only when an action sequence reaches that step, for example after a delay.
 */
package com.cylaza.flight.menu;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cylaza.flight.engine.actors.particle.ParticleEffectActor;
import com.cylaza.flight.engine.scene.actions.CustomAction;

public class RankEffects {
	/** An action that places the scan effect at (x, y) in the group. */
	public static CustomAction scanEffect(final ParticleEffectActor effect, final float x, final float y, final Group group) {
		return CustomAction.create(new CustomAction.ActionCallback() {
			@Override
			public boolean act(float delta, Actor actor) {
				effect.setPosition(x, y);
				group.addActor(effect);
				return true;
			}
		});
	}
}
