/*
 * A singleton continue prompt with a five-second progress-bar countdown, a large digit image for
 * the remaining seconds, the current level progress and a money button priced from ImplicitRules.
 * Paying through DataManager, or the free button shown the first time, adds one life, closes the
 * current chapter stage, restarts the current game and closes this stage. If there is not enough
 * money, the timer pauses and the shop opens in continue mode. When the bar runs out, end closes
 * this stage and shows FailStage. GameManager.instance, FailStage.instance and ShopStage.instance
 * must already exist.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.AssetCheck;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.LabelTimer;
import com.mibevex.wario.util.MoneyButton;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSProgressBar;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ContinueStage extends WSStage implements WSProgressBar.ProgressBarEndListener {
    public static ContinueStage instance;
    /**
     * Countdown length handed to the progress bar; the five digit images created in initUI match
     * it.
     */
    private static final float duration = 5;
    private Image bgKnob, knobYellow, knobGreen, knobRed;
    private WSProgressBar timer;
    private Label lbTime;
    private Label lbProgress, lbCurIndex, lbMax;
    private MoneyButton btnContinue;

    private Array<Image> listTime = new Array<Image>();

    private int continueCost;

    private ContinueStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);

        disableBlack();

        init();
    }

    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null)
            instance = new ContinueStage(screen, viewport);
    }

    private void init() {
        initUI();
        initButton();
    }

    private void initUI() {
        bgKnob = WSUtil.createImage("img_fail_tiao2");
        knobGreen = WSUtil.createImage("img_fail_tiao1");
        knobYellow = WSUtil.createImage("img_fail_tiao4");
        knobRed = WSUtil.createImage("img_fail_tiao3");
        lbTime = WSUtil.createFntLabel("0");
        timer = new WSProgressBar(knobGreen, knobYellow, knobRed, bgKnob, new LabelTimer(lbTime), duration, true);
        // Layout assumes a 480 by 800 virtual screen; the bar is centred horizontally at y = 800 -
        // 490 = 310.
        timer.setPosition((480 - timer.getWidth()) / 2, 800 - 490f);
        timer.setEndListener(this);
        addActor(timer);

        lbProgress = WSUtil.createFntLabel("Level Progress: ", FontURI.fontJiben, Color.WHITE);
        // "4" is only an initial value; updateIndex rewrites it on every show, while "/7" stays as
        // set here.
        lbCurIndex = WSUtil.createFntLabel("4", FontURI.fontJiben, Color.RED);
        lbMax = WSUtil.createFntLabel("/7", FontURI.fontJiben, Color.WHITE);
        // The three labels are centred as one line around x = 240, each starting where the
        // previous one ends; for example pref widths 150, 10 and 20 give a total of 180, so x
        // values 150, 300 and 310.
        lbProgress.setPosition(240f - (lbProgress.getPrefWidth() + lbCurIndex.getPrefWidth() + lbMax.getPrefWidth()) / 2, 800 - 270f);
        lbCurIndex.setPosition(lbProgress.getX() + lbProgress.getPrefWidth(), 800 - 270f);
        lbMax.setPosition(lbCurIndex.getX() + lbCurIndex.getPrefWidth(), 800 - 270f);

        addActor(lbProgress);
        addActor(lbCurIndex);
        addActor(lbMax);

        listTime.clear();
        // Images named "1" to "5" sit at indices 0 to 4, so index i shows the digit i + 1.
        for (int i = 1; i <= 5; i++) {
            Image image = WSUtil.createImage(String.valueOf(i));
            addImage(image);
            listTime.add(image);
        }

        btnContinue = new MoneyButton();
        btnContinue.setPosition((480 - btnContinue.getWidth()) / 2, 200f);
        // The cost is read once at construction and cast to int; the button text and both money
        // checks use this stored value.
        continueCost = (int) ImplicitRules.getBean().getContinueCost();
        btnContinue.lbPrice.setText(String.valueOf(continueCost));
        addActor(btnContinue);
    }

    private void initButton() {
        btnContinue.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // The balance check comes first, and life and restart are granted only if
                // continueSpend also returns true; the current chapter stage is closed before
                // startCurGame.
                if (AssetCheck.isMoneyEnough(continueCost)) {
                    if (DataManager.continueSpend(continueCost)) {
                        String[] paras = {"type", "count"};
                        Object[] objs = {"Continue", continueCost};
                        Asset.doodleHelper.logEvent("Money_Consumed", paras, objs);

                        DataManager.updateContinueTimes();

                        GameManager.instance.setLives(GameManager.instance.getLives() + 1);
                        GameManager.instance.getCurChapterStage().close();
                        GameManager.instance.startCurGame();
                        close();
                    }
                } else {
                    // The countdown is paused so it cannot run out and open FailStage while the
                    // player is in the shop.
                    timer.pause();
                    WarioGame.game.setScreen(WarioGame.game.mainScreen);
                    ShopStage.instance.show();
                    ShopStage.instance.setContinue(true);

                    String[] paras = {"type"};
                    Object[] objs = {"ContinueOpen"};
                    Asset.doodleHelper.logEvent("Shop_Open", paras, objs);
                }
                // The parent touchUp runs after either branch, whether or not the continue went
                // through.
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    private void addImage(Image image) {
        image.setVisible(false);
        image.setOrigin(image.getWidth() / 2, image.getHeight() / 2);
        image.setPosition((480 - image.getWidth()) / 2, 400f);
        addActor(image);
    }

    /**
     * Shows the digit for num and hides the rest; a num above 5 or below 0 hides every image, and
     * num 0 also hides all because no index equals -1, while for example num 3 shows index 2,
     * image "3".
     */
    private void showImage(int num) {
        if (num > listTime.size || num <= -1) {
            for (Image image : listTime) {
                image.setVisible(false);
            }
        } else {
            for (int i = 0; i < listTime.size; i++) {
                listTime.get(i).setVisible((num - 1) == i);
            }
        }

    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isVisible()) {
            // The cast truncates, so 4.7 seconds left gives 4 and shows image "4".
            int num = (int) timer.getRemainTimeSec();
            showImage(num);
        }
    }

    @Override
    public boolean keyUp(int keyCode) {
        return true;
    }

    @Override
    public void show() {
        super.show();
        // The index label is refreshed before the timer starts; showGuide may pause it again
        // straight away.
        updateIndex();
        timer.start();

        showGuide();
    }

    private void updateIndex() {
        // The shown progress is GameManager's getIndexRand() minus one.
        lbCurIndex.setText(String.valueOf(GameManager.instance.getIndexRand() - 1));
    }

    @Override
    public void end() {
        close();
        FailStage.instance.show();
    }

    @Override
    public void showGuide() {
        super.showGuide();

        // First-continue guide: the timer is paused and a free button is laid over the paid one at
        // the same height, centred at x = 240, with the guide overlay, arrow and dialog in front.
        if (Asset.data.isFirstContinue) {
            WSLog.log("first Continue");
            timer.pause();
            imgGuideBack.setVisible(true);
            imgGuideBack.toFront();

            final Image btnFree = WSUtil.createImage("btn_slots_free");
            btnFree.setPosition(240f - btnFree.getWidth() / 2, btnContinue.getY());
            addActor(btnFree);
            btnFree.addListener(new ButtonEffectClickListener() {
                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    super.touchUp(event, x, y, pointer, button);
                    // Only the primary pointer triggers the free continue; touches from other
                    // fingers are ignored.
                    if (pointer > 0) {
                        return;
                    }

                    // The free button is removed from the stage after use, and this path grants
                    // the life without calling continueSpend or logging a money event.
                    getRoot().removeActor(btnFree);
                    imgGuideBack.setVisible(false);
                    imgGuideArrow.setVisible(false);

                    DataManager.updateContinueTimes();
                    DataManager.firstContinue();
                    GameManager.instance.setLives(GameManager.instance.getLives() + 1);
                    GameManager.instance.getCurChapterStage().close();
                    GameManager.instance.startCurGame();
                    close();
                }
            });
            WSUtil.setRightUp(imgGuideArrow, btnFree);
            WSUtil.addArrowAction(imgGuideArrow, 30, 30, 1f);
            imgGuideArrow.setVisible(true);
            imgGuideArrow.toFront();

            gpDialog.setVisible(true);
            gpDialog.toFront();
            String content = "Get additional opportunities as long as you spend money.But this time is free.";
            lbText.setText(WSUtil.formatString(content, 30));
            lbText.setFontScale(0.9f);
            lbText.setPosition(150f, 65f);
            lbText.setWrap(false);
            imgTap.setVisible(false);
            gpDialog.setY(800 - 240f);

        } else {
            // Hides guide pieces that an earlier first-time show may have left visible.
            imgGuideBack.setVisible(false);
            imgGuideArrow.setVisible(false);
            gpDialog.setVisible(false);
        }
    }
}
