/*
 * Builds and runs the plane-selection menu on scene2d. show() loads the menu assets and restores
 * the saved plane, then adds these to the UI layer: a panel that slides down, a title, a per-plane
 * group, a swipe area and looping arrow effects. A swipe or tap changes selectedPlane, and
 * refreshPlane rebuilds the per-plane group. After a 0.3 s delay, displayedPlane catches up and a
 * clipped effect layer shows the chosen plane; the switching flag blocks further swipes until
 * then. Buttons either open upgrade views or, for a locked plane, start its purchase. Each frame,
 * update() advances the effects and plays idle animations only while displayedPlane equals
 * selectedPlane.
 */
package com.cylaza.flight.menu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.cylaza.flight.GameContext;
import com.cylaza.flight.engine.actors.MaskActor;
import com.cylaza.flight.engine.actors.particle.ParticleEffectActor;
import com.cylaza.flight.engine.scene.actions.CustomAction;
import com.cylaza.flight.engine.core.BaseScreen;
import com.cylaza.flight.engine.core.ButtonFactory;
import com.cylaza.flight.engine.core.ClipGroup;
import com.cylaza.flight.engine.core.Layer;
import com.cylaza.flight.engine.core.LayerManager;
import com.cylaza.flight.engine.core.PlaneView;
import com.cylaza.flight.engine.core.PurchaseHelper;
import com.cylaza.flight.engine.core.PurchaseHelper.PurchaseType;
import com.cylaza.flight.engine.core.ScreenManager;
import com.cylaza.flight.engine.core.SoundPlayer;
import com.cylaza.flight.engine.transition.FadeTransition;
import com.cylaza.flight.game.data.Assets;
import com.cylaza.flight.game.data.DialogQueue;
import com.cylaza.flight.game.data.SaveData;
import com.cylaza.flight.game.data.TextStrings;
import com.cylaza.flight.game.entities.player.PlayerPlane;
import com.cylaza.flight.game.menu.support.EffectPlayer;
import com.cylaza.flight.game.menu.support.PlayerProgress;

public class PlaneSelectScreen extends BaseScreen {

	/**
	 * Set by the constructor and cleared in dispose; checkTutorial passes it to the text panel.
	 */
	public static PlaneSelectScreen instance;

	// plane
	public static int selectedPlane;
	/**
	 * The plane whose effect layer is currently built. It is set to -1 in loadAssets so the first
	 * refreshPlane rebuilds the start button and plane image, and so updateAnimation stays idle
	 * until the first delayed show.
	 */
	public static int displayedPlane;
	public static boolean[] planeAvailable = new boolean[]{false, true, true, true};
	static String[] rankLabels = new String[]{TextStrings.rank1.text(), TextStrings.rank2.text(), TextStrings.rank6.text(), TextStrings.rank10.text()};
	public static boolean musicOn = true;
	public static long startTime = 0;
	public static boolean showBonusButton = true;
	
	// showcase actors
	Group infoPanel;
	PlaneView planeView;
	/**
	 * True from the start of refreshPlane until showEffectLayer finishes; while set, touchUp in
	 * the swipe area ignores gestures, so a second switch cannot begin mid-transition.
	 */
	private boolean switching = false;
	
	// gui
	private Button startButton;
	private Image planeImage;
	private Button bonusButton;
	private Group titleGroup;
	private Group planeGroup;
	private Actor swipeArea;
	private ClipGroup effectLayer;
	
	/**
	 * Seconds since the last idle animation was triggered; selectPlane resets it and
	 * updateAnimation fires once it reaches 0.8.
	 */
	float idleTimer;
	
	int levelId = 22;

	public PlaneSelectScreen() {
		super();
		instance = this;
	}

