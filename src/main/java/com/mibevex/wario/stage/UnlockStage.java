/*
 * Shows the dialog for unlocking a level chapter: chapter 2 unlocks free, and other chapters cost
 * coins set by ImplicitRules. Call show(int) with the chapter number before the buttons are used.
 * It sets index, rewrites the labels and picks which of the two overlapping buttons is visible. A
 * coin purchase with enough funds deducts the coins, unlocks the chapter and closes; with too few
 * coins it opens the shop. While visible, act keeps hiding the ad banner, and close restores it.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.AssetCheck;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.TimeAcc;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class UnlockStage extends WSStage {

    /**
     * Assigned only by initInstance, and only while it is still null.
     */
    public static UnlockStage instance;

    private Image imgMain;
    private Image imgUnlock;

    private Label lbUnlock;
    private Label lbChapter;
    private Label lbContent1;
    private Label lbContent2;
    private Label lbContent3;
    private Label lbContent4;

    private Image btnClose, btnFree;
    private Group gpBuy;

    /**
     * index is the chapter given to show(int) and stays 0 until then. money is the unlock price in
     * coins, fixed at construction.
     */
    private int index, money;

    private TimeAcc acc = new TimeAcc(0.4f);//interval for hiding the admob banner while visible

    private UnlockStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new UnlockStage(screen, viewport);
        }
    }

    private void init() {
        initUI();
        initButton();
    }

    private void initUI() {
        imgMain = WSUtil.createImage("bg_all_di", 30, 29, 31, 30);
        imgMain.setSize(356, 442);
        btnClose = WSUtil.createImage("btn_close");
        btnFree = WSUtil.createImage("btn_slots_free");

        imgUnlock = WSUtil.createImage("unlock_level");
        lbUnlock = WSUtil.createFntLabel("UNLOCK", FontURI.fontTitle, WSColor.BLACKISH_GREEN);

        lbChapter = WSUtil.createFntLabel("CHAPTER 2", FontURI.fontTitle, WSColor.BLACKISH_GREEN);

        lbContent1 = WSUtil.createFntLabel("More levels will be", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
        lbContent2 = WSUtil.createFntLabel("available when you pass", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
        lbContent3 = WSUtil.createFntLabel("Chapter 11.", FontURI.fontJiben, WSColor.BLACKISH_GREEN);
        lbContent4 = WSUtil.createFntLabel("Or", FontURI.fontJiben, WSColor.BLACKISH_GREEN);

        // The configured price is truncated, so 99.9 would cost 99 coins.
        money = (int)ImplicitRules.getBean().getUnlockChapter();

        gpBuy = new Group();
        Image imgBuy = WSUtil.createImage("btn_shop_money2");
        Label lbNum = WSUtil.createFntLabel(String.valueOf(money), FontURI.fontJiben, Color.WHITE);
        lbNum.setPosition(70, 18);
        gpBuy.setSize(imgBuy.getWidth(), imgBuy.getHeight());
        gpBuy.addActor(imgBuy);
        gpBuy.addActor(lbNum);

        // Centers the 356x442 dialog on (240, 400), giving x = 62 and y = 179. Labels are centered
        // on x = 240 by half their preferred width, with the title pair shifted 15 to the left.
        imgMain.setPosition(240f - imgMain.getWidth() / 2, 400f - imgMain.getHeight() / 2);
        lbUnlock.setPosition(240f - lbUnlock.getPrefWidth() / 2 - 15, 570);
        lbChapter.setPosition(240f - lbChapter.getPrefWidth() / 2 - 15, 540);
        imgUnlock.setPosition(240f - imgUnlock.getWidth() / 2, 450);


        lbContent1.setPosition(240f - lbContent1.getPrefWidth() / 2, 400);
        lbContent2.setPosition(240f - lbContent2.getPrefWidth() / 2, 375);
        lbContent3.setPosition(240f - lbContent3.getPrefWidth() / 2, 350);
        lbContent4.setPosition(240f - lbContent4.getPrefWidth() / 2, 305);

        // Free and buy buttons share one position, and show(int) keeps exactly one of them
        // visible.
        gpBuy.setPosition(240f - gpBuy.getWidth() / 2, 230);
        btnFree.setPosition(240f - btnFree.getWidth() / 2, 230);

        btnClose.setPosition(imgMain.getX() + imgMain.getWidth() - btnClose.getWidth()-5,
                imgMain.getY() + imgMain.getHeight()- btnClose.getWidth()-5);

        addActor(imgMain);
        addActor(lbUnlock);
        addActor(lbChapter);
        addActor(imgUnlock);
        addActor(lbContent1);
        addActor(lbContent2);
        addActor(lbContent3);
        addActor(lbContent4);
        addActor(gpBuy);
        addActor(btnFree);
        addActor(btnClose);
    }

    private void initButton() {
        btnClose.addListener(new ButtonEffectClickListener() {
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                if (pointer <= 0) {
                    close();
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });

        btnFree.addListener(new ButtonEffectClickListener() {
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                if (pointer <= 0) {
                    // Always unlocks chapter 2, which matches show(int) making this button visible
                    // only for index 2.
                    DataManager.unlockChapter(2);
                    close();
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });


        gpBuy.addListener(new ButtonEffectClickListener() {
            public void touchUp(InputEvent event, float x, float y,
                                int pointer, int button) {
                if (pointer <= 0) {
                    // The price is taken off with a negative addCoin before index is unlocked.
                    // Without enough coins the dialog stays open under the shop.
                    if (AssetCheck.isMoneyEnough(money)) {
                        DataManager.addCoin(-money);
                        DataManager.unlockChapter(index);
                        close();
                    } else {
                        ShopStage.instance.show();
                    }
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });
    }


    public void show(int index){
        super.show();
        this.index = index;
        // The content line names the previous chapter; for example, show(3) gives CHAPTER 3 and
        // Chapter 2.
        lbChapter.setText("CHAPTER " + index);
        lbContent3.setText("Chapter " + (index - 1));

        // Chapter 2 gets the free button; every other chapter gets the coin button.
        if (index==2){
            btnFree.setVisible(true);
            gpBuy.setVisible(false);
        }else{
            btnFree.setVisible(false);
            gpBuy.setVisible(true);
        }
    }

    @Override
    public void close(){
        super.close();
        showFeatureAdmob();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Whenever the accumulator reports its interval has passed while the dialog is visible,
        // the banner is hidden again.
        if (acc.update(delta) && isVisible()) {
            closeFeatureAdmob();
        }
    }


    @Override
    public boolean keyUp(int keyCode) {
        // Back closes the dialog. Every key returns true and so is reported as handled.
        if (keyCode == Input.Keys.BACK) {
            close();
        }

        return true;
    }



}
