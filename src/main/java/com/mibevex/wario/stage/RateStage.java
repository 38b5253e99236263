/*
 * A single popup stage with a centred panel, a close button, a title, a star image, three lines of
 * text and a yes button, all built once when the one instance is created through initInstance. The
 * close button and the BACK key both call close(), while the yes button calls
 * Asset.doodleHelper.rate(). Each show() clears Asset.data.showRate and then calls
 * DataManager.update().
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSUtil;

public class RateStage extends WSStage {
	/**
	 * 单例
	 */
	public static RateStage instance;
	/**
	 * 组件
	 */
	private Image imgMain,btnClose,imgStar,btnYes;
	private Label lbTitle,lbContent1,lbContent2,lbContent3;
	
	private RateStage(WSScreen screen,Viewport viewport){
		super(screen, viewport);
		init();
	}
	
	/**
	 * Only the first call builds the stage; later calls return at once, and their screen and
	 * viewport are ignored.
	 */
	public static void initInstance(final WSScreen screen,final Viewport viewport){
		if(instance==null){
			instance=new RateStage(screen, viewport);
		}
	}
	
	private void init(){
		initUI();
		initButton();
	}
	
	private void initUI(){
		imgMain=WSUtil.createImage("bg_all_di", 30, 29, 31, 30);
		imgMain.setSize(356,442);
		btnClose=WSUtil.createImage("btn_close");
		lbTitle=WSUtil.createFntLabel("RATE US", FontURI.fontTitle, WSColor.BLACKISH_GREEN);
		imgStar=WSUtil.createImage("img_rate_star");
		btnYes=WSUtil.createImage("btn_rate_yes");
		lbContent1=WSUtil.createFntLabel("Like our game?", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
		lbContent2=WSUtil.createFntLabel("Rate us 5 stars in", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
		lbContent3=WSUtil.createFntLabel("google play!", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
		
		// Centres the 356x442 panel on the point (240, 400): x = 240 - 178 = 62, y = 400 - 221 =
		// 179. Every other widget is placed relative to this corner.
		float x=240-imgMain.getWidth()/2;
		float y=400-imgMain.getHeight()/2;
		
		imgMain.setPosition(x, y);
		// Puts the close button flush with the panel's top-right corner.
		btnClose.setPosition(imgMain.getWidth()+x-btnClose.getWidth(), imgMain.getHeight()+y-btnClose.getHeight());
		// Labels are centred on x = 240 by their preferred width, and their heights are offsets
		// above the panel's bottom edge y.
		lbTitle.setPosition(240-lbTitle.getPrefWidth()/2, 385+y);
		imgStar.setPosition(240-imgStar.getWidth()/2, 210+y);
		btnYes.setPosition(240-btnYes.getWidth()/2, 30+y);
		lbContent1.setPosition(240-lbContent1.getPrefWidth()/2, 175+y);
		lbContent2.setPosition(240-lbContent2.getPrefWidth()/2, 145+y);
		lbContent3.setPosition(240-lbContent3.getPrefWidth()/2, 115+y);
		
		// Actors are drawn in the order they are added, so the panel goes first to stay behind
		// everything else.
		addActor(imgMain);
		addActor(btnClose);
		addActor(lbTitle);
		addActor(imgStar);
		addActor(btnYes);
		addActor(lbContent1);
		addActor(lbContent2);
		addActor(lbContent3);
	}
	
	private void initButton(){
		btnClose.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				// Touches from any pointer other than the first are dropped before the close runs.
				if(pointer > 0) return;
				RateStage.this.close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
		
		btnYes.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer > 0) return;
				Asset.doodleHelper.rate();
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}
	
	@Override
	public boolean keyUp(int keyCode) {
		if(keyCode == Keys.BACK){
			close();
		}
		// Returning true for every key marks each key event as handled here.
		return true;
	}
	
	@Override
	public void show() {
		super.show();
		Asset.data.showRate=false;
		DataManager.update();
	}
	
}
