/*
 * Builds the chapter card on top of the inherited ChapterSelect widgets. It tints the parent's
 * backgrounds and index label, adds its own chapter image, the clear and new markers, the locked
 * group and an animated title, and makes a tap on the image open the prop stage. scene2d draws
 * children in the order they are added, so the markers and locked group sit over the image and the
 * title sits over everything. updateScore restyles the image and the chapter background from
 * Asset.data.unlock at this card's index.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.stage.UIStage;
import com.mibevex.wario.util.WSUtil;

public class ChapterSelect8 extends ChapterSelect {
	private Image imgChapter;
	private XflActor xflTitle;

	public ChapterSelect8(int difficulty, int index) {
		super(difficulty, index);
		init();
	}
	
	private void init() {
		imgBgSelect.setColor(Color.valueOf("C4A69CFF"));
		imgBgChapter.setColor(Color.valueOf("A53C1CFF"));
		imgIndex.setColor(Color.valueOf("A18880FF"));
		lbIndex.setColor(Color.valueOf("71605CFF"));
		
		imgChapter = WSUtil.createImage("img_chapter8");
		imgChapter.setPosition(getWidth()/2 - imgChapter.getWidth()/2, 135);
		addActor(imgChapter);
		
		addActor(imgClear);
		addActor(imgNew);
		
		// The lock text names the previous chapter, so index 8 reads "Complete Chapter 7".
		lbContent1.setText("Complete Chapter " + (index-1));
		addActor(gpLocked);
		
		xflTitle = new XflActor("xfl/tltle8.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 100, 2);
		xflTitle.setSize(480, 200);
		xflTitle.setPosition(getWidth()/2 - 240 - 2, 405);
		xflTitle.play();
		xflTitle.setTouchable(Touchable.disabled);
		addActor(xflTitle);

		imgChapter.addListener(new ClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Only the first pointer opens the prop stage, and not when the release ends a
				// drag of the scrolling pane.
				if (pointer <= 0 && !UIStage.instance.pane.isDragged()) {
					showPropStage();
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});
		
	
		// Called last because the override reads imgChapter, which exists only from this point on.
		updateScore();
	}
	
	@Override
	public void updateScore() {
		super.updateScore();
		
		if (Asset.data.unlock[index]) {
			imgChapter.setColor(Color.WHITE);
			// setColor copies white into the actor's own color, so setting alpha here leaves the
			// shared Color.WHITE constant unchanged.
			imgChapter.getColor().a = 1;
			imgBgChapter.setColor(Color.valueOf("A53C1CFF"));
		}else {
			imgChapter.setColor(Color.BLACK);
			imgChapter.getColor().a = 0.2f;
			imgBgChapter.setColor(Color.valueOf("858585FF"));
		}
	}

}
