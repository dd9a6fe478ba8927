/*
 * Shows a vertically scrolling map of twelve stage buttons and a detail popup for the chosen
 * stage. show loads map assets and sets the selected level from the saved unlock count. It then
 * calls initGroups before buildLevels, because buildLevels fills the groups that initGroups
 * creates, and it adds the top bar and perhaps a tutorial panel. Tapping an unlocked stage stores
 * its 1-based number in the static selectedLevel and opens showPopup, whose launch button either
 * starts a purchase or saves and opens the upgrade flow. Panning moves contentGroup and moves
 * backdrop at 60% of that offset.
 */
package com.cylaza.flight.menu;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.scene.actions.CustomAction;
import com.cylaza.flight.engine.actor.AnimatedActor;
import com.cylaza.flight.engine.actors.MaskActor;
import com.cylaza.flight.engine.actors.particle.ParticleEffectActor;
import com.cylaza.flight.engine.transition.FadeTransition;
import com.cylaza.flight.engine.transition.ScreenTransition;
import com.cylaza.flight.engine.core.BaseScreen;
import com.cylaza.flight.engine.core.ButtonFactory;
import com.cylaza.flight.engine.core.ClipGroup;
import com.cylaza.flight.engine.core.Layer;
import com.cylaza.flight.engine.core.LayerManager;
import com.cylaza.flight.engine.core.PurchaseHelper;
import com.cylaza.flight.engine.core.ScreenManager;
import com.cylaza.flight.engine.core.SoundPlayer;
import com.cylaza.flight.game.data.AchievementTracker;
import com.cylaza.flight.game.data.Assets;
import com.cylaza.flight.game.data.DialogQueue;
import com.cylaza.flight.game.data.LevelInfo;
import com.cylaza.flight.game.data.SaveData;
import com.cylaza.flight.game.data.StageAssets;
import com.cylaza.flight.game.data.TextStrings;
import com.cylaza.flight.game.menu.support.EffectPlayer;
import com.cylaza.flight.game.menu.support.PlayerProgress;

public class StageSelectScreen extends BaseScreen {

	final int offsetY;
	final int offsetX;
	/**
	 * Per stage: icon x offset, icon y offset and icon scale, read only by showPopup for the
	 * animated preview.
	 */
	float levelPositions[][];
	/**
	 * Per stage: how many stars each of the three rows holds, read by drawStars; row i has index i
	 * - 1 for stage i.
	 */
	byte starCounts[][];
	/**
	 * 1-based stage number; array lookups use selectedLevel - 1, so it must stay within 1..12.
	 */
	public static int selectedLevel;
  /**
   * Set by the constructor and cleared in dispose.
   */
  public static StageSelectScreen instance;
  public static void unloadAssets() {
    StageAssets.release();
    Assets.unloadStage();
  }

  /**
   * Pads to three characters for values 0..99, for example 5 gives "005" and 29 gives "029".
   */
  static String threeDigits(int value) {
    return (value >= 10 ? "0" : "00") + value;
  }

	/**
	 * Per stage: x of the button and the y of its top edge as a negative offset from the top of
	 * the screen; users compute screenHeight + offset.
	 */
	int levelButtonPositions[][];
	/**
	 * Per stage: where the star-back image sits, using the same top-relative y convention; row 0
	 * is read only while the first stage is still locked, because an unlocked first stage gets no
	 * star-back.
	 */
	int starPositions[][];
	Group topBar;
	/**
	 * Background images; scrolled at 60% of contentGroup's offset.
	 */
	Group backdrop;
	/**
	 * Holds the stage buttons, number images, star-backs and tap areas.
	 */
	Group levelGroup;
	Group decorGroup;
	/**
	 * Parent of levelGroup and decorGroup; its y is the scroll offset that pan and the initial
	 * auto-scroll change.
	 */
	Group contentGroup;
	private Group popup;

