/*
 * Queues text messages and shows the oldest as a group on the ui layer: a 70% black touch-blocking
 * mask over the whole screen, with a centred label. A click anywhere on the group removes it and
 * shows the next, so messages appear one at a time. add tries to show only once a screen is set;
 * otherwise messages wait for a later showPending. Also makes labels with one shared default font
 * and flies particle effects to actors.
 */
package com.cylaza.flight.game.data;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.actors.MaskActor;
import com.cylaza.flight.engine.actors.particle.ParticleEffectActor;
import com.cylaza.flight.engine.core.Layer;
import com.cylaza.flight.engine.core.LayerManager;
import com.cylaza.flight.game.menu.support.EffectPlayer;

/**
 * Messages to the player, one at a time; a tap closes one. They wait while no screen shows.
 */
public class DialogQueue {
	private static final Array<String> pending = new Array<String>();
	private static BitmapFont font;
	/**
	 * The group on screen, or the last one shown. It counts as up only while it has a parent, so
	 * LayerManager.clear also lets the next message show.
	 */
	private static Group shown;

	public static void add(String text) {
		pending.add(text);
		if (GameContext.getActiveScreen() != null) {
			showPending();
		}
	}

	/** Shows the next waiting message unless one is up. */
	public static void showPending() {
		// With nothing waiting, or a message already up, it returns without changes, so repeated
		// calls do no harm.
		if (pending.size == 0 || (shown != null && shown.hasParent())) {
			return;
		}
		shown = new Group();
		MaskActor overlay = new MaskActor();
		overlay.setColor(0, 0, 0, .7f);
		// The mask takes touches over the whole 480 by screenHeight area, so nothing behind the
		// message can be tapped.
		overlay.setArea(true, 0, 0, 480, GameContext.screenHeight);
		shown.addActor(overlay);
		Label label = createLabel(pending.removeIndex(0), Color.WHITE, 1.5f);
		// Centred on (240, screenHeight/2). For example, a 200x30 label on an 800-high screen sits
		// at (140, 385).
		label.setPosition(240 - label.getPrefWidth() / 2, GameContext.screenHeight / 2 - label.getPrefHeight() / 2);
		shown.addActor(label);
		shown.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				shown.remove();
				showPending();
			}
		});
		LayerManager.add(Layer.ui, shown);
	}

	public static Label createLabel(String text, Color color, float scale) {
		if (font == null) {
			// The default font is made once and shared by every label.
			font = new BitmapFont();
		}
		Label label = new Label(text, new Label.LabelStyle(font, color));
		label.setFontScale(scale);
		label.setSize(label.getPrefWidth(), label.getPrefHeight());
		return label;
	}

	/** Plays the named effect, scaled, from (x, y) in the group onto the centre of the target. */
	public static void attachEffect(Actor target, String name, Group group, float x, float y, float scaleX, float scaleY) {
		ParticleEffectActor effect = EffectPlayer.play(name, group, x, y, true);
		effect.setScale(scaleX, scaleY);
		// The target's centre is read now, so the effect flies over half a second to where the
		// target is at this moment.
		effect.addAction(Actions.moveTo(target.getX() + target.getWidth() / 2, target.getY() + target.getHeight() / 2, .5f));
	}
}
