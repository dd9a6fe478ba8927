/*
 * Makes twelve fixed LevelInfo objects in a static block, with texture prefixes stage1 to stage12.
 * of(index) is zero-based, so of(0) gives stage1, and an index outside 0 to 11 throws.
 */
package com.cylaza.flight.game.data;

/**
 * The twelve levels of the stage map.
 */
public class LevelInfo {
	private static final LevelInfo[] LEVELS = new LevelInfo[12];
	static {
		for (int i = 0; i < LEVELS.length; i++) {
			LEVELS[i] = new LevelInfo("stage" + (i + 1));
		}
	}

	private final String texturePrefix;

	private LevelInfo(String texturePrefix) {
		this.texturePrefix = texturePrefix;
	}

	public static LevelInfo of(int index) {
		return LEVELS[index];
	}

	public String texturePrefix() {
		return texturePrefix;
	}
}
