/*
 * Runs the chapter-select screen as a single scene2d stage. It holds a swipeable ChapterPane with
 * twelve chapter groups and a final continue group, page arrows, a coin counter, bottom buttons
 * that open other stages, an endless-life countdown and a special-offer countdown that runs to the
 * next day. The constructor builds the widgets in initUI, then attaches input in initButton and
 * registers with DataManager. When the centred page changes, the pane calls back into
 * updateCurNum, which moves touch to that page and recolours the background. show and resume
 * restart both timers from stored data, and showGuide and updateGuide drive guide steps 2, 10 and
 * 13.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.AssetCheck;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.data.UserDataListener;
import com.mibevex.wario.group.ChapterSelect;
import com.mibevex.wario.group.ChapterSelect1;
import com.mibevex.wario.group.ChapterSelect10;
import com.mibevex.wario.group.ChapterSelect11;
import com.mibevex.wario.group.ChapterSelect12;
import com.mibevex.wario.group.ChapterSelect2;
import com.mibevex.wario.group.ChapterSelect3;
import com.mibevex.wario.group.ChapterSelect4;
import com.mibevex.wario.group.ChapterSelect5;
import com.mibevex.wario.group.ChapterSelect6;
import com.mibevex.wario.group.ChapterSelect7;
import com.mibevex.wario.group.ChapterSelect8;
import com.mibevex.wario.group.ChapterSelect9;
import com.mibevex.wario.group.ChapterSelectContinue;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.ChapterPane;
import com.mibevex.wario.util.CountDownTimer;
import com.mibevex.wario.util.DrawableHelper;
import com.mibevex.wario.util.LabelPropTimer;
import com.mibevex.wario.util.LabelTimer;
import com.mibevex.wario.util.SpecialCountDownTimer;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSTimer;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.WarioConfig;
import config.com.doodle.wario.excel.parser.MainGuide;

/**
 * The implemented callbacks are updateCurNum for the pane, end for the endless-life countdown,
 * specialEnd for the offer countdown, and updateCoin and updateScore for the data listener.
 */
