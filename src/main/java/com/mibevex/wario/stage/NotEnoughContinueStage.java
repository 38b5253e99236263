/*
 * Shows a "not enough money" dialog for the continue flow, offering either to return to the
 * continue prompt or to go to the shop. One shared instance is built by initInstance. Building it
 * creates, places and adds the panel, buttons and text, then attaches the two button listeners.
 * Either button first closes this dialog and then opens the next stage.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSUtil;

public class NotEnoughContinueStage extends WSStage {

    /**
     * Set once by initInstance and used by other stages to reach this dialog, so it stays null
     * until initInstance has run.
     */
    public static NotEnoughContinueStage instance;

    private Image imgMain;
    private Image btnCancel, btnClose, btnShop;
    private Image imgMoney;
    private Label lbTitle, lbContent1, lbContent2, lbContent3, lbContent4;

    private NotEnoughContinueStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        disableBlack();
        init();
    }

    /**
     * Only the first call builds the stage; later calls keep the existing instance and ignore the
     * screen and viewport passed in.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new NotEnoughContinueStage(screen, viewport);
        }
    }

    private void init() {
        initUI();
        initButton();
    }

    private void initUI() {
        imgMain = WSUtil.createImage("bg_all_di", 30, 29, 31, 30);
        imgMain.setSize(356, 442);
        btnCancel = WSUtil.createImage("btn_not_cancel");
        btnClose = WSUtil.createImage("btn_close");
        btnShop = WSUtil.createImage("btn_goshop");
        imgMoney = WSUtil.createImage("money4");
        lbTitle = WSUtil.createFntLabel("NOT ENOUGH MONEY", FontURI.fontTitle, WSColor.BLACKISH_GREEN);
        lbContent1 = WSUtil.createFntLabel("You don't have enough", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
        lbContent2 = WSUtil.createFntLabel("money.", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
        lbContent3 = WSUtil.createFntLabel("Would you like to buy", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
        lbContent4 = WSUtil.createFntLabel("some?", FontURI.fontJiben, WSColor.BLACKISH_GREEN);

        // Centres the panel on (240, 400): 240 − 356/2 = 62 and 400 − 442/2 = 179, so it spans x
        // 62 to 418 and y 179 to 621.
        imgMain.setPosition(240 - imgMain.getWidth()/2, 400 - imgMain.getHeight()/2);
        btnCancel.setPosition(100, 210);
        btnShop.setPosition(250, 210);
        btnClose.setPosition(imgMain.getX() + imgMain.getWidth() - btnClose.getWidth() - 5, imgMain.getY() + imgMain.getHeight() - btnClose.getWidth() - 5);
        imgMoney.setPosition(240 - imgMoney.getWidth()/2, 475);
        lbTitle.setPosition(85, 565);
        // Each text line is centred on x = 240 by subtracting half its preferred width, so an
        // edited string still stays centred.
        lbContent1.setPosition(240 - lbContent1.getPrefWidth()/2, 420);
        lbContent2.setPosition(240 - lbContent2.getPrefWidth()/2, 390);
        lbContent3.setPosition(240 - lbContent3.getPrefWidth()/2, 350);
        lbContent4.setPosition(240 - lbContent4.getPrefWidth()/2, 320);

        // Actors draw in the order they are added, so the panel goes first as the backdrop and
        // everything after it renders on top.
        addActor(imgMain);
        addActor(btnCancel);
        addActor(btnShop);
        addActor(lbTitle);
        addActor(imgMoney);
        addActor(lbContent1);
        addActor(lbContent2);
        addActor(lbContent3);
        addActor(lbContent4);
    }

    private void initButton() {
        btnCancel.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 or lower is acted on, so a second finger touching the button at
                // the same time does nothing.
                if (pointer <= 0) {
                    // Cancel hides this dialog and shows ContinueStage again instead of leaving
                    // the player with no prompt.
                    close();
                    ContinueStage.instance.show();
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });
        btnShop.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    close();
                    // The game switches to its main screen before ShopStage is shown, and
                    // setContinue(true) is applied to the shop after it opens.
                    WarioGame.game.setScreen(WarioGame.game.mainScreen);
                    ShopStage.instance.show();
                    ShopStage.instance.setContinue(true);
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });
    }
}
