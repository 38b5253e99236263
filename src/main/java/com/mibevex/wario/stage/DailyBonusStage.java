/*
 * A singleton seven-day login reward panel. On creation it compares the stored last login with the
 * platform login time: a new day either extends the consecutive-day count or resets it to 1, and
 * the panel opens automatically once guideStep is above 14. Clicking an item claims it, refreshes
 * the main-screen new-bonus marker and flies the reward icon through MainCollectAnimationLayer.
 * show repeats the day check using lastLogin, then draws each item as unactivated, activated or
 * claimed. The first close after isFirstShowSpecial is set also shows the special offer once.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.group.DailyBonusItem;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSTimer;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.IdMap;

public class DailyBonusStage extends WSStage {
    public static DailyBonusStage instance;
    private Image imgMain, btnClose;
    private Label lbTitle;
    private Array<DailyBonusItem> listDaily = new Array<DailyBonusItem>();

    private DailyBonusStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);

        init();
    }

    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null)
            instance = new DailyBonusStage(screen, viewport);
    }

    private void init() {
        initUI();
        initButton();

        updateLoginInfo();
        updateNewDailyBonus();
    }

    private void initUI() {
        imgMain = WSUtil.createImage("bg_all_di", 30, 29, 31, 30);
        imgMain.setSize(356f, 378f);
        btnClose = WSUtil.createImage("btn_close");
        lbTitle = WSUtil.createFntLabel("DAILY BONUS", FontURI.fontTitle, WSColor.BLACKISH_GREEN);

        // The panel is centred on a 480 by 800 layout: (480 - 356) / 2 = 62 and (800 - 378) / 2 =
        // 211.
        float x = (480f - imgMain.getWidth()) / 2;
        float y = (800f - imgMain.getHeight()) / 2;
        imgMain.setPosition(x, y);
        // Puts the close button in the panel's top-right corner.
        btnClose.setPosition(imgMain.getWidth() + x - btnClose.getWidth(), imgMain.getHeight() + y - btnClose.getHeight());
        lbTitle.setPosition(240f - lbTitle.getPrefWidth() / 2, 320 + y);
        addActor(imgMain);
        addActor(btnClose);
        addActor(lbTitle);

        for (int i = 0; i < 4; i++) {
            DailyBonusItem item = new DailyBonusItem(i);
            // Four items share the top row with equal gaps at both edges and between them; for an
            // item 70 wide the gap is (356 - 280) / 5 = 15.2, so item i sits at x + 15.2 + 85.2 *
            // i.
            float interval = (imgMain.getWidth() - item.getWidth() * 4) / 5;
            item.setPosition(x + interval + (item.getWidth() + interval) * i , 190 + y);
            addActor(item);
            listDaily.add(item);
        }
        for (int i = 4; i < 7; i++) {
            DailyBonusItem item = new DailyBonusItem(i);
            // The bottom row holds days 4 to 6 with the same even spacing over three items; with
            // width 70 the gap is (356 - 210) / 4 = 36.5.
            float interval = (imgMain.getWidth() - item.getWidth() * 3) / 4;
            item.setPosition(x + interval + (item.getWidth() + interval) * (i - 4), 65 + y);
            addActor(item);
            listDaily.add(item);
        }
    }

    private void initButton() {
        btnClose.addListener(new ButtonEffectClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                close();
                super.clicked(event, x, y);
            }
        });
        for (int i = 0; i < 7; i++) {
            // Copies the index and item into finals so each listener keeps its own item.
            final int index = i;
            final DailyBonusItem item = listDaily.get(index);
            item.addListener(new ButtonEffectClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    item.claim();
                    updateNewDailyBonus();
                    // Money flies to the fixed point (320, 700); any other reward flies from the
                    // item to a point 50 right and 100 up in the item's own coordinates.
                    if (IdMap.getStringID(item.rewardID).equals("money")) {
                        MainCollectAnimationLayer.instance.addItem(item.localToStageCoordinates(new Vector2()), new Vector2(320f, 700f), "money", item.num);
                    } else {
                        MainCollectAnimationLayer.instance.addItem(item.localToStageCoordinates(new Vector2()), item.localToStageCoordinates(new Vector2(50f, 100f)), IdMap.getStringID(item.rewardID), item.num);
                    }
                    super.clicked(event, x, y);
                }

                @Override
                protected void playSound() {
                }
            });
        }
    }

    private void updateLoginInfo() {
        long currentTime = WSTimer.loginPlatTime;
        // A login on a new day either adds one to dailyCount, for example 3 becomes 4 when the
        // last login counts as consecutive, or restarts at 1; a second check on the same day
        // changes nothing.
        if (!WSTimer.isDailyToday(Asset.data.lastLoginTime)) {
            if (WSTimer.isDailyContLogin(Asset.data.lastLoginTime)) {
                Asset.data.isContLogin = true;
                DataManager.updateDailyBonus(Asset.data.dailyCount + 1, currentTime);
            } else {
                DataManager.updateDailyBonus(1, currentTime);
            }
            // The panel only opens on its own after the guide has passed step 14.
            if (Asset.data.guideStep > 14) {
                show();
            }
        }
    }

    private void updateDailyInfo() {
        long currentTime = WSTimer.loginPlatTime;
        // Same day rule as updateLoginInfo, but it checks lastLogin instead of lastLoginTime and
        // never opens the panel itself.
        if (!WSTimer.isDailyToday(Asset.data.lastLogin)) {
            if (WSTimer.isDailyContLogin(Asset.data.lastLogin)) {
                Asset.data.isContLogin = true;
                DataManager.updateDailyBonus(Asset.data.dailyCount + 1, currentTime);
            } else {
                DataManager.updateDailyBonus(1, currentTime);
            }
        }
    }

    @Override
    public void show() {
        // When WarioGame.isHack() returns true the panel neither refreshes nor opens.
        if (!WarioGame.isHack()) {
            updateDailyInfo();
            updateUI();
            super.show();
            showFeatureAdmob();
        }
    }

    @Override
    public void close() {
        super.close();
        // The flag is cleared and saved right after the special offer is shown, so it appears only
        // on the first close after being set.
        if (Asset.data.isFirstShowSpecial) {
            SpecialStage.instance.dailyShow();
            Asset.data.isFirstShowSpecial = false;
            DataManager.update();
        }
    }

    /***
     * update which is unactivated, activated or claimed
     */
    private void updateUI() {
        // Day i (counting from 0) counts as reached when i < dailyCount; with dailyCount 3, items
        // 0 to 2 show activated or claimed and items 3 to 6 unactivated.
        for (int i = 0; i < 7; i++) {
            if (i < Asset.data.dailyCount) {
                if (Asset.data.claimed[i]) {
                    listDaily.get(i).showClaimed();
                } else {
                    listDaily.get(i).showActivated();
                }
            } else {
                listDaily.get(i).showUnactivated();
            }
        }
    }

    /***
     * update whether exist daily bonus
     */
    public boolean updateNewDailyBonus() {
        int count = 0;
        for (int i = 0; i < 7; i++) {
            if (Asset.data.claimed[i]) {
                count++;
            }
        }
        // Fewer claimed days than reached days means a reward is still waiting; for example
        // dailyCount 3 with 2 claimed turns the marker on and returns true.
        if (count < Asset.data.dailyCount) {
            MainStage.instance.showNewDaily(true);
            return true;
        } else {
            MainStage.instance.showNewDaily(false);
            return false;
        }
    }

    @Override
    public boolean keyUp(int keyCode) {
        // Back first dismisses a small full-screen ad if one is showing, and only otherwise closes
        // the panel; every key is consumed.
        if (keyCode == Input.Keys.BACK) {
            if (Asset.doodleHelper.isFullScreenSmallShowing()) {
                Asset.doodleHelper.showFullScreenSmallAds(false, false);
            } else {
                close();
            }
        }
        return true;
    }
}
