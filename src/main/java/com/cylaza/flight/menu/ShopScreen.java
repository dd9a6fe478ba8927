/*
 * Declares the shop screen's shared instance, a showTip flag and an empty onTipClosed handler.
 */
package com.cylaza.flight.menu;

import com.cylaza.flight.engine.core.BaseScreen;

/**
 * The shop (screen 8). Nothing in these menus opens it yet.
 */
public class ShopScreen extends BaseScreen {
	public static ShopScreen instance;
	public static boolean showTip;

	public void onTipClosed(int type) {
	}
}
