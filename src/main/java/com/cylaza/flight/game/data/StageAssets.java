/*
 * Loads each stage sprite set from sprites/NAME.atlas on its first get and keeps it in one shared
 * map, so later gets return that same atlas. release disposes every atlas and empties the map, and
 * the next get loads afresh.
 */
package com.cylaza.flight.game.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * The sprite sets of the stage art (sprites/NAME.atlas), loaded when first asked for.
 */
public class StageAssets {
	private static final ObjectMap<String, TextureAtlas> sets = new ObjectMap<String, TextureAtlas>();

	public static TextureAtlas get(String name) {
		TextureAtlas atlas = sets.get(name);
		if (atlas == null) {
			atlas = new TextureAtlas(Gdx.files.internal("sprites/" + name + ".atlas"));
			sets.put(name, atlas);
		}
		return atlas;
	}

	/**
	 * Atlases handed out earlier are disposed here, so callers must get them again after this.
	 */
	public static void release() {
		for (TextureAtlas atlas : sets.values()) {
			atlas.dispose();
		}
		sets.clear();
	}
}
