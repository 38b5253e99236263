/*
 * A full-screen shop stage with two tabs, bucks and items, that share one vertical ScrollPane and
 * a coin counter. Each tab's manager puts its own group into the pane through WSUtil.resetWidget
 * and collapses the other tab's header. The stage registers itself with DataManager so that data
 * changes reach updateCoin. Touch handling records whether the first pointer has moved more than
 * 20 units since touch-down and exposes this through isDragged(). When setContinue(true) was
 * called before, close() returns to the game screen and shows ContinueStage. Otherwise it shows
 * the feature ad unless SlotStage or AchievementStage is visible, so those instances must already
 * exist.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.data.UserDataListener;
import com.mibevex.wario.group.ShopBuck;
import com.mibevex.wario.group.ShopItem;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.entity.BuckBean;
import config.com.doodle.wario.excel.parser.Buck;
import config.com.doodle.wario.excel.parser.Shop;

/**
 * 商店页面
 * 
 */
public class ShopStage extends WSStage implements UserDataListener {

	/**
	 * The single instance, created by initInstance.
	 */
	public static ShopStage instance;
    /**
     * Set while the current first-pointer gesture has moved beyond the drag radius, and cleared on
     * each first-pointer release.
     */
    private boolean isDragged=false;
	/**
	 * Touch-down point in stage coordinates; touchDragged measures its distance from here.
	 */
	private Vector3 touch=new Vector3();
	private Vector3 move=new Vector3();
	/**
	 * When true, the next close() goes back to the game and its continue popup, and the flag is
	 * then cleared.
	 */
	private boolean isContinue=false;
	/********************UI****************************/
	private Image imgAll,btnBack,imgMain,imgBgCoin,imgCoin;					//all
	private Group gpCoin,gpBucks,gpItems;
	private Label lbCoin;
	private BucksManager bucksManager;
	private ItemsManager itemsManager;
	private ScrollPane pane;
	
	private ShopStage(WSScreen screen,Viewport viewport){
		super(screen, viewport);
		init();
	}
	
	public static void initInstance(final WSScreen screen,final Viewport viewport){
		if(instance==null){
			instance=new ShopStage(screen, viewport);
		}
	}
	
	/**
	 * initAll must run before the managers because their constructors read imgMain, pane, gpBucks
	 * and gpItems.
	 */
	private void init(){
		initAll();
		bucksManager=new BucksManager();
		itemsManager=new ItemsManager();
		DataManager.addListener(this);
	}
	
	private void initAll(){
		imgAll=WSUtil.createImage("bg_di_chapter",2,2,2,2);
		imgAll.setSize(480, 800);
		imgAll.setColor(Color.valueOf("D8E8CEFF"));
		
		btnBack=WSUtil.createImage("btn_back");
		
		imgMain=WSUtil.createImage("bg_shop_di",10,10,8,14);
		imgMain.setSize(447,643);
		
		imgAll.setPosition(0, 0);
		btnBack.setPosition(20, 780-btnBack.getHeight());
		imgMain.setPosition(19, 16);
		
		addActor(imgAll);
		addActor(btnBack);
		addActor(imgMain);
		
		/*************************coin*****************************/
		gpCoin = new Group();
		imgBgCoin = WSUtil.createImage("bg_money_di");
		imgCoin = WSUtil.createImage("img_money");
		lbCoin = WSUtil.createFntLabel("9999", FontURI.fontJiben, Color.WHITE);

		gpCoin.addActor(imgBgCoin);
		gpCoin.addActor(imgCoin);
		gpCoin.addActor(lbCoin);

		imgBgCoin.setPosition(0, 0);
		imgCoin.setPosition(5,
				(imgBgCoin.getHeight() - imgCoin.getHeight()) / 2);
		// Places the coin text to the right of the coin icon, centred vertically in the
		// background, with a 5-unit upward nudge.
		lbCoin.setPosition(imgCoin.getWidth() + 45, (imgBgCoin.getHeight() - lbCoin.getHeight()) / 2 + 5);
		lbCoin.setAlignment(Align.center);

		addActor(gpCoin);
		gpCoin.setPosition(270, 730);

		/*************************buck and item*****************************/
		gpBucks=new Group();
		gpItems=new Group();
		// The pane starts out holding gpBucks. Horizontal scrolling is turned off, so only
		// vertical scrolling remains.
		pane=new ScrollPane(gpBucks);
		pane.setScrollingDisabled(true, false);
		pane.setSize(447, 605);
		// Resolves to x = 19 + 14 - 25 = 8 and y = 16 + 23 = 39.
		pane.setPosition(imgMain.getX()+14-25, imgMain.getY()+23);
		addActor(pane);
		
		btnBack.addListener(new ButtonEffectClickListener(){
			@Override
			public void touchUp(InputEvent event, float x, float y,
					int pointer, int button) {
				if(pointer > 0) return;
				ShopStage.this.close();
				super.touchUp(event, x, y, pointer, button);
			}
		});
	}
	
