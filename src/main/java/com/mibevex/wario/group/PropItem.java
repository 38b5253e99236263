/*
 * Shows one pre-game item as a toggle button with its icon, its owned count, and either a USE
 * label or a coin price. click switches between used and unused. Using an item when not enough are
 * owned first tries to buy it. A successful purchase plays a collect animation and, for three item
 * kinds, logs a purchase event; a failed one opens the shop. update redraws the button from isUsed
 * and the owned count, and the item registers with DataManager so that item changes trigger the
 * same refresh.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.AssetCheck;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.data.ItemChangeListener;
import com.mibevex.wario.stage.MainCollectAnimationLayer;
import com.mibevex.wario.stage.ShopStage;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.IdMap;
import config.com.doodle.wario.excel.parser.Item;
import config.com.doodle.wario.excel.parser.Shop;

public class PropItem extends Group implements ItemChangeListener{
	private Image imgProp;
	private Image imgNum;
	private Label lbPropNum;
	private Image imgUnused;
	private Image imgUsed;
	private Image imgMoney;
	private Image imgGou;
	private Label lbPrice;
	private Label lbUse;
	private Group gpMove;
	
	private boolean isUsed = false;
	private int price;
	private int itemID;

	public PropItem(int itemID) {
		super();
		this.itemID = itemID;
		init();
	}
	
	
	/**
	 * The order matters: the labels must exist before initParam writes the price, and reset's
	 * update call needs every widget.
	 */
	private void init() {
		initUI();
		initParam();
		reset();
	}
	
	private void initUI() {
		imgProp =  WSUtil.createImage(Item.getInstance().getIcon(itemID));
		imgNum =  WSUtil.createImage("img_gamepre_number");
		imgUnused =  WSUtil.createImage("btn_gamepre_buy");
		imgUsed =  WSUtil.createImage("btn_gamepre_zhong");
		imgMoney = WSUtil.createImage("img_money");
		imgGou = WSUtil.createImage("Bg_game_gou");
		lbPropNum = WSUtil.createFntLabel("9", FontURI.fontJiben, Color.WHITE);
		lbPropNum.setAlignment(Align.center);
		lbPrice = WSUtil.createFntLabel("200", FontURI.fontJiben, Color.WHITE);
		lbUse = WSUtil.createFntLabel("USE", FontURI.fontJiben, Color.WHITE);
		// The group takes the size of the buy button image, and the check mark and USE label are
		// centred horizontally on that width.
		setSize(imgUnused.getWidth(), imgUnused.getHeight());
		imgMoney.setPosition(14, 30);
		imgMoney.setScale(0.8f);
		lbPrice.setPosition(55, 27);
		imgGou.setPosition((getWidth() - imgGou.getWidth())/2, 20);
		lbUse.setPosition((getWidth() - lbUse.getPrefWidth())/2, 30);
		// imgUsed is added first so it lies under imgUnused.
		addActor(imgUsed);
		addActor(imgUnused);
		addActor(imgGou);
		addActor(imgMoney);
		addActor(lbPrice);
		addActor(lbUse);
		// gpMove holds the icon, the count badge and the count label, so they move together when
		// the state changes.
		gpMove = new Group();
		gpMove.setSize(94, 88);
		gpMove.addActor(imgProp);
		gpMove.addActor(imgNum);
		gpMove.addActor(lbPropNum);
		imgNum.setPosition(0, 0);
		imgProp.setPosition(0, 0);
		lbPropNum.setPosition(6, -7);
		gpMove.addActor(imgProp);
		gpMove.addActor(imgNum);
		gpMove.addActor(lbPropNum);
		gpMove.setPosition(8, 76);
		addActor(gpMove);
	}
	
	private void initParam() {
		// The coin price comes from the item's shop entry. It is shown whenever the item is unused
		// and not enough are owned.
		price = Shop.getInstance().getItemBean(itemID).getPriceCoin();
		lbPrice.setText(String.valueOf(price));
		// Registering as an item listener makes updateItem refresh this button whenever
		// DataManager reports an item change.
		DataManager.addListener(this);
	}
	
	public void unuse(){
		isUsed = false;
		update();
	}
	
	public void use(){
		if (AssetCheck.isPropEnough(itemID)) {
			isUsed = true;
			update();
		} else {
			if (DataManager.buy(itemID, price)) {
				// Three item kinds each log the same purchase event, with a type value naming the
				// kind; other items bought here log no event.
				if(itemID == IdMap.getIntID("time_add")){
					String[] paras = {
							"type"
					};
					Object[] objs = {
							"Time"
					};
					Asset.doodleHelper.logEvent("ItemLevel_Purchase", paras, objs);
				}
				if(itemID == IdMap.getIntID("life_add")){
					String[] paras = {
							"type"
					};
					Object[] objs = {
							"Life"
					};
					Asset.doodleHelper.logEvent("ItemLevel_Purchase", paras, objs);
				}
				if(itemID == IdMap.getIntID("double_score")){
					String[] paras = {
							"type"
					};
					Object[] objs = {
							"Score"
					};
					Asset.doodleHelper.logEvent("ItemLevel_Purchase", paras, objs);
				}
				// The collect animation runs from the icon's stage origin to the point 50, 100 in
				// the icon's own coordinates, for one of this item.
				MainCollectAnimationLayer.instance.addItem(
						imgProp.localToStageCoordinates(new Vector2()),
						imgProp.localToStageCoordinates(new Vector2(50f, 100f)), IdMap.getStringID(itemID), 1);
				DataManager.updateBuyTimes();
				// After a successful purchase the item is marked as used straight away.
				isUsed = true;
				update();
			} else {
				// When the purchase fails, the item stays unused and the shop is opened.
				ShopStage.instance.show();
				String[] paras = {
						"type"
				};
				Object[] objs = {
						"PropOpen"
				};
				Asset.doodleHelper.logEvent("Shop_Open", paras, objs);
			}
		}
	}
	
	public void click(){
		if(isUsed){
			unuse();
		}else{
			use();
		}
	}
	
	public void update(){
		if(isUsed){
			// While the item is used, one is counted as taken for the round, so owning 3 shows 2;
			// the icon group also drops from y 76 to 62.
			lbPropNum.setText(String.valueOf(AssetCheck.getPropNum(itemID) - 1));
			gpMove.setY(62);
			imgUnused.setVisible(false);
			imgMoney.setVisible(false);
			lbUse.setVisible(false);
			lbPrice.setVisible(false);
			imgUsed.setVisible(true);
			imgGou.setVisible(true);
		}else{
			lbPropNum.setText(String.valueOf(AssetCheck.getPropNum(itemID)));
			gpMove.setY(76);
			imgUnused.setVisible(true);
			imgUsed.setVisible(false);
			imgGou.setVisible(false);
			// An unused item shows USE when enough are owned; otherwise it shows the coin icon and
			// the price.
			if (AssetCheck.isPropEnough(itemID)) {
				lbUse.setVisible(true);
				imgMoney.setVisible(false);
				lbPrice.setVisible(false);
			} else {
				lbUse.setVisible(false);
				imgMoney.setVisible(true);
				lbPrice.setVisible(true);
			}
		}
	}


	public  boolean isUsed(){
		return isUsed;
	}
	
	public void reset(){
		// reset always returns the item to unused, whatever the owned count.
		isUsed = false;
		update();
	}
	
	public int getItemID(){
		return itemID;
	}


	@Override
	public void updateItem() {
		update();
	}

}
