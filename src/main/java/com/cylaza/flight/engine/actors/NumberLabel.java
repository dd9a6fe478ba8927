/*
 * Cuts the strip once into 10 + extra.length() glyphs of equal width and sizes the actor to the
 * text. In draw it walks the text left to right: a digit maps to glyphs[0-9], and any other
 * character maps to the glyph at 10 plus its position in extra.
 */
package com.cylaza.flight.engine.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

/**
 * Draws a value with glyphs cut from one strip region: the digits 0-9, then the extra characters.
 * Its width is that of the drawn text; align (libGDX Align bits) may set the text's right edge or
 * centre at the position instead of its left edge.
 */
public class NumberLabel extends Actor {
	private final String text;
	private final String extra;
	private final TextureRegion[] glyphs;
	private final int spacing;
	private final int align;

	public NumberLabel(TextureRegion strip, int value, int spacing, byte align) {
		this(strip, String.valueOf(value), "", spacing, align);
	}

	public NumberLabel(TextureRegion strip, int value, String extra, int spacing, int align) {
		this(strip, String.valueOf(value), extra, spacing, align);
	}

	public NumberLabel(TextureRegion strip, String text, String extra, int spacing, int align) {
		this.text = text;
		this.extra = extra;
		this.spacing = spacing;
		this.align = align;
		glyphs = new TextureRegion[10 + extra.length()];
		// Every glyph gets the same whole-pixel width. For example, a 130-pixel strip with extra
		// "+-x" gives 13 glyphs of 10 pixels each.
		int glyphWidth = strip.getRegionWidth() / glyphs.length;
		for (int i = 0; i < glyphs.length; i++) {
			glyphs[i] = new TextureRegion(strip, i * glyphWidth, 0, glyphWidth, strip.getRegionHeight());
		}
		// The width is the glyphs plus the gaps between them. For "123" with 10-pixel glyphs and
		// spacing 2 it is 3*10 + 2*2 = 34.
		setSize(text.length() * glyphWidth + (text.length() - 1) * spacing, strip.getRegionHeight());
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		float x = getX();
		// Right alignment shifts the start left by the whole width and centre by half of it. With
		// width 34 at x 100, right starts at 66 and centre at 83.
		if ((align & Align.right) != 0) {
			x -= getWidth();
		} else if ((align & Align.center) != 0) {
			x -= getWidth() / 2;
		}
		Color color = getColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			TextureRegion glyph = c >= '0' && c <= '9' ? glyphs[c - '0'] : glyphs[10 + extra.indexOf(c)];
			batch.draw(glyph, x, getY());
			// Advances by the glyph width plus spacing, the same step the constructor used for the
			// width.
			x += glyph.getRegionWidth() + spacing;
		}
		batch.setColor(Color.WHITE);
	}
}
