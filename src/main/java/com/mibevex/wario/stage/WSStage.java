/*
 * Base scene2d stage for the game's pop-up layers. All but the no-argument constructor can add a
 * dimmed full-screen backdrop that closes the stage when tapped. Two of the viewport constructors
 * also build a hidden tutorial layer for subclasses to reveal: a darker backdrop, a speech dialog
 * and a pointing arrow. Visibility, touchability and an act flag are plain fields changed by show,
 * close and the setters, because Stage has no such state of its own. When debug is on, draw
 * outlines every visible leaf actor after the normal pass.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.WarioConfig;

public class WSStage extends Stage {

	protected WSScreen screen;
	protected Image imgGuideArrow, imgGuideBack, imgMan, imgTextBack, imgTap, imgBgBlack;
	protected Label lbText;
	protected Group gpDialog;

	/**
	 * One ShapeRenderer shared by every instance and used only by draw for the debug outlines.
	 */
	private static final ShapeRenderer renderer = new ShapeRenderer();

	/**
	 * Own visibility flag: it starts true, but every constructor sets it to false, and draw below
	 * never reads it.
	 */
	private boolean visible = true;
	private boolean touchable = true;
	private boolean isAct = false;
	private boolean isDebug = false;

	/**
	 * Rebuilt on every debug draw: cleared, then refilled by getActorRect with one closed outline
	 * per visible leaf actor.
	 */
	protected Array<Polygon> debugRect = new Array<Polygon>();

	/**
	 * Builds no backdrop or guide layer, so imgBgBlack stays null and disableBlack needs a stage
	 * made by another constructor.
	 */
	public WSStage() {
		super();
		this.gpDialog = new Group();
		setVisible(false);
	}

	public WSStage(WSScreen screen) {
		super();
		this.screen = screen;
		this.gpDialog = new Group();
		addBgBlack();
		setVisible(false);
	}

	/**
	 * Only the world size of the given viewport is copied into a new StretchViewport, so the two
	 * viewports are separate objects; drawing uses the game's shared batch.
	 */
	public WSStage(WSScreen screen, Viewport viewport) {
		super(new StretchViewport(viewport.getWorldWidth(), viewport.getWorldHeight()), WarioGame.game.getBatch());
		this.screen = screen;
		this.gpDialog = new Group();
		addBgBlack();
		addGuideBack();
		setVisible(false);
	}

	public WSStage(WSScreen screen, Viewport viewport, Batch batch) {
		super(new StretchViewport(viewport.getWorldWidth(), viewport.getWorldHeight()), batch);
		this.screen = screen;
		this.gpDialog = new Group();
		addBgBlack();
		addGuideBack();
		setVisible(false);
	}

	/**
	 * Never calls addGuideBack, so lbText, imgTap and the guide images stay null; showGuide needs
	 * a stage made by one of the other two viewport constructors.
	 */
	public WSStage(WSScreen screen, Viewport viewport, boolean showBlackBg) {
		super(new StretchViewport(viewport.getWorldWidth(), viewport.getWorldHeight()), WarioGame.game.getBatch());
		this.screen = screen;
		this.gpDialog = new Group();
		if (showBlackBg) {
			addBgBlack();
		}
		setVisible(false);
	}

	/**
	 * Added before anything else, the backdrop is the root's first child and so draws beneath all
	 * later actors; at 480 by 800 with 0.7 alpha it dims the screen behind the stage.
	 */
	private void addBgBlack() {
		imgBgBlack = WSUtil.createImage("bg_hei", 2, 2, 2, 2);
		imgBgBlack.setSize(480, 800);
		imgBgBlack.getColor().a = 0.7f;
		addActor(imgBgBlack);

		imgBgBlack.addListener(new ClickListener() {

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer (pointer 0) closes the stage, so lifting a second finger
				// does nothing.
				if (pointer <= 0) {
					WSStage.this.close();
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});

		// Returning true from touchDown on the root marks every touch on the stage as handled, so
		// Stage reports it as consumed and it does not reach input processors after this one.
		// Super is skipped, so no click tracking happens here.
		getRoot().addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				return true;
			}
		});
	}

	/**
	 * Builds the tutorial layer, hidden at first: a 0.6-alpha backdrop above the 0.7 one, a 480 by
	 * 165 dialog group 75 units above the bottom, and a guide arrow, added in that order so the
	 * arrow draws on top.
	 */
	protected void addGuideBack() {
		imgGuideBack = WSUtil.createImage("bg_hei", 2, 2, 2, 2);
		imgGuideBack.setSize(480, 800);
		imgGuideBack.getColor().a = 0.6f;
		addActor(imgGuideBack);
		imgGuideBack.setVisible(false);

		// Swallows touches on the guide backdrop while a guide is shown and, unlike imgBgBlack,
		// never closes the stage.
		imgGuideBack.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {

				return true;
			}
		});

		imgMan = WSUtil.createImage("img_xinshou3");
		imgTextBack = WSUtil.createImage("bg_task_di3", 9, 9, 9, 9);
		imgTextBack.setSize(480, 165);
		imgTap = WSUtil.createImage("img_xinshou4");
		lbText = WSUtil.createFntLabel("test dialog test dialog dialo", FontURI.fontJiben, WSColor.BLACKISH_GREEN);

		gpDialog.setSize(480, 165);

		imgTap.setPosition(260, 20);
		lbText.setPosition(150, 80);
		lbText.setAlignment(Align.center);
		lbText.setWrap(true);

		gpDialog.addActor(imgTextBack);
		gpDialog.addActor(imgMan);
		gpDialog.addActor(imgTap);
		gpDialog.addActor(lbText);

		// Pulses the tap hint without end: alpha = (sin(4t) + 1) / 4 + 0.5 runs between 0.5 and
		// 1.0. For example, it is 0.75 at t = 0 and 1.0 at t ≈ 0.39 s, with one cycle every 2π/4 ≈
		// 1.57 s. Returning false keeps the action attached.
		imgTap.addAction(new Action() {

			double usedTime = 0;

			@Override
			public boolean act(float delta) {
				usedTime += delta;
				imgTap.getColor().a = (float) (((Math.sin(usedTime * 4) + 1) / 4) + 0.5F);
				return false;
			}
		});

		gpDialog.setPosition(0, 75);
		addActor(gpDialog);
		gpDialog.setVisible(false);

		imgGuideArrow = WSUtil.createImage("img_xinshou1");
		addActor(imgGuideArrow);
		imgGuideArrow.setVisible(false);

		// Rotating about the image centre tilts the arrow 45 degrees clockwise without moving it.
		imgGuideArrow.setOrigin(imgGuideArrow.getWidth() / 2, imgGuideArrow.getHeight() / 2);
		imgGuideArrow.setRotation(-45);

	}

	/**
	 * Stops the dim backdrop from receiving touches, so tapping it no longer closes the stage;
	 * needs a constructor that called addBgBlack.
	 */
	public void disableBlack() {
		imgBgBlack.setTouchable(Touchable.disabled);
	}

	public void show() {
		setVisible(true);
	}

	public void close() {
		setVisible(false);
	}

	/**
	 * Restores the dialog layout that addGuideBack set (scale 1, wrapping, label at 150,80, dialog
	 * at 0,75) and shows the tap hint; the guide layer must already exist.
	 */
	public void showGuide() {
		lbText.setFontScale(1.0f);
		lbText.setWrap(true);
		lbText.setPosition(150, 80);
		imgTap.setVisible(true);

		gpDialog.setPosition(0, 75);
	}

	public WSScreen getScreen() {
		return screen;
	}

	public Actor findActor(String name) {
		return getRoot().findActor(name);
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isAct() {
		return isAct;
	}

	public void setIsAct(boolean isAct) {
		this.isAct = isAct;
	}

	public boolean isTouchable() {
		return touchable;
	}

	public void setTouchable(boolean touchable) {
		this.touchable = touchable;
	}

	public void resume() {

	}

	public void pause() {

	}

	/**
	 * Asks the shared helper to show an ad unless the config marks the game ad-free;
	 * closeFeatureAdmob hides it without that check.
	 */
	public void showFeatureAdmob() {
		if (!WarioConfig.adFree) {
			WSLog.log("show ad");
			Asset.doodleHelper.showAd(true);
		}
	}

	public void closeFeatureAdmob() {
		WSLog.log("close ad");
		Asset.doodleHelper.showAd(false);
	}

	public void setDebugAll(boolean isDebug) {
		this.isDebug = isDebug;
	}

	/**
	 * Walks the actor tree depth first. A visible group is descended into but not outlined itself,
	 * and an invisible actor is skipped along with its whole subtree. Every other visible actor
	 * adds a rectangle built from the stage position of its local origin plus its width and
	 * height. begin and end take a snapshot of the children so changes during the walk do not
	 * upset the loop.
	 */
	private void getActorRect(Group group) {
		Actor[] actors = group.getChildren().begin();
		int n = group.getChildren().size;

		for (int i = 0; i < n; i++) {
			if (actors[i] instanceof Group && actors[i].isVisible()) {
				getActorRect((Group) actors[i]);
			} else if (actors[i].isVisible()) {
				Vector2 bottomLeft = actors[i].localToStageCoordinates(new Vector2());
				Vector2 topRight = new Vector2(bottomLeft.x + actors[i].getWidth(), bottomLeft.y + actors[i].getHeight());

				// Five points with the first repeated last, so polyline draws a closed box; for
				// example, origin (10, 20) with size 30 by 40 gives 10,20 40,20 40,60 10,60 10,20.
				float[] rect = new float[] { bottomLeft.x, bottomLeft.y, topRight.x, bottomLeft.y, topRight.x, topRight.y, bottomLeft.x, topRight.y, bottomLeft.x, bottomLeft.y };

				Polygon poly = new Polygon(rect);
				debugRect.add(poly);
			}
		}
		group.getChildren().end();
	}

	@Override
	public void draw() {
		// Outlines are drawn after the normal scene so they sit on top, using the batch's matrices
		// so they line up with the actors.
		super.draw();
		if (isDebug) {
			debugRect.clear();
			getActorRect(getRoot());

			renderer.begin(ShapeRenderer.ShapeType.Line);
			renderer.setProjectionMatrix(getBatch().getProjectionMatrix());
			renderer.setTransformMatrix(getBatch().getTransformMatrix());

			for (int i = 0; i < debugRect.size; i++)
				renderer.polyline(debugRect.get(i).getVertices());

			renderer.end();
		}
	}
}
