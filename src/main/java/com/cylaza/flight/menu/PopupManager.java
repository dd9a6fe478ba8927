/*
 * Builds and removes the menu's overlay widgets as scene2d groups on the ui layer: the background,
 * a tap-hint overlay, tutorial tips, text panels, a reward burst, the bottom item bar, the main
 * menu and a seven-day sign-in gift panel. Each widget is kept in a static field, so rebuilding it
 * first removes the previous instance. tipGroup is shared by the tip methods, and showTipButton
 * adds into whatever group it holds at that moment. showMainMenu calls updateDailyStreak, which
 * compares today with lastYear, lastMonth and lastDay to advance or reset streakDay; the gift
 * panel then reads streakDay and signedToday to lay out the days and pick the reward.
 * showBottomBar must run before refreshCounters, and showMainMenu before either badge method,
 * because those methods add into the groups they create.
 */
package com.cylaza.flight.menu;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.actors.MaskActor;
import com.cylaza.flight.engine.actors.NumberLabel;
import com.cylaza.flight.engine.actors.particle.ParticleEffectActor;
import com.cylaza.flight.engine.core.ButtonFactory;
import com.cylaza.flight.engine.core.Layer;
import com.cylaza.flight.engine.core.LayerManager;
import com.cylaza.flight.engine.core.PurchaseHelper;
import com.cylaza.flight.engine.core.PurchaseHelper.PurchaseType;
import com.cylaza.flight.engine.core.ScreenManager;
import com.cylaza.flight.engine.core.SoundPlayer;
import com.cylaza.flight.engine.scene.actions.CustomAction;
import com.cylaza.flight.engine.transition.FadeTransition;
import com.cylaza.flight.game.data.AchievementTracker;
import com.cylaza.flight.game.data.Assets;
import com.cylaza.flight.game.data.DialogQueue;
import com.cylaza.flight.game.data.SaveData;
import com.cylaza.flight.game.data.TextStrings;
import com.cylaza.flight.game.menu.effects.SkillEffects;
import com.cylaza.flight.game.menu.support.EffectPlayer;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PopupManager
{
	/**
	 * Both are kept in the save. updateDailyStreak sets streakDay, which stays within 0 to 7, and
	 * clears signedToday on a new day; only the sign button sets it.
	 */
	public static boolean signedToday;
	public static int streakDay;
	
	/**
	 * Each of these groups is kept so that the matching show method can remove the previous
	 * instance before it builds a new one.
	 */
	private static Group bottomBar;
	private static Group mainMenu;
	private static Group giftPanel;
	
	/**
	 * Created by showGiftPanel and removed by hideGiftPanel, or by the next showGiftPanel if it is
	 * still present.
	 */
	private static MaskActor dimmer;
	
	private static Group boomGroup;
	
	/**
	 * Rebuilt by refreshCounters from SaveData each time it runs; they live inside bottomBar.
	 */
	private static NumberLabel crystalCounter;
	private static NumberLabel bombCounter;
	private static NumberLabel shieldCounter;
	
	/**
	 * showGiftBadge sets giftBadge and hideGiftPanel clears it; hideGiftPanel treats a non-null
	 * value as the sign of the first close after an unsigned showMainMenu.
	 */
	private static Group giftBadge;
	private static Group coinBadge;
	
	/**
	 * tipGroup holds the current tutorial tip; showTeachTip, showTipLayer and showTextPanel
	 * replace it, and showTipButton adds its effect and hit area into it, so it must be set before
	 * that call. overlayGroup holds the tap hint and goes back to null when the hint is tapped.
	 */
	private static Group tipGroup;
	private static Group overlayGroup;
	
	/**
	 * Only the length, seven, is read: showGiftPanel builds each day's region name from the loop
	 * index instead.
	 */
	private static String[] dayRegionNames = {"005", "006", "007", "008", "009", "010", "011"};
	/**
	 * The order matches item cases 0, 1 and 2 of the day-six reward, which indexes both this array
	 * and that switch with the same random value.
	 */
	private static String[] rewardNames = {TextStrings.shield1.text(), TextStrings.bomb1.text(), TextStrings.life1.text()};
	
	/**
	 * Date of the last updateDailyStreak call, with months counted from 1; each call measures the
	 * gap from it and then overwrites it with today.
	 */
	public static int lastYear = 2014;
	public static int lastMonth = 2;
	public static int lastDay = 17;
	
	/**
	 * Adds the background image at the origin; no field keeps it, so nothing in this class removes
	 * it later.
	 */
	public static void showBackground()
	{
		Image bgImage = new Image(Assets.backgroundAtlas.findRegion("ui0"));
		bgImage.setPosition(0, 0);
		LayerManager.add(Layer.ui, bgImage);
	}
	public static void showTapHint(float x, float y, float width, float height, final ClickListener listener)
	{
		// Same as the timed version with a zero delay, so the hand appears on the first frame the
		// action runs.
		showTimedTapHint(x, y, width, height, 0, listener);
	}
	
	public static void showTimedTapHint(final float x, final float y, final float width, final float height, final float delay, final ClickListener listener)
	{
		// Only one hint exists at a time; a new call drops the old overlay together with its
		// pending hand.
		if (overlayGroup != null)
			overlayGroup.remove();
		overlayGroup = new Group();
		
		MaskActor tapOverlay = new MaskActor();
		// The mask area reaches well past the 480-wide layout on both sides.
		tapOverlay.setArea(true, -480, -248, 1000, 1500);
		tapOverlay.setColor(0, 0, 0, .4f);
		overlayGroup.addActor(tapOverlay);
		
		// An invisible actor sized to the given rectangle serves as the hit area. A tap on it
		// removes the whole overlay and then forwards the event to listener, which may be null.
		final Actor hand = new Actor();
		hand.setPosition(x, y);
		hand.setWidth(width);
		hand.setHeight(height);
		hand.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				overlayGroup.remove();
				overlayGroup = null;
				
				if (listener != null)
					listener.clicked(event, x, y);
			}
		});
		overlayGroup.addActor(hand);
		
		// the pointing hand appears once the delay has passed
		overlayGroup.addAction(CustomAction.create(new CustomAction.ActionCallback()
		{
			// Adds up frame deltas until delay is reached. The frame that reaches it attaches the
			// effect and returns true; earlier frames return false.
			float elapsed = 0;
			@Override
			public boolean act(float delta, Actor actor)
			{
				if (elapsed >= delay)
				{
					// Scale is the larger side divided by 100, so a 200 by 50 target gives 2 on
					// both axes.
					float scale = Math.max(width/100, height/100);
					DialogQueue.attachEffect(hand, "hand", overlayGroup, 240, GameContext.screenHeight - 200, scale, scale);
					return true;
				}
				else
					elapsed += delta;
				
				return false;
			}
		}));
		
		LayerManager.add(Layer.ui, overlayGroup);
	}
	
	public static void showTeachTip(int teachId)
	{
		// A finished tip never shows again.
		if (SaveData.isTeachDone(teachId))
			return;
		
		// story tips only show on the level that is currently selected
		if (teachId == 3 || teachId == 9)
		{
			if (SaveData.getLevel() != StageSelectScreen.selectedLevel)
				return;
		}
		tipGroup = new Group();
		
		MaskActor overlay = new MaskActor();
		overlay.setArea(true, -480, -200, 1000, 1500);
		overlay.setColor(0, 0, 0, .5f);
		tipGroup.addActor(overlay);
		
		String[] tipLines = null;
		
		// Only ids 3, 4, 5 and 9 set tipLines. Ids 4 and 5 also grant one shield or bomb, mark the
		// tip done at once and add a pulsing tap target that starts the skill. Ids 3 and 9 are not
		// marked done here and close on any touch of the group.
		switch(teachId)
		{
		case 3:
			tipLines = TextStrings.valueOf("storyBegin"+StageSelectScreen.selectedLevel).text().split("\\n");
			// Effects stay paused until a touch dismisses the tip, which resumes them.
			EffectPlayer.setPaused(true);
			tipGroup.addListener(new ClickListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					EffectPlayer.setPaused(false);
					tipGroup.remove();
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			break;
		case 4:
			tipLines = new String[]{TextStrings.teach9.text()};
			SaveData.addShield();
			EffectPlayer.setPaused(true);
			SaveData.setTeachDone(teachId, true);
			showTipButton(448, GameContext.screenHeight-32, 4, null);
			break;
		case 5:
			tipLines = new String[]{TextStrings.teach8.text()};
			SaveData.addBomb();
			EffectPlayer.setPaused(true);
			SaveData.setTeachDone(teachId, true);
			showTipButton(33, GameContext.screenHeight-32, 5, null);
			break;
		case 9:
			tipLines = TextStrings.valueOf("storyEnd"+StageSelectScreen.selectedLevel).text().split("\\n");
			EffectPlayer.setPaused(true);
			tipGroup.addListener(new ClickListener()
			{
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
				{
					EffectPlayer.setPaused(false);
					tipGroup.remove();
					return super.touchDown(event, x, y, pointer, button);
				}
			});
			break;
		}
		
		Image tipFrame = new Image(Assets.uiAtlas.findRegion("01"));
		// The frame starts fully below y 0 and slides to y 30 in 0.3 s; the text below waits the
		// same 0.3 s, so it appears once the frame lands.
		tipFrame.setPosition(240 - tipFrame.getWidth() / 2, -tipFrame.getHeight() - 30);
		tipFrame.addAction(Actions.moveTo(240 - tipFrame.getWidth() / 2, 30, .3f));
		tipGroup.addActor(tipFrame);
		
		for (int i=0; i<tipLines.length; i++)
		{
			Label label = DialogQueue.createLabel(tipLines[i], Color.WHITE, 1);
			// Lines stack upward from y 70 in steps of 25, so a two-line tip places them at 70 and
			// 95.
			label.setPosition(166, i*25+70);
			label.setVisible(false);
			label.addAction(Actions.sequence(Actions.delay(.3f), Actions.visible(true)));
			tipGroup.addActor(label);
		}
		
		Image arrowImage = new Image(Assets.uiAtlas.findRegion("04"));
		arrowImage.setPosition(tipFrame.getX() + 393f, 140);
		// Blinks forever, 0.3 s hidden and then 0.3 s shown.
		arrowImage.addAction(Actions.forever(Actions.sequence(Actions.visible(false), Actions.delay(.3f), Actions.visible(true), Actions.delay(.3f))));
		tipGroup.addActor(arrowImage);
		
		LayerManager.add(Layer.ui, tipGroup);
	}
	
	static void showTipButton(final int x, final int y, final int type, Group dialogGroup)
	{
		ParticleEffectActor tipEffect;
		// Types 4 and 5 loop their effect; types 8, 9 and 12 shift it slightly from x and y; any
		// other type gets no effect.
		if (type == 4 || type == 5)
		{
			tipEffect = EffectPlayer.get("tishi").obtain(tipGroup, x, y);
			tipEffect.setLoop(true);
		}
		else if (type == 7)
			tipEffect = EffectPlayer.get("ui_tishi2").obtain(tipGroup, x, y);
		else if (type == 8)
			tipEffect = EffectPlayer.get("ui_tishi1").obtain(tipGroup, x+3, y+10);
		else if (type == 9 || type == 12)
			tipEffect = EffectPlayer.get("ui_tishi3").obtain(tipGroup, x+8, y);
		else
			tipEffect = null;
		
		Actor tapActor = new Actor();
		tapActor.setWidth(92);
		tapActor.setHeight(64);
		// A 92 by 64 hit area centred on x and y; for x 448 its left edge is at 402.
		tapActor.setPosition(x - tapActor.getWidth()/2, y - tapActor.getHeight()/2);
		tapActor.addListener(new ClickListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				// Acts on touch down, not on release. Types 4 and 5 start the skill and unpause
				// effects. Type 8 moves on to step 9 through showTipLayer, which removes this tip
				// group itself. Type 9 buys the upgrade for slot 1. Type 12 marks tip 12 done and
				// opens the upgrade screen.
				switch(type)
				{
				case 5:
					SkillEffects.startBombSkill();
					EffectPlayer.setPaused(false);
					tipGroup.remove();
					break;
				case 4:
					SkillEffects.startShieldSkill();
					EffectPlayer.setPaused(false);
					tipGroup.remove();
					break;
					
				case 7:
					UpgradeScreen.fromTutorial = true;
					ShopScreen.instance.open(GameContext.getGame());
					break;
				case 8:
					UpgradeScreen.instance.selectSlot(1);
					showTipLayer(9, dialogGroup);
					break;
				case 9:
					UpgradeScreen.instance.purchaseUpgrade(1);
					tipGroup.remove();
					break;
				case 12:
					ShopScreen.showTip = false;
					UpgradeScreen.instance.open(GameContext.getActiveScreen());
					tipGroup.remove();
					SaveData.setTeachDone(12, true);
					break;
				}
				return super.touchDown(event, x, y, pointer, button);
			}
		});
		
		tipGroup.addActor(tapActor);
		tipGroup.addActor(tipEffect);
		
		LayerManager.add(Layer.ui, tipGroup);
	}
	
	public static void showVipBonus(final int x, final int y, Group dialogGroup)
	{
		Actor vipActor = new Actor();
		// A 120 by 120 tap area centred on x and y, over the looping effect; each tap starts a VIP
		// purchase.
		vipActor.setBounds(x-60, y-60, 120, 120);
		
		EffectPlayer.play("tuhaojin", dialogGroup, x, y, true);
		vipActor.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SoundPlayer.play("sure.ogg");
				PurchaseHelper.purchase(10, PurchaseType.VIP);
				super.clicked(event, x, y);
			}
		});
		
		dialogGroup.addActor(vipActor);
	}
	
	static void showTipLayer(int type, Group dialogGroup)
	{
		// Any current tip goes first. The switch then fills a fresh dimmed group, and
		// showTipButton adds its effect and hit area into that new group.
		if (tipGroup != null)
			tipGroup.remove();
		
		tipGroup = new Group();
		MaskActor overlay = new MaskActor();
		overlay.setArea(true, -480, -200, 1000, 1500);
		overlay.setColor(0, 0, 0, .5f);
		tipGroup.addActor(overlay);
		
		switch(type)
		{
		case 7:
			// Types 7 and 8 move dialogGroup into the tip layer so it draws above the dim mask; it
			// therefore leaves the stage whenever tipGroup is removed.
			tipGroup.addActor(dialogGroup);
			showTipButton(95, GameContext.screenHeight-50, 7, dialogGroup);
			break;
		case 8:
			tipGroup.addActor(dialogGroup);
			// The target is slot 1's position shifted by 35 and 50, measured 279 down from the
			// screen top; a slot at x 100 gives x 135.
			showTipButton((int)(UpgradeScreen.slotGroups[1].getX() + 35), (int)(GameContext.screenHeight - 279 + UpgradeScreen.slotGroups[1].getY() + 50), 8, dialogGroup);
			break;
		case 9:
			showTipButton(264, 409, 9, dialogGroup);
			break;
		case 12:
			Button confirm = ButtonFactory.create(Assets.commonAtlas.findRegion("521"), Assets.commonAtlas.findRegion("522"));
			confirm.setPosition(3, GameContext.screenHeight-81);
			tipGroup.addActor(confirm);
			showTipButton(67, GameContext.screenHeight-55, 12, dialogGroup);
			break;
		// Types 4 and 5 pause effects until the tap in showTipButton resumes them.
		case 4:
			EffectPlayer.setPaused(true);
			showTipButton(340, 140, 4, dialogGroup);
			break;
		case 5:
			EffectPlayer.setPaused(true);
			showTipButton(391, GameContext.screenHeight-42, 5, dialogGroup);
			break;
		}
		
		LayerManager.add(Layer.ui, tipGroup);
	}
	
	public static void showTextPanel(Screen screen, final int type, String[] lines, Group dialogGroup)
	{
		// Runs before the check below, so any tip on screen is removed even when this call then
		// returns without showing a panel.
		if (tipGroup != null)
			tipGroup.remove();
		
		if (SaveData.isTeachDone(type) || lines == null)
			return;
		
		tipGroup = new Group();
		MaskActor overlay = new MaskActor();
		overlay.setArea(true, -480, -248, 1000, 1500);
		overlay.setColor(0, 0, 0, .3f);
		tipGroup.addActor(overlay);
		
		Group frameGroup = new Group();
		frameGroup.setWidth(480);
		frameGroup.setHeight(250);
		// The panel sits 375 units below the top, so a screen height of 800 puts it at y 425.
		frameGroup.setPosition(0, GameContext.screenHeight - 250 - 125);
		frameGroup.setOrigin(frameGroup.getWidth()/2, frameGroup.getHeight()/2);
		
		Image bg_0 = new Image(Assets.uiAtlas.findRegion("02"));
		bg_0.setPosition(30, 88);
		frameGroup.addActor(bg_0);
		
		Image bg_1 = new Image(Assets.uiAtlas.findRegion("03"));
		bg_1.setPosition(277, 0);
		frameGroup.addActor(bg_1);
		
		for (int i=0; i<lines.length; i++)
		{
			Label label = DialogQueue.createLabel(lines[i], Color.WHITE, 1);
			// Lines rise from y 137 in steps of 30. Each starts transparent and fades in over 1 s
			// after a 0.3 s wait.
			label.setPosition(73, 137+i*30);
			label.setColor(1, 1, 1, 0);
			label.addAction(Actions.sequence(Actions.delay(.3f), Actions.fadeIn(1)));
			frameGroup.addActor(label);
		}
		
		Image arrowImage = new Image(Assets.uiAtlas.findRegion("04"));
		arrowImage.setPosition(bg_0.getX()+43, bg_0.getY()+124);
		// The arrow stays hidden for the first second, while the text fades in, then blinks 0.3 s
		// off and 0.3 s on.
		arrowImage.addAction(Actions.sequence(
				Actions.visible(false),
				Actions.delay(1),
				Actions.forever(Actions.sequence(Actions.visible(false), Actions.delay(.3f), Actions.visible(true), Actions.delay(.3f)))
				));
		frameGroup.addActor(arrowImage);
		
		frameGroup.addAction(Actions.scaleTo(1, 1, .3f, Interpolation.swingOut));
		
		tipGroup.addActor(frameGroup);
		// A click anywhere on the group, the dim mask included, closes the panel. The type then
		// decides which screen is notified; this method never marks the type done itself.
		tipGroup.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				tipGroup.remove();
				
				// hand the closed panel back to the screen that opened it
				switch(type)
				{
				case 0:
					if (!SaveData.isTeachDone(13))
						SaveData.getLevel();
					break;
				case 1:
				case 22:
				case 23:
					PlaneSelectScreen.instance.addTeachButton(type);
					break;
				case 2:
				case 13:
					StageSelectScreen.instance.addStageButton(type);
					break;
				case 7:
				case 20:
					ShopScreen.instance.onTipClosed(type);
					break;
				case 8:
					UpgradeScreen.instance.showStep(type);
					break;
				}
				SoundPlayer.play("button.ogg");
				super.clicked(event, x, y);
			}
		});
		
		LayerManager.add(Layer.ui, tipGroup);
	}
	
	/**
	 * Replaces any running burst and shows the reward text over it. The group fades in, holds 3 s,
	 * fades out and removes itself after about 3.4 s.
	 */
	public static void showBoomEffect(String rewardText)
	{
		if (boomGroup != null)
			boomGroup.remove();
		
		boomGroup = new Group();
		EffectPlayer.play("boom1", boomGroup, 240, GameContext.screenHeight/2, false);
		Label label = DialogQueue.createLabel(rewardText, Color.WHITE, 1.5f);
		// Centred on x 240 and on mid-height, using the label's own measured size.
		label.setPosition(240 - label.getWidth()/2, GameContext.screenHeight/2 - label.getHeight()/2);
		boomGroup.addActor(label);
		boomGroup.addAction(Actions.sequence(Actions.fadeIn(.2f), Actions.delay(3), Actions.fadeOut(.2f), Actions.removeActor()));
		
		SoundPlayer.play("boom_award.ogg");
		LayerManager.add(Layer.ui, boomGroup);
	}
	
	public static void showBottomBar()
	{
		if (bottomBar != null)
			bottomBar.remove();
		
		bottomBar = new Group();
		// Starts 46 units below its rest position; the move at the end raises it to y 0 over 0.9
		// s.
		bottomBar.setPosition(0, -46);
		
		Image bgImage = new Image(Assets.uiAtlas.findRegion("ui101"));
		bgImage.setPosition(0, 0);
		bottomBar.addActor(bgImage);
		
		// Each button is paired with a separate invisible tap actor that receives the input and
		// tints the button gray while it is pressed. The tap actors are added last, so they sit
		// above the buttons.
		final Button crystalButton = ButtonFactory.create(Assets.uiAtlas.findRegion("ui103"));
		crystalButton.setPosition(193, 12);
		Actor crystalTap = new Actor();
		crystalTap.setSize(214, 38);
		crystalTap.setPosition(4, 4);
		crystalTap.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SoundPlayer.play("button.ogg");
				// With VIP active, two purchase ids are passed instead of one; this code only
				// forwards the ids.
				if (GameContext.vipActive)
					PurchaseHelper.purchase(7, PurchaseType.VIP, 12, PurchaseType.CRYSTAL);
				else
					PurchaseHelper.purchase(12, PurchaseType.CRYSTAL);
				
				super.clicked(event, x, y);
			}
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				crystalButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				crystalButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		final Button bombButton = ButtonFactory.create(Assets.uiAtlas.findRegion("ui103"));
		bombButton.setPosition(319, 12);
		Actor bombTap = new Actor();
		bombTap.setSize(114, 38);
		bombTap.setPosition(230, 4);
		bombTap.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SoundPlayer.play("button.ogg");
				if (GameContext.vipActive)
					PurchaseHelper.purchase(9, PurchaseType.VIP, 16, PurchaseType.BOMB);
				else
					PurchaseHelper.purchase(16, PurchaseType.BOMB);
				
				super.clicked(event, x, y);
			}
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				bombButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				bombButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		final Button shieldButton = ButtonFactory.create(Assets.uiAtlas.findRegion("ui103"));
		shieldButton.setPosition(444, 12);
		Actor shieldTap = new Actor();
		shieldTap.setSize(114, 38);
		shieldTap.setPosition(356, 4);
		shieldTap.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SoundPlayer.play("button.ogg");
				if (GameContext.vipActive)
					PurchaseHelper.purchase(8, PurchaseType.VIP, 14, PurchaseType.SHIELD);
				else
					PurchaseHelper.purchase(14, PurchaseType.SHIELD);
				
				super.clicked(event, x, y);
			}
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				shieldButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				shieldButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		bottomBar.addActor(crystalButton);
		bottomBar.addActor(bombButton);
		bottomBar.addActor(shieldButton);
		bottomBar.addActor(crystalTap);
		bottomBar.addActor(bombTap);
		bottomBar.addActor(shieldTap);
		
		bottomBar.addAction(Actions.moveBy(0, 46, .9f));
		
		LayerManager.add(Layer.ui, bottomBar);
		// Must follow the group's creation, because the counters are added into bottomBar.
		refreshCounters();
	}
	
	public static void showMainMenu()
	{
		if (mainMenu != null)
			mainMenu.remove();
		
		mainMenu = new Group();
		// Starts 124 units below rest and rises to y 0 in 0.9 s, the same timing as the bottom
		// bar.
		mainMenu.setPosition(0, -124);
		Image menuBg = new Image(Assets.uiAtlas.findRegion("ui201"));
		menuBg.setPosition(0, 46);
		mainMenu.addActor(menuBg);
		
		final Button startButton = ButtonFactory.create(Assets.uiAtlas.findRegion("ui202"));
		startButton.setPosition(24, 38);
		startButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SoundPlayer.play("button.ogg");
				FadeTransition transition = FadeTransition.create(.5f, 0);
				// The current screen is stored as the return target before the switch picks the
				// next screen. A value other than 1, 3, 4, 6 or 8 is still stored, but no screen
				// is entered.
				MenuScreen.setReturnScreen(GameContext.currentScreen);
				switch(GameContext.currentScreen)
				{
				case 1:
					PlaneSelectScreen.instance.enter(GameContext.getGame(), transition);
					break;
				case 8:
					ShopScreen.instance.enter(GameContext.getGame(), transition);
					break;
				case 6:
					UpgradeScreen.instance.enter(GameContext.getGame(), transition);
					break;
				case 3:
					StageSelectScreen.instance.enter(GameContext.getGame(), transition);
					break;
				case 4:
					BattleScreen.instance.enter(GameContext.getGame(), transition);
					break;
				}
				super.clicked(event, x, y);
			}
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				startButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				startButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		final Button giftButton = ButtonFactory.create(Assets.uiAtlas.findRegion("ui203"));
		giftButton.setPosition(124, 38);
		giftButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SoundPlayer.play("button.ogg");
				showGiftPanel();
				super.clicked(event, x, y);
			}
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				giftButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				giftButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		// The VIP effect is loaded and played, looping, on each rebuild. Its tap area is the 100
		// by 100 actor below, which tints the effect gray while pressed.
		EffectPlayer.load("vip", "p/vip.p", "p/vip.pack");
		final ParticleEffectActor vipEffect = EffectPlayer.play("vip", mainMenu, 289, 88, true);
		vipEffect.setLoop(true);
		
		Actor vipTap = new Actor();
		vipTap.setPosition(239, 38);
		vipTap.setWidth(100);
		vipTap.setHeight(100);
		vipTap.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SoundPlayer.play("sure.ogg");
				PurchaseHelper.purchase(2, PurchaseType.VIP);
				super.clicked(event, x, y);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				vipEffect.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				vipEffect.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		mainMenu.addActor(vipTap);
		
		final Button moreAppButton = ButtonFactory.create(Assets.uiAtlas.findRegion("ui205"));
		moreAppButton.setPosition(360, 64);
		moreAppButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SoundPlayer.play("button.ogg");
				// The flag is checked here and again when the button is added below.
				if (GameContext.moreGamesEnabled)
					GameContext.platform.showMoreGames();
				super.clicked(event, x, y);
			}
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				moreAppButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				moreAppButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		mainMenu.addActor(startButton);
		mainMenu.addActor(giftButton);
		
		if (GameContext.moreGamesEnabled)
			mainMenu.addActor(moreAppButton);
		
		mainMenu.addAction(Actions.moveBy(0, 124, .9f));
		
		LayerManager.add(Layer.ui, mainMenu);
		
		showCoinBadge();
		
		// Must run before the badge check, because on a new day it clears signedToday.
		updateDailyStreak();
		if (!signedToday)
			showGiftBadge();
	}
	
	public static void showGiftPanel()
	{
		if (giftPanel != null)
			giftPanel.remove();
		
		giftPanel = new Group();
		giftPanel.setWidth(480);
		giftPanel.setHeight(GameContext.screenHeight);
		giftPanel.setOrigin(giftPanel.getWidth()/2, giftPanel.getHeight() / 2);
		giftPanel.setPosition(0, 0);
		
		if (dimmer != null)
			dimmer.remove();
		
		dimmer = new MaskActor();
		dimmer.setColor(0, 0, 0, .7f);
		dimmer.setPosition(0, 0);
		// Covers an area starting 300 left of and 200 below the origin, 400 taller than the
		// screen.
		dimmer.setArea(true, -300, -200, 1000, GameContext.screenHeight + 400);
		LayerManager.add(Layer.ui, dimmer);
		
		Image panelBg = new Image(Assets.giftAtlas.findRegion("000"));
		panelBg.setPosition(240 - panelBg.getWidth()/2, GameContext.screenHeight/2 - panelBg.getHeight()/2);
		giftPanel.addActor(panelBg);
		
		// Seven days on a grid four wide. Column i%4 steps 94 across and row i/4 steps 134 up, so
		// day index 5 sits at +94, +134.
		for (int i=0; i<dayRegionNames.length; i++)
		{
			Image dayImage = new Image(Assets.giftAtlas.findRegion("00"+(i+1)));
			dayImage.setPosition(panelBg.getX() + 30 + i%4*94, panelBg.getY() + 78 + i/4*134);
			giftPanel.addActor(dayImage);
			
			// Days before streakDay are covered, and today's day too once it is signed. With
			// streakDay 7, every index is below it, so all seven are covered and none is lit.
			if (i < streakDay || (i == streakDay && signedToday))
			{
				Image lockImage = new Image(Assets.giftAtlas.findRegion("009"));
				lockImage.setPosition(dayImage.getX(), dayImage.getY());
				giftPanel.addActor(lockImage);
			}
			
			if (i == streakDay)
			{
				Image lightImage = new Image(Assets.giftAtlas.findRegion("008"));
				lightImage.setPosition(dayImage.getX(), dayImage.getY());
				lightImage.addAction(Actions.forever(Actions.sequence(Actions.fadeIn(.5f, Interpolation.bounceIn), Actions.delay(.3f), Actions.fadeOut(.3f, Interpolation.bounceOut))));
				giftPanel.addActor(lightImage);
			}
		}
		
		
		
		Button signButton = ButtonFactory.create(Assets.giftAtlas.findRegion("010"));
		signButton.setPosition(panelBg.getX()+125, panelBg.getY()+333);
		signButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				SoundPlayer.play("sure.ogg");
				
				// A repeat tap on a signed day grants nothing and only closes the panel.
				if (!signedToday)
				{
					signedToday = true;
					String[] rewardTexts = null;
					// With streakDay held within 0 to 7, each value has a case that sets
					// rewardTexts.
					switch(streakDay)
					{
					case 0:
						SaveData.addCrystal(500);
						rewardTexts = new String[]{TextStrings.gift1.text()+"X500"};
						break;
					case 1:
						rewardTexts = new String[]{TextStrings.gift2.text(), TextStrings.gift3.text()};
						SaveData.addBomb();
						SaveData.addShield();
						break;
					case 2:
						SaveData.addCrystal(1000);
						rewardTexts = new String[]{TextStrings.gift1.text()+"X1000"};
						break;
					case 3:
						rewardTexts = new String[]{TextStrings.gift4.text(), TextStrings.gift3.text(), TextStrings.life1.text()};
						SaveData.addBomb();
						SaveData.addShield();
						SaveData.addLife();
						break;
					case 4:
						SaveData.addCrystal(1500);
						rewardTexts = new String[]{TextStrings.gift1.text()+"X1500"};
						break;
					case 5:
						SaveData.addCrystal(2000);
						rewardTexts = new String[]{TextStrings.gift1.text()+"X2000"};
						break;
					case 6:
						// Picks 0 to 2 inclusive, and the same index names and grants the item;
						// for example, 1 shows the bomb name and adds a bomb.
						int giveRewardIndex = MathUtils.random(0, 2);
						rewardTexts = new String[]{TextStrings.gift5.text()+rewardNames[giveRewardIndex]};
						switch(giveRewardIndex)
						{
						case 0:SaveData.addShield(); break;
						case 1:SaveData.addBomb(); break;
						case 2:SaveData.addLife(); break;
						}
						break;
					case 7:
						// The range is inclusive, so the reward is 500 to 1000 crystals.
						int crystalNum = MathUtils.random(500, 1000);
						rewardTexts = new String[]{TextStrings.gift1.text()+"X"+crystalNum};
						SaveData.addCrystal(crystalNum);
						break;
					}
					// Joins the reward lines with newlines, so day 1 gives two lines in a single
					// burst label.
					String boomDialog = "";
					for (String rewardText : rewardTexts)
					{
						if (boomDialog.length() > 0)
							boomDialog += "\n";
						boomDialog += rewardText;
					}
					
					showBoomEffect(boomDialog);
					
					ScreenManager.commit(0, null);
				}
				
				hideGiftPanel();
				
				super.clicked(event, x, y);
			}
		});
		// Starts at scale 0 and grows to full size over 0.5 s around its centre origin.
		giftPanel.setScale(0);
		giftPanel.addActor(signButton);
		
		giftPanel.addAction(Actions.scaleTo(1, 1, .5f));
		LayerManager.add(Layer.ui, giftPanel);
	}
	
	public static void claimVipReward()
	{
		// Does nothing unless a VIP reward is pending.
		if (!GameContext.vipRewardPending) return;
		
		PurchaseHelper.purchase(25, PurchaseType.VIP);
	}
	
	public static void refreshCounters()
	{
		// The old labels are dropped and new ones built, so the values are read fresh from
		// SaveData; bottomBar must already exist.
		if (crystalCounter != null)
			crystalCounter.remove();
		if (bombCounter != null)
			bombCounter.remove();
		if (shieldCounter != null)
			shieldCounter.remove();
		
		crystalCounter = new NumberLabel(Assets.uiAtlas.findRegion("002"), SaveData.getCrystal(), -3, (byte)4);
		// Each counter is centred on its button's x and then moved 5 left; a 40-wide label at 193
		// lands at x 168.
		crystalCounter.setPosition(193-crystalCounter.getWidth()/2-5, 23);
		bombCounter = new NumberLabel(Assets.uiAtlas.findRegion("002"), SaveData.getBomb(), -3, (byte)4);
		bombCounter.setPosition(319-bombCounter.getWidth()/2-5, 23);
		shieldCounter = new NumberLabel(Assets.uiAtlas.findRegion("002"), SaveData.getShield(), -3, (byte)4);
		shieldCounter.setPosition(444-shieldCounter.getWidth()/2-5, 23);
		
		bottomBar.addActor(crystalCounter);
		bottomBar.addActor(bombCounter);
		bottomBar.addActor(shieldCounter);
	}
	
	// Rough number of days since the given date; 100 once it is two months or more away.
	private static int daysBetween(Calendar now, int startYear, int startMonth, int startDay)
	{
		int curyear = now.get(Calendar.YEAR);
		// Month is made 1-based to match the stored start month.
		int curmonth = now.get(Calendar.MONTH)+1;
		int curday = now.get(Calendar.DATE);
		int totalDays = 0;
		
		int yearOffset = curyear - startYear;
		if (yearOffset >= 2)
			return 100;
		
		int monthOffset = yearOffset*12 + curmonth - startMonth;
		
		if (monthOffset >= 2)
			return 100;
		
		// Month length comes from the start month only, February counting 29 in a leap year. Example:
		// 31 Dec to 1 Jan of the next year gives monthOffset 12+1-12 = 1, so 31 + (1-31) = 1.
		switch(startMonth)
		{
		case 1:case 3:case 5:case 7:case 8:case 10:case 12:
			totalDays = monthOffset*31;
			break;
		case 4:case 6:case 9:case 11:
			totalDays = monthOffset*30;
			break;
		default:
			// February example: 28 Feb to 1 Mar in a common year gives 28 + (1-28) = 1.
			totalDays = monthOffset*(new GregorianCalendar().isLeapYear(startYear) ? 29 : 28);
			break;
		}
		
		return totalDays + (curday - startDay);
	}
	
	public static void updateDailyStreak()
	{
		// Cleared on every call; a zero-day gap below keeps what it was.
		boolean signed = signedToday;
		signedToday = false;
		
		Calendar calendar = Calendar.getInstance();
		
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH)+1;
		int day = calendar.get(Calendar.DATE);
		
		int days = daysBetween(calendar, lastYear, lastMonth, lastDay);
		// Only a gap of exactly one day advances the streak. A result of 0 keeps it and whether today
		// is signed. Any other result, including a negative value from a clock set back, sets
		// streakDay to 0.
		if (1 == days)
		{
			// Advancing goes 5 to 6 and 6 to 7. From 7 it reaches 8, which maps to 6+0 = 6, so the
			// last two days alternate between 6 and 7.
			streakDay++;
			if (streakDay >= 6)
				streakDay = 6+streakDay%2;
		}
		else
		{
			if (days == 0)
				signedToday = signed;
			else
				streakDay = 0;
		}
		
		// Stored after the comparison, so the next call measures from today.
		lastYear = year;
		lastMonth = month;
		lastDay = day;
	}
	
	private static void hideGiftPanel()
	{
		// The panel shrinks and fades over 0.5 s, while the dimmer is removed at once.
		giftPanel.addAction(Actions.parallel(Actions.scaleTo(0, 0, .5f), Actions.alpha(0, .5f)));
		dimmer.remove();
		
		// giftBadge is non-null only if today was unsigned when showMainMenu ran. This block
		// therefore runs on the first close after that: the counters pick up the new items, and on
		// screen 1 the tutorial check and VIP reward follow.
		if (giftBadge != null)
		{
			giftBadge.remove();
			giftBadge = null;
			refreshCounters();
			if (GameContext.currentScreen == 1)
			{
				PlaneSelectScreen.instance.checkTutorial();
				claimVipReward();
			}
		}
	}
	
	private static void showGiftBadge()
	{
		if (giftBadge != null)
		{
			giftBadge.remove();
			giftBadge = null;
		}
		
		giftBadge = new Group();
		// Placed inside mainMenu, so showMainMenu must have built that group first.
		giftBadge.setPosition(178, 53);
		Image hint = new Image(Assets.uiAtlas.findRegion("001"));
		giftBadge.addActor(hint);
		mainMenu.addActor(giftBadge);
	}
	
	private static void showCoinBadge()
	{
		// Built only when AchievementTracker reports a non-zero count, and the count is shown on
		// the badge.
		if (AchievementTracker.getRewardCount() != 0)
		{
			if (coinBadge != null)
			{
				coinBadge.remove();
				coinBadge = null;
			}
			
			coinBadge = new Group();
			coinBadge.setPosition(78, 53);
			Image hint = new Image(Assets.uiAtlas.findRegion("001"));
			coinBadge.addActor(hint);
			NumberLabel rewardCount = new NumberLabel(Assets.uiAtlas.findRegion("002"), AchievementTracker.getRewardCount(), -3, (byte)4);
			rewardCount.setPosition(10, 10);
			coinBadge.addActor(rewardCount);
			// Blinks three times, 0.2 s off and 0.2 s on, then rests for 3 s, giving a 4.2 s
			// cycle.
			coinBadge.addAction(Actions.forever(Actions.sequence(Actions.repeat(3, Actions.sequence(Actions.visible(false), Actions.delay(.2f), Actions.visible(true), Actions.delay(.2f))) , Actions.delay(3))));
			mainMenu.addActor(coinBadge);
		}
	}
}
