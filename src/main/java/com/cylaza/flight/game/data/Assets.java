/*
 * Static atlas slots shared by the menu screens. Each load method fills only its empty slots, from
 * atlas/NAME.atlas, and keeps any atlas already there. Each unload method disposes its slots and
 * sets them to null. A screen calls one load method when it builds and the matching unload method
 * when it is disposed.
 */
package com.cylaza.flight.game.data;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

/**
 * The menus' atlases (atlas/NAME.atlas). Each screen loads all it reads when it builds and unloads
 * them when it is disposed, so a screen that loads an atlas finds its field empty.
 */
public class Assets {
	public static TextureAtlas menuAtlas;
	public static TextureAtlas infoAtlas;
	public static TextureAtlas backgroundAtlas;
	public static TextureAtlas uiAtlas;
	public static TextureAtlas giftAtlas;
	public static TextureAtlas commonAtlas;
	public static TextureAtlas popupAtlas;
	public static TextureAtlas hudAtlas;
	public static TextureAtlas upgradeAtlas;

	private static TextureAtlas load(TextureAtlas atlas, String name) {
		// A filled slot is kept as is. For example, loadMap right after loadMenu, with no unload
		// between them, leaves menu.atlas in menuAtlas.
		return atlas != null ? atlas : new TextureAtlas(Gdx.files.internal("atlas/" + name + ".atlas"));
	}

	private static TextureAtlas unload(TextureAtlas atlas) {
		if (atlas != null) {
			atlas.dispose();
		}
		// Returns null so callers write slot = unload(slot), which leaves the slot empty for the
		// next load.
		return null;
	}

	/** What the plane select screen reads. */
	public static void loadMenu() {
		menuAtlas = load(menuAtlas, "menu");
		infoAtlas = load(infoAtlas, "info");
		backgroundAtlas = load(backgroundAtlas, "background");
		uiAtlas = load(uiAtlas, "ui");
		giftAtlas = load(giftAtlas, "gift");
	}

	/** What the stage map reads: its menu atlas is the map's own (atlas/map.atlas). */
	public static void loadMap() {
		menuAtlas = load(menuAtlas, "map");
		backgroundAtlas = load(backgroundAtlas, "background");
		uiAtlas = load(uiAtlas, "ui");
		giftAtlas = load(giftAtlas, "gift");
		popupAtlas = load(popupAtlas, "popup");
	}

	/** What the upgrade screen reads. */
	public static void loadCommon() {
		uiAtlas = load(uiAtlas, "ui");
		giftAtlas = load(giftAtlas, "gift");
		commonAtlas = load(commonAtlas, "common");
		hudAtlas = load(hudAtlas, "hud");
		upgradeAtlas = load(upgradeAtlas, "upgrade");
	}

	/** What the stage reads. */
	public static void loadStage() {
		backgroundAtlas = load(backgroundAtlas, "background");
		uiAtlas = load(uiAtlas, "ui");
	}

	public static void unloadMenu() {
		menuAtlas = unload(menuAtlas);
		infoAtlas = unload(infoAtlas);
		backgroundAtlas = unload(backgroundAtlas);
		uiAtlas = unload(uiAtlas);
		giftAtlas = unload(giftAtlas);
		// Also frees popupAtlas, which only loadMap fills, so unloadMenu covers every slot that
		// loadMenu or loadMap fills.
		popupAtlas = unload(popupAtlas);
	}

	public static void unloadUpgrade() {
		uiAtlas = unload(uiAtlas);
		giftAtlas = unload(giftAtlas);
		commonAtlas = unload(commonAtlas);
		hudAtlas = unload(hudAtlas);
		upgradeAtlas = unload(upgradeAtlas);
	}

	public static void unloadStage() {
		backgroundAtlas = unload(backgroundAtlas);
		uiAtlas = unload(uiAtlas);
	}

	public static void unloadAll() {
		// ui and gift are in both groups; the second unload finds them null and skips them.
		unloadMenu();
		unloadUpgrade();
	}
}
