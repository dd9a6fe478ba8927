/*
 * Runs the upgrade menu. show() calls init() to load assets and create groups, then builds a panel
 * of six slot images that slides down from above the screen, and then either runs a two-step
 * tutorial hint or builds the detail view for the selected slot. Picking a slot sets the static
 * selectedSlot and rebuilds detailGroup through buildDetail, which calls buildStars,
 * refreshCounters and refreshBuyPanel in that order. purchaseUpgrade (one level) and upgrade (up
 * to max) animate the star icons made by buildStars, raise the UpgradeLevels value, check
 * achievements, refresh the counters and buy panel, and commit through ScreenManager. The static
 * fields outlive one screen instance, and instance points at the live screen until dispose.
 */
package com.cylaza.flight.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.scene.actions.CustomAction;
import com.cylaza.flight.engine.actors.NumberLabel;
import com.cylaza.flight.engine.transition.ScreenTransition;
import com.cylaza.flight.engine.core.BaseScreen;
import com.cylaza.flight.engine.core.ButtonFactory;
import com.cylaza.flight.engine.core.Layer;
import com.cylaza.flight.engine.core.LayerManager;
import com.cylaza.flight.engine.core.PurchaseHelper;
import com.cylaza.flight.engine.core.ScreenManager;
import com.cylaza.flight.engine.core.SoundPlayer;
import com.cylaza.flight.game.data.AchievementTracker;
import com.cylaza.flight.game.data.Assets;
import com.cylaza.flight.game.data.DialogQueue;
import com.cylaza.flight.game.data.SaveData;
import com.cylaza.flight.game.data.TextStrings;
import com.cylaza.flight.game.data.UpgradeLevels;
import com.cylaza.flight.game.menu.support.EffectPlayer;
import com.cylaza.flight.game.menu.support.PlayerProgress;

public class UpgradeScreen extends BaseScreen {
	/**
	 * Set by the constructor and cleared in dispose. The tutorial tap callback uses it to reach
	 * selectSlot.
	 */
	public static UpgradeScreen instance;

	/**
	 * panelGroup holds the panel art, the back and next buttons, the slot groups and the selection
	 * arrow. detailGroup holds the per-slot view that buildDetail clears and refills.
	 */
	Group panelGroup;
	Group starGroup;
	Group detailGroup;
	Group overlayGroup;
	Group rootGroup;

	/**
	 * levelImage and the two counters are removed and rebuilt on every refreshCounters call.
	 * buyGroup is replaced on every refreshBuyPanel call.
	 */
	private Image levelImage;
	private Group buyGroup;
	private NumberLabel primaryCounter = null;
	private NumberLabel secondaryCounter = null;
	/**
	 * Chooses where openNextScreen goes: stage select when true, plane select otherwise.
	 */
	static boolean fromTutorial;

	/** 6 slot positions in the panel. */
	static int[][] slotPositions = {
		{22, 33}, {97, 33}, {169, 33}, {242, 33}, {314, 33}, {387, 33}
	};

	/** Currently selected upgrade slot (-1 when none is selected). */
	public static int selectedSlot = -1;

	/**
	 * Each group wraps one slot image. buildSlots adds the selected slot's group last, so it draws
	 * above the others and above the arrow.
	 */
	static Group[] slotGroups = new Group[6];
	/**
	 * Filled star images made by buildStars. Index i starts hidden when i is not below the current
	 * level, and purchase animations make it visible later.
	 */
	static Image[] levelIcons = new Image[5];
	static Group buttonGroup;
	static Image selectionArrow;

	/**
	 * Holds the touch targets; the listeners are attached to these images, not to the groups.
	 */
	Image[] slotImages = new Image[6];

	public UpgradeScreen() {
		instance = this;
	}

