/*
 * Builds one shop row that sells a pack of coins for real money: a 422 by 96 panel, the pack
 * image, an "x" count label, a dollar price button and an ad-free badge shown when the bean is
 * flagged ad-free. A release on the price button asks Asset.doodleHelper to purchase id plus one.
 * The result comes back through purchaseSuccess, which a caller must invoke with that same id. The
 * row then plays a sound, adds the coins, updates the buy count, grants ad-free at 4.99 dollars or
 * more, and logs two events.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.stage.ShopStage;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.entity.BuckBean;

public class ShopBuck extends Group{
    
    private BuckBean bean;
    
    private Image imgAll;
    private Image imgItem;
    private Image imgAdFree;
    private Label lbNum;
    private Image imgBuy;
    private Label lbPrice;
    private Group btnBuy;
    
    public ShopBuck(BuckBean bean) {
        this.bean = bean;
        
        // background
        imgAll = WSUtil.createImage("bg_task_di3", 9, 9, 9, 9);
        imgAll.setSize(422, 96);
        
        // item image
        imgItem = WSUtil.createImage(bean.getMoneyString());
        // Centres the image horizontally on x = 78 and vertically in the panel; a 60 by 50 image
        // lands at x 48, y 23.
        imgItem.setPosition(78 - imgItem.getWidth() / 2, imgAll.getHeight() / 2 - imgItem.getHeight() / 2);
        
        //ad free
        imgAdFree = WSUtil.createImage("img_shop_adfree");
        // A negative x lets the badge hang past the row's left edge; scaling uses the actor's
        // origin, so it shrinks toward its own placement corner.
        imgAdFree.setPosition(-25, 50);
        imgAdFree.setScale(0.7f);
        
        // item num 
        lbNum = WSUtil.createFntLabel("x" + bean.getCount(), FontURI.fontJiben, WSColor.BLACKISH_GREEN);
        lbNum.setPosition(160, 15);
        
        // buy group
        imgBuy = WSUtil.createImage("btn_shop_money");
        lbPrice = WSUtil.createFntLabel("$" + bean.getPriceDollars(), FontURI.fontJiben, Color.WHITE);
        
        btnBuy = new Group();
        btnBuy.setSize(imgBuy.getWidth(), imgBuy.getHeight());
        btnBuy.addActor(imgBuy);
        btnBuy.addActor(lbPrice);
        // Uses the label's preferred width, which follows the text, so the price is centred inside
        // the button at any length.
        lbPrice.setPosition(btnBuy.getWidth() / 2 - lbPrice.getPrefWidth() / 2, 20);
        
        // Button starts at x 280 and is centred vertically in the 96-high panel.
        btnBuy.setPosition(280, imgAll.getHeight() / 2 - btnBuy.getHeight() / 2);
        
        // add actors
        this.addActor(imgAll);
        this.addActor(imgItem);
        this.addActor(lbNum);
        this.addActor(btnBuy);
        // Added last so the badge draws over the panel and the pack image.
        this.addActor(imgAdFree);
        
        if(bean.isAdFree()) {
            imgAdFree.setVisible(true);
        } else {
            imgAdFree.setVisible(false);
        }
        
        // set size
        this.setSize(imgAll.getWidth(), imgAll.getHeight());
        
        // add buy listener
        btnBuy.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // Only the first pointer can buy, and only by a release over the button. Extra
                // fingers and a press slid off the button are ignored.
                if(pointer > 0 || !isOver(event.getListenerActor(), x, y))
                    return;
                // A release that the shop stage counts as part of a drag buys nothing, so
                // scrolling with a finger on the button is harmless.
                if(ShopStage.instance.isDragged())
                    return;
                
                // The id sent here is the bean id plus one; purchaseSuccess checks for the same
                // offset, so both must change together.
                Asset.doodleHelper.purchase(bean.getId() + 1);
            }

            @Override
            protected void playSound() {} // no sound
        });
    }
    
    /**
     * Rows whose bean id plus one differs from the given id ignore the call, so one id can be
     * offered to many rows.
     */
    public void purchaseSuccess(int id) {
        if(id == bean.getId() + 1) {
            playChipSound();
            
            DataManager.addCoin(bean.getCount());
            
            DataManager.updateBuyTimes();
            
            // Price decides ad-free here, not the bean's ad-free flag: 4.99 grants it, 1.99 does
            // not.
            if(bean.getPriceDollars() >= 4.99f) {
                DataManager.adFree();
            }
            
            // log event
            String[] paras2 = {"type", "dollar"};
            Object[] objs2 = {"Money", bean.getPriceDollars()};
            Asset.doodleHelper.logEvent("Dollars_Consumed", paras2, objs2);
            
            String[] paras = {"type", "count"};
            Object[] objs = {"Purchase", bean.getCount()};
            Asset.doodleHelper.logEvent("Money_Get", paras, objs);
        }
    }
    
    private void playChipSound() {
        if(Asset.sound != null) {
            Asset.sound.playSound("sound/fx_buy_chips.ogg");
        }
    }
}
