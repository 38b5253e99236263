/*
 * Base stage for every playable level. It builds the shared interface: background, a pulsing alarm
 * overlay, the bottom time bar with optional bonus-time icons, a pause button, requirement icons
 * or a counter, a row of lives, and a cross used to strike out a lost life.
 * GameManager.startCurGame calls initRequireUI, initLifeUI, show and then startGame. startGame
 * resets the flags and leaves the stage paused and untouchable, then shows the cartoon, the guide
 * or the countdown. Subclasses raise isFailed or isSuccess and assign the xfl animations. act
 * checks every 0.3 seconds whether that animation has finished, then restarts the level, offers a
 * continue, or shows SuccessStage. When the timer runs out, end() fails the level if the target
 * was not met.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.AssetCheck;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.LabelTimer;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSProgressBar;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.WarioConfig;

/**
 * The progress bar's end listener is end(). The TimeTrigger callbacks are empty here and left for
 * subclasses.
 */
public class GameStage extends WSStage implements WSProgressBar.ProgressBarEndListener, TimeTrigger.TimeTriggerListener {
    /**
     * 此stage为所有游戏关卡的父类
     * 功能：主要负责GameStage通用事件的响应，以及游戏失败或成功导致的一系列的反应动画的执行
     */

    /**
     * UI：主关卡背景图片、左上方的暂停键、下端的时间条以及动画状态（cover）
     */

    protected Image imgMain;
    /**
     * Assigned by subclasses. While it is null, isFailedFlashEnd returns false and act never
     * leaves the failed state.
     */
    protected XflActor xflFailed;
    protected XflActor xflSuccessful;

    protected Group gpComplete;
    protected Group gpOK;
    protected Group gpCompleteNum;
    protected Group gpLife;
    protected Group gpAlarm;

    protected Image imgAlarm;

    protected Label lbNum;
    protected Image imgIcon;

    /**
     * Parallel lists: index i in completeList and okList is the same required item. Index i in
     * lifeList is the i-th life icon.
     */
    protected Array<Image> completeList = new Array<>();
    protected Array<Image> okList = new Array<>();
    protected Array<Image> lifeList = new Array<>();

    protected Image btnPause;
    protected Image bgKnob;
    protected Image knobGreen;
    protected Image knobYellow;
    protected Image knobRed;
    protected WSProgressBar timer;
    protected Label lbTime;
    protected Image imgCross;

    protected Image imgBgTimeAdd;
    protected Image imgTimeAdd;

    protected String iconString;

    /**
     * Nothing here assigns it. getNextChapter returns it unchanged.
     */
    protected GameStage nextChapter;

    /**
     * 游戏的状态：已失败、已成功、已结束
     */
    protected boolean isFailed = false;
    protected boolean isSuccess = false;

    /**
     * Set by gameSuccess and gameFailed. It stops the alarm from appearing and blocks the pause
     * menu from the back key and from app pause.
     */
    protected boolean isEnd = false;

    /**
     * Time gathered between the 0.3-second checks on the end animation.
     */
    protected float timeDelta = 0;
    /**
     * Starting bar length, replaced by setTime for each level.
     */
    protected float duration = 6;

    /**
     * While true, act skips everything, including super.act, so no actor, action or timer
     * advances.
     */
    protected boolean pause = false;

    public Vector3 touch = new Vector3();

