/*
 * Fills its bounds with its colour by stretching a shared 1x1 white texture. setArea places the
 * mask and decides whether it takes touches.
 */
package com.cylaza.flight.engine.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;

/**
 * Draws its colour over an area; it can take the touches there, so what lies behind can't be
 * tapped.
 */
public class MaskActor extends Actor {
	/**
	 * Made in the first draw and shared by every MaskActor.
	 */
	private static Texture pixel;

	public void setArea(boolean blockTouches, float x, float y, float width, float height) {
		setBounds(x, y, width, height);
		// A touchable mask takes hits inside its bounds, so actors beneath it get no clicks;
		// disabled lets the clicks through.
		setTouchable(blockTouches ? Touchable.enabled : Touchable.disabled);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (pixel == null) {
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			pixel = new Texture(pixmap);
			pixmap.dispose();
		}
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(pixel, getX(), getY(), getWidth(), getHeight());
		batch.setColor(Color.WHITE);
	}
}
