/*
 * Builds one shop row for an item bought with in-game coins, taking its ShopBean from the shop
 * table by order index. The row shows a panel, the item image, a wrapped description, a coin price
 * button, an "owned" image in the same spot and an optional hot badge. A release on the button
 * either buys the item when coins suffice or opens the shop stage. updateStatus swaps the button
 * for the owned image for four item ids, based on flags in Asset.data. The constructor leaves both
 * visible, so a caller must run updateStatus once before showing the row.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.AssetCheck;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.stage.MainCollectAnimationLayer;
import com.mibevex.wario.stage.ShopStage;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.entity.ShopBean;
import config.com.doodle.wario.excel.parser.IdMap;
import config.com.doodle.wario.excel.parser.Shop;

public class ShopItem extends Group {
    /**
     * Order position in the shop table, used to fetch this row's bean.
     */
    public int index;
    
    private ShopBean bean;
    
    private Image imgAll;
    private Image imgItem;
    private Label lbContent;
    private Image imgBuy;
    private Label lbPrice;
    private Group btnBuy;
    private Image imgOwn;
    private Image imgHot;
    
    public ShopItem(int index) {
        this.index = index;
        bean = Shop.getInstance().getItemBeanByOrder(index);
        
        // background
        imgAll = WSUtil.createImage("bg_task_di3", 9, 9, 9, 9);
        imgAll.setSize(422, 118);
        
        // item image
        imgItem = WSUtil.createImage(IdMap.getStringID(bean.getItemID()));
        // Image sits 5 px from the left and is centred vertically in the 118-high panel.
        imgItem.setPosition(5, imgAll.getHeight() / 2 - imgItem.getHeight() / 2);
        
        // item 信息
        lbContent = WSUtil.createFntLabel("Test Test Test Test Test ", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
        lbContent.setText(WSUtil.formatString(bean.getItemDesc(), 19));
        lbContent.setWidth(180);
        lbContent.setAlignment(Align.center);
        lbContent.setFontScale(0.8f);
        // A 180-wide centred column from x 100 spans to x 280, just left of the button at x 286.
        lbContent.setPosition(100, 50);
        
        // buy group
        imgBuy = WSUtil.createImage("btn_shop_money2");
        lbPrice = WSUtil.createFntLabel(String.valueOf(bean.getPriceCoin()), FontURI.fontJiben, Color.WHITE);
        
        btnBuy = new Group();
        btnBuy.setSize(imgBuy.getWidth(), imgBuy.getHeight());
        btnBuy.addActor(imgBuy);
        btnBuy.addActor(lbPrice);
        // Fixed offset inside the button rather than centred on the text width.
        lbPrice.setPosition(65, 20);
        
        btnBuy.setPosition(286, imgAll.getHeight() / 2 - btnBuy.getHeight() / 2);
        
        // owned group
        imgOwn = WSUtil.createImage("btn_owned");
        // Same spot as the button, so updateStatus can swap them without moving anything.
        imgOwn.setPosition(btnBuy.getX(), btnBuy.getY());
        
        imgHot = WSUtil.createImage("img_hot");
        // Badge overhangs the top-left corner: 3 px to the left and 2 px above the panel's top
        // edge.
        imgHot.setPosition(-3, imgAll.getHeight() - imgHot.getHeight() + 2);
        
        // add actors
        this.addActor(imgAll);
        this.addActor(imgItem);
        this.addActor(lbContent);
        this.addActor(btnBuy);
        this.addActor(imgOwn);
        this.addActor(imgHot);
        
        if(!bean.isIfhot()) {
            imgHot.setVisible(false);
        }
        
        // set size
        this.setSize(imgAll.getWidth(), imgAll.getHeight());
        
        // add buy listener
        btnBuy.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if(pointer > 0 || !isOver(event.getListenerActor(), x, y))
                    return;
                if(ShopStage.instance.isDragged())
                    return;
                // Buying spends the coin price; without enough coins the else branch opens the
                // shop stage instead.
                if(AssetCheck.isMoneyEnough(bean.getPriceCoin())) {
                    playChipSound();
                    DataManager.buy(bean.getItemID(), bean.getCount(), bean.getPriceCoin());
                    
                    DataManager.updateBuyTimes();
                    
                    // For item 3001 the shop stage's items are refreshed with 6 before this row
                    // updates its own status.
                    if(bean.getItemID() == 3001)
                        ShopStage.instance.updateItems(6);

                    // Runs right after the purchase, so a one-time item shows as owned at once.
                    updateStatus();

                    // The button's local origin and its local point 60, 150 become stage
                    // coordinates, giving the start and end of the collect animation for one unit.
                    MainCollectAnimationLayer.instance.addItem(
                            btnBuy.localToStageCoordinates(new Vector2()),
                            btnBuy.localToStageCoordinates(new Vector2(60, 150)),
                            IdMap.getStringID(bean.getItemID()), 1);
                    // log event
                    String[] paras = {"type", "count"};
                    Object[] objs = {"Purchase", bean.getPriceCoin()};
                    Asset.doodleHelper.logEvent("Money_Consumed", paras, objs);

                    String[] paras2 = {"type"};
                    Object[] objs2 = {IdMap.getStringID(bean.getItemID())};
                    Asset.doodleHelper.logEvent("Shop_Choose", paras2, objs2);
                } else {
                    ShopStage.instance.show();
                    
                    // log event
                    String[] paras = {"type"};
                    Object[] objs = {"ShopItemOpen"};
                    Asset.doodleHelper.logEvent("Shop_Open", paras, objs);
                }
            }

            @Override
            protected void playSound() {} // no sound
        });
    }
    
    /**
     * Only ids 3001 to 3004 can show as owned, each through its own flag; every other item keeps
     * the buy button visible.
     */
    public void updateStatus() {
        if((bean.getItemID() == 3001 && Asset.data.endlessLife) || 
                (bean.getItemID() == 3002 && Asset.data.endlessLifeOne) ||
                (bean.getItemID() == 3003 && Asset.data.isVip) ||
                (bean.getItemID() == 3004 && Asset.data.unlockAlbum)) {
            btnBuy.setVisible(false);
            imgOwn.setVisible(true);
        } else {
            btnBuy.setVisible(true);
            imgOwn.setVisible(false);
        }
    }
    
    private void playChipSound() {
        if(Asset.sound != null) {
            Asset.sound.playSound("sound/fx_buy_chips.ogg");
        }
    }
}
