package com.cylaza.flight.engine.core;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

/**
 * Builds a scene2d Button from one to four regions: up, down, checked and checked-down. Three
 * regions use only the first two, since the checked pair is set only when four are given.
 */
public class ButtonFactory {
	/**
	 * One region: up; two: up and down; four (a toggle such as music): up, down, checked and
	 * checked-down.
	 */
	public static Button create(TextureRegion... regions) {
		Button.ButtonStyle style = new Button.ButtonStyle();
		style.up = new TextureRegionDrawable(regions[0]);
		if (regions.length > 1) {
			style.down = new TextureRegionDrawable(regions[1]);
		}
		if (regions.length > 3) {
			style.checked = new TextureRegionDrawable(regions[2]);
			style.checkedDown = new TextureRegionDrawable(regions[3]);
		}
		return new Button(style);
	}
}
