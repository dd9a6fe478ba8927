/*
 * A Group whose draw applies its own transform and clips its children to clipBounds, given in the
 * group's coordinates.
 */
package com.cylaza.flight.engine.core;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;

/**
 * A Group that draws its children only inside the clip rectangle, in its own coordinates.
 */
public class ClipGroup extends Group {
	private final Rectangle clipBounds = new Rectangle();

	public void setClipBounds(float x, float y, float width, float height) {
		clipBounds.set(x, y, width, height);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		applyTransform(batch, computeTransform());
		// Flushing first draws earlier batched sprites unclipped; the flush before clipEnd draws
		// the children while the scissor is still on.
		batch.flush();
		// clipBegin returns false for an empty area; then no child is drawn, but the transform is
		// still reset.
		if (clipBegin(clipBounds.x, clipBounds.y, clipBounds.width, clipBounds.height)) {
			drawChildren(batch, parentAlpha);
			batch.flush();
			clipEnd();
		}
		resetTransform(batch);
	}
}
