/*
 * A scene2d actor that looks up its atlas with StageAssets.get(name) and loops the regions filed
 * under the animation name, at 0.15 seconds a frame. act advances the clock and draw picks the
 * frame for it.
 */
package com.cylaza.flight.engine.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cylaza.flight.game.data.StageAssets;

/**
 * Plays one frame animation of a sprite set: the frames are the indexed regions named by the
 * animation in the set's atlas.
 */
public class AnimatedActor extends Actor {
	protected String name;
	protected String animationName;
	protected Animation<TextureRegion> animation;
	/**
	 * Seconds since the current animation started; LOOP mode wraps it, so it only grows.
	 */
	protected float time;

	public AnimatedActor(String name, String animation) {
		this.name = name;
		play(animation);
	}

	/** Starts the named animation of this actor's sprite set from its first frame. */
	protected void play(String animation) {
		animationName = animation;
		this.animation = new Animation<TextureRegion>(0.15f, StageAssets.get(name).findRegions(animation), Animation.PlayMode.LOOP);
		time = 0;
		TextureRegion frame = this.animation.getKeyFrame(0);
		// The actor takes the first frame's size, and draw stretches every frame to that size.
		setSize(frame.getRegionWidth(), frame.getRegionHeight());
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		time += delta;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		Color color = getColor();
		// The actor's colour times the parent's alpha tints the frame. The batch is reset to white
		// afterwards so later draws are not tinted.
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(animation.getKeyFrame(time), getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		batch.setColor(Color.WHITE);
	}
}
