/*
 * Drives the plane sprite through one-shot animations. setAnimation and setAnimationRepeat only
 * record the next animation, and applyAnimation starts it. act then counts its repeats and falls
 * through to the queued animation and, after that, to idle. The shadow is a separate Image cut
 * from the current plane's atlas, for the caller to place on a layer of its own.
 */
package com.cylaza.flight.game.entities.player;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.cylaza.flight.engine.actor.AnimatedActor;
import com.cylaza.flight.game.data.StageAssets;

/**
 * The player's plane (sprite sets plane1 to plane4). It idles on g_0; an animation that is set
 * plays its repeats, then the queued one once, then the idle again. Its position is its centre.
 */
public class PlayerPlane extends AnimatedActor {
	private static final String IDLE = "g_0";

	private boolean showcase;
	private int power;
	private final Image shadow = new Image();
	private String nextAnimation;
	private int nextRepeat;
	private String queuedAnimation;
	private int repeatsLeft;

	public PlayerPlane() {
		super("plane1", IDLE);
		reset();
	}

	/**
	 * Index 0 gives plane1. The new set shows only after reset, which reads name to cut the
	 * shadow.
	 */
	public void setPlaneIndex(int index) {
		name = "plane" + (index + 1);
	}

	public void setShowcase(boolean showcase) {
		this.showcase = showcase;
	}

	public void setPower(int power) {
		this.power = power;
	}

	/** Restarts the current animation with the frames of the current plane. */
	public void reset() {
		play(animationName);
		shadow.setDrawable(new TextureRegionDrawable(StageAssets.get(name).findRegion("shadow")));
		shadow.setSize(shadow.getPrefWidth(), shadow.getPrefHeight());
	}

	public void setAnimation(String animation) {
		setAnimationRepeat(animation, (byte) 1);
	}

	public void setAnimationRepeat(String animation, byte repeat) {
		nextAnimation = animation;
		nextRepeat = repeat;
	}

	public void queueAnimation(String animation) {
		queuedAnimation = animation;
	}

	/** Starts the animation that was set, if any. */
	public void applyAnimation() {
		if (nextAnimation != null) {
			repeatsLeft = nextRepeat;
			play(nextAnimation);
			nextAnimation = null;
		}
	}

	public Actor getShadow() {
		return shadow;
	}

	@Override
	public void setPosition(float x, float y) {
		// Callers give the centre, but the actor stores its lower-left corner, so getX() +
		// getWidth() / 2 gives the centre back.
		super.setPosition(x - getWidth() / 2, y - getHeight() / 2);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Idle loops without being counted; any other animation is checked once its run has ended.
		if (!IDLE.equals(animationName) && animation.isAnimationFinished(time)) {
			// With repeat 3, the first two finishes drop repeatsLeft to 2 and then 1 and restart
			// at time 0. The third finish drops it to 0 and moves on. A repeat of 0 or 1 plays
			// once.
			if (--repeatsLeft > 0) {
				time = 0;
			} else {
				// Set to 1 so that the queued animation drops to 0 when its run ends and gives way
				// to idle.
				repeatsLeft = 1;
				play(queuedAnimation != null ? queuedAnimation : IDLE);
				// Cleared so that the queued animation plays only once.
				queuedAnimation = null;
			}
		}
	}
}
