/*
 * A chapter card for test play. It tints the inherited backgrounds, shows a centred "Test Chapter"
 * title, hides the buy group and the free button, and opens PropStage with its isTest flag set
 * when the prop stage is requested.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.stage.PropStage;
import com.mibevex.wario.util.WSUtil;

public class ChapterSelectTest extends ChapterSelect {

	private Label lbTest;

	public ChapterSelectTest() {
		super(0, 1);

		init();
	}

	private void init() {
		imgBgSelect.setColor(Color.valueOf("D8E8CEFF"));
		imgBgChapter.setColor(Color.valueOf("78B25BFF"));

		lbTest = WSUtil.createFntLabel("Test Chapter", FontURI.fontTitle,
				Color.WHITE);
		// Subtracting the preferred width and halving centres the label horizontally.
		lbTest.setPosition((getWidth() - lbTest.getPrefWidth()) / 2, 220);
		addActor(lbTest);
		
		gpBuy.setVisible(false);
		btnFree.setVisible(false);
	}
	
	@Override
	public void showPropStage() {
		PropStage.instance.show();
		// Set after show(), so the flag holds for the rest of the stage's use.
		PropStage.instance.isTest = true;
	}
}