	/**
	 * Returns a one-shot action that marks the selection as displayed and builds the effect layer;
	 * the delay is passed on to that layer's fade-in. refreshPlane queues it behind a 0.3 s delay
	 * on the plane group.
	 */
	private Action createDelayedShow(final float delay) {
		return CustomAction.create(new CustomAction.ActionCallback() {
			@Override
			public boolean act (float delta, Actor actor) {
				displayedPlane = selectedPlane;
				showEffectLayer(delay);
				return true;//finish;
			}
		});
	}
	/**
	 * Replaces any open info panel with a dimmed overlay that covers well past the screen edges.
	 * It holds two overlapping info images at the same spot, two tab buttons that show one image
	 * and hide the other, and a close button.
	 */
	private void showInfoPanel() {
		// panel
		if (infoPanel != null) {
			infoPanel.remove();
		}
		
		infoPanel = new Group();
		MaskActor background = new MaskActor();
		background.setColor(0, 0, 0, 0.7f);
		background.setPosition(0, 0);
		// The mask starts 300 left and 200 below the origin and extends 400 beyond the screen
		// height, so it covers the whole view with margin.
		background.setArea(true, -300, -200, 1000, GameContext.screenHeight + 400);
		infoPanel.addActor(background);
		
		
		
		infoPanel.setPosition(0, 0);
		// The origin is the horizontal centre of a 480-wide view at half screen height, so the
		// scale action below works around the screen centre.
		infoPanel.setOrigin(240, GameContext.screenHeight / 2);
		// planes
		Image plane1 = new Image(Assets.infoAtlas.findRegion("001"));
		plane1.setPosition(61, 149);
		infoPanel.addActor(plane1);
		Image info1 = new Image(Assets.infoAtlas.findRegion("002"));
		Image info2 = new Image(Assets.infoAtlas.findRegion("003"));
		info1.setPosition(94, 178);
		info1.setVisible(true);
		infoPanel.addActor(info1);
		info2.setPosition(94, 178);
		info2.setVisible(false);
		infoPanel.addActor(info2);
		final Button info1Button = ButtonFactory.create(Assets.infoAtlas.findRegion("004"));
		info1Button.setPosition(87, 560);
		info1Button.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				info1.setVisible(true);
				info2.setVisible(false);
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// Every button here darkens to gray while pressed and returns to white on release.
				info1Button.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				info1Button.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		infoPanel.addActor(info1Button);
		
		final Button info2Button = ButtonFactory.create(Assets.infoAtlas.findRegion("005"));
		info2Button.setPosition(200, 560);
		info2Button.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				info1.setVisible(false);
				info2.setVisible(true);
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				info2Button.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				info2Button.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		infoPanel.addActor(info2Button);
		
		final Button closeButton = ButtonFactory.create(Assets.infoAtlas.findRegion("006"));
		closeButton.setPosition(313, 560);
		closeButton.addListener(new ClickListener() {
			
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Clearing the field lets the next showInfoPanel call start fresh without removing
				// an already detached group.
				infoPanel.remove();
				infoPanel = null;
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
		infoPanel.addActor(closeButton);
		
		infoPanel.addAction(Actions.scaleTo(1, 1, 0.5f));
		LayerManager.add(Layer.ui, infoPanel);
	}
	/**
	 * Rebuilds the top panel with the plane image, start, music, info and the two side buttons. It
	 * needs planeView to exist before addPlaneImage and addStartButton run, since both add to it.
	 */
	private void showPlanePanel() {
		if (planeView != null) {
			planeView.remove();
		}
		
		// background
		planeView = new PlaneView();
		// The panel starts just above the screen top and the move below brings it down 285 units
		// in 0.9 s. It ends at screenHeight - 285, the line the title, bonus button, swipe area
		// and effect layer are all measured from.
		planeView.setPosition(0, GameContext.screenHeight);
				
		Image background = new Image(Assets.menuAtlas.findRegion("ui600"));
		background.setPosition(0, 0);
		planeView.addActor(background);
		
		addPlaneImage();
		addStartButton();
		
		// music button
		TextureRegion[] musicRegions = SaveData.isMusicOn() ? new TextureRegion[] {Assets.menuAtlas.findRegion("ui602"), 
																Assets.menuAtlas.findRegion("ui602"), 
																Assets.menuAtlas.findRegion("ui601"), 
																Assets.menuAtlas.findRegion("ui601")} : 
														new TextureRegion[] {Assets.menuAtlas.findRegion("ui601"), 
																Assets.menuAtlas.findRegion("ui601"), 
																Assets.menuAtlas.findRegion("ui602"), 
																Assets.menuAtlas.findRegion("ui602")};
		final Button musicButton = ButtonFactory.create(musicRegions);
		musicButton.setPosition(6, 121);
		musicButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.play("button.ogg");
				if (SaveData.isMusicOn()) {
					SaveData.setMusicOn(false);
				} else {
					SaveData.setMusicOn(true);
				}
				// One saved flag drives both music and sound effects.
				SoundPlayer.setMusicEnabled(SaveData.isMusicOn());
				SoundPlayer.setSoundEnabled(SaveData.isMusicOn());

				ScreenManager.commit(0, null);
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				musicButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				musicButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// info button
		final Button infoButton = ButtonFactory.create(Assets.menuAtlas.findRegion("ui603"));
		infoButton.setPosition(409, 121);
		infoButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.play("button.ogg");
				
				showInfoPanel();
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				infoButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				infoButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// Sets progress mode 1. Without the BOSS purchase it starts that purchase (item 11). With
		// it, a locked plane 1-3 starts that plane's purchase instead, and only an unlocked plane
		// opens navigator page 1.
		final Button leftButton = ButtonFactory.create(Assets.menuAtlas.findRegion("ui607"));
		leftButton.setPosition(12, 200);
		leftButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.play("button.ogg");
				PlayerProgress.setMode((byte) 1);
				if (PurchaseHelper.purchased[PurchaseType.BOSS.index()]) {
					// Plane 0 always counts as unlocked, so only indexes 1-3 can need buying; for
					// example, selectedPlane 2 maps to item 20 and PLANE_3.
					if(selectedPlane == 3 || selectedPlane == 2 || selectedPlane == 1){
						if(!isPlaneUnlocked(selectedPlane)){
							int itemId = 0;
							PurchaseType type = PurchaseType.PLANE_2;
							switch (selectedPlane){
							case 1:
								itemId = 19;
								type = PurchaseType.PLANE_2;
								break;
							case 2:
								itemId = 20;
								type = PurchaseType.PLANE_3;
								break;
							case 3:
								itemId = 21;
								type = PurchaseType.PLANE_4;
								break;
							}							
							PurchaseHelper.purchase(itemId, type);
							// Returning here skips super.clicked for the purchase path.
							return;
						}
					}
					UpgradeNavigator.open(1, PlaneSelectScreen.this);
				} else {
					PurchaseHelper.purchase(11, PurchaseType.BOSS);
				}
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				leftButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				leftButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		// Sets progress mode 0 and applies the same locked-plane purchase check as the left
		// button, with no BOSS requirement. Otherwise it opens navigator page 2 when the saved
		// level is 0, and page 0 for any other level.
		final Button rightButton = ButtonFactory.create(Assets.menuAtlas.findRegion("ui609"));
		rightButton.setPosition(270, 200);
		rightButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.play("button.ogg");
				PlayerProgress.setMode((byte) 0);
				if(selectedPlane == 3 || selectedPlane == 2 || selectedPlane == 1){
					if(!isPlaneUnlocked(selectedPlane)){
						int itemId = 0;
						PurchaseType type = PurchaseType.PLANE_2;
						switch (selectedPlane){
						case 1:
							itemId = 19;
							type = PurchaseType.PLANE_2;
							break;
						case 2:
							itemId = 20;
							type = PurchaseType.PLANE_3;
							break;
						case 3:
							itemId = 21;
							type = PurchaseType.PLANE_4;
							break;
						}
						PurchaseHelper.purchase(itemId, type);
						return;
					}
				}
				if (SaveData.getLevel() == 0) {
					UpgradeNavigator.open(2, PlaneSelectScreen.this);
				} else {
					UpgradeNavigator.open(0, PlaneSelectScreen.this);
				}
				super.clicked(event, x, y);
			}

			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				rightButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				rightButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});
		planeView.addActor(musicButton);
		planeView.addActor(infoButton);
		planeView.addActor(leftButton);
		planeView.addActor(rightButton);
		planeView.addAction(Actions.moveBy(0, -285, 0.9f));
		