	/** Unlocks upgrade achievements based on level for the given slot. */
	static void checkAchievements(int slot) {
		AchievementTracker.unlock(19);
		// Achievement 19 is unlocked on every call. At max level, slot 2 also unlocks 22. The loop
		// below tests the same slot's level on each pass and unlocks 26 on its pass with i equal
		// to 5.
		if (UpgradeLevels.forSlot(slot).getLevel() >= UpgradeLevels.MAX_LEVEL) {
			AchievementTracker.unlock(slot + 20);
		}
		for (int i = 0; i < 6; i++) {
			if (UpgradeLevels.forSlot(slot).getLevel() >= UpgradeLevels.MAX_LEVEL && i == 5) {
				AchievementTracker.unlock(26);
			}
		}
	}

	private void addBackground() {
		// A full-screen image placed at the origin on the ui layer, added before the panel so the
		// panel draws over it.
		Image bg = new Image(Assets.hudAtlas.findRegion("ui0"));
		bg.setPosition(0, 0);
		LayerManager.add(Layer.ui, bg);
	}

	private void buildPanel() {
		// Detaching the old panel keeps a rebuild from leaving two panels on the layer.
		if (panelGroup != null) {
			panelGroup.remove();
		}

		panelGroup = new Group();
		// Putting the panel's bottom edge at the screen height starts it fully above the visible
		// area, ready for the slide-in at the end.
		panelGroup.setPosition(0, GameContext.screenHeight);

		Image bottomPanel = new Image(Assets.upgradeAtlas.findRegion("ui401"));
		bottomPanel.setPosition(0, 0);
		panelGroup.addActor(bottomPanel);

		Image topBar = new Image(Assets.upgradeAtlas.findRegion("ui501"));
		topBar.setPosition(0, 192);
		panelGroup.addActor(topBar);

		final Button backBtn = ButtonFactory.create(Assets.upgradeAtlas.findRegion("ui511"));
		backBtn.setPosition(6, 187);
		// The button turns gray while pressed and white on release; a click plays a sound and
		// leaves the screen with an animated transition.
		backBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.play("button.ogg");
				openNextScreen(false);
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				backBtn.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				backBtn.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});

		final Button nextBtn = ButtonFactory.create(Assets.upgradeAtlas.findRegion("ui521"));
		nextBtn.setPosition(394, 187);
		nextBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.play("button.ogg");
				// Mode 1 opens navigator target 1; every other mode opens target 2.
				if (PlayerProgress.getMode() == 1) {
					UpgradeNavigator.open(1, UpgradeScreen.this);
				} else {
					UpgradeNavigator.open(2, UpgradeScreen.this);
				}
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				nextBtn.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				nextBtn.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});

		panelGroup.addActor(backBtn);
		panelGroup.addActor(nextBtn);

		// Slots and the arrow are added before the VIP bonus, so the bonus draws over them.
		buildSlots();

		PopupManager.showVipBonus(240, 192, panelGroup);

		// The panel ends up at screenHeight - 265; highlightStep and buildDetail rely on that offset.
		panelGroup.addAction(Actions.moveBy(0, -265, 0.9f));
		LayerManager.add(Layer.ui, panelGroup);
	}

	@Override
	public void show() {
		// Order matters: init must run before buildPanel, because buildSlots reads selectedSlot
		// and buttonGroup, which init sets.
		GameContext.setScreenIndex(6);
		init();
		addBackground();
		PopupManager.showBottomBar();
		PopupManager.showMainMenu();
		buildPanel();

		// With teach step 8 pending, the text panel is shown only if step 13 is also pending.
		// Otherwise the hint starts after 0.9 s, the same time the panel slide takes. Once step 8
		// is done, the detail view is built at once.
		if (!SaveData.isTeachDone(8)) {
			if (!SaveData.isTeachDone(13)) {
				PopupManager.showTextPanel(this, 8, TextStrings.teach13.text().split("\n"), overlayGroup);
			} else {
				highlightStep(8, 0.9f);
			}
		} else {
			buildDetail();
		}

		// Finishing step 8 also marks step 12 done, so init selects slot 0 on later visits.
		if (SaveData.isTeachDone(8)) {
			SaveData.setTeachDone(12, true);
		}

		// Pending dialogs are shown only after the screen has been built.
		DialogQueue.showPending();
	}

	@Override
	public void resume() {
	}

	public void highlightStep(int step, float delay) {
		// Any step other than 8 or 9 leaves the hint box at zero size at the origin.
		float x = 0, y = 0, w = 0, h = 0;
		if (step == 8) {
			selectionArrow.setVisible(true);
			selectionArrow.setPosition(slotPositions[1][0], slotPositions[1][1]);
			x = slotPositions[1][0];
			// The panel starts at screenHeight and slides down 265, so the hint is aimed at slot 1's
			// final spot. With screenHeight 800 the hint y is 800 - 265 + 33 = 568.
			y = GameContext.screenHeight - 265 + slotPositions[1][1];
			w = selectionArrow.getWidth();
			h = selectionArrow.getHeight();
		} else if (step == 9) {
			// The box covers the upgrade button: detailGroup sits at y 128 and the button at 216,
			// 289 inside it, so its corner lands at 216, 417, inside the box spanning x 214 to 314
			// and y 393 to 473.
			x = 214;
			y = 393;
			w = 100;
			h = 80;
		}

		PopupManager.showTimedTapHint(x, y, w, h, delay, new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.play("button.ogg");
				// A tap on step 8 selects slot 1 and chains straight to step 9 with no delay. A
				// tap on step 9 marks teach steps 8 and 9 done, commits, and buys one level of
				// slot 1. That purchase works because selectSlot already built the star icons.
				if (step == 8) {
					instance.selectSlot(1);
					showStep(9);
				}
				if (step == 9) {
					SaveData.setTeachDone(8, true);
					SaveData.setTeachDone(9, true);
					ScreenManager.commit(0, null);
					purchaseUpgrade(1);
				}
				super.clicked(event, x, y);
			}
		});
	}

	public void showStep(int step) {
		highlightStep(step, 0.0f);
	}

	/**
	 * Passing true leaves with no transition. Otherwise a 0.3 s circleOut transition is used.
	 */
	public void openNextScreen(boolean immediate) {
		ScreenTransition transition = null;
		if (!immediate) {
			transition = ScreenTransition.create(0.3f, 2, 240, Interpolation.circleOut);
		}
		switchTo(fromTutorial
			? GameContext.stageSelectScreen()
			: GameContext.planeSelectScreen(), transition);
	}

	public void leaveImmediately() {
		openNextScreen(true);
	}

	/**
	 * Unlike the slot touch handler, this does not swap the slot groups, so the draw order of the
	 * slots stays as it was.
	 */
	public void selectSlot(int slot) {
		SoundPlayer.play("button.ogg");
		if (selectedSlot != slot) {
			selectedSlot = slot;
		}

		selectionArrow.setVisible(true);
		selectionArrow.setPosition(slotPositions[slot][0], slotPositions[slot][1]);
		buildDetail();
	}

	void refreshCounters() {
		if (levelImage != null) {
			levelImage.remove();
			levelImage = null;
		}
		if (primaryCounter != null) {
			primaryCounter.remove();
			primaryCounter = null;
		}
		if (secondaryCounter != null) {
			secondaryCounter.remove();
			secondaryCounter = null;
		}

		// The counters preview the next level. A slot at level 2 shows values for level 3.
		int level = UpgradeLevels.forSlot(selectedSlot).getLevel();
		level++;

		// Slots 1 and 2 switch art by next level. An odd level uses "25" plus the slot number, an
		// even level uses the "-2" variant, and level 6 uses the base art again. For example, slot
		// 1 at level 1 has next level 2 and shows "252-2".
		if (selectedSlot == 1 || selectedSlot == 2) {
			if (level % 2 == 0) {
				if (level == 6) {
					levelImage = new Image(Assets.upgradeAtlas.findRegion("25" + (selectedSlot + 1)));
				} else {
					levelImage = new Image(Assets.upgradeAtlas.findRegion("25" + (selectedSlot + 1) + "-2"));
				}
			} else {
				levelImage = new Image(Assets.upgradeAtlas.findRegion("25" + (selectedSlot + 1)));
			}
		} else {
			levelImage = new Image(Assets.upgradeAtlas.findRegion("25" + (selectedSlot + 1)));
		}
		levelImage.setPosition(225, 151);
		detailGroup.addActor(levelImage);

		switch (selectedSlot) {
			case 0:
				primaryCounter = new NumberLabel(Assets.upgradeAtlas.findRegion("14"), SaveData.getHitRate(level) + "%", "%", -5, 0);
				primaryCounter.setPosition(272, 178);
				secondaryCounter = null;
				break;
			case 1:
				// For slot 1, an odd next level shows the bonus rate as the primary counter. An
				// even level shows the shield rate at 349, 145, and level 6 shows the bonus rate
				// at 272, 145, both as the secondary counter.
				if (level % 2 == 0) {
					if (level == 6) {
						secondaryCounter = new NumberLabel(Assets.upgradeAtlas.findRegion("14"), SaveData.getBonusRate(level), "%", -5, 0);
						secondaryCounter.setPosition(272, 145);
						break;
					}
					secondaryCounter = new NumberLabel(Assets.upgradeAtlas.findRegion("14"), SaveData.getShieldRate(level) + "%", "%", -5, 0);
					secondaryCounter.setPosition(349, 145);
					break;
				}
				primaryCounter = new NumberLabel(Assets.upgradeAtlas.findRegion("14"), SaveData.getBonusRate(level), "%", -5, 0);
				primaryCounter.setPosition(272, 145);
				secondaryCounter = null;
				break;
			case 2:
				// For slot 2, an odd next level shows the max count plus one. An even level shows
				// the crit rate, and level 6 shows a fixed 4. For example, slot 2 at level 3 has
				// next level 4 and shows the crit rate for 4 at 392, 145.
				if (level % 2 == 0) {
					if (level == 6) {
						secondaryCounter = new NumberLabel(Assets.upgradeAtlas.findRegion("14"), 4, "%", -5, 0);
						secondaryCounter.setPosition(405, 145);
						break;
					}
					secondaryCounter = new NumberLabel(Assets.upgradeAtlas.findRegion("14"), SaveData.getCritRate(level) + "%", "%", -8, 0);
					secondaryCounter.setPosition(392, 145);
					break;
				}
				primaryCounter = new NumberLabel(Assets.upgradeAtlas.findRegion("14"), SaveData.getMaxCount(level) + 1, "%", -5, 0);
				primaryCounter.setPosition(405, 145);
				secondaryCounter = null;
				break;
			case 3:
				primaryCounter = new NumberLabel(Assets.upgradeAtlas.findRegion("14"), 1, "%", -5, 0);
				primaryCounter.setPosition(388, 145);
				secondaryCounter = null;
				break;
			// Slot 4 gets no counter, and slot 5 has no case, so only the level image is shown for
			// both.
			case 4:
				secondaryCounter = null;
				break;
		}

		if (primaryCounter != null) {
			detailGroup.addActor(primaryCounter);
		}
		if (secondaryCounter != null) {
			detailGroup.addActor(secondaryCounter);
		}
	}

	void refreshBuyPanel() {
		if (buyGroup != null) {
			buyGroup.remove();
		}
		buyGroup = new Group();

		// The level passed to costFor is capped at 4, so any level above 4 is priced as level 4.
		int level = Math.min(4, UpgradeLevels.forSlot(selectedSlot).getLevel());
		final int cost = UpgradeLevels.forSlot(selectedSlot).costFor(level);

		Actor buyMaxBtnActor;
		// At max level, only the "max" image is shown, with no cost and no buttons.
		if (UpgradeLevels.forSlot(selectedSlot).getLevel() >= UpgradeLevels.MAX_LEVEL) {
			Image maxLabel = new Image(Assets.upgradeAtlas.findRegion("max"));
			maxLabel.setPosition(194, 236);
			buyMaxBtnActor = maxLabel;
		} else {
			final Image extraLabel = new Image(Assets.upgradeAtlas.findRegion("ui306"));
			extraLabel.setPosition(220, 230);
			buyGroup.addActor(extraLabel);

			// The cost label starts 5 pixels before the right edge of the label image beside it.
			final NumberLabel costLabel = new NumberLabel(Assets.upgradeAtlas.findRegion("13"), cost, -5, (byte) 0);
			costLabel.setPosition(220 + extraLabel.getWidth() - 5, 235);
			buyGroup.addActor(costLabel);

			final Button upgradeBtn = ButtonFactory.create(Assets.upgradeAtlas.findRegion("ui302"));
			upgradeBtn.setPosition(216, 289);
			upgradeBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundPlayer.play("shield.ogg");
					// The cost was captured when this panel was built. Each purchase rebuilds the
					// panel, so the value stays current. If the player lacks crystals, a crystal
					// offer opens instead, combined with a VIP offer when VIP is active.
					if (SaveData.getCrystal() < cost) {
						if (GameContext.vipActive) {
							PurchaseHelper.purchase(5, PurchaseHelper.PurchaseType.VIP, 13, PurchaseHelper.PurchaseType.CRYSTAL);
						} else {
							PurchaseHelper.purchase(13, PurchaseHelper.PurchaseType.CRYSTAL);
						}
					} else {
						purchaseUpgrade(selectedSlot);
						// Buying slot 4 also marks the shield as seen and queues the shield
						// dialog.
						if (selectedSlot == 4) {
							SaveData.markShieldSeen();
							DialogQueue.add(TextStrings.getShield1.text());
						}
						super.clicked(event, x, y);
					}
				}

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					upgradeBtn.setColor(Color.GRAY);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					upgradeBtn.setColor(Color.WHITE);
					super.touchUp(event, x, y, pointer, button);
				}
			});
			buyGroup.addActor(upgradeBtn);

			final Button buyMaxBtn = ButtonFactory.create(Assets.upgradeAtlas.findRegion("ui304"));
			buyMaxBtn.setPosition(343, 289);
			buyMaxBtn.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundPlayer.play("shield.ogg");
					// The purchase type code is offset from BUYMAX_1 by the slot. Slot 2 uses
					// BUYMAX_1's code plus 2 and product 28.
					PurchaseHelper.PurchaseType buyMaxType = PurchaseHelper.PurchaseType.fromCode(PurchaseHelper.PurchaseType.BUYMAX_1.getCode() + selectedSlot);
					PurchaseHelper.purchase(selectedSlot + 26, buyMaxType);
					super.clicked(event, x, y);
				}

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					buyMaxBtn.setColor(Color.GRAY);
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					buyMaxBtn.setColor(Color.WHITE);
					super.touchUp(event, x, y, pointer, button);
				}
			});
			buyMaxBtnActor = buyMaxBtn;
		}

		buyGroup.addActor(buyMaxBtnActor);
		buyGroup.addAction(Actions.fadeIn(0.3f));
		detailGroup.addActor(buyGroup);
	}

	void buildStars() {
		starGroup = new Group();
		// At level 2, icons 0 and 1 are visible and icons 2 to 4 are hidden. The outlines drawn by
		// buildDetail at the same spots show through.
		int level = UpgradeLevels.forSlot(selectedSlot).getLevel();

		for(int i=0; i<5; i++) {
			levelIcons[i] = new Image(Assets.upgradeAtlas.findRegion("23"));
			levelIcons[i].setPosition(50+(i*24), 294);

			if(i>level-1)
				levelIcons[i].setVisible(false);


			starGroup.addActor(levelIcons[i]);
		}

		detailGroup.addActor(starGroup);
	}

	public void upgrade(int slot) {
		if (selectedSlot == -1) {
			return;
		}

		// The level comes from selectedSlot, while achievements use the slot argument. No crystals
		// are deducted here.
		UpgradeLevels levels = UpgradeLevels.forSlot(selectedSlot);
		int level = levels.getLevel();
		if (level >= UpgradeLevels.MAX_LEVEL) {
			return;
		}

		// Stars light one after another, 0.5 s apart. From level 2, star 2 plays its effect at 0.5
		// s and star 3 at 1.0 s, and each becomes visible 0.3 s after its effect.
		for (int i = level; i < UpgradeLevels.MAX_LEVEL; i++) {
			float delay = (i - level + 1) * 0.5f;
			levelIcons[i].addAction(Actions.sequence(Actions.delay(delay), starAction(i), Actions.delay(0.3f), Actions.visible(true)));
		}

		// The animations are scheduled before the level is raised, because the loop needs the old
		// level.
		levels.raiseToMaxLevel();
		checkAchievements(slot);
		refreshCounters();
		refreshBuyPanel();
		ScreenManager.commit(0, null);
	}

	Action starAction(final int icon) {
		return CustomAction.create(new CustomAction.ActionCallback() {
			@Override
			public boolean act(float delta, Actor target) {
				// starGroup sits at the origin of detailGroup, so the icon's own coordinates place
				// the effect at its center.
				float effectX = levelIcons[icon].getX() + (levelIcons[icon].getWidth() / 2);
				float effectY = levelIcons[icon].getY() + (levelIcons[icon].getHeight() / 2);
				EffectPlayer.play("upgrade2", starGroup, effectX, effectY, false);
				return true;
			}
		});
	}

	void buildSlots() {
		// A fresh arrow is made on each build, so the static field always points at the arrow in
		// the current panel.
		selectionArrow = new Image(Assets.upgradeAtlas.findRegion("57"));

		for (int i = 0; i < slotPositions.length; i++) {
			final int slot = i;
			float x = slotPositions[i][0];
			float y = slotPositions[i][1];

			slotGroups[i] = new Group();
			slotImages[i] = new Image(Assets.upgradeAtlas.findRegion("5" + (i + 1)));
			slotImages[i].setOrigin(slotImages[i].getWidth() / 2, slotImages[i].getHeight() / 2);
			slotImages[i].setPosition(0, 0);
			slotGroups[i].setPosition(x, y);
			slotGroups[i].setWidth(76);
			slotGroups[i].setHeight(106);
			slotGroups[i].setOrigin(slotGroups[i].getWidth() / 2, slotGroups[i].getHeight() / 2);

			slotImages[i].addListener(new ClickListener() {
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					SoundPlayer.play("button.ogg");
					// Tapping the slot that is already selected only plays the sound.
					if (selectedSlot == slot) {
						return true;
					}
					// When nothing is selected, slot 0 is treated as the previous slot, so the
					// swap below has a valid group.
					if (selectedSlot == -1) {
						selectedSlot = 0;
					}

					selectionArrow.setVisible(true);
					selectionArrow.setPosition(slotPositions[slot][0], slotPositions[slot][1]);
					// Swapping moves the new slot's group into the previous selection's place in
					// the draw order, which keeps the selected slot on top.
					panelGroup.swapActor(slotGroups[selectedSlot], slotGroups[slot]);
					selectedSlot = slot;
					slotGroups[slot].setColor(1, 1, 1, 1);
					buildDetail();
					return super.touchDown(event, x, y, pointer, button);
				}

				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					super.touchUp(event, x, y, pointer, button);
				}
			});

			slotGroups[i].addActor(slotImages[i]);

			// The selected slot is held back here and added after the arrow below.
			if (i != selectedSlot) {
				panelGroup.addActor(slotGroups[i]);
			}
		}

		if (selectedSlot != -1) {
			selectionArrow.setPosition(slotPositions[selectedSlot][0], slotPositions[selectedSlot][1]);
			// The arrow pops from 0.8 to full size over 0.2 s.
			selectionArrow.setScale(0.8f);
			selectionArrow.addAction(Actions.scaleTo(1, 1, 0.2f, Interpolation.swingOut));
		} else {
			selectionArrow.setVisible(false);
		}

		panelGroup.addActor(selectionArrow);
		if (selectedSlot != -1) {
			panelGroup.addActor(slotGroups[selectedSlot]);
		}
		LayerManager.add(Layer.ui, buttonGroup);
	}

	void buildDetail() {
		if (detailGroup != null) {
			detailGroup.clear();
		}
		// With no slot selected, the detail view stays empty after clearing.
		if (selectedSlot == -1) {
			return;
		}

		// The panel starts at scale 0 and grows to full size around half of its height (screenHeight -
		// 265 - 124).
		detailGroup.setPosition(0, 128);
		detailGroup.setOrigin(240, (GameContext.screenHeight - 265 - 124) / 2);
		detailGroup.setScale(0);

		Image bgTop = new Image(Assets.upgradeAtlas.findRegion("2u"));
		bgTop.setPosition(0, 0);
		detailGroup.addActor(bgTop);

		Image bgBottom = new Image(Assets.upgradeAtlas.findRegion("2d"));
		// With a screen height of 800, this image is placed at 800 - 265 - 124 - 69 = 342.
		bgBottom.setPosition(0, (GameContext.screenHeight - 265 - 124) - 69);
		detailGroup.addActor(bgBottom);

		Image slotLabel = new Image(Assets.upgradeAtlas.findRegion("24" + (selectedSlot + 1)));
		slotLabel.setPosition(240 - (slotLabel.getWidth() / 2), 48);
		detailGroup.addActor(slotLabel);

		Image bgStrip = new Image(Assets.upgradeAtlas.findRegion("21"));
		bgStrip.setPosition(21, 123);
		detailGroup.addActor(bgStrip);

		Image slotIndicator = new Image(Assets.upgradeAtlas.findRegion("21" + (selectedSlot + 1)));
		slotIndicator.setPosition(61, 168);
		detailGroup.addActor(slotIndicator);

		EffectPlayer.play("upgrade1", detailGroup, 113, 222, true);

		// Empty star outlines are added before buildStars, so the filled stars draw over them.
		for (int i = 0; i < 5; i++) {
			Image emptyStar = new Image(Assets.upgradeAtlas.findRegion("231"));
			emptyStar.setPosition(50 + (i * 24), 294);
			detailGroup.addActor(emptyStar);
		}

		// Called in this order, the stars, then the counters, then the buy panel draw on top of
		// the earlier art. The whole view scales from 0 to full size over 0.3 s.
		buildStars();
		refreshCounters();
		refreshBuyPanel();
		detailGroup.addAction(Actions.scaleTo(1, 1, 0.3f, Interpolation.swingOut));
		LayerManager.add(Layer.ui, detailGroup);
	}

	void purchaseUpgrade(int slot) {
		AchievementTracker.unlock(19);
		UpgradeLevels levels = UpgradeLevels.forSlot(slot);
		// At level 2, star 2 lights after 0.1 s, the cost for level 2 is deducted, and the level
		// becomes 3.
		int level = levels.getLevel();
		if (level >= UpgradeLevels.MAX_LEVEL) {
			return;
		}

		levelIcons[level].addAction(Actions.sequence(Actions.delay(0.1f), starAction(level), Actions.delay(0.3f), Actions.visible(true)));
		// The cost is read before raiseOneLevel(), so it uses the level read above.
		SaveData.addCrystal(-levels.costFor(levels.getLevel()));
		// The shared crystal display is refreshed right after the deduction.
		PopupManager.refreshCounters();
		levels.raiseOneLevel();

		checkAchievements(slot);
		refreshCounters();
		refreshBuyPanel();
		ScreenManager.commit(0, null);
	}

	@Override
	public void dispose() {
		// Clearing the ui layer removes every group this screen added. The static selectedSlot is
		// kept for the next visit.
		LayerManager.clear(Layer.ui);
		Assets.unloadUpgrade();
		GameContext.setScreenIndex(-1);
		instance = null;
	}

	void init() {
		Assets.loadCommon();

		// "upgrade1" is the detail view's effect and "upgrade2" is the per-star effect used by
		// starAction.
		EffectPlayer.load("upgrade1", "p/upgrade1.p", "p/upgrade1.pack");
		EffectPlayer.load("upgrade2", "p/upgrade2.p", "p/upgrade2.pack");

		rootGroup = new Group();
		panelGroup = new Group();
		buttonGroup = new Group();
		detailGroup = new Group();

		// Slot 0 is preselected once teach step 12 or 8 is done. Otherwise selectedSlot keeps
		// whatever value it already had.
		if (SaveData.isTeachDone(12) || SaveData.isTeachDone(8)) {
			selectedSlot = 0;
		}
	}
}
