/*
 * Plays fly-to-target animations for items gained or spent. Each call takes a pooled group holding
 * an icon and a "+N" or "-N" label, places it at the start point and moves it along a Bezier curve
 * to the end point over one second. When the move ends or is cleared, the group returns to the
 * pool and leaves the stage, and the action leaves the list of running moves. A single shared
 * instance is created by initInstance.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.action.BezierMoveAction;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.DrawableHelper;
import com.mibevex.wario.util.WSUtil;

import java.text.DecimalFormat;
import java.util.Arrays;

public class MainCollectAnimationLayer extends WSStage {

	/**
	 * Set once by initInstance; callers use it after that.
	 */
	public static MainCollectAnimationLayer instance;
	public static void initInstance(WSScreen screen, Viewport viewport){
		if(instance == null)
			instance = new MainCollectAnimationLayer(screen, viewport);
	}
	
	private Label lbFps,lbHeap;
	
	private MainCollectAnimationLayer(WSScreen screen, Viewport viewport) {
		super(screen, viewport,false);
		
		bezierActions.clear();
		groups.clear();
		setVisible(true);
	}
	
	//外部入口
	public void addItem(Vector2 startPos, Vector2 endPos, String stringID, int num) {
		doAddItem(startPos, endPos, stringID ,num);
	}
	
	public void subtractItem(Vector2 startPos, Vector2 endPos, String stringID,int num) {
		doSubtract(startPos, endPos, stringID, num);
	}
	
	private void doAddItem(Vector2 startPos, Vector2 endPos,String stringID, int num) {
		Group group = getCollectItem(stringID, num, ADD);//创建图标和文字label
		addMoveAction(group,startPos,endPos);//创建移动动作
	}

	private void doSubtract(Vector2 startPos, Vector2 endPos,String stringID, int num) {
		Group group = getCollectItem(stringID, num, SUBTRACT);//创建图标和文字label
		addMoveAction(group,startPos,endPos);//创建移动动作
	}
	
	private void addMoveAction(Actor actor,Vector2 startPos,Vector2 endPos){
		addActor(actor);

		Vector2 startScreenPos = new Vector2(startPos.x,startPos.y);
		// The control point is the midpoint lowered by 200, so the path dips before rising to the
		// end. For example, start (100,100) and end (300,500) give midpoint (200,300) and control
		// point (200,100).
		Vector2 midPos = new Vector2(startScreenPos.x + (endPos.x - startScreenPos.x)/2f, startScreenPos.y + (endPos.y - startScreenPos.y)/2f);
		midPos.y -= 200;
		
		actor.setVisible(true);
		// Only the control point and end point go to the action; the actor is placed at the start
		// before the action is attached.
		actor.setPosition(startScreenPos.x, startScreenPos.y);
		//添加移动动作
		BezierMoveAction bezierAction =  createBezierMoveAction(midPos, endPos);
		actor.addAction(bezierAction);
		bezierActions.add(bezierAction);
	}
	
	private BezierMoveAction createBezierMoveAction(Vector2 midPos, Vector2 endPos) {
		BezierMoveAction bezierMoveAction = new BezierMoveAction() {
			@Override
			protected void begin() {
				super.begin();
			}

			@Override
			public void end() {
				super.end();
				// end and clear both return the group to the pool and drop this action from
				// bezierActions; clearActions depends on that removal.
				pool.free((Group)actor);
				actor.remove();
				bezierActions.removeValue(this, true);
			}

			@Override
			public void clear() {
				super.clear();
				pool.free((Group)actor);
				actor.remove();
				bezierActions.removeValue(this, true);
			}
		};
		bezierMoveAction.setBezierPoints(Arrays.asList(midPos, endPos));
		bezierMoveAction.setDuration(ANIMATION_DURATION);

		return bezierMoveAction;
	}

	/**
	 * Running moves; each entry removes itself when it ends or is cleared.
	 */
	private Array<BezierMoveAction> bezierActions = new Array<BezierMoveAction>();

	public static final float ANIMATION_DURATION = 1.0f;


	private Array<Group>	groups = new Array<Group>();
	
	public static final String ADD = " +";
	public static final String SUBTRACT = " -";
	/**
	 * 创建一个图片和一个text文本
	 */
	private Group getCollectItem(String imgName,int num,String strSymbol) {
		// Pooled groups always contain children named "img" and "label", built in newObject, and
		// the lookups below depend on those names.
		Group group = pool.obtain();
		Image img = group.findActor("img");
		// A reused group may still carry an earlier icon, scale or text, so each of these is reset
		// here.
		img.setScale(1f);
		DrawableHelper.setDrawable(img, imgName);
		Label lb = group.findActor("label");
		lb.setStyle(new Label.LabelStyle(WSUtil.createBmpFont(Gdx.files.internal(FontURI.fontTitle)),Color.WHITE));
		lb.setFontScale(0.7f, 0.7f);
		lb.setText(strSymbol + num);
		lb.layout();
		
		// Places the label just right of the icon, raised by about a third of the icon's height
		// less 3.
		lb.setPosition(img.getX() + img.getWidth(), img.getY()+img.getHeight()/3-3);

		return group;
	}

	public void clearActions(){
		// each clear() removes its action from bezierActions, so walk backwards
		for(int i = bezierActions.size - 1; i >= 0; i--){
			bezierActions.get(i).clear();
		}
	}

	/**
	 * Starts with room for 10 idle groups; newObject builds a new one when none is free.
	 */
	private Pool<Group> pool = new Pool<Group>(10){
		@Override
		protected Group newObject() {
			Image img = new Image(Asset.atlas.findRegion("img_L9_eicon"));
			img.setName("img");
			Label label = WSUtil.createFntLabel(" +1");
			label.setName("label");
			Group group = new Group();
			group.addActor(img);
			group.addActor(label);
			label.setPosition(img.getX()+img.getWidth(),img.getY());
			return group;
		}

		public void Group(Group object){
			super.free(object);
			object.remove();
		};

		@Override
		public void free(Group object) {
			// Detaches the group when it is freed, so an idle group never stays on the stage.
			super.free(object);
			object.remove();
		}

	};
	
	DecimalFormat decimalFormat = new DecimalFormat("0.00");

	@Override
	public void act(float delta) {
		super.act(delta);
	}
}
