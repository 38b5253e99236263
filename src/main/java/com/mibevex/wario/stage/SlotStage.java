/*
 * Runs the slot-machine screen. A spin starts from the free button, the buy button or the lever
 * animation, is paid with a free spin or with coins, and its prize comes from a weighted draw over
 * Slot's prize list. SpinAnimation swaps three placeholder groups for Lottery reels and draws the
 * index it shows under a seed snapshot; when the last reel stops, the Reward overlay appears, and
 * tapping it flies the prize to the collect layer. The isSpin flag and screen touchability are
 * shared by spin() and the reel end callback, so a second spin is refused while one runs. A
 * CountDownTimer counts toward the next free spin, and guide steps 11 and 12 point at the free
 * button and then show a dialog.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.AssetCheck;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.data.UserDataListener;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.group.Lottery;
import com.mibevex.wario.listener.ActionListener;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.CountDownTimer;
import com.mibevex.wario.util.DrawableHelper;
import com.mibevex.wario.util.LabelTimer;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSTimer;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.entity.MainGuideBean;
import config.com.doodle.wario.excel.entity.SlotBean;
import config.com.doodle.wario.excel.parser.IdMap;
import config.com.doodle.wario.excel.parser.ImplicitRules;
import config.com.doodle.wario.excel.parser.MainGuide;
import config.com.doodle.wario.excel.parser.Slot;

public class SlotStage extends WSStage
        implements UserDataListener, CountDownTimer.CountDownEndListener {

    /**
     * Set only by initInstance, so it is null before that call.
     */
    public static SlotStage instance;
    private Image imgMain;
    private Image imgTitle, btnBack;
    private Image imgBgCoin, imgCoin, imgAddCoin;
    private Image imgSlot;
    /**
     * Length in seconds of the slowest reel. Reel i runs SPIN_DURATION - (2 - i), so with 7 the
     * reels take 5, 6 and 7 seconds and stop from left to right.
     */
    private static float SPIN_DURATION = 7f;

    private Array<Group> gpList = new Array<>();
    private Label lbCoin;
    private Group gpCoin;
    /**
     * True from spin() until the last reel's end callback. While it is set, spin requests are
     * refused and nothing is charged.
     */
    private boolean isSpin = false;
    /**
     * True while the Reward overlay is up. touchUp reads it so that the tap dismissing the prize
     * does not also advance guide step 12.
     */
    private boolean showPic = false;
    private CountDownTimer timer;

    private SpinAnimation spinAnimation;
    // use this class to control lottery's action
    class SpinAnimation {
        /**
         * One reel per placeholder group in gpList. The index 0 to 2 also sets each reel's
         * duration in run().
         */
        Lottery[] lottery = new Lottery[3];
        /**
         * Reused buffer for getRegions. It is cleared on each call, and toArray copies it into a
         * new array.
         */
        Array<TextureRegionDrawable> list = new Array<>();
        private WSRandom random = new WSRandom();

        /**
         * Read once when SpinAnimation is built. Both the shown draw and the awarded draw index
         * into this array, while getRegions re-reads Slot's list on each call.
         */
        final Array<SlotBean> prizeList = Slot.getInstance().getList();

        /**
         * Each Lottery is inserted right after its placeholder in the root's child order, so it
         * keeps the same draw order, and then takes the placeholder's position. The groups are
         * removed and give only their size and position.
         */
        public SpinAnimation(Array<Group> gpList) {
            TextureRegionDrawable[] regions = getRegions();
            for (int i = 0; i < 3; i++) {
                Group gp = gpList.get(i);
                lottery[i] = new Lottery(gp.getWidth(), gp.getHeight() - 1, gp.getHeight(), regions);
                getRoot().addActorAfter(gp, lottery[i]);
                gp.remove();
                lottery[i].setPosition(gp.getX(), gp.getY());
            }
        }

        /**
         * Rebuilds every reel's faces from the current atlas and prize list. show() calls it each
         * time the stage opens.
         */
        private void resetUI() {
            for (int i = 0; i < 3; i++) {
                lottery[i].set(getRegions());
            }
        }

        /**
         * Maps each prize to an atlas region. Ids 1000 and 2001 to 2004 use fixed slot art, and
         * any other id uses the name IdMap returns. A prize with no region is logged and left out,
         * so the result can be shorter than the prize list.
         */
        private TextureRegionDrawable[] getRegions() {
            Array<SlotBean> rewards = Slot.getInstance().getList();
            TextureAtlas.AtlasRegion region;
            list.clear();

            for (SlotBean bean : rewards) {
                if (bean.getItemId() == 1000) {
                    region = Asset.atlas.findRegion("yaojiang_money");
                } else if (bean.getItemId() == 2001) {
                    region = Asset.atlas.findRegion("yaojiang_double_score");
                } else if (bean.getItemId() == 2002) {
                    region = Asset.atlas.findRegion("yaojiang_life_add");
                } else if (bean.getItemId() == 2003) {
                    region = Asset.atlas.findRegion("yaojiang_time_add");
                } else if (bean.getItemId() == 2004) {
                    region = Asset.atlas.findRegion("yaojiang_endless_life_30m");
                } else {
                    region = Asset.atlas.findRegion(IdMap.getStringID(bean.getItemId()));
                }
                if (region != null)
                    list.add(new TextureRegionDrawable(region));
                else
                    System.err.println("Slot lottery region " + IdMap.getStringID(bean.getItemId()) + " is null");
            }
            return list.toArray(TextureRegionDrawable.class);
        }

        /**
         * Starts the three reels toward a prize picked without using up the random state, so the
         * caller can draw again for the real award. The sound plays first, and reset() returns the
         * reels to their start before any reel runs.
         */
        public void run() {
            Asset.sound.playSound("sound/fx_spin.ogg");
            reset();
            final int idx = getRandomPriceIdxSnapShot();
            final SlotBean bean = prizeList.get(idx);

            // A duplicate is an id from 4001 to 4999 whose flag in Asset.data.s is set, or an id
            // from 5001 to 5999 whose flag in Asset.data.f is set. For example, id 5003 counts
            // when f[3] is true, and Reward then pays coins instead.
            boolean isRepeat = false;
            if (bean.getItemId() > 4000 && bean.getItemId() < 5000
                    && Asset.data.s[bean.getItemId() - 4000]) {
                isRepeat = true;
            } else if (bean.getItemId() > 5000 && bean.getItemId() < 6000
                    && Asset.data.f[bean.getItemId() - 5000]) {
                isRepeat = true;
            }

            for (int i = 0; i < 3; i++) {
                // Copied into a final local so the anonymous listener can read it.
                final boolean finalIsRepeat = isRepeat;
                // Each reel travels one full pass of the prize list plus idx, so with 6 prizes and
                // idx 2 the argument is 8. Only reel 2, which has the longest duration, gets the
                // end listener, so the reveal waits for the last reel.
                lottery[i].run(prizeList.size * 1 + idx, SPIN_DURATION - (2 - i),
                        Interpolation.pow4Out, i != 2 ? null : new ActionListener() {
                            @Override
                            public void end() {
                                // Clearing isSpin and restoring touch here, not in spin(), keeps
                                // the screen locked for the whole animation. The prize was added
                                // to the data when the spin began, so the status and coin label
                                // are refreshed only now to reveal it.
                                isSpin = false;
                                xflSlot.stop();
                                WarioGame.game.currentScreen.setTouchable(true);
                                imgRewardBlack.setVisible(true);
                                reward.setRewardID(bean.getItemId(), bean.getItemCount(), finalIsRepeat);
                                reward.setVisible(true);
                                imgRewardBlack.toFront();
                                reward.toFront();
                                showPic = true;
                                // Ids 4001 to 5999 play the free-item sound. Every other prize,
                                // coins included, plays the cash sound.
                                if (bean.getItemId() > 4000 && bean.getItemId() < 6000)
                                    Asset.sound.playSound("sound/fx_spin_free.ogg");
                                else
                                    Asset.sound.playSound("sound/fx_spin_cash.ogg");
                                updateStatus();
                                lbCoin.setText(String.valueOf(Asset.data.coin));
                            }
                        });
            }
        }

        public void reset() {
            for (int i = 0; i < lottery.length; i++) {
                lottery[i].reset();
            }
        }

        /**
         * <p>Get a random prize idx. </p>
         * @return An idx from the prize list after taking a snapshot of the random seed.
         */
        public int getRandomPriceIdxSnapShot() {
            // Saves the seed and the slotNumDouble counter, draws, then puts both back. The draw
            // made here for the animation therefore leaves those two values unchanged, and the
            // next getRandomPriceIdx call starts from the same state.
            long originSeed = random.getSeed();
            int originDouble = Asset.data.slotNumDouble;
            int curIdx = getRandomPriceIdx();
            random.setSeed(originSeed);
            Asset.data.slotNumDouble = originDouble;
            return curIdx;
        }

        /**
         * <p>Get a random prize idx.</p>
         * @return An idx from the prize list
         */
        public int getRandomPriceIdx() {
            // While slotNumDouble is below 2 the draw is not random: the first prize with id 5001
            // is returned and the counter is updated. If no such prize is listed, the weighted
            // pick below runs instead.
            int i = 0;
            int curIdx = 0;
            if (Asset.data.slotNumDouble < 2) {
                for (SlotBean bean : prizeList) {
                    if (bean.getItemId() == 5001) {
                        DataManager.updateSlotDouble();
                        return i;
                    }
                    i++;
                }
            }
            // Total weight. Each prize's rate is its share of this sum.
            int sum = 0;
            for (SlotBean bean : prizeList) {
                sum += bean.getRate();
            }

            // Weighted pick. For example, with rates 10, 20 and 70 the sum is 100. A draw of 25
            // gives 25 - 10 = 15, then 15 - 20 = -5, so index 1 is chosen; draws 0 to 9 give
            // index 0. If no step goes below zero, curIdx stays at the last index.
            int randomProb = random.nextInt(sum);
            for (i = 0; i < prizeList.size; i++) {
                curIdx = i;
                randomProb -= prizeList.get(i).getRate();
                if (randomProb < 0)
                    break;
            }
            // The counter is updated after every draw, whether forced or weighted.
            DataManager.updateSlotDouble();

            return curIdx;
        }
    }


    private Image imgBgSlot, imgBgVip;
    private Image imgVip, imgAdd;
    private Image btnFree;
    private Group btnBuy;
    private Label lbNextFree, lbTime, lbFreeNum, lbVipFree, lbNum;
    private Image imgBuy;
    private LabelTimer lbTimer;

    private XflActor xflSlot;
    private Image imgRewardBlack;
    private Reward reward;


    /**
     * Private, so initInstance is the only way to build the stage.
     */
    private SlotStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        setIsAct(true);
        init();
    }

    /**
     * Creates the stage on the first call only. Later calls keep the existing instance and ignore
     * their arguments.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null)
            instance = new SlotStage(screen, viewport);
    }

    /**
     * Order matters. initUI creates the timer, labels and placeholder groups that updateFreeSpin,
     * updateStatus and SpinAnimation use. initReward adds its overlay after the main actors so it
     * is drawn above them. The data listener is registered last, once every field it touches
     * exists.
     */
    private void init() {
        // Sets the inherited backdrop to 90 percent opacity.
        imgBgBlack.getColor().a = 0.9f;

        initUI();
        initButton();
        initReward();

        // init free spin
        updateFreeSpin();

        updateStatus();

        spinAnimation = new SpinAnimation(gpList);
        DataManager.addListener(this);
    }

    private void initUI() {
        //#323232 main tag color
        imgMain = WSUtil.createImage("img_slots_di1", 75, 75, 70, 40);
        imgMain.setSize(384, 522);
        imgTitle = WSUtil.createImage("img_slots_title");
        imgBgSlot = WSUtil.createImage("img_slots_di2");
        imgBgVip = WSUtil.createImage("img_slots_vipdi");
        imgVip = WSUtil.createImage("slot_vip");
        imgAdd = WSUtil.createImage("btn_slots_vipbuy");
        btnFree = WSUtil.createImage("btn_slots_free");
        imgBuy = WSUtil.createImage("btn_slots_buy");
        lbNextFree = WSUtil.createFntLabel("NEXT FREE SPIN IN:", FontURI.fontTitle,
                Color.valueOf("323232FF"));
        lbTime = WSUtil.createFntLabel("00:00:00", FontURI.fontTitle, Color.valueOf("323232FF"));
        lbFreeNum = WSUtil.createFntLabel("FREE SPIN: 1", FontURI.fontTitle, Color.valueOf("323232FF"));
        lbVipFree = WSUtil.createFntLabel("FREE+5", FontURI.fontJiben, Color.WHITE);
        imgSlot = WSUtil.createImage("img_slots_yaogan3");
        btnBack = WSUtil.createImage("btn_back");

        //SET POSITION
        imgMain.setPosition(240 - imgMain.getWidth()/ 2, 400 - imgMain.getHeight()/2);

        // Positions assume a 480 by 800 layout: x 240 minus half a width centers an actor
        // horizontally.
        imgTitle.setPosition(240 - imgTitle.getWidth() / 2, 625);
        imgBgSlot.setPosition(240 - imgBgSlot.getWidth() / 2, 350);
        imgBgVip.setPosition(58, 190);
        imgVip.setPosition(61, 208);
        // Rotates the VIP badge 6 degrees about its own center rather than its corner.
        imgVip.setOrigin(imgVip.getWidth() / 2, imgVip.getHeight() / 2);
        imgVip.setRotation(6);

        imgAdd.setPosition(52, 212);
        // The free and buy buttons share this spot. updateStatus shows only one of them.
        btnFree.setPosition(240 - btnFree.getWidth() / 2, 197);
        lbNextFree.setPosition(240 - lbNextFree.getPrefWidth() / 2, 300);
        lbTime.setPosition(240 - lbTime.getPrefWidth() / 2, 270);
        lbFreeNum.setPosition(240 - lbFreeNum.getPrefWidth() / 2, 287);
        lbVipFree.setPosition(67, 185);

        // The lever sits 13 pixels inside the panel's right edge. It is added before imgMain
        // below, so the panel covers that overlap.
        imgSlot.setPosition(imgMain.getX() + imgMain.getWidth() - 13, 422);
        btnBack.setPosition(20, 780 - btnBack.getHeight());

        // buy button
        btnBuy = new Group();
        btnBuy.setSize(imgBuy.getWidth(), imgBuy.getHeight());
        btnBuy.addActor(imgBuy);
        lbNum = WSUtil.createFntLabel("30", FontURI.fontJiben, Color.WHITE);
        lbNum.setPosition(78, 18);
        btnBuy.addActor(lbNum);
        btnBuy.setPosition(240 - btnBuy.getWidth() / 2, 197);

        // Add order sets draw order: actors added later are drawn on top and are hit first.
        addActor(imgSlot);
        addActor(imgMain);
        addActor(imgTitle);
        addActor(imgBgSlot);
        addActor(imgBgVip);
        addActor(imgVip);
        addActor(btnFree);
        addActor(btnBuy);
        addActor(lbNextFree);
        addActor(lbTime);
        addActor(lbFreeNum);
        addActor(lbVipFree);
        addActor(imgAdd);
        addActor(btnBack);

        // The timer writes its countdown into lbTime. Its end listener is this stage, whose end()
        // calls DataManager.updateFreeSpin and refreshes the status.
        lbTimer = new LabelTimer(lbTime, true);
        timer = new CountDownTimer(lbTimer);
        addActor(timer);
        timer.setEndListener(this);

        //init group
        gpList.clear();
        // Three 80 by 95 placeholders, 97 pixels apart at x 103, 200 and 297. SpinAnimation swaps
        // each for a reel.
        for (int i = 0; i < 3; i++) {
            Group group = new Group();
            group.setSize(80, 95);
            group.setPosition(103 + 97 * i, 430);
            addActor(group);
            gpList.add(group);
        }

        // init coin group
        gpCoin = new Group();
        imgBgCoin = WSUtil.createImage("bg_money_di");
        imgCoin = WSUtil.createImage("img_money");
        imgAddCoin = WSUtil.createImage("btn_jia");
        lbCoin = WSUtil.createFntLabel("9999", FontURI.fontJiben, Color.WHITE);
        gpCoin.addActor(imgBgCoin);
        gpCoin.addActor(imgAddCoin);
        gpCoin.addActor(imgCoin);
        gpCoin.addActor(lbCoin);
        // imgAddCoin sets the row height, and the background, coin icon and label are centered on
        // it vertically.
        imgBgCoin.setPosition(0, (imgAddCoin.getHeight() - imgBgCoin.getHeight()) / 2);
        imgAddCoin.setPosition(imgBgCoin.getWidth() - imgAddCoin.getWidth(), 0);
        imgCoin.setPosition(5, (imgAddCoin.getHeight() - imgCoin.getHeight()) / 2);
        lbCoin.setPosition(imgCoin.getWidth() + 20, (imgAddCoin.getHeight() - lbCoin.getHeight()) /2 + 5);
        lbCoin.setAlignment(Align.center);
        addActor(gpCoin);
        gpCoin.setPosition(270, 725);

        // The lever animation is sized and placed over imgSlot. It is added after imgSlot, so it
        // is drawn over it and receives taps.
        xflSlot = new XflActor("xfl/Ui_yaojiang.dat",
                Asset.atlas.getTextureAtlas("pic/flash.atlas"), 31, 98, 0);
        xflSlot.setSize(60, 200);
        xflSlot.setPosition(imgSlot.getX() - 4, imgSlot.getY() - 45);
        addActor(xflSlot);
    }

    private void initButton() {
        // Every listener returns early when pointer is above 0, so only the first finger triggers
        // an action.
        btnBack.addListener(new ButtonEffectClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) return;
                SlotStage.this.close();
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // The free and buy buttons both call rock(), which decides how the spin is paid for.
        btnFree.addListener(new ButtonEffectClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) return;

                rock();

                super.touchUp(event, x, y, pointer, button);
            }
        });
        btnBuy.addListener(new ButtonEffectClickListener(){
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) return;

                rock();

                super.touchUp(event, x, y, pointer, button);
            }
        });
        // The VIP badge, its add button and the FREE+5 label all open the shop's items page and
        // log the same event. The label uses a plain ClickListener, without the button effect.
        imgVip.addListener(new ButtonEffectClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) return;
                ShopStage.instance.showItems();
                String[] paras = { "type" };
                Object[] objs = { "SlotVipOpen" };
                Asset.doodleHelper.logEvent("Shop_Open", paras, objs);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        imgAdd.addListener(new ButtonEffectClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) return;
                ShopStage.instance.showItems();
                String[] paras = { "type" };
                Object[] objs = { "SlotVipOpen" };
                Asset.doodleHelper.logEvent("Shop_Open", paras, objs);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        lbVipFree.addListener(new ClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) return;
                ShopStage.instance.showItems();
                String[] paras = { "type" };
                Object[] objs = { "SlotVipOpen" };
                Asset.doodleHelper.logEvent("Shop_Open", paras, objs);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // The coin plus button opens the shop's main page and logs it with type SlotOpen.
        imgAddCoin.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) return;
                ShopStage.instance.show();
                String[] paras = { "type" };
                Object[] objs = { "SlotOpen" };
                Asset.doodleHelper.logEvent("Shop_Open", paras, objs);
                super.touchUp(event, x, y, pointer, button);
            }
        });
        // Tapping the lever also spins. It briefly presses both buttons to 95 percent for 0.3
        // seconds around their centers as feedback; the hidden button scales as well.
        xflSlot.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) return;
                rock();
                //ACTION
                btnBuy.setOrigin(btnBuy.getWidth() / 2, btnBuy.getHeight() / 2);
                btnFree.setOrigin(btnFree.getWidth() / 2, btnFree.getHeight() / 2);
                btnBuy.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f), Actions.delay(0.3f),
                        Actions.scaleTo(1, 1)));
                btnFree.addAction(Actions.sequence(Actions.scaleTo(0.95f, 0.95f), Actions.delay(0.3f),
                        Actions.scaleTo(1, 1)));
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

    /**
     * Builds the prize overlay: a full 480 by 800 dark layer that catches the closing tap, and the
     * Reward group centered 60 pixels above the middle.
     */
    private void initReward() {
        imgRewardBlack = WSUtil.createImage("bg_hei", 2, 2, 2, 2);
        imgRewardBlack.setSize(480, 800);
        imgRewardBlack.getColor().a = 0.8f;
        reward = new Reward();

        reward.setPosition(240 - reward.getWidth() / 2, 400 - reward.getHeight() / 2 + 60);
        addActor(imgRewardBlack);
        addActor(reward);
        // Reward ignores touches, so taps on it fall through to the dark layer beneath.
        reward.setTouchable(Touchable.disabled);

        imgRewardBlack.addListener(new ClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) return;
                // Closing the prize refreshes the guide, hides both layers and clears showPic.
                // Then the collect animation starts from Reward's stored id and count.
                showGuide();
                imgRewardBlack.setVisible(false);
                reward.setVisible(false);
                showPic = false;
                reward.playCollectAction();
                super.touchUp(event, x, y, pointer, button);
            }
         });
    }

    /**
     * Called when the countdown finishes: runs the free-spin update and refreshes the labels and
     * buttons.
     */
    @Override
    public void end() {
        DataManager.updateFreeSpin();
        updateStatus();
    }

    /**
     * Each opening resets what a previous visit may have left behind: the coin text, the free-spin
     * timer, the reel faces, any press scale cut off mid-action, and a prize overlay still on
     * screen.
     */
    @Override
    public void show() {
        super.show();
        lbCoin.setText(String.valueOf(Asset.data.coin));
        updateFreeSpin();
        spinAnimation.resetUI();
        btnBuy.clearActions();
        btnFree.clearActions();
        btnBuy.setScale(1);
        btnFree.setScale(1);
        imgRewardBlack.setVisible(false);
        reward.setVisible(false);
        showPic = false;
        showGuide();
        closeFeatureAdmob();
    }

    /**
     * If a free spin is due now, it is applied and the countdown stops. Otherwise the countdown
     * starts with the seconds WSTimer gives until the next one.
     */
    public void updateFreeSpin() {
        if (WSTimer.isFreeSpinTime()) {
            DataManager.updateFreeSpin();
            updateStatus();
            timer.stop();
        } else {
            float updateTime = WSTimer.nextFreeTimeSec();
            timer.start(0, updateTime);
        }
    }

    /**
     * Restores the feature ad that show() hides.
     */
    @Override
    public void close() {
        super.close();
        showFeatureAdmob();
    }

    @Override
    public void updateCoin() {

    }

    @Override
    public void updateScore() {

    }

    /**
     * A free spin is used whenever one is held, and coins are charged only when none remain. The
     * lever animation plays only if a spin actually started.
     */
    private void rock() {
        if (hasFreeSpin()) {
            if (doSpinFree()) {
                xflSlot.play();
            }
        } else {
            if (doSpinWithMoney()) {
                xflSlot.play();
            }
        }
    }

    private boolean hasFreeSpin() {
        return Asset.data.freeSpin > 0;
    }

    /**
     * spin() must run before the award draw. Its snapshot draw leaves the seed and counter
     * unchanged, so getRandomPriceIdx here starts from the same state. The prize is added at once,
     * before the reels stop. If a spin is already running, nothing is used or logged.
     */
    private boolean doSpinFree() {
        boolean spun = true;
        WSLog.log("doSpinFree");
        if (spin()) {
            int curIdx = spinAnimation.getRandomPriceIdx();
            SlotBean bean = spinAnimation.prizeList.get(curIdx);
            DataManager.freeSpin();
            DataManager.addItem(bean.getItemId(), bean.getItemCount());
            if (bean.getItemId() == IdMap.getIntID("money")) {
                String[] paras = { "type", "count" };
                Object[] objs = { "Slot", bean.getItemCount() };
                Asset.doodleHelper.logEvent("Money_Get", paras, objs);
            }

            String[] paras = { "type" };
            Object[] objs = { "Free" };
            Asset.doodleHelper.logEvent("Slot_Count", paras, objs);

            DataManager.updateAchieve(bean);
            // Guide step 11 waits for a free spin, so the guide is advanced here. Paid spins do
            // not call it.
            updateGuide();
        } else {
            spun = false;
        }
        return spun;
    }

    private boolean doSpinWithMoney() {
        boolean spun = true;
        WSLog.log("doSpinWithMoney");
        // The cost comes from config and is cast to int, so any fraction is dropped: 25.9 becomes
        // 25.
        int slotCost = (int)ImplicitRules.getBean().getSlotCost();
        // If coins fall short, the shop opens instead and false is returned, so rock() does not
        // play the lever.
        if (AssetCheck.isMoneyEnough(slotCost)) {
            // Coins are taken only once spin() has started, so a tap during a running spin costs
            // nothing.
            if (spin()) {
                // minus money
                DataManager.addCoin(-slotCost);
                lbCoin.setText(String.valueOf(Asset.data.coin));
                int curIdx = spinAnimation.getRandomPriceIdx();
                SlotBean bean = spinAnimation.prizeList.get(curIdx);
                DataManager.addItem(bean.getItemId(), bean.getItemCount());
                if (bean.getItemId() == IdMap.getIntID("money")) {
                    String[] paras = { "type", "count" };
                    Object[] objs = { "Slot", bean.getItemCount() };
                    Asset.doodleHelper.logEvent("Money_Get", paras, objs);
                }

                String[] paras = { "type" };
                Object[] objs = { "Money" };
                Asset.doodleHelper.logEvent("Slot_Count", paras, objs);

                DataManager.updateAchieve(bean);

                String[] paras1 = { "type", "count" };
                Object[] objs1 = { "Slot", slotCost };
                Asset.doodleHelper.logEvent("Money_Consumed", paras1, objs1);
            } else {
                spun = false;
            }
        } else {
            ShopStage.instance.show();
            String[] paras = { "type" };
            Object[] objs = { "SlotOpen" };
            Asset.doodleHelper.logEvent("Shop_Open", paras, objs);
            spun = false;
        }

        return spun;
    }

    /**
     * Locks input for the whole screen until the last reel's end callback restores it.
     */
    private boolean spin() {
        boolean started = false;
        if (!isSpin) {
            isSpin = true;
            spinAnimation.run();
            WarioGame.game.currentScreen.setTouchable(false);
            started = true;
        }
        return started;
    }

    /**
     * Switches between the free-spin view (count and free button) and the countdown view
     * (next-free text, timer and buy button). A VIP gets the slot_vip art and a badge that ignores
     * taps; other players get slot_vip2 and the add button.
     */
    public void updateStatus() {
        lbNextFree.setVisible(!hasFreeSpin());
        lbTime.setVisible(!hasFreeSpin());
        lbTimer.setVisible(!hasFreeSpin());
        lbFreeNum.setVisible(hasFreeSpin());
        btnBuy.setVisible(!hasFreeSpin());
        btnFree.setVisible(hasFreeSpin());
        imgAdd.setVisible(!Asset.data.isVip);

        if (Asset.data.isVip) {
            DrawableHelper.setDrawable(imgVip, "slot_vip");
            imgVip.setTouchable(Touchable.disabled);
        } else {
            DrawableHelper.setDrawable(imgVip, "slot_vip2");
        }

        lbFreeNum.setText("FREE SPIN: " + Asset.data.freeSpin);
    }

    /**
     * Step 11 dims the screen and points the arrow at the free button, which is brought above the
     * dim layer so it stays tappable. Step 12 shows the guide dialog with its configured text. Any
     * other step hides all guide actors.
     */
    public void showGuide() {
        super.showGuide();
        if (MainGuide.getInstance().isCurrentStep(11)) {
            WSLog.log("guide id: 11");
            imgGuideBack.setVisible(true);
            imgGuideBack.toFront();

            btnFree.toFront();
            gpDialog.setVisible(false);
            WSUtil.setRightUp(imgGuideArrow, btnFree);
            WSUtil.addArrowAction(imgGuideArrow, 30, 30, 1);
            imgGuideArrow.setVisible(true);
            imgGuideArrow.toFront();
        }
        else if (MainGuide.getInstance().isCurrentStep(12)) {
            WSLog.log("guide id: 12");
            imgGuideBack.setVisible(true);
            imgGuideBack.toFront();

            gpDialog.setVisible(true);
            gpDialog.toFront();
            MainGuideBean bean = MainGuide.getInstance().getMainGuideBean(12);
            lbText.setText(bean.getText());

            imgGuideArrow.setVisible(false);
        }
        else {
            imgGuideBack.setVisible(false);
            gpDialog.setVisible(false);
            imgGuideArrow.setVisible(false);
        }
    }

    /**
     * Step 11 advances after a free spin and hides the guide. Step 12 advances, closes this stage
     * and shows UIStage. Each logs its step number.
     */
    private void updateGuide() {
        if (MainGuide.getInstance().isCurrentStep(11)) {
            WSLog.log("guide id: 11");
            DataManager.updateGuide();

            imgGuideBack.setVisible(false);
            gpDialog.setVisible(false);
            imgGuideArrow.setVisible(false);

            String[] paras = { "type" };
            Object[] objs = {11};
            Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
        }
        else if (MainGuide.getInstance().isCurrentStep(12)) {
            WSLog.log("guide id: 12");
            DataManager.updateGuide();

            imgGuideBack.setVisible(false);
            gpDialog.setVisible(false);
            close();
            UIStage.instance.show();

            String[] paras = { "type" };
            Object[] objs = {12};
            Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
        }
    }

    /**
     * Runs before the event reaches any actor. At step 12 with no prize overlay up, any tap ends
     * the guide. While the overlay is up, showPic is still true at this point, so the dismissing
     * tap does not end it. Extra fingers are swallowed.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer > 0) return true;
        if (MainGuide.getInstance().isCurrentStep(12) && !showPic) {
            updateGuide();
        }
        return super.touchUp(screenX, screenY, pointer, button);
    }

    /**
     * Back closes the stage, and every key is reported as handled.
     */
    @Override
    public boolean keyUp(int keyCode) {
        if (keyCode == Input.Keys.BACK) {
            close();
        }
        return true;
    }

    /**
     * The free-spin time may have passed while the game was paused, so it is checked again.
     */
    @Override
    public void resume() {
        super.resume();
        updateFreeSpin();
    }

    /**
     * Prize panel: a spinning light with either a large picture, an item icon with a count, or a
     * coin icon over a small picture of a duplicate. id and num hold what playCollectAction will
     * fly, which for a duplicate is coins, not the item.
     */
    class Reward extends Group {
        private Image imgLight = WSUtil.createImage("img_light");
        private Image imgPic, imgItem, imgPicMini;
        private Label lbNum, lbHave;
        private int id, num;
        public Reward() {
            imgLight.setOrigin(imgLight.getWidth() / 2, imgLight.getHeight() / 2);
            imgPic = WSUtil.createImage("f1");
            imgPic.setOrigin(imgPic.getWidth() / 2, imgPic.getHeight() / 2);
            imgPic.setScale(0.7f);
            imgItem = WSUtil.createImage("money");
            imgPicMini = WSUtil.createImage("f1");
            imgPicMini.setOrigin(imgPicMini.getWidth() / 2, imgPicMini.getHeight() / 2);
            imgPicMini.setScale(0.25f);
            lbNum = WSUtil.createFntLabel("x" + (int) ImplicitRules.getBean().getRebackCost(), FontURI.fontSlot, Color.WHITE);
            lbHave = WSUtil.createFntLabel("You already have.", FontURI.fontJiben, Color.WHITE);
            lbHave.setFontScale(0.8f);
            setSize(imgLight.getWidth() + 20, imgLight.getHeight() + 25);

            imgLight.setPosition(getWidth() / 2 - imgLight.getWidth() / 2, getHeight() - imgLight.getHeight());
            imgPic.setPosition(getWidth() / 2 - imgPic.getWidth() / 2,
                    imgLight.getY() + imgLight.getHeight() / 2 - imgPic.getHeight() / 2);
            imgItem.setPosition(getWidth() / 2 - imgItem.getWidth() / 2,
                    imgLight.getY() + imgLight.getHeight() / 2 - imgItem.getHeight() / 2);
            imgPicMini.setPosition(- imgPicMini.getWidth() * 0.75f /2, - imgPicMini.getHeight() * 0.75f / 2);
            lbHave.setPosition(33, -5);
            lbNum.setPosition(115, 65);

            addActor(imgLight);
            addActor(imgPic);
            addActor(imgItem);
            addActor(imgPicMini);
            addActor(lbNum);
            addActor(lbHave);
            // Rotates 15 degrees every 0.1 seconds, or 150 degrees per second, without end.
            imgLight.addAction(Actions.forever(Actions.rotateBy(15, 0.1f)));
        }

        /**
         * Checks run in order: coins first, then ids 2001 to 2999, then a duplicate, then any
         * other item. run() sets isRepeat only for ids 4001 to 5999, so a duplicate never overlaps
         * the first two cases.
         */
        public void setRewardID(int id, int num, boolean isRepeat) {
            if (id == IdMap.getIntID("money")) {
                imgPic.setVisible(false);
                imgPicMini.setVisible(false);
                lbNum.setVisible(true);
                lbHave.setVisible(false);
                imgItem.setVisible(true);
                DrawableHelper.setDrawableOriginSize(imgItem, IdMap.getStringID(id));
                lbNum.setText("x" + num);
                this.id = id;
                this.num = num;
            }

            else if (id > 2000 && id < 3000) {
                imgPic.setVisible(false);
                imgPicMini.setVisible(false);
                lbNum.setVisible(false);
                lbHave.setVisible(false);
                imgItem.setVisible(true);
                DrawableHelper.setDrawableOriginSize(imgItem, IdMap.getStringID(id));
                this.id = id;
                this.num = num;
            }

            else if (isRepeat) {
                // Duplicate: the payout becomes coins. For example, if getRebackCost() returns 50,
                // the panel shows x50 and the stored prize is 50 of the money id.
                imgPic.setVisible(false);
                imgPicMini.setVisible(true);
                lbNum.setVisible(true);
                lbHave.setVisible(true);
                imgItem.setVisible(true);
                DrawableHelper.setDrawableOriginSize(imgItem, "money");
                DrawableHelper.setDrawableOriginSize(imgPicMini, IdMap.getStringID(id));
                lbNum.setText("x" + (int) ImplicitRules.getBean().getRebackCost());
                this.id = IdMap.getIntID("money");
                this.num = (int) ImplicitRules.getBean().getRebackCost();
            }

            else {
                imgPic.setVisible(true);
                imgPicMini.setVisible(false);
                lbNum.setVisible(false);
                lbHave.setVisible(false);
                imgItem.setVisible(false);
                DrawableHelper.setDrawableOriginSize(imgPic, IdMap.getStringID(id));
                this.id = id;
                this.num = num;
            }
        }

        /**
         * Flies the stored prize from (200, 440) toward (80, 800) at the top edge.
         */
        public void playCollectAction() {
            MainCollectAnimationLayer.instance.addItem(new Vector2(200, 440), new Vector2(80, 800), IdMap.getStringID(id), num);
        }
    }
}
