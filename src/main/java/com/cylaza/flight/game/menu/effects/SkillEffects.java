/*
 * Plays particle effects on EffectPlayer's front layer, placed from the showcase plane's position.
 * The plane is created on first use if it does not exist yet.
 */
package com.cylaza.flight.game.menu.effects;

import com.cylaza.flight.game.entities.player.PlayerPlane;
import com.cylaza.flight.game.menu.support.EffectPlayer;

/**
 * The skills the battle tips demonstrate, shown on the showcase plane.
 */
public class SkillEffects {
	/** The shield skill: a shield round the plane. */
	public static void startShieldSkill() {
		PlayerPlane player = EffectPlayer.getPlayer();
		// The stored position is the plane's lower-left corner, so half its size is added to
		// centre the shield.
		EffectPlayer.play("shield", EffectPlayer.getFrontLayer(), player.getX() + player.getWidth() / 2, player.getY() + player.getHeight() / 2, false);
	}

	/** The bomb skill: a blast over the showcase. */
	public static void startBombSkill() {
		PlayerPlane player = EffectPlayer.getPlayer();
		// x 240 is the middle of the 480-wide layer, and the blast sits 60 above the plane's top
		// edge.
		EffectPlayer.play("bomb", EffectPlayer.getFrontLayer(), 240, player.getY() + player.getHeight() + 60, false);
	}
}