	public StageSelectScreen() {

		offsetX = 0;
		offsetY = 0;



		levelPositions = new float[][]{
				{40f, 0, 0.65f},
				{30f, -10f, 0.8f},
				{40f, -3, 0.65f},
				{30f, 10, 0.8f},
				{30f, -10f, 0.8f},
				{30f, 0, 0.65f},
				{30f, -10, 0.65f},
				{30f, -10, 0.8f},
				{30f, 0, 0.65f},
				{40f, 10, 0.8f},
				{30f, -10, 0.8f},
				{30f, 0, 0.65f}
		};

		starCounts = new byte[][]{
				{2, 3, 2},
				{2, 3, 3},
				{4, 3, 2},
				{4, 4, 3},
				{4, 3, 4},
				{5, 4, 3},
				{4, 4, 5},
				{5, 4, 4},
				{5, 4, 5},
				{5, 5, 4},
				{4, 5, 5},
				{5, 5, 5}
		};

		levelButtonPositions = new int[][]{
				{321, -167},
				{65, -250},
				{304, -411},
				{27, -476},
				{213, -569},
				{357, -708},
				{90, -762},
				{357, -880},
				{214, -1010},
				{29, -1093},
				{358, -1167},
				{148, -1245}
		};

		starPositions = new int[][]{
				{0, 0},
				{133, -193},
				{80, -282},
				{97, -444},
				{37, -513},
				{282, -577},
				{167, -723},
				{146, -798},
				{295, -912},
				{91, -1039},
				{94, -1121},
				{223, -1192}
		};
    instance = this;
  }

  @Override
  public void show() {
    // Screen index 3 is reset to -1 in dispose.
    GameContext.setScreenIndex(3);
    Assets.loadMap();
    // Clamped to 12 because every per-stage array has 12 rows.
    selectedLevel = SaveData.unlockedLevelCount();
    if (selectedLevel > 12) {
      selectedLevel = 12;
    }
		initGroups();
		buildLevels(0, 0);
		PopupManager.showBottomBar();
		PopupManager.showMainMenu();

    buildTopBar();
    // Clears the launch guard so the launch button works again after returning to this screen.
    enterPending = false;
    int teachId = 2;
    String[] lines;
    // Tutorial 2 not yet done shows text panel 2. Otherwise panel 13 shows only if more than one
    // stage is unlocked and neither tutorial 13 nor tutorial 8 is done.
    if (!SaveData.isTeachDone(2)) {
      lines = new String[]{TextStrings.teach4.text()};
    } else {
      if (SaveData.unlockedLevelCount() <= 1) {
        return;
      }

      teachId = 13;
      if (SaveData.isTeachDone(13)
          || SaveData.isTeachDone(8)) {
        return;
      }

      lines = new String[]{TextStrings.teach12.text()};
    }
    PopupManager.showTextPanel(this, teachId, lines, null);
  }

  static boolean enterPending = false;