		LayerManager.add(Layer.ui, planeView);
	}
	
	/**
	 * Adds the bonus button only when the context enables it. Its x is 480, the right edge of the
	 * 480-wide layout, and the move by its own width over 0.9 s slides it fully into view. It sits
	 * 5 units below the line at screenHeight - 285.
	 */
	private void showBonusButton() {
		if (bonusButton != null) {
			bonusButton.remove();
		}
		if (GameContext.bonusEnabled) {
			bonusButton = ButtonFactory.create(Assets.menuAtlas.findRegion("391"));
			
			bonusButton.setPosition(480, GameContext.screenHeight - 285 - (bonusButton.getHeight() + 5));
			
			bonusButton.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundPlayer.play("button.ogg");
					GameContext.platform.showBonus();
					
					super.clicked(event, x, y);
				}

				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					bonusButton.setColor(Color.GRAY);
					return super.touchDown(event, x, y, pointer, button);
				}
				
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					bonusButton.setColor(Color.WHITE);
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
			bonusButton.addAction(Actions.moveBy(-bonusButton.getWidth(), 0, 0.9f));
			LayerManager.add(Layer.ui, bonusButton);
		}
	}
	
	/**
	 * Places the title image so its top edge meets the bottom of the slid-down plane panel at
	 * screenHeight - 285.
	 */
	private void showTitle() {
		if (titleGroup != null) {
			titleGroup.remove();
		}
		titleGroup = new Group();
		
		Image title = new Image(Assets.menuAtlas.findRegion("ui500"));
		title.setPosition(0, GameContext.screenHeight - 285 - title.getHeight());
		titleGroup.addActor(title);
		
		LayerManager.add(Layer.ui, titleGroup);
	}
	/**
	 * Region names come from the plane index. Plane 0 uses ui301 and ui302, and plane 3 uses ui307
	 * and ui308, since the name is index*2+1 and the score is index*2+2.
	 */
	private void refreshPlane(){
		switching = true;
		if (planeGroup != null) {
			planeGroup.remove();
		}
		
		planeGroup = new Group();
		
		Image nameImage = new Image(Assets.menuAtlas.findRegion("ui30" + (selectedPlane *2 + 1)));
		nameImage.setPosition(0, 156);
		
		Image scoreImage = new Image(Assets.menuAtlas.findRegion("ui30" + (selectedPlane * 2 + 2)));
		scoreImage.setPosition(304, 199);
		planeGroup.addActor(nameImage);
		planeGroup.addActor(scoreImage);
		
		// The start button and plane image are rebuilt only when the selection differs from what
		// is displayed. On the first call displayedPlane is -1, so they are always rebuilt.
		if (displayedPlane != selectedPlane) {
			addStartButton();
			addPlaneImage();
		}
		
		planeGroup.addAction(Actions.sequence(Actions.delay(0.3f), createDelayedShow(0)));
		
		LayerManager.add(Layer.ui, planeGroup);
		// The swipe area and bonus button are re-added after the plane group, so they are rebuilt
		// on every switch.
		addSwipeArea();
		showBonusButton();
	}
	/**
	 * Creates an invisible touch region 480 wide from y 124 up to the panel's bottom edge. It
	 * turns flings and taps into plane changes.
	 */
	private void addSwipeArea() {
		if (swipeArea != null) {
			swipeArea.remove();
		}
		swipeArea = new Actor();
		swipeArea.setPosition(0, 124);
		swipeArea.setWidth(480);
		swipeArea.setHeight(GameContext.screenHeight - 285 - 124);
		
		swipeArea.addListener(new ActorGestureListener() {
			// Velocities of the last fling in the current gesture; the touchUp handler reads them
			// to decide whether the gesture was a swipe.
			float flingX, flingY;
			
			@Override
			public void fling(InputEvent event, float velocityX, float velocityY, int button) {
				flingX = velocityX;
				flingY = velocityY;
				super.fling(event, velocityX, velocityY, button);
			}
			@Override
			public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
				super.pan(event, x, y, deltaX, deltaY);
			}
			
			@Override
			public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
				flingX = flingY = 0; // each gesture starts without the last one's fling
				super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (!switching) {
					// A horizontal fling faster than 100 moves the selection. A rightward fling
					// goes to the previous plane and a leftward one to the next, so a fling of
					// -350 from plane 3 wraps to plane 0.
					if (Math.abs(flingX) > 100) {
						if (flingX >= 0) {
							selectedPlane--;
							if (selectedPlane < 0) {
								selectedPlane = 3;
							}
						} else {
							selectedPlane++;
							if (selectedPlane > 3) {
								selectedPlane = 0;
							}
						}
					} else if ((flingX == 0) && (flingY == 0)) {
						// a plain tap switches by the screen half it hit
						if(!(x > 240)){
							selectedPlane--;
							if (selectedPlane < 0) {
								selectedPlane = 3;
							}
						}else {
							selectedPlane++;
							if (selectedPlane > 3) {
								selectedPlane = 0;
							}
						}
					}
					
					// refreshPlane runs only when the index actually changed.
					if (displayedPlane != selectedPlane) {
						refreshPlane();
					}
				}
				super.touchUp(event, x, y, pointer, button);
			}
		});
		LayerManager.add(Layer.ui, swipeArea);
	}
	
	/**
	 * Spawns looping left and right arrow particle effects at x 70 and 410, both 416 units below
	 * the screen top.
	 */
	private void addArrows() {
		ParticleEffectActor leftArrow = EffectPlayer.get("leftarrow").spawn(70, GameContext.screenHeight - 416);
		leftArrow.setLoop(true);
		ParticleEffectActor rightArrow = EffectPlayer.get("rightarrow").spawn(410, GameContext.screenHeight - 416);
		rightArrow.setLoop(true);
		LayerManager.add(Layer.ui, leftArrow);
		LayerManager.add(Layer.ui, rightArrow);
	}
	/**
	 * Runs first in show, because every later builder reads menu atlas regions, the arrow effects
	 * and the restored selectedPlane.
	 */
	private void loadAssets() {
		Assets.loadMenu();
		EffectPlayer.load("leftarrow", "p/leftarrow.p", "p/arrow.pack");
		EffectPlayer.load("rightarrow", "p/rightarrow.p", "p/arrow.pack");
		
		// selected plane
		selectedPlane = SaveData.getSelectedPlane();
		displayedPlane = -1;
		
		SoundPlayer.setMusic("bgm_menu.ogg");
		SoundPlayer.playMusic();
	}

	@Override
	public void show() {
		// The order matters here. showPlanePanel must come before refreshPlane because
		// addStartButton and addPlaneImage add to planeView, and the popups are placed beneath the
		// panel and title.
		GameContext.setScreenIndex(1);
		PlayerProgress.setMode((byte) 0);
		// load assets
		loadAssets();
		// create menu
		PopupManager.showBackground();
		PopupManager.showBottomBar();
		PopupManager.showMainMenu();
		
		showPlanePanel();
		showTitle();
		refreshPlane();
		addArrows();
		
		DialogQueue.showPending();
		// When already signed today, this checks the tutorial and claims the VIP reward. Otherwise
		// it queues the gift panel on the plane view.
		if (PopupManager.signedToday) {
			checkTutorial();
			
			PopupManager.claimVipReward();
		} else {
			planeView.addAction(CustomAction.create(new CustomAction.ActionCallback() {
				// elapsed starts at 0, so the check passes on the first act call and the gift
				// panel opens on the first frame the action runs.
				float elapsed = 0;
				@Override
				public boolean act(float delta, Actor actor) {
					if (elapsed >= 0) {
						PopupManager.showGiftPanel();
						return true;//finish;
					}
					elapsed += delta;
					return false;
				}
			}));
		}
		GameContext.platform.onMenuShown();
		
	}
	
	/**
	 * Builds a clipped layer covering the same rectangle as the swipe area and stacks the effect
	 * player's back, middle, player and front layers in that order. It starts fully transparent
	 * and fades in over 0.5 s after the delay. It also reconfigures the player through
	 * selectPlane, attaches to the current plane group so the next refresh removes it with that
	 * group, and finally clears switching.
	 */
	void showEffectLayer(float delay) {
		if (effectLayer != null) {
			effectLayer.remove();
		}
		effectLayer = new ClipGroup();
		
		effectLayer.setColor(1, 1, 1, 0);
		effectLayer.setPosition(0, 124);
		effectLayer.setWidth(480);
		effectLayer.setHeight(GameContext.screenHeight - 285 - 124);
		effectLayer.setClipBounds(0, 0, 480, GameContext.screenHeight - 285 - 124);
		
		effectLayer.addActor(EffectPlayer.getBackLayer());

		effectLayer.addActor(EffectPlayer.getMiddleLayer());
		effectLayer.addActor(EffectPlayer.getPlayerLayer());
		effectLayer.addActor(EffectPlayer.getFrontLayer());
		// Puts the player at the horizontal centre, 240 below the panel edge.
		EffectPlayer.getPlayer().setPosition(240, GameContext.screenHeight - 285 - 240);
		effectLayer.addAction(Actions.sequence(Actions.delay(delay), Actions.fadeIn(0.5f)));
		
		selectPlane();
		planeGroup.addActor(effectLayer);
		switching = false;
	}

	@Override
	public void update() {
		EffectPlayer.updateAll();
		
		PlayerPlane player = EffectPlayer.getPlayer();
		player.getShadow().setPosition(player.getX(), player.getY());
		updateAnimation();
	}
	
	/**
	 * Removes any previous start button and adds a new one whose region shows whether the selected
	 * plane is unlocked. A click either moves to the upgrade screen with a 0.5 s fade, first
	 * resetting its slot to 0 and its tutorial flag, or starts the plane's purchase.
	 */
	public void addStartButton()
	{
		if(startButton != null){
			startButton.remove();
			startButton = null;
		}
		startButton = ButtonFactory.create(isPlaneUnlocked(selectedPlane) ? 
				new TextureRegion[]{Assets.menuAtlas.findRegion("ui605")} : new TextureRegion[]{Assets.menuAtlas.findRegion("ui606")});

		startButton.setPosition(155, 140);
		startButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundPlayer.play("button.ogg");
				if(isPlaneUnlocked(selectedPlane)){
					FadeTransition transition = FadeTransition.create(0.5f, 0);
					UpgradeScreen.selectedSlot = 0;
					UpgradeScreen.fromTutorial = false;
					PlaneSelectScreen.this.switchTo(GameContext.getUpgradeScreen(), transition);
				}else{
					// This branch only runs for a locked plane, and plane 0 is never locked, so
					// the switch always matches 1, 2 or 3.
					int itemId = 0;
					PurchaseType type = PurchaseType.PLANE_2;
					switch (selectedPlane){
					case 1:
						itemId = 19;
						type = PurchaseType.PLANE_2;
						break;
					case 2:
						itemId = 20;
						type = PurchaseType.PLANE_3;
						break;
					case 3:
						itemId = 21;
						type = PurchaseType.PLANE_4;
						break;
					}							
					PurchaseHelper.purchase(itemId, type);
				}
				super.clicked(event, x, y);
			}
			
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				startButton.setColor(Color.GRAY);
				return super.touchDown(event, x, y, pointer, button);
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				startButton.setColor(Color.WHITE);
				super.touchUp(event, x, y, pointer, button);
			}
		});

		planeView.addActor(startButton);
	}
	
	/**
	 * Plane image regions run from ui611 for plane 0 to ui614 for plane 3; the image is placed
	 * inside planeView.
	 */
	public void addPlaneImage()
	{
		if(planeImage != null){
			planeImage.remove();
			planeImage = null;
		}
		planeImage = new Image(Assets.menuAtlas.findRegion("ui61" + (selectedPlane + 1)));

		planeImage.setPosition(48f,65f);

		planeView.addActor(planeImage);
	}
	
	/**
	 * Plane 0 is always unlocked. Planes 1-3 follow the purchase flags PLANE_2 to PLANE_4, and any
	 * other index returns false.
	 */
	boolean isPlaneUnlocked(int index){
		if(index == 3 && PurchaseHelper.purchased[PurchaseType.PLANE_4.index()]){
			return true;
		}
		if(index == 2 && PurchaseHelper.purchased[PurchaseType.PLANE_3.index()]){
			return true;
		}
		if(index == 1 && PurchaseHelper.purchased[PurchaseType.PLANE_2.index()]){
			return true;
		}
		if(index == 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Clears every UI-layer actor, unloads the menu atlas and clears both the screen index and the
	 * static instance.
	 */
	@Override
	public void dispose() {
		LayerManager.clear(Layer.ui);
		Assets.unloadMenu();
		GameContext.setScreenIndex(-1);
		instance = null;
	}
	
	/**
	 * Rebuilds the start button so its image follows the current unlock state.
	 */
	public void refreshStartButton() {
		addStartButton();
	}
	/**
	 * Only teach id 1 does anything. It shows a 100 by 100 tap hint at x 319, 99 below the screen
	 * top. Tapping it marks the lesson done, commits, resets progress mode to 0 and opens
	 * navigator page 2.
	 */
	public void addTeachButton(final int teachId) {
		if (teachId == 1) {
			PopupManager.showTapHint(319, GameContext.screenHeight - 99, 100, 100, new ClickListener() {
				
				@Override
				public void clicked(InputEvent event, float x, float y) {
					SoundPlayer.play("button.ogg");
					SaveData.setTeachDone(teachId, true);
					
					ScreenManager.commit(0, null);
					
					PlayerProgress.setMode((byte) 0);
					UpgradeNavigator.open(2, PlaneSelectScreen.this);
					
					super.clicked(event, x, y);
				}
			});
		}
	}

	/**
	 * Saves the selection and restarts the showcase state. The pose timer and idleTimer go to 0
	 * and the pose becomes 6, then the player gets the plane index, showcase mode and power 100
	 * before reset and an effect refresh.
	 */
	public void selectPlane(){
		SaveData.setSelectedPlane(selectedPlane);
		
		// player
		PlayerPlane player = EffectPlayer.getPlayer();
		
		SaveData.setPoseTimer(0);
		idleTimer = 0f;
		SaveData.setPose(6);
		
		player.setPlaneIndex(selectedPlane);
		player.setShowcase(true);
		player.setPower(100);
		player.reset();
		
		EffectPlayer.refresh();
		
	}
	
	/**
	 * Does nothing while a switch is pending, that is while displayedPlane differs from
	 * selectedPlane. Otherwise, every 0.8 s it chooses an animation from the saved pose, applies
	 * it, resets the player and restarts the timer.
	 */
	public void updateAnimation(){
		
		if (displayedPlane != selectedPlane) {
			return;
		}
		idleTimer += Gdx.graphics.getDeltaTime();
		if (idleTimer >= 0.8f) {
			PlayerPlane player = EffectPlayer.getPlayer();
			switch(SaveData.getPose()) {
				
				// Pose 4 repeats g_13 three times and then queues g_3. Any other pose plays g_13
				// then g_8, but only when the effect state is 4. Plane 3 is excluded in both
				// cases.
				case 4:
					SaveData.setPoseTimer(0);
					if(selectedPlane != 3){
						player.setAnimationRepeat("g_13", (byte)3);
						player.queueAnimation("g_3");
					}
					break;
				default: 
					if (SaveData.getEffectState() == 4 && selectedPlane != 3) {
						player.setAnimation("g_13");
						player.queueAnimation("g_8");
					}
					break;
			}
			
			player.applyAnimation();
			player.reset();
			idleTimer = 0f;
		}
	}
	
	/**
	 * Lesson 1 is shown but not marked done here; it is completed from the tap hint in
	 * addTeachButton. Lesson 22 needs more than one unlocked level and is marked done as soon as
	 * it is shown. The platform is notified in every case.
	 */
	public void checkTutorial() {
		if (!SaveData.isTeachDone(1)) {
			PopupManager.showTextPanel(PlaneSelectScreen.instance, 1, new String[]{TextStrings.teach3.text()}, null);
		} else if (!SaveData.isTeachDone(22)) {
			if(SaveData.unlockedLevelCount() > 1){
				PopupManager.showTextPanel(PlaneSelectScreen.instance, 22, new String[]{TextStrings.teach22.text()}, null);
				SaveData.setTeachDone(22, true);
			}
		}
		GameContext.platform.onTutorialChecked();
	}

	@Override
	public void hide() {
		super.hide();
	}

	/**
	 * The UI layer is paused before the base pause runs, and resume unpauses it in the same order.
	 */
	@Override
	public void pause() {
		LayerManager.get(Layer.ui).setPaused(true);
		super.pause();
	}

	@Override
	public void resume() {
		LayerManager.get(Layer.ui).setPaused(false);
		super.resume();
	}
}
