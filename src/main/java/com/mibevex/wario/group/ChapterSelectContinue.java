/*
 * A chapter-list card built with fixed difficulty 0 and index 1 whose initAll override does not
 * call the parent's, so the card shows only one centred image in a 380-high box.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mibevex.wario.util.WSUtil;

public class ChapterSelectContinue extends ChapterSelect {
	private Image imgContinue;

	public ChapterSelectContinue() {
		super(0, 1);
	}

	@Override
	public void initAll() {
		imgContinue = WSUtil.createImage("bg_title_to");
		
		setSize(WIDTH, 380);
		
		// Centred in the card, then raised 14 pixels.
		imgContinue.setPosition(getWidth()/2-imgContinue.getWidth()/2, getHeight()/2-imgContinue.getHeight()/2+14);
		addActor(imgContinue);
	}
}