public class UIStage extends WSStage implements ChapterPane.ChapterScrollListener,
		UserDataListener, CountDownTimer.CountDownEndListener, SpecialCountDownTimer.SpecialEndListener {
	private Image imgBack;
	private Image imgLeft;
	private Image imgRight;
	private Group gpCoin;
	private Image imgCoin;
	private Image imgBgCoin;
	private Image imgAddCoin;
	private Label lbCoin;

	/**
	 * The chapter group on the current page and the only one left touchable; getDifficulty and
	 * setDifficulty forward to it.
	 */
	private ChapterSelect gpChapter;
	private LabelPropTimer lbTimer;
	private LabelTimer lbSpecial;
	private Group gpLimited = new Group();
	private Image imgEndLess;
	private Image imgBgTime;

	private Label lbLimited;
	private Image imgBgLimited;
	private Image imgMain;
	private Image imgSlot;
	private Image imgShop;
	private Image imgTask;
	private Image imgAlbum;
	private Label lbTime;

	public ChapterPane pane;
	/**
	 * Assigned only by initInstance, so at most one UIStage is ever built through this class.
	 */
	public static UIStage instance;
	/**
	 * Pages in display order: chapters 1 to 12 at indexes 0 to 11, then the continue item at index
	 * 12, so a pane page number indexes this array directly.
	 */
	private Array<Group> gpList;

	private Group btnTask;
	private Group btnSlot;
	private Group btnAlbum;
	private Image imgTexture;

	/**
	 * Index of the centred pane page, kept equal to pane.getCurrentNum() by updateCurNum; updateUI
	 * reads it to pick colours and arrow visibility.
	 */
	private int chapterIndex;

	private CountDownTimer timer;
	private SpecialCountDownTimer specialTimer;

	private Image imgNewAlbum;
	private Image imgNewTask;
	private Image imgNewSlot;

	/**
	 * gpList must exist before init runs, because initUI calls initChapterPane, which clears and
	 * fills it.
	 */
	private UIStage(WSScreen screen, Viewport viewport) {
		super(screen, viewport, false);
		setIsAct(true);

		addGuideBack();
		gpList = new Array<Group>();

		init();
	}

	public void init() {
		initUI();
		initButton();
		DataManager.addListener(this);
	}

	private void initUI() {
		// The tint matches case 0 of updateUI, because the pane starts on page 0.
		imgMain = WSUtil.createImage("bg_di_chapter", 2, 2, 2, 2);
		imgMain.setColor(Color.valueOf("2F6F7BFF"));
		imgMain.setSize(WarioConfig.VIEWPORT_WIDTH, WarioConfig.VIEWPORT_HEIGHT);

		imgTexture = WSUtil.createImage("bg_dihuawen");
		imgBack = WSUtil.createImage("btn_back");
		imgLeft = WSUtil.createImage("btn_fanye");
		imgRight = WSUtil.createImage("btn_fanye");

		// Vertical positions here assume an 800-unit-tall layout; the texture is centred on that
		// height.
		imgTexture.setPosition(0, (800 - imgTexture.getHeight()) / 2);
		imgBack.setPosition(20, 780 - imgBack.getHeight());
		// The left arrow reuses the right arrow's art. With the origin at its centre, scaleX -1
		// mirrors it in place so it points left without shifting.
		imgLeft.setOrigin(imgLeft.getWidth() / 2, imgLeft.getHeight() / 2);
		imgLeft.setPosition(imgLeft.getWidth() - 15,
				(800 - imgLeft.getHeight()) / 2);
		imgLeft.setScaleX(-1);
		imgRight.setPosition(460 - imgLeft.getWidth(),
				(800 - imgRight.getHeight()) / 2);

		addActor(imgMain);
		addActor(imgTexture);
		addActor(imgBack);
		// Actors draw in the order they are added, so the pane goes in after the background and
		// back button but before the arrows, which keeps the arrows on top of it.
		initChapterPane();
		addActor(imgLeft);
		addActor(imgRight);

		gpCoin = new Group();

		imgBgCoin = WSUtil.createImage("bg_money_di");
		imgCoin = WSUtil.createImage("img_money");

		imgAddCoin = WSUtil.createImage("btn_jia");
		lbCoin = WSUtil.createFntLabel("9999", FontURI.fontJiben, Color.WHITE);

		gpCoin.addActor(imgBgCoin);
		gpCoin.addActor(imgAddCoin);
		gpCoin.addActor(imgCoin);
		gpCoin.addActor(lbCoin);

		// The coin background, coin icon and label are all centred vertically on the plus button's
		// height, which is the tallest piece of the row.
		imgBgCoin.setPosition(0, (imgAddCoin.getHeight() - imgBgCoin.getHeight())
				/ 2);
		imgAddCoin.setPosition(imgBgCoin.getWidth() - imgAddCoin.getWidth(), 0);
		imgCoin.setPosition(5, (imgAddCoin.getHeight() - imgCoin.getHeight())
				/ 2);

		lbCoin.setPosition(imgCoin.getWidth() + 20,
				(imgAddCoin.getHeight() - lbCoin.getHeight()) / 2 + 5);
		lbCoin.setAlignment(Align.center);

		addActor(gpCoin);
		// The group's lower-left corner ends up at x 270, y 725.
		gpCoin.setPosition(360 - 90, 725);

		imgSlot = WSUtil.createImage("btn_main_slots");

		imgTask = WSUtil.createImage("btn_task");
		imgAlbum = WSUtil.createImage("btn_album");
		imgShop = WSUtil.createImage("btn_shop");

		// The screen width minus the four button widths, split into five equal gaps: one at each
		// edge and one between each pair. For example, a 480-wide screen with four 90-wide buttons
		// gives (480 - 360) / 5 = 24.
		float space = (WarioConfig.VIEWPORT_WIDTH - imgSlot.getWidth() - imgAlbum.getWidth()
				- imgTask.getWidth() - imgShop.getWidth()) / 5;

		// The shop sits one gap in from a hard-coded right edge of 480; the other three are laid
		// out from the left edge.
		imgShop.setPosition(480 - space - imgShop.getWidth(), 10);

		// Slot, task and album are wrapped in groups so that the "new" badge moves with its icon
		// and the breathing scale action applies to both.
		btnSlot = new Group();
		btnTask = new Group();
		btnAlbum = new Group();

		btnSlot.setSize(imgSlot.getWidth(), imgSlot.getHeight());
		btnTask.setSize(imgTask.getWidth(), imgTask.getHeight());
		btnAlbum.setSize(imgAlbum.getWidth(), imgAlbum.getHeight());

		btnAlbum.setPosition(space, 10);
		btnTask.setPosition(2 * space + btnAlbum.getWidth(), 10);
		btnSlot.setPosition(3 * space + btnAlbum.getWidth() + btnTask.getWidth(), 10);

		addActor(btnSlot);
		addActor(btnTask);
		addActor(btnAlbum);
		addActor(imgShop);

		imgNewAlbum = WSUtil.createImage("img_new");
		imgNewTask = WSUtil.createImage("img_new");
		imgNewSlot = WSUtil.createImage("img_new");

		// The badge x values are chosen in stage coordinates and turned into group-local ones by
		// subtracting the group's x.
		imgNewAlbum.setPosition(90 - btnAlbum.getX(), 70);
		imgNewTask.setPosition(195 - btnTask.getX(), 65);
		imgNewSlot.setPosition(315 - btnSlot.getX(), 70);

		btnAlbum.addActor(imgAlbum);
		btnTask.addActor(imgTask);
		btnSlot.addActor(imgSlot);

		btnAlbum.addActor(imgNewAlbum);
		btnTask.addActor(imgNewTask);
		btnSlot.addActor(imgNewSlot);

		// The values passed in equal the stored flags, so no DataManager write happens here; the
		// calls only set the badges and the breathing actions.
		setNewAlbum(Asset.data.newAlbum);
		setNewTask(Asset.data.newTask);

		showNewSlot(Asset.data.freeSpin > 0);

		imgEndLess = WSUtil.createImage("img_lifefull1");
		imgBgTime = WSUtil.createImage("bg_lifefull");
		lbTime = WSUtil.createFntLabel("0:00:00", FontURI.fontJiben, Color.WHITE);

		imgBgTime.setPosition(120 + 5, 732);
		imgEndLess.setPosition(100,
				732 + imgBgTime.getHeight() / 2 - imgEndLess.getHeight() / 2);
		lbTime.setPosition(158, 736);
		lbTime.setFontScale(0.85f, 1);

		addActor(imgBgTime);
		addActor(imgEndLess);
		addActor(lbTime);

		// The countdown is added as an actor, so the stage's act calls drive it and it writes
		// through LabelPropTimer into lbTime.
		lbTimer = new LabelPropTimer(lbTime);
		timer = new CountDownTimer(lbTimer);
		addActor(timer);
		timer.setEndListener(this);

		startTimer();

		Image imgLimited = WSUtil.createImage("img_special_gift1");
		Image imgOff = WSUtil.createImage("img_special_off");

		gpLimited.addActor(imgLimited);
		gpLimited.addActor(imgOff);

		imgOff.setPosition(140, 10);
		// The group spans from the gift image to the right edge of the "off" image. Its origin is
		// centred, so the 0.35 scale shrinks it around its middle.
		gpLimited.setSize(imgOff.getX() + imgOff.getWidth(),
				imgLimited.getHeight());
		gpLimited.setOrigin(gpLimited.getWidth() / 2, gpLimited.getHeight() / 2);
		gpLimited.setScale(0.35f);

		gpLimited.setPosition(310, 585);

		addActor(gpLimited);

		imgBgLimited = WSUtil.createImage("img_specialdi");
		imgBgLimited.setPosition(313 + 80, 619);

		lbLimited = WSUtil.createFntLabel("23:59:59", FontURI.fontJiben,
				Color.WHITE);
		lbLimited.setPosition(318 + 80, 615);
		lbLimited.setFontScale(0.8f);

		addActor(imgBgLimited);
		addActor(lbLimited);

		// countdown of the special offer until the end of the day
		lbSpecial = new LabelTimer(lbLimited, true);
		specialTimer = new SpecialCountDownTimer(lbSpecial);
		// Counts from 0 seconds elapsed up to the seconds left before the next day, as given by
		// WSTimer.
		specialTimer.start(0, WSTimer.nextDayRemainTimeSec());
		addActor(specialTimer);
		specialTimer.setSpecailEndListener(this);

		// Finds the first incomplete chapter; completeChapter is read at indexes 1 to 12, so it
		// needs at least 13 entries. If chapters 1 and 2 are complete and 3 is not, i is 2, and
		// two nextChapter calls land on page 2. If every chapter is complete, targetIndex stays 0
		// and the pane stays on page 0.
		int targetIndex = 0;
		for (int i = 0; i < 12; i++) {
			if (!Asset.data.completeChapter[i + 1]) {
				targetIndex = i;
				break;
			}
		}

		for (int i = 0; i < targetIndex; i++) {
			nextChapter();
		}
	}

	private void initButton() {
		imgBack.addListener(new ButtonEffectClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {

				// Closing this stage before showing MainStage swaps the screens and ends this
				// stage's ad (see close).
				close();
				MainStage.instance.show();
				super.clicked(event, x, y);
			}
		});

		imgLeft.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, final int pointer,
					int button) {
				// Touches from a second or later finger are ignored, so only the primary pointer
				// turns pages; the same guard is used on every button below.
				if (pointer > 0) {
					return;
				}

				prevChapter();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		imgRight.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, final int pointer,
					int button) {
				if (pointer > 0) {
					return;
				}

				nextChapter();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		btnSlot.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, final int pointer,
					int button) {
				if (pointer > 0) {
					return;
				}

				// updateGuide runs first so that, during a guide step, opening the slot advances
				// the guide before SlotStage appears.
				updateGuide();
				SlotStage.instance.show();

				super.touchUp(event, x, y, pointer, button);
			}
		});

		gpLimited.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, final int pointer,
					int button) {
				if (pointer > 0) {
					return;
				}
				SpecialStage.instance.show();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		// The countdown label opens the same offer as the gift icon, but it uses a plain
		// ClickListener, so it gets none of the button effect.
		lbLimited.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, final int pointer,
					int button) {
				if (pointer > 0) {
					return;
				}

				SpecialStage.instance.show();
				super.touchUp(event, x, y, pointer, button);
			}
		});

		btnTask.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, final int pointer,
					int button) {
				if (pointer > 0) {
					return;
				}

				AchievementStage.instance.show();

				super.touchUp(event, x, y, pointer, button);
			}
		});

		imgShop.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, final int pointer,
					int button) {
				if (pointer > 0) {
					return;
				}

				// The shop icon and the plus button both log Shop_Open. The type value, IconOpen
				// or UIOpen, tells them apart, and this one calls showItems instead of show.
				ShopStage.instance.showItems();

				String[] paras = { "type" };
				Object[] objs = { "IconOpen" };
				Asset.doodleHelper.logEvent("Shop_Open", paras, objs);

				super.touchUp(event, x, y, pointer, button);
			}
		});

		btnAlbum.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, final int pointer,
					int button) {
				if (pointer > 0) {
					return;
				}

				updateGuide();
				AlbumStage.instance.show();

				super.touchUp(event, x, y, pointer, button);
			}
		});

		imgAddCoin.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, final int pointer,
					int button) {
				if (pointer > 0) {
					return;
				}

				ShopStage.instance.show();

				String[] paras = { "type" };
				Object[] objs = { "UIOpen" };
				Asset.doodleHelper.logEvent("Shop_Open", paras, objs);

				super.touchUp(event, x, y, pointer, button);
			}
		});

	}

	/**
	 * Rebuilds the pane from scratch: it clears gpList, creates the twelve chapter groups and the
	 * continue group in page order, wraps them in a new ChapterPane at y 200, and selects page 0.
	 */
	private void initChapterPane() {
		gpList.clear();

		ChapterSelect1 item1 = new ChapterSelect1(0, 1);
		ChapterSelect2 item2 = new ChapterSelect2(0, 2);
		ChapterSelect3 item3 = new ChapterSelect3(0, 3);
		ChapterSelect4 item4 = new ChapterSelect4(0, 4);

		ChapterSelect5 item5 = new ChapterSelect5(1, 5);
		ChapterSelect6 item6 = new ChapterSelect6(1, 6);
		ChapterSelect7 item7 = new ChapterSelect7(1, 7);
		ChapterSelect8 item8 = new ChapterSelect8(1, 8);

		ChapterSelect9 item9 = new ChapterSelect9(2, 9);
		ChapterSelect10 item10 = new ChapterSelect10(2, 10);
		ChapterSelect11 item11 = new ChapterSelect11(2, 11);
		ChapterSelect12 item12 = new ChapterSelect12(2, 12);

		gpList.add(item1);
		gpList.add(item2);
		gpList.add(item3);
		gpList.add(item4);
		gpList.add(item5);
		gpList.add(item6);
		gpList.add(item7);
		gpList.add(item8);
		gpList.add(item9);
		gpList.add(item10);
		gpList.add(item11);
		gpList.add(item12);

		ChapterSelectContinue itemContinue = new ChapterSelectContinue();
		gpList.add(itemContinue);

		pane = new ChapterPane(gpList, WarioConfig.VIEWPORT_WIDTH, 500, 264 / 3, 1, 25);

		pane.setPosition(0, 200);
		pane.setChapterScrollListener(this);

		addActor(pane);

		chapterIndex = 0;
		gpChapter = (ChapterSelect) gpList.get(chapterIndex);
		// Every page is made untouchable except the current one, so a neighbouring page that is
		// partly visible cannot take a tap.
		for (Group select : gpList) {
			select.setTouchable(Touchable.disabled);
		}
		gpChapter.setTouchable(Touchable.enabled);

		updateUI();
	}

	@Override
	public void end() {
		setPropTimeVisible(false);
	}

	@Override
	public void specialEnd() {
		showSpecial(false);
	}

	/**
	 * When AssetCheck reports endless life, the countdown restarts with two values converted by
	 * WSTimer.milToSec: the time already used, which is the current time minus endlessStart, and
	 * the total endlessDuration.
	 */
	public void startTimer() {
		if (AssetCheck.isEndLessLife()) {
			setPropTimeVisible(true);
			timer.start(
					WSTimer.milToSec(WSTimer.currentTimeMil()
							- Asset.data.endlessStart),
					WSTimer.milToSec(Asset.data.endlessDuration));
		} else {
			setPropTimeVisible(false);
		}
	}

	/**
	 * A permanent endlessLife flag wins over the argument: the icon stays on and the time
	 * background and label stay hidden. Otherwise all three follow visible.
	 */
	private void setPropTimeVisible(boolean visible) {
		if (Asset.data.endlessLife) {
			imgEndLess.setVisible(true);

			imgBgTime.setVisible(false);
			lbTime.setVisible(false);
		} else {
			imgEndLess.setVisible(visible);

			imgBgTime.setVisible(visible);
			lbTime.setVisible(visible);
		}
	}

	/**
	 * Writes through DataManager only when the requested state differs from the stored flag.
	 * Turning the badge off clears every action on btnAlbum, not just the breathing one, and
	 * resets its scale to 1.
	 */
	public void setNewAlbum(boolean visible) {
		if (Asset.data.newAlbum != visible) {
			DataManager.setNewAlbum(visible);
		}

		imgNewAlbum.setVisible(visible);

		if (visible) {
			WSUtil.addBreatheAction(btnAlbum, 0.05f, 0.8f);
		} else {
			btnAlbum.clearActions();
			btnAlbum.setScale(1);
		}
	}

	public void setNewTask(boolean visible) {
		if (Asset.data.newTask != visible) {
			DataManager.setNewTask(visible);
		}
		imgNewTask.setVisible(visible);
		if (visible) {
			WSUtil.addBreatheAction(btnTask, 0.05f, 0.8f);
		} else {
			btnTask.clearActions();
			btnTask.setScale(1);
		}
	}

	/**
	 * Unlike the album and task badges, this one is not stored; initUI drives it from freeSpin
	 * being greater than 0.
	 */
	public void showNewSlot(boolean visible) {
		imgNewSlot.setVisible(visible);
		if (visible) {
			WSUtil.addBreatheAction(btnSlot, 0.05f, 0.8f);
		} else {
			btnSlot.clearActions();
			btnSlot.setScale(1);
		}
	}

	public void showSpecial(boolean visible) {
		gpLimited.setVisible(visible);
		lbLimited.setVisible(visible);
		imgBgLimited.setVisible(visible);
	}

	private void prevChapter() {
		pane.prev();
	}

	private void nextChapter() {
		pane.next();
	}

	@Override
	public void updateCurNum() {
		chapterIndex = pane.getCurrentNum();
		gpChapter = (ChapterSelect) gpList.get(chapterIndex);
		for (Group select : gpList) {
			select.setTouchable(Touchable.disabled);
		}
		gpChapter.setTouchable(Touchable.enabled);
		updateUI();
	}

	@Override
	public void updateCoin() {
		lbCoin.setText(String.valueOf(Asset.data.coin));
	}

	@Override
	public void updateScore() {
	}

	@Override
	public void show() {
		super.show();
		updateCoin();
		updateButton();
		specialTimer.start(0, WSTimer.nextDayRemainTimeSec());
		startTimer();

		showGuide();

		showFeatureAdmob();
	}
	
	@Override
	public void close() {
		super.close();
		
		closeFeatureAdmob();
	}

	public void updateButton() {
		// When adFree is false, the whole bottom row is raised to MOVE_HEIGHT + 20; when it is
		// true, the row sits at y 10.
		if (WarioConfig.adFree) {
			btnSlot.setY(10);
			btnTask.setY(10);
			btnAlbum.setY(10);
			imgShop.setY(10);
		} else {
			btnSlot.setY(WarioConfig.MOVE_HEIGHT + 20);
			btnTask.setY(WarioConfig.MOVE_HEIGHT + 20);
			btnAlbum.setY(WarioConfig.MOVE_HEIGHT + 20);
			imgShop.setY(WarioConfig.MOVE_HEIGHT + 20);
		}
	}

	private void updateUI() {
		// The left arrow hides on page 0 and the right arrow on the last page, the continue item
		// at 12.
		imgLeft.setVisible(true);
		imgRight.setVisible(true);
		if (chapterIndex == 0) {
			imgLeft.setVisible(false);
		}
		if (chapterIndex == gpList.size - 1) {
			imgRight.setVisible(false);
		}

		// Each page gets its own background tint. The texture cycles through four images every
		// four pages, and it is re-centred on y 400 after each swap because the new drawable can
		// have a different height. The default case matches page 0.
		switch (chapterIndex) {
		case 0:
			imgMain.setColor(Color.valueOf("2F6F7BFF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		case 1:
			imgMain.setColor(Color.valueOf("597151FF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen2");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		case 2:
			imgMain.setColor(Color.valueOf("374254FF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen3");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		case 3:
			imgMain.setColor(Color.valueOf("555347FF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen4");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		case 4:
			imgMain.setColor(Color.valueOf("6F6242FF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		case 5:
			imgMain.setColor(Color.valueOf("335230FF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen2");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		case 6:
			imgMain.setColor(Color.valueOf("533B55FF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen3");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		case 7:
			imgMain.setColor(Color.valueOf("535353FF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen4");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		case 8:
			imgMain.setColor(Color.valueOf("3A5A65FF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		case 9:
			imgMain.setColor(Color.valueOf("34492AFF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen2");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		case 10:
			imgMain.setColor(Color.valueOf("1A251FFF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen3");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		case 11:
			imgMain.setColor(Color.valueOf("47493EFF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen4");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		case 12:
			imgMain.setColor(Color.valueOf("202020FF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;

		default:
			imgMain.setColor(Color.valueOf("2F6F7BFF"));
			DrawableHelper.setDrawable(imgTexture, "bg_dihuawen");
			imgTexture.setPosition(0, 400 - imgTexture.getHeight() / 2);

			break;
		}
	}

	/**
	 * The pane page index, where 12 means the continue item rather than a chapter.
	 */
	public int getChapterIndex() {
		return chapterIndex;
	}

	public int getDifficulty() {
		return gpChapter.getDifficulty();
	}

	public void setDifficulty(int difficulty) {
		gpChapter.setDifficulty(difficulty);
	}

	/**
	 * Creates the stage only on the first call; later calls keep the existing instance and ignore
	 * their arguments.
	 */
	public static void initInstance(WSScreen screen, Viewport viewport) {
		if (instance == null) {
			instance = new UIStage(screen, viewport);
		}
	}

	@Override
	public void showGuide() {
		// Guide step 2 adds a start button; steps 10 and 13 bring the slot or album button above
		// the guide backdrop so it stays visible and can be pressed. Each step points the arrow at
		// its target and logs Guide_Step with the step number. Any other step hides the backdrop
		// and the arrow.
		super.showGuide();

		if (MainGuide.getInstance().isCurrentStep(2)) {
			WSLog.log("guide id: 2");

			imgGuideBack.setVisible(true);
			imgGuideBack.toFront();

			// A start button that an earlier show at this step left goes first, so only one is shown.
			getRoot().removeActor(findActor("btnGuideStart"));
			final Image btnStart = WSUtil.createImage("btn_start");
			btnStart.setName("btnGuideStart");
			btnStart.setPosition(80 + 85, 233);
			addActor(btnStart);
			btnStart.addListener(new ButtonEffectClickListener() {

				@Override
				public void touchUp(InputEvent event, float x, float y,
						final int pointer, int button) {
					// The press effect runs first. A tap from an extra finger, or one that ends a
					// drag of the pane, is then dropped, so a swipe cannot start play.
					super.touchUp(event, x, y, pointer, button);
					if (pointer > 0 || pane.isDragged()) {
						return;
					}

					updateGuide();

					// The button is removed before PropStage opens, so it does not linger when
					// this stage is shown again.
					getRoot().removeActor(btnStart);

					PropStage.instance.show();
					PropStage.instance.isTest = false;
				}
			});

			WSUtil.setRightUp(imgGuideArrow, btnStart);
			WSUtil.addArrowAction(imgGuideArrow, 30, 30, 1);
			imgGuideArrow.setVisible(true);
			imgGuideArrow.toFront();

			String[] paras = { "type" };
			Object[] objs = { 2 };
			Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
		} else if (MainGuide.getInstance().isCurrentStep(10)) {
			WSLog.log("guide id: 10");

			imgGuideBack.setVisible(true);
			imgGuideBack.toFront();

			// Brought to the front after the backdrop, so it sits above it and keeps receiving
			// taps.
			btnSlot.toFront();

			WSUtil.setRightUp(imgGuideArrow, btnSlot);
			WSUtil.addArrowAction(imgGuideArrow, 30, 30, 1);
			imgGuideArrow.setVisible(true);
			imgGuideArrow.toFront();

			String[] paras = { "type" };
			Object[] objs = { 10 };
			Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
		} else if (MainGuide.getInstance().isCurrentStep(13)) {
			WSLog.log("guide id: 13");

			imgGuideBack.setVisible(true);
			imgGuideBack.toFront();

			btnAlbum.toFront();
			WSUtil.setRightUp(imgGuideArrow, btnAlbum);
			WSUtil.addArrowAction(imgGuideArrow, 30, 30, 1);
			imgGuideArrow.setVisible(true);
			imgGuideArrow.toFront();

			String[] paras = { "type" };
			Object[] objs = { 13 };
			Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
		} else {
			imgGuideBack.setVisible(false);
			imgGuideArrow.setVisible(false);
		}
	}

	/**
	 * Does nothing outside steps 2, 10 and 13. At step 2, if isFirstProp is false, the guide jumps
	 * straight to step 7; otherwise DataManager moves it forward. showGuide then redraws the
	 * overlay for the new step.
	 */
	private void updateGuide() {
		if (MainGuide.getInstance().isCurrentStep(2)
				|| MainGuide.getInstance().isCurrentStep(10)
				|| MainGuide.getInstance().isCurrentStep(13)) {
			if (MainGuide.getInstance().isCurrentStep(2)
					&& !Asset.data.isFirstProp) {
				DataManager.setGuideStep(7);

				showGuide();
			} else {
				DataManager.updateGuide();

				showGuide();
			}
		}
	}

	@Override
	public boolean keyUp(int keyCode) {
		if (keyCode == Keys.BACK) {
			close();
			MainStage.instance.show();
		}
		return true;
	}

	@Override
	public void resume() {
		super.resume();
		specialTimer.start(0, WSTimer.nextDayRemainTimeSec());
		startTimer();
	}

}
