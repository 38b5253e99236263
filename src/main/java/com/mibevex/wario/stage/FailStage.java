/*
 * Runs the chapter-failed dialog as a single shared stage: a centred panel with a title, a hint,
 * and retry, shop and close buttons. `show` records a failure for the chapter index held by
 * `UIStage`, plays a sound, updates the guide overlay and asks for the small full-screen ad. Retry
 * returns to the main screen and shows `UIStage` and `PropStage`. Close and the Back key also
 * close the current chapter stage and advance guide step 9 if it is active. Shop returns to the
 * main screen and opens the shop's items page.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.MainGuide;

public class FailStage extends WSStage {
    private Image imgFail;
    private Label lbFail;
    private Image imgItems;
    private Image imgMain;
    private Image btnRetry;
    private Image btnShop;
    private Image btnClose;

    private Label lbItems;

    public static FailStage instance;

    private FailStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        disableBlack();
        init();
    }

    private void init() {
        imgMain = WSUtil.createImage("bg_all_di", 30, 29, 31, 30);
        // Worked example: a 356×441 panel centred in a 480×800 layout lands at x 62, y 179.5.
        imgMain.setSize(356, 441);
        btnRetry = WSUtil.createImage("btn_fail_retry");
        imgFail = WSUtil.createImage("img_fail");
        btnClose = WSUtil.createImage("btn_close");
        btnShop = WSUtil.createImage("btn_goshop");
        imgItems = WSUtil.createImage("img_daoju");
        lbFail = WSUtil.createFntLabel("FAILED", FontURI.fontTitle, WSColor.BLACKISH_GREEN);
        lbItems = WSUtil.createFntLabel("ITEMS CAN HELP YOU", FontURI.fontJiben, WSColor.BLACKISH_GREEN);

        imgMain.setPosition((480-imgMain.getWidth()) / 2, (800-imgMain.getHeight()) / 2);
        btnRetry.setPosition(100, 210);
        btnShop.setPosition(250, 210);
        imgItems.setPosition(240-imgItems.getWidth()/2, 305);
        // Places the close button about 5 units inside the panel's top-right corner.
        btnClose.setPosition(imgMain.getX() + imgMain.getWidth() - btnClose.getWidth() - 5,
                imgMain.getY() + imgMain.getHeight() - btnClose.getWidth() - 5);
        imgFail.setPosition((480-imgFail.getWidth()) / 2, 440);
        lbFail.setPosition(240 - lbFail.getPrefWidth()/2, 570);
        lbItems.setPosition(240-lbItems.getPrefWidth()/2, 395);

        addActor(imgMain);
        addActor(btnRetry);
        addActor(btnShop);
        addActor(btnClose);
        addActor(imgFail);
        addActor(lbFail);
        addActor(lbItems);
        addActor(imgItems);

        // Retry uses `clicked` rather than `touchUp`, so it has no pointer filter, unlike the shop
        // button.
        btnRetry.addListener(new ButtonEffectClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
                WarioGame.game.setScreen(WarioGame.game.mainScreen);
                FailStage.this.showFeatureAdmob();
                UIStage.instance.show();
                PropStage.instance.show();
                super.clicked(event, x, y);
            }
        });
        // Closing the chapter stage and this stage before `updateGuide` means the guide step
        // advances only after both dialogs are gone.
        btnClose.addListener(new ButtonEffectClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameManager.instance.getCurChapterStage().close();
                FailStage.this.close();
                FailStage.this.updateGuide();
                WarioGame.game.setScreen(WarioGame.game.mainScreen);
                FailStage.this.showFeatureAdmob();
                UIStage.instance.show();
                super.clicked(event, x, y);
            }
        });
        btnShop.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 or below triggers, so extra fingers are ignored.
                if (pointer <= 0) {
                    close();
                    WarioGame.game.setScreen(WarioGame.game.mainScreen);
                    // The shop opens on the main screen, and the opening is logged with type
                    // "FailOpen" so it is told apart from other ways into the shop.
                    ShopStage.instance.showItems();
                    String[] paras = {"type"};
                    Object[] objs = {"FailOpen"};
                    Asset.doodleHelper.logEvent("Shop_Open", paras, objs);
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });
    }

    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new FailStage(screen, viewport);
        }
    }

    @Override
    public void show() {
        super.show();
        // Runs after `super.show()`. It uses the chapter index that `UIStage` currently holds, so
        // that index must still belong to the failed chapter at this point.
        DataManager.updateFailTimes(UIStage.instance.getChapterIndex());
        playFailedSound();
        showGuide();
        Asset.doodleHelper.showFullScreenSmallAds(true, false);
    }

    private void playFailedSound() {
        if (Asset.sound!=null) {
            Asset.sound.playSound("sound/fx_failed.ogg");
        }
    }

    @Override
    public void showGuide() {
        super.showGuide();
        // At guide step 9 the dim backing is raised, then the close button above it, then the
        // arrow on top. This order keeps the target button visible and clickable over the backing.
        if (MainGuide.getInstance().isCurrentStep(9)) {
            WSLog.log("guide id: 9");
            imgGuideBack.setVisible(true);
            imgGuideBack.toFront();
            btnClose.toFront();
            WSUtil.setRightUp(imgGuideArrow, btnClose);
            WSUtil.addArrowAction(imgGuideArrow, 30, 30, 1);
            imgGuideArrow.setVisible(true);
            imgGuideArrow.toFront();
            String[] paras = {"type"};
            Object[] objs = {9};
            Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
        }
        else {
            imgGuideBack.setVisible(false);
            imgGuideArrow.setVisible(false);
        }
        // Separate from step 9: once the guide step is past 14 and `showRate` is set, the rate
        // dialog opens every time the guide is shown here.
        if (Asset.data.guideStep > 14 && Asset.data.showRate) {
            RateStage.instance.show();
        }
    }

    private void updateGuide() {
        // Advances the guide only while step 9 is current, then calls `showGuide` again so the
        // arrow and backing match the new step.
        if (MainGuide.getInstance().isCurrentStep(9)) {
            DataManager.updateGuide();
            showGuide();
        }
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (keyCode == Input.Keys.BACK) {
            // The first Back press only hides a showing ad; a later press does the same as the
            // close button.
            if (Asset.doodleHelper.isFullScreenSmallShowing()) {
                Asset.doodleHelper.showFullScreenSmallAds(false, false);
            }
            else {
                GameManager.instance.getCurChapterStage().close();
                close();
                updateGuide();
                WarioGame.game.setScreen(WarioGame.game.mainScreen);
                showFeatureAdmob();
                UIStage.instance.show();
            }
        }
        return true;
    }
}
