/*
 * Loads an effect file with its images from an atlas once, then hands out ParticleEffectActors
 * that each run on a copy of it.
 */
package com.cylaza.flight.engine.actors.particle;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A loaded particle effect from which actors are made.
 */
public class ParticleTemplate {
	private final ParticleEffect effect = new ParticleEffect();

	public ParticleTemplate(FileHandle effectFile, TextureAtlas atlas) {
		effect.load(effectFile, atlas);
	}

	public ParticleEffectActor spawn(float x, float y) {
		// The copy gives each actor its own emitters, so starting, scaling or tinting one actor
		// does not touch the template or the others.
		ParticleEffectActor actor = new ParticleEffectActor(new ParticleEffect(effect));
		actor.setPosition(x, y);
		return actor;
	}

	public ParticleEffectActor obtain(Group group, float x, float y) {
		ParticleEffectActor actor = spawn(x, y);
		group.addActor(actor);
		return actor;
	}
}
