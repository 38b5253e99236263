/*
 * Builds the card for the ninth chapter in the same way as the other numbered cards. It tints the
 * inherited widgets, layers the chapter image, the markers, the locked group and a non-touchable
 * animated title in that draw order, and wires a tap on the image to showPropStage. updateScore
 * keeps the card's look in step with the unlock flag stored at this card's index.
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

public class ChapterSelect9 extends ChapterSelect {
	private Image imgChapter;
	private XflActor xflTitle;

	public ChapterSelect9(int difficulty, int index) {
		super(difficulty, index);
		init();
	}

	private void init() {
		imgBgSelect.setColor(Color.valueOf("928C8CFF"));
		imgBgChapter.setColor(Color.valueOf("362E2CFF"));
		imgIndex.setColor(Color.valueOf("797474FF"));
		lbIndex.setColor(Color.valueOf("4E4C4CFF"));
		
		imgChapter = WSUtil.createImage("img_chapter9");
		// Centres the image horizontally at a fixed height of 135.
		imgChapter.setPosition(getWidth() / 2 - imgChapter.getWidth() / 2, 135);
		addActor(imgChapter);
		
		addActor(imgClear);
		addActor(imgNew);
		
		lbContent1.setText("Complete Chapter " + (index-1));
		addActor(gpLocked);
		
		xflTitle  = new XflActor("xfl/title9.dat",Asset.atlas.getTextureAtlas("pic/flash.atlas"), 236, 102, 2);
		xflTitle.setSize(480, 200);
		// getWidth()/2 - 240 centres the 480-wide title, and the extra 5 moves it that many pixels
		// left.
		xflTitle.setPosition(getWidth()/2 - 240 - 5, 396);
		xflTitle.play();
		xflTitle.setTouchable(Touchable.disabled);
		addActor(xflTitle);
		
		imgChapter.addListener(new ClickListener() {
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// Ignores extra pointers and releases that finish a drag of the scrolling pane.
				if (pointer <= 0 && !UIStage.instance.pane.isDragged()) {
					showPropStage();
					super.touchUp(event, x, y, pointer, button);
				}
			}
		});
		
		updateScore();
	}
	
	@Override
	public void updateScore() {
		super.updateScore();
		
		if (Asset.data.unlock[index]) {
			imgChapter.setColor(Color.WHITE);
			imgChapter.getColor().a = 1;
			imgBgChapter.setColor(Color.valueOf("362E2CFF"));
		}else {
			// A locked chapter shows as a black image at 0.2 alpha over a grey background; an
			// unlocked one shows at full color.
			imgChapter.setColor(Color.BLACK);
			imgChapter.getColor().a = 0.2f;
			imgBgChapter.setColor(Color.valueOf("858585FF"));
		}
	}
	
}