	@Override
	public void show() {
		super.show();
		// Opening the stage this way always lands on the bucks tab.
		updateCoin();
		bucksManager.show();
		closeFeatureAdmob();
	}
	
	@Override
	public void close() {
		super.close();
		// The continue path and the ad path never both run. The ad is skipped when another overlay
		// is still on screen.
		if(isContinue){
			WarioGame.game.setScreen(WarioGame.game.gameScreen);
			ContinueStage.instance.show();
			isContinue=false;
		}else{
			if(!SlotStage.instance.isVisible() && !AchievementStage.instance.isVisible()){
				showFeatureAdmob();
			}
		}
	}

	public void setContinue(boolean isContinue) {
		this.isContinue = isContinue;
	}

	/**
	 * Another way to open the stage, landing on the items tab instead of the bucks tab.
	 */
	public void showItems(){
		super.show();
		updateCoin();
		itemsManager.show();
		closeFeatureAdmob();
	}

	@Override
	public void updateCoin() {
		lbCoin.setText(String.valueOf(Asset.data.coin));
	}

	/**
	 * Required by UserDataListener; the shop shows no score.
	 */
	@Override
	public void updateScore() {
	}
	
	/**
	 * Removes the item with this index from the items list and closes the gap it leaves; see
	 * ItemsManager.update.
	 */
	public void updateItems(int index) {
		itemsManager.update(index);
	}