  private void buildTopBar() {
    // Drops any earlier bar so repeated calls don't stack duplicate bars.
    if (topBar != null) {
      topBar.remove();
    }
    topBar = new Group();
    // Starts just above the visible top and slides down 73 px over 0.9 s.
    topBar.setPosition(0, GameContext.screenHeight);
    Image topShadow = new Image(Assets.menuAtlas.findRegion("ui90"));

    topShadow.setPosition(0, 0);
    topBar.addActor(topShadow);
    Button backButton = ButtonFactory.create(Assets.menuAtlas.findRegion("ui511"));
    backButton.setPosition(6, -5);
    // Each button turns gray while pressed and white on release. Back plays a sound and leaves
    // with the non-slide transition of exitScreen.
    backButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundPlayer.play("back.ogg");
        StageSelectScreen.this.exitScreen(false);
        super.clicked(event, x, y);
      }

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        backButton.setColor(Color.GRAY);
        return super.touchDown(event, x, y, pointer, button);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        backButton.setColor(Color.WHITE);
        super.touchUp(event, x, y, pointer, button);
      }
    });
    Button nextButton = ButtonFactory.create(Assets.menuAtlas.findRegion("ui411"));
    nextButton.setPosition(395, -5);
    nextButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundPlayer.play("button.ogg");
        FadeTransition transition = FadeTransition.create(0.5f, 0);
        // The next button opens the upgrade screen on slot 0. The tutorial-13 hint in
        // addStageButton opens it on slot -1 instead.
        UpgradeScreen.selectedSlot = 0;
        UpgradeScreen.fromTutorial = false;
        StageSelectScreen.this.switchTo(GameContext.getUpgradeScreen(), transition);
        super.clicked(event, x, y);
      }

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        nextButton.setColor(Color.GRAY);
        return super.touchDown(event, x, y, pointer, button);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        nextButton.setColor(Color.WHITE);
        super.touchUp(event, x, y, pointer, button);
      }
    });
    topBar.addActor(backButton);
    topBar.addActor(nextButton);

    PopupManager.showVipBonus(240, 0, topBar);

    topBar.addAction(Actions.moveBy(0, -73f, 0.9f));
    LayerManager.add(Layer.ui, topBar);
  }

  private void showPopup() {
    // Removes the previous popup so a second tap on a stage replaces it.
    if (popup != null) {
      popup.remove();
    }

    popup = new Group();
    MaskActor dimmer = new MaskActor();
    dimmer.setColor(0f, 0f, 0f, 0.7f);
    dimmer.setPosition(0, 0);
    // The dim mask reaches 300 px left of and 200 px below the screen and 200 px above it, so
    // edges stay covered while the popup scales.
    dimmer.setArea(true, -300, -200, 1000, GameContext.screenHeight + 400);
    this.popup.addActor(dimmer);
    popup.setPosition(0, 0);
    popup.setOrigin(240, GameContext.screenHeight / 2);

    Group okPopup = new Group();
    okPopup.setWidth(461);
    okPopup.setHeight(315);
    // Centers the 461x315 panel on x = 240 and the vertical middle of the screen.
    okPopup.setPosition(240 - okPopup.getWidth() / 2, GameContext.screenHeight / 2 - okPopup.getHeight() / 2);
    okPopup.setOrigin(okPopup.getWidth() / 2, okPopup.getHeight() / 2);
    // Starts at scale 0. openAction grows it to full size with a swing-out, then runs the scan effect.
    okPopup.setScale(0);
    okPopup.setColor(1, 1, 1, 1);

    Image popupBg = new Image(Assets.popupAtlas.findRegion("ui600"));
    popupBg.setPosition(0, 0);
    okPopup.addActor(popupBg);

    LevelInfo item = LevelInfo.of(selectedLevel - 1);
    ClipGroup clipGroup = new ClipGroup();
    AnimatedActor icon = new AnimatedActor(item.texturePrefix() + "_2", "g_0");
    // Example for stage 1 ({40, 0, 0.65}): scale 0.55 at (150, 130) inside the clip group.
    icon.setScale(levelPositions[selectedLevel - 1][2] - 0.1f);
    icon.setPosition(levelPositions[selectedLevel - 1][0] + 110, levelPositions[selectedLevel - 1][1] + 130);
    icon.setOrigin(icon.getWidth() / 2, icon.getHeight() / 2);
    icon.setTouchable(Touchable.disabled);
    // With achievement 3 unlocked the icon always shows in full color. Otherwise a stage above the
    // unlock count is drawn nearly black.
    if (selectedLevel > SaveData.unlockedLevelCount() && !AchievementTracker.get(3).isUnlocked()) {
      icon.setColor(0.1f, 0.1f, 0.1f, 1f);
    }

		Image artImage, numberImage, rankImage;

		ParticleEffectActor scanEffect = EffectPlayer.create("ui_rank_scan");
		scanEffect.setLoop(true);

		SequenceAction openAction = Actions.sequence(
				Actions.delay(0f),
				Actions.scaleTo(1f, 1f, 0.3f, Interpolation.swingOut),
				RankEffects.scanEffect(scanEffect, okPopup.getWidth() / 2 + 8f, 134f, okPopup)
		);

		// Achievement 3 unlocked, or a stage within the unlock count, gets its own art and number.
		// Other stages get the generic regions "047", "050" and "049-1".
		if (!AchievementTracker.get(3).isUnlocked()) {
      if (selectedLevel > SaveData.unlockedLevelCount()) {
        artImage = new Image(Assets.popupAtlas.findRegion("047"));
        numberImage = new Image(Assets.popupAtlas.findRegion("050"));
        rankImage = new Image(Assets.popupAtlas.findRegion("049-1"));
      } else {
        // Level N uses region threeDigits(N + 28), so level 1 gives "029" and level 12 gives "040".
        artImage = new Image(Assets.popupAtlas.findRegion(threeDigits(selectedLevel - 1 + 29)));
        numberImage = new Image(Assets.popupAtlas.findRegion(String.valueOf(selectedLevel)));
        rankImage = new Image(Assets.popupAtlas.findRegion("049"));
      }
    } else {
      artImage = new Image(Assets.popupAtlas.findRegion(threeDigits(selectedLevel - 1 + 29)));
      numberImage = new Image(Assets.popupAtlas.findRegion(String.valueOf(selectedLevel)));
      rankImage = new Image(Assets.popupAtlas.findRegion("049"));
    }
    artImage.setPosition(290, 52);
    numberImage.setPosition(287, 100);
    rankImage.setPosition(292, 175);
    okPopup.addActor(artImage);
    okPopup.addActor(numberImage);
    okPopup.addActor(rankImage);
    clipGroup.setWidth(433);
    clipGroup.setHeight(248);
    // Clips the icon to a 433x232 window starting 8 px up, so scaled or offset icons can't spill
    // past the panel art.
    clipGroup.setClipBounds(0, 8, 433, 232);
    clipGroup.addActor(icon);
    okPopup.addActor(clipGroup);
    // Only the children take touches, so taps on the panel background fall through to nothing
    // while the buttons stay active.
    okPopup.setTouchable(Touchable.childrenOnly);
    // The fade-in runs in parallel with the scale-up and scan sequence.
    okPopup.addAction(Actions.sequence(Actions.parallel(Actions.fadeIn(0.1f), openAction)));
    // Stars are placed relative to rankImage: 38 px right and 6 px up, 12 px apart within a row and
    // 22 px between rows.
    drawStars(okPopup, selectedLevel - 1, rankImage.getX(), rankImage.getY());
    Button closeButton = ButtonFactory.create(Assets.popupAtlas.findRegion("ui621"));
    closeButton.setPosition(402, 22);
    closeButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        popup.remove();
        super.clicked(event, x, y);
      }

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        closeButton.setColor(Color.GRAY);
        return super.touchDown(event, x, y, pointer, button);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        closeButton.setColor(Color.WHITE);
        super.touchUp(event, x, y, pointer, button);
      }
    });
    okPopup.addActor(closeButton);
    // The launch button repeats the lock check on selectedLevel, so a stage above the unlock count
    // only shows the locked dialog.
    Button launchButton = ButtonFactory.create(Assets.popupAtlas.findRegion("ui611"));
    launchButton.setPosition(138, 252);
    launchButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        SoundPlayer.play("sure.ogg");
        if (selectedLevel > SaveData.unlockedLevelCount()) {
          DialogQueue.add(TextStrings.locked.text());
        } else {
          PlayerProgress.setDifficulty((byte) 0);
          // enterPending blocks a second launch from repeated taps. Only show clears it.
          if (!StageSelectScreen.enterPending) {
            StageSelectScreen.enterPending = true;
            // If purchases are enabled and more than one stage is unlocked, launching first goes
            // through purchase 33. Otherwise progress is saved and the upgrade flow opens on slot
            // 0.
            if (GameContext.purchaseEnabled && SaveData.unlockedLevelCount() != 1) {
              PurchaseHelper.purchase(33, PurchaseHelper.PurchaseType.VIP);
            } else {
              SaveData.save();
              UpgradeNavigator.open(0, StageSelectScreen.this);
            }
          }
        }
        super.clicked(event, x, y);
      }

      @Override
      public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        launchButton.setColor(Color.GRAY);
        return super.touchDown(event, x, y, pointer, button);
      }

      @Override
      public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        launchButton.setColor(Color.WHITE);
        super.touchUp(event, x, y, pointer, button);
      }
    });
    okPopup.addActor(launchButton);
    popup.addActor(okPopup);
    LayerManager.add(Layer.ui, popup);
    // While tutorial 2 is pending, a tap hint is placed over the launch button.
    if (!SaveData.isTeachDone(2)) {
      this.addTeachButton(2);
    }
  }

  /**
   * Page 0..3 computed from the unlock count in initGroups and stepped by flings; stages map three
   * to a page, so 7 unlocked gives page 2.
   */
  static int pageIndex;

  void buildLevels(int from, int to) {
    // The three background images are doubled in size and hung from the screen top at 0, 598 and
    // 1092 px down.
    Image mainMenuBg = new Image(Assets.backgroundAtlas.findRegion("ui0"));
    mainMenuBg.setPosition(0, GameContext.screenHeight - mainMenuBg.getHeight());
    mainMenuBg.setScale(2f);
    this.backdrop.addActor(mainMenuBg);
    Image bg1 = new Image(Assets.backgroundAtlas.findRegion("ui20"));
    bg1.setPosition(364, GameContext.screenHeight - 598 - bg1.getHeight());
    bg1.setScale(2f);
    this.backdrop.addActor(bg1);
    Image bg2 = new Image(Assets.backgroundAtlas.findRegion("ui21"));
    bg2.setPosition(0, GameContext.screenHeight - 1092 - bg2.getHeight());
    bg2.setScale(2f);
    this.backdrop.addActor(bg2);

    int i = 0;
    while (i < levelButtonPositions.length) {
      Image levelButton;
      Image levelStarBack = null;
      // Unlocked stages: the newest (capped at 12) uses "ui30" at its exact spot. Earlier ones use
      // "ui32" shifted 5 px right and 5 px down.
      if (SaveData.unlockedLevelCount() > i) {
        float bgX;
        int bgY;
        if (Math.min(SaveData.unlockedLevelCount(), 12) == i + 1) {
          levelButton = new Image(Assets.menuAtlas.findRegion("ui30"));
          bgX = levelButtonPositions[i][0];
          bgY = GameContext.screenHeight + levelButtonPositions[i][1];
        } else {
          levelButton = new Image(Assets.menuAtlas.findRegion("ui32"));
          bgX = levelButtonPositions[i][0] + 5;
          bgY = GameContext.screenHeight + levelButtonPositions[i][1] - 5;
        }
        levelButton.setPosition(bgX, bgY - levelButton.getHeight());
        if (i > 0) {
          // Star-back region is "ui6" plus the two-digit index, for example index 3 gives "ui603"
          // and index 11 gives "ui611". Locked stages use the "ui7" series the same way.
          levelStarBack = new Image(Assets.menuAtlas.findRegion("ui6" + (i >= 10 ? "" : "0") + i));
        }
      } else {
        levelButton = new Image(Assets.menuAtlas.findRegion("ui31"));
        levelStarBack = new Image(Assets.menuAtlas.findRegion("ui7" + (i >= 10 ? "" : "0") + i));
        // Subtracting the height puts the image's top edge at the stored offset; with screenHeight
        // 800, stage 1's top sits at 633.
        levelButton.setPosition(levelButtonPositions[i][0], GameContext.screenHeight + levelButtonPositions[i][1] - levelButton.getHeight());
      }

      if (levelStarBack != null) {
        levelStarBack.setPosition(starPositions[i][0], GameContext.screenHeight + starPositions[i][1] - levelStarBack.getHeight());
      }
      String name;
      if (AchievementTracker.get(3).isUnlocked()) {
        name = threeDigits(i + 4);
      } else if (SaveData.unlockedLevelCount() > i) {
        name = threeDigits(i + 4);
      } else {
        // Locked levels show the generic "003" number unless achievement 3 is unlocked. Otherwise
        // level i+1 uses threeDigits(i + 4), which is "004" for the first level.
        name = "003";
      }

      Image levelNumber = new Image(Assets.menuAtlas.findRegion(name));
      // The number image is centered horizontally on the button and sits 5 px above its top edge.
      levelNumber.setPosition(levelButton.getX() + levelButton.getWidth() / 2 - levelNumber.getWidth() / 2, levelButton.getY() + levelButton.getHeight() + 5);
      if (levelStarBack != null) {
        this.levelGroup.addActor(levelStarBack);
      }

      this.levelGroup.addActor(levelButton);
      this.levelGroup.addActor(levelNumber);
      // The newest stage's star-back blinks three times, 0.4 s per cycle. Stage 1 is excluded
      // because it never has a star-back, which would be null here.
      if (SaveData.unlockedLevelCount() == i + 1 && i != 0) {
        levelStarBack.addAction(Actions.repeat(3, Actions.sequence(
            Actions.delay(0.2f),
            Actions.visible(false),
            Actions.delay(0.2f),
            Actions.visible(true)))
        );
      }

      // Only unlocked stages get a tap area.
      if (SaveData.unlockedLevelCount() >= i + 1) {
        final Image btnFinal = levelButton;
        Actor clickArea = new Actor();
        // The tap area extends the button 10 px left and right and 20 px above and below, to ease
        // tapping.
        clickArea.setPosition(btnFinal.getX() - 10, btnFinal.getY() - 20);
        clickArea.setWidth(btnFinal.getWidth() + 20);
        clickArea.setHeight(btnFinal.getHeight() + 40);
        // Copied into a final local because the listener runs after the loop has moved i on.
        final int localIndex = i;
        clickArea.addListener(new ClickListener() {
          @Override
          public void clicked(InputEvent event, float x, float y) {
            SoundPlayer.play("button.ogg");
            if (selectedLevel != localIndex + 1) {
              selectedLevel = localIndex + 1;
            }
            StageSelectScreen.this.showPopup();
            super.clicked(event, x, y);
          }

          @Override
          public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            btnFinal.setColor(Color.GRAY);
            return super.touchDown(event, x, y, pointer, button);
          }

          @Override
          public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            btnFinal.setColor(Color.WHITE);
            super.touchUp(event, x, y, pointer, button);
          }
        });
        this.levelGroup.addActor(clickArea);
      }
      i++;
    }

    // After a short delay, play the "choose" effect on the current level button
    this.levelGroup.addAction(CustomAction.create(new CustomAction.ActionCallback() {
      // Elapsed time for this action; returning false keeps it running each frame until 1.3 s have
      // passed, then it plays the effect once and returns true to finish.
      float t = 0;

      @Override
      public boolean act(float delta, Actor actor) {
        // Targets the newest unlocked stage: 41 px right of its x and 25 px below its top edge.
        if (t >= 1.3) {
          EffectPlayer.play("choose", StageSelectScreen.this.levelGroup,
              StageSelectScreen.this.levelButtonPositions[
                  Math.min(SaveData.unlockedLevelCount(), 12) - 1][0] + 41,
              GameContext.screenHeight + StageSelectScreen.this.levelButtonPositions[
                  Math.min(SaveData.unlockedLevelCount(), 12) - 1][1] - 25,
              true);
          return true;
        } else {
          t += delta;
          return false;
        }
      }
    }));
    this.contentGroup.addActor(this.levelGroup);
    this.contentGroup.addActor(this.decorGroup);
    int maxUnlocked = Math.min(SaveData.unlockedLevelCount(), 12);
    // If the newest stage's top lies below y = 250, content scrolls up so it lands at 250. With
    // screenHeight 800 and 8 unlocked: 800 - 880 = -80, so content moves to 330 and backdrop to
    // 198.
    if (GameContext.screenHeight + levelButtonPositions[maxUnlocked - 1][1] < 250) {
      this.contentGroup.addAction(
          Actions.moveTo(
              contentGroup.getX(),
              -(GameContext.screenHeight + levelButtonPositions[maxUnlocked - 1][1] - 250f)
              , 0.3f));
      // The backdrop scrolls at 60% of the content speed
      this.backdrop.addAction(Actions.moveTo(backdrop.getX(),
          -(GameContext.screenHeight + levelButtonPositions[maxUnlocked - 1][1] - 250) * 60 / 100,
          0.3f));
    }
    // Add order sets draw and hit order: backdrop at the back, then the pan hit area, then the
    // content with its stage buttons on top.
    LayerManager.add(Layer.ui, this.backdrop);
    this.addPanListener();
    LayerManager.add(Layer.ui, this.contentGroup);
  }

  /**
   * Draws starCounts[level] as up to three rows of star images; the caller passes the 0-based
   * level index.
   */
  void drawStars(Group parent, int level, float x, float y) {
    for (int row = 0; row < starCounts[level].length; ++row) {
      for (int i = 0; i < starCounts[level][row]; ++i) {
        Image star = new Image(Assets.popupAtlas.findRegion("048"));
        star.setPosition(38f + x + i * 12, 6f + y + row * 22);
        parent.addActor(star);
      }
    }
  }

  /**
   * Passing false uses a 0.3 s circleOut transition to the plane selection screen. Passing true,
   * as close does, passes a null transition.
   */
  public void exitScreen(boolean slide) {
    ScreenTransition transition = null;
    if (!slide) {
      transition = ScreenTransition.create(0.3f, 2, 240, Interpolation.circleOut);
    }
    switchTo(GameContext.planeSelectScreen(), transition);
  }

  /**
   * Nothing is torn down here; layers and assets are released in dispose.
   */
  @Override
	public void hide() {
	}

	void initGroups() {
		// Loads the "choose" effect that buildLevels plays after its 1.3 s delay, so this must run
		// first.
		EffectPlayer.load("choose", "p/choose.p", "p/choose.pack");
		this.levelGroup = new Group();
		this.decorGroup = new Group();
		this.contentGroup = new Group();
		this.backdrop = new Group();
		// Example: 7 unlocked gives (7 - 1) / 3 = 2; the value is capped at 3.
		pageIndex = (SaveData.unlockedLevelCount() - 1) / 3;
		if (pageIndex > 3) {
			pageIndex = 3;
		}
	}

	@Override
	public void dispose() {
		// Clears the UI layer, releases stage and all other assets, resets the screen index and
		// drops the static instance.
		LayerManager.clear(Layer.ui);

    StageAssets.release();
		Assets.unloadAll();

		GameContext.setScreenIndex(-1);
    instance = null;
  }

	void addPanListener() {
		// One listener is shared by the hit area and contentGroup, so drags that start on stage
		// buttons also scroll.
		ActorGestureListener actorGestureListener = new ActorGestureListener() {
			@Override
			public void fling(InputEvent event, float velocityX, float velocityY, int button) {
				// A downward fling lowers pageIndex and any other raises it, always kept within
				// 0..3.
				if (velocityY < 0) {
					--pageIndex;
					if (pageIndex <= 0) {
						pageIndex = 0;
					}
				} else {
					++pageIndex;
					if (pageIndex >= 4) {
						pageIndex = 3;
					}
				}

				super.fling(event, velocityX, velocityY, button);
			}

			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				float contentY = contentGroup.getY() + deltaY;

				// Scroll offset stays within 0..1500 - screenHeight, treating the map as 1500 px
				// tall; with screenHeight 800 the limit is 700.
				if (contentY < 0) {
					contentY = 0;
				} else if (contentY > 1500 - GameContext.screenHeight) {
					contentY = 1500 - GameContext.screenHeight;
				}
				contentGroup.setY(contentY);
				// The backdrop follows at 60% of the content offset for a parallax effect.
				backdrop.setY(contentY * 60f / 100f);

				super.pan(event, x, y, deltaX, deltaY);
			}

			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				super.touchUp(event, x, y, pointer, button);
			}
		};
		Actor hitArea = new Actor();
		hitArea.setPosition(0, 142);
		hitArea.setWidth(480);
		// Covers y from 142 up to 71 px below the screen top, just under where the 73 px top bar
		// settles.
		hitArea.setHeight(GameContext.screenHeight - 73 - 140);
		hitArea.addListener(actorGestureListener);
		LayerManager.add(Layer.ui, hitArea);
		this.contentGroup.addListener(actorGestureListener);
	}

	/**
	 * Shows tap hint 2 over the popup's launch button; tapping it marks tutorial 2 done, saves and
	 * opens the upgrade flow without the purchase path.
	 */
	public void addTeachButton(final int teachId) {
    if (teachId == 2) {
      // The panel's bottom lies about 157 px below mid-screen and the launch button sits 252 px
      // above that; the remaining terms shift the hint toward the button.
      PopupManager.showTapHint(190f,
          GameContext.screenHeight / 2 - 157f + 252f + 20 - 5 - 45, 100, 100,
          new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
              SoundPlayer.play("button.ogg");
              SaveData.setTeachDone(teachId, true);
              ScreenManager.commit(0, null);
              PlayerProgress.setDifficulty((byte) 0);
              SaveData.save();
              UpgradeNavigator.open(0, StageSelectScreen.this);
              super.clicked(event, x, y);
            }
          });
    }
  }

  public void close() {
    this.exitScreen(true);
  }

  /**
   * Tutorial 2 puts a hint on the first stage button that opens its popup. Tutorial 13 puts one on
   * the top bar's next button that opens the upgrade screen.
   */
  public void addStageButton(final int teachId) {
    if (teachId == 2) {
      PopupManager.showTapHint(levelButtonPositions[0][0] - 10f, GameContext.screenHeight + levelButtonPositions[0][1] - 60f - 20, 100, 100, new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          SoundPlayer.play("button.ogg");
          selectedLevel = 1;
          StageSelectScreen.this.showPopup();
          super.clicked(event, x, y);
        }
      });
    } else if (teachId == 13) {
      // x = 395 matches the next button. The bar settles at screenHeight - 73 with the button 5 px
      // lower, so the 80 px hint overlaps it.
      PopupManager.showTapHint(395, GameContext.screenHeight - 93, 80, 80,
          new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
              SoundPlayer.play("button.ogg");
              SaveData.setTeachDone(teachId, true);
              ScreenManager.commit(0, null);
              FadeTransition transition = FadeTransition.create(0.5f, 0);
              UpgradeScreen.selectedSlot = -1;
              UpgradeScreen.fromTutorial = false;
              StageSelectScreen.this.switchTo(GameContext.getUpgradeScreen(), transition);
              super.clicked(event, x, y);
            }
          });
    }
  }
}
