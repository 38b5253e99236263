/*
 * Shows one comic panel over an opaque black backdrop before play. Any first-pointer tap or the
 * back key closes it. Closing then either runs the chapter's first-time guide or calls the
 * countdown stage with 3.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.DrawableHelper;
import com.mibevex.wario.util.WSUtil;

public class CartoonStage extends WSStage {

	public static CartoonStage instance;
	private Image imgCartoon;
	private Image btnNext;

	private CartoonStage(WSScreen screen, Viewport viewport) {
		super(screen, viewport);
		init();
	}

	public static void initInstance(WSScreen screen, Viewport viewport) {
		if (instance == null) {
			instance = new CartoonStage(screen, viewport);
		}
	}

	private void init() {
		// Full alpha makes the shared black backdrop opaque behind the panel.
		imgBgBlack.getColor().a = 1;
		imgCartoon = WSUtil.createImage("img_man1");
		imgCartoon.setPosition(240 - imgCartoon.getWidth() / 2, 400 - imgCartoon.getHeight() / 2);
		btnNext = WSUtil.createImage("btn_man");
		btnNext.setPosition(imgCartoon.getX() + imgCartoon.getWidth() - btnNext.getWidth(), imgCartoon.getY());
		btnNext.setOrigin(35, 28);
		WSUtil.addBreatheAction(btnNext, -0.2f, 0.8f);
		addActor(imgCartoon);
		addActor(btnNext);
	}
	
	/**
	 * Indexes below 4 pick img_man(index + 1), and anything from 4 up uses img_man5. For example,
	 * index 2 gives img_man3 and index 7 gives img_man5.
	 */
	public void show(int index) {
		super.show();
		if (index < 4) {
			DrawableHelper.setDrawable(imgCartoon, "img_man" + (index + 1));
		} else {
			DrawableHelper.setDrawable(imgCartoon, "img_man5");
		}
	}

	@Override
	public void close() {
		super.close();
	    // Marked finished right after being shown, so the guide appears once per chapter and later
	    // closes go straight to the countdown.
	    if (!Asset.data.finishGuide[GameManager.instance.getChapterNum()]) {
			GameGuideStage.instance.show(GameManager.instance.getChapterNum());
			DataManager.finishGuide(GameManager.instance.getChapterNum());
		} else {
			CountDownStage.instance.show(3);
		}
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		boolean result = false;
		if (pointer > 0) {
			result = true;
		} else {
			if (isVisible()) {
				close();
			}
			result = super.touchUp(screenX, screenY, pointer, button);
		}
		return result;
	}

	@Override
	public boolean keyUp(int keyCode) {
		if (keyCode == Keys.BACK) {
			if (isVisible()) {
				close();
			}
		}
		return true;
	}
}
