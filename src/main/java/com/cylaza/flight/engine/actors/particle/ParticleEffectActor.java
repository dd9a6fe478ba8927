/*
 * Wraps one ParticleEffect. The constructor keeps each emitter's tint colours and starts the
 * effect. act re-tints when the actor colour changes, moves the effect to the actor and updates
 * it, then restarts or removes it when it completes. draw hands the batch to the effect.
 */
package com.cylaza.flight.engine.actors.particle;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;

/**
 * Plays a ParticleEffect at its position, tinted by its colour and sized by its scale. A one-shot
 * removes itself when done; a looping one starts again.
 */
public class ParticleEffectActor extends Actor {
	private final ParticleEffect effect;
	/**
	 * Each emitter's original tint colours, kept so every re-tint multiplies the originals rather
	 * than an already tinted array.
	 */
	private final float[][] tints;
	/**
	 * The colour last applied. Starting at white matches the untinted originals, so no re-tint
	 * happens until the actor colour changes.
	 */
	private final Color tinted = new Color(Color.WHITE);
	private boolean loop;
	private float appliedScaleX = 1;
	private float appliedScaleY = 1;

	public ParticleEffectActor(ParticleEffect effect) {
		this.effect = effect;
		Array<ParticleEmitter> emitters = effect.getEmitters();
		tints = new float[emitters.size][];
		for (int i = 0; i < emitters.size; i++) {
			tints[i] = emitters.get(i).getTint().getColors().clone();
		}
		effect.start();
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	@Override
	protected void scaleChanged() {
		// scaleEffect multiplies the current scale, so dividing by the scale already applied gives
		// an absolute scale. For example, going from 2 to 3 applies 1.5.
		effect.scaleEffect(getScaleX() / appliedScaleX, getScaleY() / appliedScaleY);
		appliedScaleX = getScaleX();
		appliedScaleY = getScaleY();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!tinted.equals(getColor())) {
			tinted.set(getColor());
			for (int i = 0; i < tints.length; i++) {
				float[] colors = tints[i].clone();
				for (int c = 0; c < colors.length; c++) {
					// Tint arrays hold r, g, b per gradient stop, so index % 3 picks the channel;
					// the actor's alpha is not used here.
					colors[c] *= c % 3 == 0 ? tinted.r : c % 3 == 1 ? tinted.g : tinted.b;
				}
				effect.getEmitters().get(i).getTint().setColors(colors);
			}
		}
		effect.setPosition(getX(), getY());
		effect.update(delta);
		if (effect.isComplete()) {
			if (loop) {
				effect.start();
			} else {
				remove();
			}
		}
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		effect.draw(batch);
	}
}
