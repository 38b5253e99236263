/*
 * Scene2d card for one chapter at one difficulty, built as a stack of images and labels.
 * updateScore switches their visibility among three states: unlocked, buyable because the previous
 * chapter is unlocked, and locked. The constructor runs initAll, which creates the actors,
 * attaches tap listeners and registers the card with DataManager as a UserDataListener. Subclasses
 * add the chapter art, the clear and new markers and the lock overlay, then call updateScore,
 * since the base never calls it itself. index must be at least 1 because the code reads the
 * previous chapter's flags at index - 1.
 */
package com.mibevex.wario.group;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.AssetCheck;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.data.UserDataListener;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.stage.PropStage;
import com.mibevex.wario.stage.ShopStage;
import com.mibevex.wario.stage.UIStage;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ChapterSelect extends Group implements UserDataListener {

    public static final float WIDTH = 304f;

    protected Image imgBgChapter, imgBgSelect, imgNew, imgIndex, imgClear, imgUnlock;
    protected Label lbIndex, lbBestRecord, lbContent1, lbContent2, lbContent4, lbContent5;
    protected Image btnStart, btnFree;
    protected Group gpLocked, gpBuy;
    /**
     * index is this chapter's slot in the unlock arrays; money holds the unlock price shown on
     * gpBuy.
     */
    protected int index = 0, difficulty = 0, money;

    public ChapterSelect(int difficulty, int index) {
        this.difficulty = difficulty;
        this.index = index;
        initAll();
    }

    public void initAll() {
        initUI();
        initButton();
        DataManager.addListener(this);
    }

    private void initUI() {
        imgBgSelect = WSUtil.createImage("bg_select2", 30, 30, 6, 36);
        imgBgSelect.setSize(WIDTH, 371f);
        imgBgChapter = WSUtil.createImage("bg_select1", 12, 12, 4, 12);
        imgBgChapter.setSize(270f, 351f);
        // The card takes the outer background's size, and every centered x below is computed from
        // this width.
        setSize(imgBgSelect.getWidth(), imgBgSelect.getHeight());

        lbBestRecord = WSUtil.createFntLabel("BEST RECORD: 99999", FontURI.fontJiben, Color.WHITE);
        lbBestRecord.setAlignment(Align.center);

        btnStart = WSUtil.createImage("btn_start");
        imgClear = WSUtil.createImage("img_clear");
        imgNew = WSUtil.createImage("img_new2");

        imgIndex = WSUtil.createImage("img_xuanguan");
        lbIndex = WSUtil.createFntLabel("10", FontURI.fontJiben, Color.WHITE);
        lbIndex.setAlignment(Align.center);
        lbIndex.setFontScale(1.3f);
        lbIndex.setText(String.valueOf(index));

        imgBgChapter.setPosition(getWidth() / 2f - imgBgChapter.getWidth() / 2f, 20);
        lbBestRecord.setPosition(getWidth() / 2f - lbBestRecord.getPrefWidth() / 2f, 96);
        btnStart.setPosition(getWidth() / 2f - btnStart.getWidth() / 2f, 33);
        imgClear.setPosition(-25, -20);
        imgNew.setPosition(14, 35);

        // Placed past the right edge and added before the backgrounds, so the number tab draws
        // behind the card and sticks out to its right.
        imgIndex.setPosition(getWidth() - 5f, 40);
        lbIndex.setPosition(getWidth() + 6f, 43);

        addActor(imgIndex);
        addActor(lbIndex);

        addActor(imgBgSelect);
        addActor(imgBgChapter);
        addActor(lbBestRecord);
        addActor(btnStart);

        gpLocked = new Group();
        imgUnlock = WSUtil.createImage("unlock_level");
        lbContent1 = WSUtil.createFntLabel("Complete Chapter 1", FontURI.fontJiben, Color.WHITE);
        lbContent2 = WSUtil.createFntLabel("to unlock", FontURI.fontJiben, Color.WHITE);
        lbContent4 = WSUtil.createFntLabel("Or", FontURI.fontJiben, Color.WHITE);
        lbContent5 = WSUtil.createFntLabel("BUY NOW", FontURI.fontTitle, Color.YELLOW);

        imgUnlock.setPosition(getWidth() / 2f - imgUnlock.getWidth() / 2, 260);
        lbContent1.setPosition(getWidth() / 2f - lbContent1.getPrefWidth() / 2, 220);
        lbContent2.setPosition(getWidth() / 2f - lbContent2.getPrefWidth() / 2, 190);
        lbContent4.setPosition(getWidth() / 2f - lbContent4.getPrefWidth() / 2, 140);
        lbContent5.setPosition(getWidth() / 2f - lbContent5.getPrefWidth() / 2, 95);
        gpLocked.addActor(imgUnlock);
        gpLocked.addActor(lbContent1);
        gpLocked.addActor(lbContent2);
        gpLocked.addActor(lbContent4);
        gpLocked.addActor(lbContent5);
        // With touch disabled, the overlay and its labels never take hits, so taps reach actors
        // beneath it, such as a subclass's chapter image.
        gpLocked.setTouchable(Touchable.disabled);

        gpBuy = new Group();
        Image imgBuy = WSUtil.createImage("btn_shop_money2");
        // The price comes from the rules bean, is truncated to int and stays fixed for the card's
        // life.
        money = (int) ImplicitRules.getBean().getUnlockChapter();
        Label lbNum = WSUtil.createFntLabel(String.valueOf(money), FontURI.fontJiben, Color.WHITE);
        lbNum.setPosition(70, 18);
        gpBuy.setSize(imgBuy.getWidth(), imgBuy.getHeight());
        gpBuy.addActor(imgBuy);
        gpBuy.addActor(lbNum);
        // gpBuy, btnFree and btnStart share the same center and y of 33, and updateScore keeps at
        // most one of them visible.
        gpBuy.setPosition(getWidth() / 2f - gpBuy.getWidth() / 2f, 33);
        addActor(gpBuy);

        btnFree = WSUtil.createImage("btn_slots_free");
        btnFree.setPosition(getWidth() / 2f - btnFree.getWidth() / 2f, 33);
        addActor(btnFree);
    }

    private void initButton() {
        btnStart.addListener(new ButtonEffectClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                // pointer <= 0 limits this to the first touch, and a tap that ends a drag of the
                // scroll pane is ignored.
                if (pointer <= 0) {
                    if (!UIStage.instance.pane.isDragged()) {
                        showPropStage();
                    }
                }
            }
        });

        gpBuy.addListener(new ButtonEffectClickListener() {

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (pointer <= 0) {
                    if (!UIStage.instance.pane.isDragged() && Asset.data.unlock[index - 1]) {// 玩过上一关才可以买下一关
                        if (AssetCheck.isMoneyEnough(money)) {// 钱足够，买
                            // Coins are taken before the chapter is unlocked, and the logged event
                            // carries the price as its count.
                            DataManager.addCoin(-money);
                            DataManager.unlockChapter(index);
                            String[] paras = {"type", "count"};
                            Object[] objs = {"LevelUnlock", money};
                            Asset.doodleHelper.logEvent("Money_Consumed", paras, objs);
                        }
                        else {// 钱不足，进商店
                            ShopStage.instance.show();
                            String[] paras = {"type"};
                            Object[] objs = {"LevelUnlockOpen"};
                            Asset.doodleHelper.logEvent("Shop_Open", paras, objs);
                        }
                    }
                }
            }
        });

        btnFree.addListener(new ButtonEffectClickListener() {

            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                super.touchUp(event, x, y, pointer, button);
                if (pointer <= 0) {
                    if (!UIStage.instance.pane.isDragged()) {
                        // Unlocks chapter 2 rather than index. updateScore shows this button only
                        // when index is 2, so for that card the two are the same.
                        DataManager.unlockChapter(2);
                    }
                }
            }
        });

    }

    @Override
    public void updateCoin() {

    }

    @Override
    public void updateScore() {
        // unlock[index] is this chapter's flag and unlock[index - 1] the previous one's; e.g.
        // index 3 reads unlock[3] and unlock[2].
        if (Asset.data.unlock[index]) {// 当前关解锁
            gpLocked.setVisible(false);
            gpBuy.setVisible(false);
            btnFree.setVisible(false);

            btnStart.setVisible(true);
            lbBestRecord.setVisible(true);
        }
        else {
            if (Asset.data.unlock[index - 1]) {// 上一关解锁
                gpLocked.setVisible(true);
                lbContent4.setVisible(true);
                lbContent5.setVisible(true);
                gpBuy.setVisible(index != 2);
                btnFree.setVisible(index == 2);
                btnStart.setVisible(false);
                lbBestRecord.setVisible(false);
                // Puts the lock texts back at their full-layout heights, undoing the lower
                // positions the locked branch may have set on an earlier call.
                imgUnlock.setPosition(getWidth() / 2f - imgUnlock.getWidth() / 2, 260);
                lbContent1.setPosition(getWidth() / 2f - lbContent1.getPrefWidth() / 2, 220);
                lbContent2.setPosition(getWidth() / 2f - lbContent2.getPrefWidth() / 2, 190);

            }
            else {// 上一关没解锁
                gpLocked.setVisible(true);
                lbContent4.setVisible(false);
                lbContent5.setVisible(false);
                gpBuy.setVisible(false);
                btnFree.setVisible(false);
                btnStart.setVisible(false);
                lbBestRecord.setVisible(false);
                // Each line moves down 45 units, from 260, 220 and 190, to fill the space left by
                // the hidden Or and BUY NOW lines.
                imgUnlock.setPosition(getWidth() / 2f - imgUnlock.getWidth() / 2, 215);
                lbContent1.setPosition(getWidth() / 2f - lbContent1.getPrefWidth() / 2, 175);
                lbContent2.setPosition(getWidth() / 2f - lbContent2.getPrefWidth() / 2, 145);
            }

        }
        // Scores have four rows reused in a cycle plus one column per difficulty; e.g. index 1 and
        // index 5 both read row 0.
        lbBestRecord.setText("BEST RECORD: " + Asset.data.scores[(index - 1) % 4][difficulty]);
        // A zero record counts as not yet cleared.
        if (Asset.data.scores[(index - 1) % 4][difficulty] == 0) {
            imgClear.setVisible(false);
        }
        else {
            imgClear.setVisible(true);
        }

        // The new badge needs newChapter at index - 1 set and completeChapter at index unset.
        if (Asset.data.newChapter[index - 1] && !Asset.data.completeChapter[index]) {
            imgNew.setVisible(true);
        }
        else {
            imgNew.setVisible(false);
        }
    }

    /**
     * Opens the prop stage only when this chapter is unlocked; for a locked chapter the call does
     * nothing.
     */
    public void showPropStage() {
        if (Asset.data.unlock[index]) {// 当前关解锁
            PropStage.instance.show();
            PropStage.instance.isTest = false;
        }
        else {
            if (Asset.data.unlock[index - 1]) {// 上一关解锁

            }
            else {// 上一关没解锁

            }
        }
    }

    public int getDifficulty() {
        return difficulty;
    }

    /**
     * Changing the difficulty does not refresh the record label or clear badge until updateScore
     * runs again.
     */
    public void setDifficulty(int difficulty) {
        this.difficulty = difficulty;
    }

}
