/*
 * Price button made of a shop button image, a money icon scaled to 0.7 and a price label that
 * starts at "200". The group takes the button image's size, and the icon and label sit at fixed
 * offsets from its lower left corner. lbPrice is public so its text can be changed from outside.
 */
package com.mibevex.wario.util;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.mibevex.wario.assets.uri.FontURI;

public class MoneyButton extends Group {
    private Image imgButton;
    private Image imgMoney;
    public Label lbPrice;

    public MoneyButton() {
        init();
    }

    private void init() {
        imgButton = WSUtil.createImage("btn_shop_money");
        imgMoney = WSUtil.createImage("img_money");
        lbPrice = WSUtil
                .createFntLabel("200", FontURI.fontJiben, Color.WHITE);

        this.setSize(imgButton.getWidth(), imgButton.getHeight());
        imgMoney.setPosition(10, 25);
        imgMoney.setScale(0.7f);
        lbPrice.setPosition(55, 20);
        this.addActor(imgButton);
        this.addActor(imgMoney);
        this.addActor(lbPrice);
    }
}
