/*
 * Shows the photo album. The album is a ten-page book where each page holds three levels as rows
 * of two frames: a failed photo on the left and a successful one on the right, for levels 1 to 28.
 * initInstance builds the single instance once, and that is when the UI, the button listeners and
 * the DataManager listener are set up. show resets to page 0 and fills the frames from Asset.data.
 * The arrow buttons change the page index, refresh the frames through updatePhoto and hand the
 * inner ActionPage copy to PageTurn, which has this stage as its page listener. Viewing a page
 * clears that page's new-photo flags and recomputes the completion bar.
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
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.data.UserDataListener;
import com.mibevex.wario.group.PageTurn;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.listener.PageListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.chapter.LockedPhotoStage;
import com.mibevex.wario.util.DrawableHelper;
import com.mibevex.wario.util.TaskProgressBar;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.MainGuide;

public class AlbumStage extends WSStage implements UserDataListener, PageListener {

	/**
	 * Set only by initInstance and null until then.
	 */
	public static AlbumStage instance;
	private Image imgMain, imgRight, imgLeft, imgBack, imgMid, imgUp, imgDown, imgStapleUp, imgStapleDown, imgNew;
	private Image imgPageLeft, imgPage;
	private Image imgBgCoin, imgCoin, imgAddCoin;
	private Image imgGuidePhoto;
	private Group gpCoin;
	private Label lbCoin, lbPercent, lbPageIndex;
	/**
	 * Frames, photos and new badges for the six slots, indexed 0 to 5. Even slots hold failed
	 * photos and odd slots successful ones, and slots 2k and 2k+1 share one level.
	 */
	private Array<Image> lock = new Array<Image>();
	private Array<Image> photo = new Array<Image>();
	private Array<Image> newPic = new Array<Image>();
	private TaskProgressBar progressBar;
	/**
	 * Copy of the page that PageTurn moves. It shows the page being left on a forward turn and the
	 * page being reached on a backward turn.
	 */
	private ActionPage actionPage;
	private PageTurn pageTurn;
	/**
	 * Zero-based page index from 0 to 9, kept in range by hiding the left arrow on page 0 and the
	 * right arrow on page 9.
	 */
	private int index = 0;
	/**
	 * Direction of the last turn. end refreshes the real slots only after a backward turn, because
	 * a forward turn refreshes them before animating.
	 */
	private boolean isPrev;
	/**
	 * Unlocked photo count and the total of two photos per level, 56, both fed to the progress
	 * bar.
	 */
	private int curCount, maxCount;

	private AlbumStage(WSScreen screen, Viewport viewport) {
		super(screen, viewport);
		init();
	}

	/**
	 * Creates the stage only on the first call; later calls keep the existing instance and ignore
	 * their arguments.
	 */
	public static void initInstance(WSScreen screen, Viewport viewport) {
		if (instance == null) {
			instance = new AlbumStage(screen, viewport);
		}
	}

	/**
	 * initButton must run after initUI because it attaches listeners to images that initUI
	 * creates.
	 */
	private void init() {
		initUI();
		initButton();
		DataManager.addListener(this);
	}

	/**
	 * Actors are added in draw order, so later ones sit on top: backgrounds, album base, labels,
	 * slots, staples, then navigation and the guide overlay.
	 */
	private void initUI() {
		imgUp = WSUtil.createImage("bg_di_chapter", 1, 1, 1, 1);
		imgUp.setColor(Color.valueOf("D8E8CEFF"));
		imgUp.setSize(480, 85);
		imgUp.setPosition(0, 716);

		imgMid = WSUtil.createImage("bg_di_chapter", 1, 1, 1, 1);
		imgMid.setColor(Color.valueOf("B7D068FF"));
		imgMid.setSize(480, 687);
		imgMid.setPosition(0, 36);

		imgDown = WSUtil.createImage("bg_di_chapter", 1, 1, 1, 1);
		imgDown.setColor(Color.valueOf("677738FF"));
		imgDown.setSize(480, 36);
		imgDown.setPosition(0, 0);

		imgMain = WSUtil.createImage("img_album_di");
		imgMain.setPosition(240 - imgMain.getWidth() / 2, 47);

		imgStapleUp = WSUtil.createImage("img_album_kou");
		imgStapleUp.setPosition(0, 532);

		imgStapleDown = WSUtil.createImage("img_album_kou");
		imgStapleDown.setPosition(0, 186);

		Image bgKnob = WSUtil.createImage("img_album_jin1");
		Image knob = WSUtil.createImage("img_album_jin2");
		progressBar = new TaskProgressBar(knob, bgKnob);
		// The bar rests on the top edge of the album base.
		progressBar.setPosition(240 - progressBar.getWidth() / 2, imgMain.getY() + imgMain.getHeight());

		lbPercent = WSUtil.createFntLabel("0%", FontURI.fontJiben, Color.WHITE);
		lbPercent.setPosition(240 - lbPercent.getPrefWidth() / 2, progressBar.getY() - 7);

		lbPageIndex = WSUtil.createFntLabel("10/10", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
		lbPageIndex.setAlignment(Align.center);
		lbPageIndex.setPosition(imgMain.getX() + imgMain.getWidth() - lbPageIndex.getPrefWidth() - 10, imgMain.getY() + imgMain.getHeight() - lbPageIndex.getPrefHeight() + 13);

		addActor(imgUp);
		addActor(imgMid);
		addActor(imgDown);
		addActor(imgMain);
		addActor(lbPageIndex);
		addActor(progressBar);
		addActor(lbPercent);

		initPhoto();

		addActor(imgStapleUp);
		addActor(imgStapleDown);

		imgBack = WSUtil.createImage("btn_back");
		imgBack.setPosition(20, 780 - imgBack.getHeight());
		addActor(imgBack);

		gpCoin = new Group();
		imgBgCoin = WSUtil.createImage("bg_money_di");
		imgCoin = WSUtil.createImage("img_money");
		imgAddCoin = WSUtil.createImage("btn_jia");
		lbCoin = WSUtil.createFntLabel("9999", FontURI.fontJiben, Color.WHITE);
		gpCoin.addActor(imgBgCoin);
		gpCoin.addActor(imgAddCoin);
		gpCoin.addActor(imgCoin);
		gpCoin.addActor(lbCoin);
		// Each child of the coin group is centred vertically against the add button's height, and
		// the add button is pinned to the right end of the background.
		imgBgCoin.setPosition(0, (imgAddCoin.getHeight() - imgBgCoin.getHeight()) / 2);
		imgAddCoin.setPosition(imgBgCoin.getWidth() - imgAddCoin.getWidth(), 0);
		imgCoin.setPosition(5, (imgAddCoin.getHeight() - imgCoin.getHeight()) / 2);
		lbCoin.setPosition(imgCoin.getWidth() + 20, (imgAddCoin.getHeight() - lbCoin.getHeight()) / 2 + 5);
		lbCoin.setAlignment(Align.center);
		addActor(gpCoin);
		gpCoin.setPosition(270, 725);

		imgPageLeft = WSUtil.createImage("img_album_fanye", 21, 91, 25, 28);
		imgPageLeft.setSize(118, imgMain.getHeight());
		// Fixed page edge, drawn partly off the left side of the screen at x -55.
		imgPageLeft.setPosition(-55, imgMain.getY());
		addActor(imgPageLeft);

		// Moving page edge, visible only while update receives a progress below 0.9.
		imgPage = WSUtil.createImage("img_album_fanye", 21, 91, 25, 28);
		imgPage.setSize(118, imgMain.getHeight());
		addActor(imgPage);

		imgLeft = WSUtil.createImage("btn_fanye");
		imgRight = WSUtil.createImage("btn_fanye");
		imgLeft.setOrigin(imgLeft.getWidth() / 2, imgLeft.getHeight() / 2);
		// Mirrored around its centre so the same arrow art points left.
		imgLeft.setScaleX(-1);
		imgLeft.setPosition(15, 400 - imgLeft.getHeight() / 2);
		imgRight.setPosition(480 - 15 - imgRight.getWidth(), 400 - imgRight.getHeight() / 2);
		addActor(imgLeft);
		addActor(imgRight);

		// Guide-only copy of the level 1 failed photo; showGuide moves it over slot 0.
		imgGuidePhoto = WSUtil.createImage("f1");
		imgNew = WSUtil.createImage("img_album_new");
		imgNew.setTouchable(Touchable.disabled);
		imgNew.setScale(0.7f);
		addActor(imgGuidePhoto);
		addActor(imgNew);

		imgGuidePhoto.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer reacts, as in every touch listener of this stage.
				if (pointer <= 0) {
					// Advances the guide before opening failed photo 1, the photo this overlay
					// shows.
					updateGuide();
					DataManager.updateBrowseTimes();
					FlashStage.instance.showFailed(1);
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});
	}

	/**
	 * Builds six slots: frames, photos centred in their frames, and new badges. (5 - i) / 2 uses
	 * integer division, so slots 0-1 form the top row, 2-3 the middle and 4-5 the bottom. Even
	 * slots go in the left column at x 85 and odd ones in the right column at x 260.
	 */
	private void initPhoto() {
		lock.clear();
		photo.clear();

		Image imgLock;
		for (int i = 0; i < 6; i++) {
			imgLock = WSUtil.createImage("img_album_kuang");
			if (i % 2 == 0) {
				imgLock.setPosition(85, (5 - i) / 2 * (imgLock.getHeight() + 10) + 90);
			} else {
				imgLock.setPosition(260, (5 - i) / 2 * (imgLock.getHeight() + 10) + 90);
			}
			addActor(imgLock);
			lock.add(imgLock);

			// The photo is added later and lies on top of its frame, so the frame gets the tap
			// only while its photo is hidden. Tapping an empty frame therefore opens the
			// locked-photo stage.
			imgLock.addListener(new ClickListener() {
				@Override
				public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
					if (pointer <= 0) {
						LockedPhotoStage.instance.show();
						super.touchUp(event, x, y, pointer, button);
					}
				}
			});
		}

		Image imgPhoto;
		for (int i = 0; i < 6; i++) {
			imgPhoto = WSUtil.createImage("s1");
			float x = lock.get(i).getX() + lock.get(i).getWidth() / 2 - imgPhoto.getWidth() / 2;
			float y = lock.get(i).getY() + lock.get(i).getHeight() / 2 - imgPhoto.getHeight() / 2 + 1;
			imgPhoto.setPosition(x, y);
			addActor(imgPhoto);
			photo.add(imgPhoto);
		}
		for (int i = 0; i < 6; i++) {
			Image imgNew = WSUtil.createImage("img_album_new");
			imgNew.setTouchable(Touchable.disabled);
			// The badge sits at the frame's left, 140 above the frame's bottom.
			imgNew.setPosition(7 + lock.get(i).getX(), lock.get(i).getY() + 140);
			imgNew.setScale(0.7f);
			addActor(imgNew);
			newPic.add(imgNew);
		}
		// Placed at the same spot as imgMain (centred, y 47) so the copy overlays the real page.
		actionPage = new ActionPage();
		actionPage.setPosition(240 - actionPage.getWidth() / 2, 47);
		addActor(actionPage);
		pageTurn = new PageTurn(actionPage);
		pageTurn.setPageListener(this);
	}

	private void initButton() {
		imgBack.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer <= 0) {
					AlbumStage.this.close();
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});
		imgAddCoin.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer <= 0) {
					// Closes the album before opening the shop, and logs the shop opening with the
					// album as its source.
					AlbumStage.this.close();
					ShopStage.instance.show();
					String paras[] = { "type" };
					Object objs[] = { "AlbumOpen" };
					Asset.doodleHelper.logEvent("Shop_Open", paras, objs);
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});

		imgLeft.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer <= 0) {
					prevPage();
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});
		imgRight.addListener(new ButtonEffectClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				if (pointer <= 0) {
					nextPage();
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});
	}

	@Override
	public void updateCoin() {
		lbCoin.setText(String.valueOf(Asset.data.coin));
	}

	@Override
	public void updateScore() {

	}

	/**
	 * Switches all four navigation buttons together, so no page change or exit can start while a
	 * turn reports progress.
	 */
	private void setButtonTouchable(Touchable touchable) {
		imgLeft.setTouchable(touchable);
		imgRight.setTouchable(touchable);
		imgBack.setTouchable(touchable);
		imgAddCoin.setTouchable(touchable);
	}

	@Override
	public void show() {
		super.show();
		updateCoin();
		index = 0;
		imgLeft.setVisible(false);
		imgRight.setVisible(true);
		imgPage.setVisible(false);
		pageTurn.setVisible(false);
		setButtonTouchable(Touchable.enabled);
		updatePhoto();
		actionPage.updatePage(0);
		showGuide();
		showFeatureAdmob();
	}

	@Override
	public void close() {
		super.close();
		showFeatureAdmob();
	}

	/**
	 * Backward turn: the copy is set to the destination page while the real slots keep the old
	 * page until end refreshes them. The turn runs with 0.5f.
	 */
	private void prevPage() {
		index--;
		isPrev = true;
		imgLeft.setVisible(index > 0);
		// The last page index is 9 (ten pages, labelled "1/10" to "10/10").
		imgRight.setVisible(index < 9);
		actionPage.updatePage(index);
		pageTurn.prevPage(0.5f);
	}

	/**
	 * Forward turn: the real slots switch to the new page at once, and the copy gets the page just
	 * left (index - 1) for PageTurn.nextPage.
	 */
	private void nextPage() {
		index++;
		isPrev = false;
		imgLeft.setVisible(index > 0);
		imgRight.setVisible(index < 9);
		updatePhoto();
		actionPage.updatePage(index - 1);
		pageTurn.nextPage(0.5f);
	}

	@Override
	public void end() {
		if (isPrev) {
			updatePhoto();
		}
		pageTurn.setVisible(false);
		imgPage.setVisible(false);
		setButtonTouchable(Touchable.enabled);
	}

	@Override
	public void update(float percent) {
		setButtonTouchable(Touchable.disabled);
		if (percent < 0.9) {
			imgPage.setVisible(true);
			imgPage.setSize(110 + 200 * (0.9f - percent), imgMain.getHeight());
			imgPage.invalidate();
			imgPage.setPosition(imgMain.getX() + imgMain.getWidth() * percent - imgPage.getWidth() + 24, imgMain.getY());
		} else {
			imgPage.setVisible(false);
		}
	}

	/**
	 * Slot i shows level index * 3 + 1 + i / 2, so page 0 shows levels 1, 1, 2, 2, 3, 3. Page 9
	 * shows 28, 28, then 29 and 30, which are hidden. Showing an unlocked photo clears its new
	 * flag, so its badge appears on that visit only.
	 */
	private void updatePhoto() {
		lbPageIndex.setText((index + 1) + "/10");
		for (int i = 0; i < 6; i++) {
			int level = index * 3 + 1 + i / 2;
			// Levels past 28 have no photos, so the frame, photo and badge are all hidden.
			if (level > 28) {
				photo.get(i).setVisible(false);
				lock.get(i).setVisible(false);
				newPic.get(i).setVisible(false);
			} else {
				boolean show;
				String stringID;
				int failedNum, successfulNum;
				if (i % 2 == 0) {
					stringID = "f" + level;
					failedNum = level;
					show = Asset.data.f[failedNum];
					if (show) {
						newPic.get(i).setVisible(Asset.data.newPicF[failedNum]);
						// The flag is cleared right after it is read, and the new-flag scan below
						// sees the cleared value.
						Asset.data.newPicF[failedNum] = false;
						final int num = failedNum;
						// Slots are reused across pages, so old listeners are removed first and
						// the tap opens only the current level's photo.
						photo.get(i).clearListeners();
						photo.get(i).addListener(new ClickListener() {
							@Override
							public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
								if (pointer <= 0) {
									DataManager.updateBrowseTimes();
									FlashStage.instance.showFailed(num);
									super.touchUp(event, x, y, pointer, button);
								}
							}
						});
					}
				} else {
					stringID = "s" + level;
					successfulNum = level;
					show = Asset.data.s[successfulNum];
					if (show) {
						newPic.get(i).setVisible(Asset.data.newPicS[successfulNum]);
						Asset.data.newPicS[successfulNum] = false;
						final int num = successfulNum;
						photo.get(i).clearListeners();
						photo.get(i).addListener(new ClickListener() {
							@Override
							public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
								if (pointer <= 0) {
									DataManager.updateBrowseTimes();
									FlashStage.instance.showSuccessful(num);
									super.touchUp(event, x, y, pointer, button);
								}
							}
						});
					}
				}
				// The drawable is set even for locked levels, where only the visibility hides it.
				DrawableHelper.setDrawable(photo.get(i), stringID);
				photo.get(i).setVisible(show);

				if (!show) {
					newPic.get(i).setVisible(false);
				}
				lock.get(i).setVisible(true);
			}
		}

		DataManager.update();
		boolean hasNew = false;
		// Scans levels 1 to 28 of both kinds; index 0 of the flag arrays is never read here. Once
		// no flag remains, the new-album marker on UIStage is turned off, and this method never
		// turns it on.
		for (int i = 1; i <= 28; i++) {
			if (Asset.data.newPicS[i] || Asset.data.newPicF[i]) {
				hasNew = true;
				break;
			}
		}
		if (!hasNew) {
			UIStage.instance.setNewAlbum(false);
		}

		// Counts unlocked photos of both kinds. The percentage uses integer division and rounds
		// down, e.g. 13 of 56 gives 1300 / 56 = 23%.
		curCount = 0;
		for (int i = 1; i <= 28; i++) {
			if (Asset.data.s[i]) {
				curCount++;
			}
			if (Asset.data.f[i]) {
				curCount++;
			}
		}
		maxCount = 56;
		progressBar.setCurCount(curCount);
		progressBar.setMaxCount(maxCount);
		lbPercent.setText(curCount * 100 / maxCount + "%");
	}

	@Override
	public void showGuide() {
		super.showGuide();
		if (MainGuide.getInstance().isCurrentStep(14)) {
			WSLog.log("guide id: 14");
			imgGuideBack.setVisible(true);
			imgGuideBack.toFront();

			imgGuidePhoto.setVisible(true);
			imgGuidePhoto.toFront();
			imgGuidePhoto.setPosition(photo.get(0).getX(), photo.get(0).getY());

			imgNew.setVisible(true);
			imgNew.toFront();
			imgNew.setPosition(newPic.get(0).getX(), newPic.get(0).getY());

			WSUtil.setRightUp(imgGuideArrow, imgGuidePhoto);
			WSUtil.addArrowAction(imgGuideArrow, 30, 30, 1);
			imgGuideArrow.setVisible(true);
			imgGuideArrow.toFront();
			String paras[] = { "type" };
			Object objs[] = { 14 };
			Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
		} else {
			imgGuidePhoto.setVisible(false);
			imgGuideBack.setVisible(false);
			imgGuideArrow.setVisible(false);
			imgNew.setVisible(false);
		}
	}

	/**
	 * Does nothing unless step 14 is current; otherwise it advances the guide and re-runs
	 * showGuide so the overlays match the new step.
	 */
	private void updateGuide() {
		if (MainGuide.getInstance().isCurrentStep(14)) {
			DataManager.updateGuide();
			showGuide();
		}
	}

	@Override
	public boolean keyUp(int keyCode) {
		if (keyCode == Keys.BACK) {
			close();
		}
		return true;
	}

	/**
	 * Display-only copy of the page used as the turning sheet. It has the same frames, photos and
	 * badges as the real slots, placed relative to its own base image, and it adds no listeners.
	 */
	class ActionPage extends Group {
		private Array<Image> lock = new Array<Image>();
		private Array<Image> photo = new Array<Image>();
		private Array<Image> newPic = new Array<Image>();
		private Image imgMain;

		public ActionPage() {
			imgMain = WSUtil.createImage("img_album_di");
			setSize(imgMain.getWidth(), imgMain.getHeight());
			addActor(imgMain);

			lock.clear();
			photo.clear();

			Image imgLock;
			for (int i = 0; i < 6; i++) {
				imgLock = WSUtil.createImage("img_album_kuang");
				if (i % 2 == 0) {
					// Same row and column rule as initPhoto, offset to the group's own origin.
					imgLock.setPosition(55, (5 - i) / 2 * (imgLock.getHeight() + 10) + 43);
				} else {
					imgLock.setPosition(230, (5 - i) / 2 * (imgLock.getHeight() + 10) + 43);
				}
				addActor(imgLock);
				lock.add(imgLock);
			}

			Image imgPhoto;
			for (int i = 0; i < 6; i++) {
				imgPhoto = WSUtil.createImage("s1");
				float x = lock.get(i).getX() + lock.get(i).getWidth() / 2 - imgPhoto.getWidth() / 2;
				float y = lock.get(i).getY() + lock.get(i).getHeight() / 2 - imgPhoto.getHeight() / 2 + 1;
				imgPhoto.setPosition(x, y);
				addActor(imgPhoto);
				photo.add(imgPhoto);
			}
			for (int i = 0; i < 6; i++) {
				Image imgNew = WSUtil.createImage("img_album_new");
				imgNew.setPosition(7 + lock.get(i).getX(), lock.get(i).getY() + 140);
				imgNew.setScale(0.7f);
				addActor(imgNew);
				newPic.add(imgNew);
			}
		}

		/**
		 * Uses the same level mapping as updatePhoto, but reads the new flags without clearing
		 * them.
		 */
		public void updatePage(int index) {
			for (int i = 0; i < 6; i++) {
				int level = index * 3 + 1 + i / 2;
				if (level > 28) {
					photo.get(i).setVisible(false);
					lock.get(i).setVisible(false);
				} else {
					boolean show;
					String stringID;
					int failedNum, successfulNum;
					if (i % 2 == 0) {
						failedNum = level;
						stringID = "f" + failedNum;
						show = Asset.data.f[failedNum];
						if (show) {
							newPic.get(i).setVisible(Asset.data.newPicF[failedNum]);
						}
					} else {
						successfulNum = level;
						stringID = "s" + successfulNum;
						show = Asset.data.s[successfulNum];
						if (show) {
							newPic.get(i).setVisible(Asset.data.newPicS[successfulNum]);
						}
					}
					DrawableHelper.setDrawable(photo.get(i), stringID);
					photo.get(i).setVisible(show);
					if (!show) {
						newPic.get(i).setVisible(false);
					}
				}
			}
		}
	}
}
