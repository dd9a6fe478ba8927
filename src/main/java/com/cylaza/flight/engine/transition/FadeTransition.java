/*
 * A ScreenTransition with zero distance, so only the fade-out with Interpolation.fade shows. type
 * still picks a direction but moves nothing.
 */
package com.cylaza.flight.engine.transition;

import com.badlogic.gdx.math.Interpolation;

/**
 * A transition that only fades the leaving screen out.
 */
public class FadeTransition extends ScreenTransition {
	FadeTransition(float duration, int type) {
		super(duration, type, 0, Interpolation.fade);
	}

	public static FadeTransition create(float duration, int type) {
		return new FadeTransition(duration, type);
	}
}