    public GameStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    private void init() {
        imgMain = WSUtil.createImage("bg_di_chapter", 2, 2, 2, 2);
        imgMain.setSize(WarioConfig.VIEWPORT_WIDTH, WarioConfig.VIEWPORT_HEIGHT);
        addActor(imgMain);

        //报警动画
        gpAlarm = new Group();
        imgAlarm = WSUtil.createImage("img_daojishi", 135, 135, 110, 110);
        imgAlarm.setSize(WarioConfig.VIEWPORT_WIDTH, WarioConfig.VIEWPORT_HEIGHT);
        gpAlarm.addActor(imgAlarm);
        gpAlarm.setSize(WarioConfig.VIEWPORT_WIDTH, WarioConfig.VIEWPORT_HEIGHT);
        // The alarm pulse scales about the point (240, 400).
        gpAlarm.setOrigin(240, 400);
        addActor(gpAlarm);
        gpAlarm.setTouchable(Touchable.disabled);
        // Grows to 1.2 times size over 0.2 seconds and returns over 0.2 seconds, repeating
        // forever.
        gpAlarm.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.2f, 1.2f, 0.2f), Actions.scaleTo(1, 1, 0.2f))));
        //底部的时间条
        bgKnob = WSUtil.createImage("bg_time");
        knobGreen = WSUtil.createImage("bg_time_green");
        knobYellow = WSUtil.createImage("bg_time_yellow");
        knobRed = WSUtil.createImage("bg_time_red");
        lbTime = WSUtil.createFntLabel("0");
        timer = new WSProgressBar(knobGreen, knobYellow, knobRed, bgKnob, new LabelTimer(lbTime), false, duration, true);
        //暂停键
        btnPause = WSUtil.createImage("btn_pause");
        // Places the pause button at the top left, with its top edge at y 790.
        btnPause.setPosition(10, 790 - btnPause.getHeight());
        timer.setPosition(15, 5);
        lbTime.setPosition(460, 5);
        // The bar calls end() on this stage when it runs out.
        timer.setEndListener(this);
        //time add
        imgBgTimeAdd = WSUtil.createImage("bg_time2");
        imgBgTimeAdd.setPosition(13, 3);
        imgTimeAdd = WSUtil.createImage("time_add");
        imgTimeAdd.setScale(0.5f);
        // Puts the bonus-time icon at the right end of the bar, half overlapping it and 5 pixels
        // lower.
        imgTimeAdd.setPosition(timer.getX() + timer.getWidth() - imgTimeAdd.getWidth() / 2 + 6, timer.getY() - 5);
        //添加UI到stage内
        addActor(imgBgTimeAdd);
        addActor(timer);
        addActor(imgTimeAdd);
        addActor(btnPause);
        //pause键监听，点击后停止游戏，出现pause表盘
        btnPause.addListener(new ButtonEffectClickListener() {
            public void clicked(InputEvent event, float x, float y) {
                // Sets pause before showing the menu so the level freezes at once.
                pause = true;
                if (Asset.sound != null) {
                    Asset.sound.stopAllSound();
                }
                PauseStage.instance.show();
                super.clicked(event, x, y);
            }
        });
        //需要完成的条目
        gpComplete = new Group();
        gpCompleteNum = new Group();
        gpOK = new Group();
        gpLife = new Group();
        addActor(gpComplete);
        addActor(gpCompleteNum);
        addActor(gpOK);
        addActor(gpLife);

        imgCross = WSUtil.createImage("img_life2");
        addActor(imgCross);
        imgCross.setVisible(false);
        imgCross.setOrigin(imgCross.getWidth() / 2, imgCross.getHeight() / 2);


    }

    protected void initRequireUI(int requireNum, int iconStyle, String iconPic) {
        /**
         * 需要动态生成component
         */
        completeList.clear();
        okList.clear();
        gpComplete.clearChildren();
        gpOK.clearChildren();
        gpCompleteNum.clearChildren();
        iconString = iconPic;
        for (int i = 0; i < requireNum; i++) {
            Image imgComplete = WSUtil.createImage(iconPic);
            // Spaces n icons evenly across a width of 480. Example: icon width 60 and n = 3 give
            // space (480 − 180) / 4 = 75, so the icons sit at x = 75, 210 and 345.
            float space = (480 - imgComplete.getWidth() * requireNum) / (requireNum + 1);
            imgComplete.setPosition((imgComplete.getWidth() + space) * i + space, 50);
            gpComplete.addActor(imgComplete);
            completeList.add(imgComplete);

            Image imgOK = WSUtil.createImage("Bg_game_gou");
            // Each check mark sits 20 pixels right of and 5 pixels above its icon.
            imgOK.setPosition((imgComplete.getWidth() + space) * i + space + 20, 55);
            gpOK.addActor(imgOK);
            okList.add(imgOK);
            imgOK.setVisible(false);
        }

        //需要的数目
        imgIcon = WSUtil.createImage(iconPic);
        imgIcon.setPosition(190, 50);
        gpCompleteNum.addActor(imgIcon);
        // Starts as n/n. updateRequireUI rewrites it as the completed count over n.
        lbNum = WSUtil.createFntLabel(requireNum + "/" + requireNum, FontURI.fontTitle, Color.WHITE);
        lbNum.setPosition(imgIcon.getWidth() + 190 + 10, 60);
        gpCompleteNum.addActor(lbNum);

        gpComplete.setVisible(false);
        gpOK.setVisible(false);
        gpCompleteNum.setVisible(false);

        // Style 1 shows one icon per item with check marks, style 2 shows a single icon with a
        // counter, and any other value shows neither.
        if (iconStyle == 1) {
            gpComplete.setVisible(true);
            gpOK.setVisible(true);
        } else if (iconStyle == 2) {
            gpCompleteNum.setVisible(true);
        }

    }

    protected void initLifeUI(int totalNum) {
        lifeList.clear();
        gpLife.clearChildren();
        for (int i = 0; i < totalNum; i++) {
            Image imgLife = WSUtil.createImage("img_life");
            // Spreads the lives across 280 pixels starting at x 100, 20 pixels below the top of
            // 800. Example: 3 lives of width 40 give space (280 − 120) / 4 = 40, so the icons sit
            // at x = 140, 220 and 300.
            float space = (280 - imgLife.getWidth() * totalNum) / (totalNum + 1);
            imgLife.setPosition(100 + (imgLife.getWidth() + space) * i + space, 800 - imgLife.getHeight() - 20);
            gpLife.addActor(imgLife);
            lifeList.add(imgLife);
        }
    }


    public void startGame() {
        if (UIStage.instance.getDifficulty() == 0) {
            WSLog.log("easy!");
        } else if (UIStage.instance.getDifficulty() == 1) {
            WSLog.log("normal!");
        } else if (UIStage.instance.getDifficulty() == 2) {
            WSLog.log("hard!");
        }
        initAniUI();
        initTimeAdd();
        timer.resetColor();
        timer.start();
        gpAlarm.setVisible(false);
        updateRequireUI();
        updateLifeUI();
        setTouchable(true);
        isFailed = false;
        isSuccess = false;
        isEnd = false;
        // The stage starts frozen. continueGame clears pause once the intro screen hands control
        // back.
        pause = true;
        timeDelta = 0;
        setTouchable(false);
        if (Asset.sound != null) {
            Asset.sound.setMusicVolume(WarioConfig.LEVEL_VOLUME);
        }
        // The cartoon appears at most once per run, and only for chapter indices below 4 or equal
        // to 11.
        if (GameManager.instance.showCartoon && (UIStage.instance.getChapterIndex() < 4 || UIStage.instance.getChapterIndex() == 11)) {
            CartoonStage.instance.show(UIStage.instance.getChapterIndex());
            GameManager.instance.showCartoon = false;
        } else {
            // The first time a chapter number is played, its guide is shown and recorded as
            // finished. Later plays go straight to the countdown.
            if (!Asset.data.finishGuide[GameManager.instance.getChapterNum()]) {
                GameGuideStage.instance.show(GameManager.instance.getChapterNum());
                DataManager.finishGuide(GameManager.instance.getChapterNum());
            } else {
                CountDownStage.instance.show(3);
            }
        }
    }

    /**
     * Hook for subclasses to reset their animation actors on each start.
     */
    protected void initAniUI() {
    }

    protected void initTimeAdd() {
        if (GameManager.instance.isLongTime()) {
            imgBgTimeAdd.setVisible(true);
            imgTimeAdd.setVisible(true);
        } else {
            imgBgTimeAdd.setVisible(false);
            imgTimeAdd.setVisible(false);
        }
    }

    /**
     * Draws the first completeNum icons in white with check marks and the rest in black. It relies
     * on lists built by initRequireUI for the same requireNum.
     */
    protected void updateRequireUI() {
        for (int i = 0; i < GameManager.instance.getRequireNum(); i++) {
            if (i < GameManager.instance.getCompleteNum()) {
                completeList.get(i).setColor(Color.valueOf("FFFFFFFF"));
                okList.get(i).setVisible(true);
            } else {
                completeList.get(i).setColor(Color.valueOf("000000FF"));
                okList.get(i).setVisible(false);
            }
        }
        lbNum.setText(GameManager.instance.getCompleteNum() + "/" + GameManager.instance.getRequireNum());
    }

    /**
     * Shows the life icons whose index is below the current life count and hides the rest. It also
     * hides any leftover cross.
     */
    protected void updateLifeUI() {
        imgCross.setVisible(false);
        for (int i = 0; i < lifeList.size; i++) {
            if (i < GameManager.instance.getLives()) {
                lifeList.get(i).setVisible(true);
            } else {
                lifeList.get(i).setVisible(false);
            }
        }
    }

    /**
     * Stops play and records the time left for scoring. isSuccess is not set here, and act reacts
     * only once a subclass sets it.
     */
    protected void gameSuccess() {
        gpAlarm.setVisible(false);
        setTouchable(false);
        timer.pause();
        isEnd = true;
        // Seconds left are the full duration minus the time used, which getScore later turns into
        // bonus points.
        GameManager.instance.setTimeLeft(timer.getDurationTime() - timer.getUsedTime());
        CollectAnimationLayer.instance.clearActions();
    }

    @Override
    public void triggerEvent() {
    }

    @Override
    public void triggerEnd() {
    }

    @Override
    public void triggerUFO() {

    }

    @Override
    public void end() {
        // Only failure is handled when time runs out. Meeting the target before the end is left to
        // subclasses.
        if (GameManager.instance.isFailed()) {
            gameFailed();
        }
    }

    @Override
    public void act(float delta){
        if (!pause) {
            if (isFailed) {
                timeDelta += delta;
                // Checks the end animation every 0.3 seconds instead of every frame.
                if (timeDelta > 0.3) {
                    timeDelta = 0;
                    if (isFailedFlashEnd()) {
                        String[] paras = {"type"};
                        Object[] objs = {GameManager.instance.getCurLevel()};
                        Asset.doodleHelper.logEvent("Fail_Count", paras, objs);
                        // With lives left, the same level restarts through startCurGame, which
                        // reloads its parameters and rebuilds the interface. With none left, the
                        // continue screen is shown.
                        if (GameManager.instance.getLives() > 0) {
                            GameManager.instance.getCurChapterStage().close();
                            GameManager.instance.startCurGame();
                        } else {
                            ContinueStage.instance.show();
                        }
                        // Cleared so this branch fires only once per failure.
                        isFailed = false;
                    }
                }

            }
            if (isSuccess) {
                timeDelta += delta;
                if (timeDelta > 0.3) {
                    timeDelta = 0;
                    if (isSuccessfulFlashEnd()) {
                        String[] paras = {"type"};
                        Object[] objs = {GameManager.instance.getCurLevel()};
                        Asset.doodleHelper.logEvent("Success_Count", paras, objs);
                        SuccessStage.instance.show();
                        isSuccess = false;
                    }
                }

            }
            // The alarm appears once the bar passes 70% of its duration, unless the level has
            // already ended.
            if (timer.getPercent() > 0.7 && !gpAlarm.isVisible() && !isEnd) {
                gpAlarm.setVisible(true);
            }
            super.act(delta);
        }
    }

    /**
     * Stops play but does not set isFailed. act reacts only once a subclass sets it.
     */
    protected void gameFailed() {
        gpAlarm.setVisible(false);
        setTouchable(false);
        timer.pause();
        isEnd = true;
        // With zero lives there is no decrement, no death count update and no cross animation.
        if (GameManager.instance.getLives() > 0) {
            if (!Asset.data.endlessLife&&!AssetCheck.isEndLessLife()) {
                GameManager.instance.setLives(GameManager.instance.getLives() - 1);
            }
            DataManager.updateDieTimes();
            playLifeAction();
        }
        CollectAnimationLayer.instance.clearActions();
    }

    /**
     * Must run after the life count is decremented. The new count is the index of the icon just
     * lost. Example: going from 3 lives to 2 strikes out icon 2, the third one.
     */
    protected void playLifeAction() {
        if (!Asset.data.endlessLife&&!AssetCheck.isEndLessLife()) {
            final int lifeIndex = GameManager.instance.getLives();
            imgCross.clearActions();
            // The cross appears at twice its size, shrinks to half over 5/60 of a second, settles
            // at normal size over 2.5/60 of a second, and holds for 0.2 seconds. It then hides
            // together with that life icon.
            imgCross.addAction(Actions.sequence(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            imgCross.setVisible(true);
                            imgCross.setPosition(lifeList.get(lifeIndex).getX() - 3, lifeList.get(lifeIndex).getY() + 3);
                            imgCross.setScale(2f);
                        }
                    }),
                    Actions.scaleTo(0.5f, 0.5f, 5f / 60f),
                    Actions.scaleTo(1f, 1f, 2.5f / 60f),
                    Actions.delay(0.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            imgCross.setVisible(false);
                            lifeList.get(lifeIndex).setVisible(false);
                        }
                    })
            ));
        }
    }

    /**
     * Returns false when no failure animation is assigned.
     */
    protected boolean isFailedFlashEnd() {
        if (xflFailed != null) {
            return xflFailed.isXflFinished();
        }
        return false;
    }

    //判断胜利动画是否播放完毕
    protected boolean isSuccessfulFlashEnd(){
        if (xflSuccessful !=null){
            return xflSuccessful.isXflFinished();
        }
        return false;
    }


    public GameStage getNextChapter(){
        return nextChapter;
    }


    protected void addFlash(Actor actor) {
        // Inserts the actor directly above the background, so it draws beneath all interface
        // elements.
        getRoot().addActorAfter(imgMain, actor);
    }

    /**
     * Keeps duration and the bar's length in step.
     */
    protected void setTime(float time) {
        duration = time;
        timer.setDurationTime(time);
    }

    protected void playFailedSound(){
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_failed.ogg");
            // Lowers the music for 3 seconds while the effect plays. The action runs on imgMain,
            // so the delay stalls while the stage is paused.
            imgMain.addAction(Actions.sequence(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.setMusicVolume(WarioConfig.MINI_LEVEL_VOLUME);
                        }
                    }), Actions.delay(3), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.setMusicVolume(WarioConfig.LEVEL_VOLUME);
                        }
                    })));
        }
    }

    protected void playSuccessSound(){
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_success.ogg");
            // Same 3-second music dip as the failure sound.
            imgMain.addAction(Actions.sequence(
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.setMusicVolume(WarioConfig.MINI_LEVEL_VOLUME);
                        }
                    }), Actions.delay(3), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.setMusicVolume(WarioConfig.LEVEL_VOLUME);
                        }
                    })));
        }
    }

    protected void playStartSound() {
    }

    public void clearStage() {

    }

    @Override
    public boolean keyUp(int keyCode) {
        // Back opens the pause menu only while a level is in progress. Every key release is
        // reported as handled.
        if (keyCode == Input.Keys.BACK) {
            if (!isFailed && !isSuccess && !isEnd) {
                pause = true;
                PauseStage.instance.show();
            }
        }
        return true;
    }


    @Override
    public void pause() {
        super.pause();

        // Opens the menu and stops sounds only for a level in progress that is not already paused,
        // so a second pause does not reopen it.
        if (!isFailed && !isSuccess && !isEnd) {
            if (!pause) {
                pause = true;
                if (Asset.sound != null) {
                    Asset.sound.stopAllSound();
                }
                PauseStage.instance.show();
            }
        }
    }
}