	public void purchaseSuccess(int id){
		bucksManager.purchaseSuccess(id);
	}
	
	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// Touches from any pointer but the first are claimed and go no further.
		if(pointer > 0) return true;
		getCamera().unproject(touch.set(screenX, screenY, 0));
		return super.touchDown(screenX, screenY, pointer, button);
	}
	
	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if(pointer > 0) return true;
		getCamera().unproject(move.set(screenX, screenY, 0));
		// A squared distance above 400 (a radius of 20) from the stored touch-down point counts as
		// a drag; both points are in stage coordinates.
		if(((move.x-touch.x)*(move.x-touch.x)+(move.y-touch.y)*(move.y-touch.y))>400){
			isDragged=true;
		}
		return super.touchDragged(screenX, screenY, pointer);
	}
	
	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if(pointer > 0) return true;
		isDragged=false;
		return super.touchUp(screenX, screenY, pointer, button);
	}
	
	public boolean isDragged(){
		return isDragged;
	}
	
	@Override
	public boolean keyUp(int keyCode) {
		if(keyCode==Keys.BACK){
			close();
		}
		return true;
	}
	
	/**
	 * Owns the bucks tab: its header, its toggle button and one ShopBuck per entry from Buck.
	 */
	class BucksManager{
		
		private Array<ShopBuck> bucks=new Array<ShopBuck>();
		private Image imgBgBucks,btnBucks;
		private Label lbBucks;
		
		public BucksManager(){
			imgBgBucks=WSUtil.createImage("bg_shop_di2");
			lbBucks=WSUtil.createFntLabel("BUCKS", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
			btnBucks=WSUtil.createImage("btn_shop_bucks");
		
			// Aligns the header with the panel's right edge and just above its top: y = 16 + 643 -
			// 1 = 658.
			imgBgBucks.setPosition(19+imgMain.getWidth()-imgBgBucks.getWidth(), imgMain.getY()+imgMain.getHeight()-1);
			lbBucks.setPosition(imgBgBucks.getX()+imgBgBucks.getWidth()/2-lbBucks.getPrefWidth()/2, imgBgBucks.getY()+imgBgBucks.getHeight()/2-lbBucks.getPrefHeight()/2);
			btnBucks.setPosition(imgBgBucks.getX(), imgBgBucks.getY()-5);
			
			addActor(imgBgBucks);
			addActor(lbBucks);
			addActor(btnBucks);
			
			btnBucks.addListener(new ButtonEffectClickListener(){
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					if(pointer > 0) return;
					show();
					super.touchUp(event, x, y, pointer, button);
				}
			});
			initBucks();
		}
		
		/**
		 * Buck entries are numbered from 1. Entry 1 is given the highest y, so it is listed at the
		 * top. With num = 3 and a row height of 100, the y values are 210, 105 and 0, and the
		 * group height is 3*100 + 2*5 = 310. bucks.get(0) requires at least one entry.
		 */
		private void initBucks(){
			bucks.clear();
			gpBucks.clearChildren();
			ShopBuck shopBuck;
			BuckBean buckBean;
			int num=Buck.getInstance().getBucksNum();
			for (int i = 1; i <= num; i++) {
				buckBean=Buck.getInstance().getBuckBean(i);
				shopBuck=new ShopBuck(buckBean);
				bucks.add(shopBuck);
				gpBucks.addActor(shopBuck);
				shopBuck.setPosition(25, (shopBuck.getHeight()+5)*(num-i));
			}
			gpBucks.setSize(422, bucks.get(0).getHeight()*num+(num-1)*5);
		}

		/**
		 * Puts gpBucks into the pane, hides this tab's button in favour of its highlighted header,
		 * and resets the items tab.
		 */
		public void show() {
			WSUtil.resetWidget(pane, gpBucks);
			btnBucks.setVisible(false);
			imgBgBucks.setVisible(true);
			lbBucks.setVisible(true);
			itemsManager.close();
		}
		
		public void close(){
			btnBucks.setVisible(true);
			imgBgBucks.setVisible(false);
			lbBucks.setVisible(false);
		}
		
		/**
		 * Every ShopBuck receives the id, and each one decides whether it matches.
		 */
		public void purchaseSuccess(int id){
			for(ShopBuck buck:bucks){
				buck.purchaseSuccess(id);
			}
		}
	}
	
	/**
	 * Owns the items tab, laid out like the bucks tab but on the left side and with an 18-unit row
	 * gap.
	 */
	class ItemsManager{
		
		private Array<ShopItem> items=new Array<ShopItem>();
		private Image imgBgItems,btnItems;
		private Label lbItems;
		
		public ItemsManager(){
			imgBgItems=WSUtil.createImage("bg_shop_di2");
			lbItems=WSUtil.createFntLabel("ITEMS", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
			btnItems=WSUtil.createImage("btn_shop_items");
		
			imgBgItems.setPosition(19, imgMain.getY()+imgMain.getHeight()-1);
			lbItems.setPosition(imgBgItems.getX()+imgBgItems.getWidth()/2-lbItems.getPrefWidth()/2, imgBgItems.getY()+imgBgItems.getHeight()/2-lbItems.getPrefHeight()/2);
			btnItems.setPosition(imgBgItems.getX(), imgBgItems.getY()-5);
			
			addActor(imgBgItems);
			addActor(lbItems);
			addActor(btnItems);
			
			btnItems.addListener(new ButtonEffectClickListener(){
				@Override
				public void touchUp(InputEvent event, float x, float y,
						int pointer, int button) {
					if(pointer > 0) return;
					show();
					super.touchUp(event, x, y, pointer, button);
				}
			});
			
			initItems();
		}
		
		/**
		 * Rebuilt on every show, so isItemVisible is checked again each time. Rows are stacked
		 * top-down in list order. With 3 rows of height 80, the y values are 196, 98 and 0, and
		 * the height is 3*80 + 2*18 = 276.
		 */
		private void initItems(){
			items.clear();
			gpItems.clearChildren();
			
			int num=Shop.getInstance().getItemsNum();
			
			for (int i = 1; i <= num; i++) {
				if(isItemVisible(i)){
					ShopItem shopItem=new ShopItem(i);
					shopItem.updateStatus();
					items.add(shopItem);
				}
			}
			
			for (int i = 0; i < items.size; i++) {
				gpItems.addActor(items.get(i));
				items.get(i).setPosition(25, (items.get(0).getHeight()+18)*(items.size-i-1));
			}
			gpItems.setSize(422, items.get(0).getHeight()*items.size+(items.size-1)*18);
		}
		
		/**
		 * Drops the row with this index. Rows with a higher index sit below it and slide up one
		 * slot over 0.3s. When the first of those finishes, the group is shortened by one slot,
		 * every row moves down one slot, and the group moves up one slot, so rows keep their
		 * on-screen position while the empty bottom slot is cut off. If nothing sat below the
		 * removed row, the same compaction is done immediately.
		 */
		private void update(int index){
			boolean isLast=true;
			for (int i = 0; i < items.size; i++) {
				if(items.get(i).index==index){
					gpItems.removeActor(items.get(i));
					items.removeIndex(i);
				}
			}
			boolean isFirst=true;
			for (int i = 0; i < items.size; i++) {
				if(items.get(i).index>index){
					if(isFirst){
						items.get(i).addAction(Actions.sequence(Actions.moveBy(0, (items.get(0).getHeight()+18), 0.3f),
								Actions.run(new Runnable() {
									@Override
									public void run() {
										gpItems.setHeight(gpItems.getHeight()-items.get(0).getHeight()-18);
										for (int i = 0; i < items.size; i++) {
											items.get(i).moveBy(0, -items.get(0).getHeight()-18);
										}
										gpItems.moveBy(0, items.get(0).getHeight()+18);
										pane.layout();
									}
								})
								));
						isFirst=false;
					}else{
						items.get(i).addAction(Actions.moveBy(0, (items.get(0).getHeight()+18), 0.3f));
					}
					isLast=false;
				}
			}
			if(isLast){
				for (int i = 0; i < items.size; i++) {
					items.get(i).moveBy(0, -items.get(0).getHeight()-18);
				}
				gpItems.setHeight(gpItems.getHeight()-items.get(0).getHeight()-18);
				gpItems.moveBy(0, items.get(0).getHeight()+18);
				pane.layout();
				
			}
		}
		
		/**
		 * The item whose ID is 2004 is listed only while Asset.data.endlessLife is false; all
		 * other items are always listed.
		 */
		private boolean isItemVisible(int i){
			return (Shop.getInstance().getItemBeanByOrder(i).getItemID()==2004?!Asset.data.endlessLife:true);
		}
		
		/**
		 * Each opening rebuilds the rows before placing them in the pane, then resets the bucks
		 * tab.
		 */
		public void show() {
			initItems();
			WSUtil.resetWidget(pane, gpItems);
			btnItems.setVisible(false);
			imgBgItems.setVisible(true);
			lbItems.setVisible(true);
			bucksManager.close();
		}
		
		public void close(){
			btnItems.setVisible(true);
			imgBgItems.setVisible(false);
			lbItems.setVisible(false);
		}
	}
}
