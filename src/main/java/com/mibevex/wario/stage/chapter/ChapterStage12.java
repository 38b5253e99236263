/*
 * Runs a level where dragging or flinging downward unrolls a paper strip until its rolled length
 * reaches a total set by the difficulty. A drag adds the finger's downward movement directly,
 * while a fling sets a speed that act spends against a negative gravity until it reaches zero, and
 * a new touch cancels it. updatePaper is where all length is added: it plays a roll sound every
 * tenth of the total, maps the length onto the frames of both animations and calls gameSuccess
 * when the total is reached.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ChapterStage12 extends GameStage {

    public static ChapterStage12 instance;

    private XflActor xflAxle;
    private XflActor xflPaper;

    // 滚动总长度
    private float bandageDistance = 7500;

    // 重力加速度
    private float gravity = - 700;

    // 当前速度
    private float vy;

    /**
     * Length rolled since the last roll sound; updatePaper sets it back to 0 after each sound.
     */
    private float distance;

    // 当前滚动长度
    private float curDistance;

    /**
     * Set by a downward fling and cleared by touchDown and startGame; act applies inertia only
     * while it is set.
     */
    private boolean isFlung;

    // 纸轴动画一个周期对应的滚动长度
    private float rollDistance = 20;

    /**
     * listener is a field initializer, so it is already built when the body adds it.
     */
    private ChapterStage12(final WSScreen screen, final Viewport viewport) {
        super(screen, viewport);
        init();
        addListener(listener);
    }

    public static void initInstance(final WSScreen screen, final Viewport viewport) {
        if (instance == null) {
            instance = new ChapterStage12(screen, viewport);
        }
    }

    /**
     * Lazily builds the stage and registers it with the game screen, which initInstance does not
     * do.
     */
    public static ChapterStage12 getInstance() {
        if (instance == null) {
            instance = new ChapterStage12(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }

        return instance;
    }

    private void init() {
        imgMain.setColor(Color.valueOf("43642FFF"));
        nextChapter = ChapterStage13.instance;
        initFlash();
    }

    private void initFlash() {
        xflPaper = new XflActor("xfl/level7_zhi.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflPaper.setPosition(0, 0);
        xflPaper.setSize(480, 800);

        xflAxle = new XflActor("xfl/level7_zhizhou.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 100, 50, 2);
        xflAxle.setSize(200, 100);
        xflAxle.setPosition(23, 383);

        xflFailed = new XflActor("xfl/level7_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setPosition(0, 0);
        xflFailed.setSize(480, 800);

        xflSuccessful = new XflActor("xfl/level7_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setPosition(0, 0);
        xflSuccessful.setSize(480, 800);

        addFlash(xflAxle);
        addFlash(xflPaper);
        addFlash(xflFailed);
        addFlash(xflSuccessful);
    }

    @Override
    public void startGame() {
        // bandageDistance is reloaded for the current difficulty before each round. Playing and
        // then pausing both animations holds them still, so that updatePaper can set their frames
        // through setStateTime.
        super.startGame();
        initExcelParam();
        curDistance = 0;
        vy = 0;
        isFlung = false;
        xflPaper.play();
        xflPaper.pause();
        xflAxle.play();
        xflAxle.pause();
    }

    private void initExcelParam() {
        bandageDistance = ImplicitRules.getBean().getBandageDistance(GameManager.instance.getDifficulty());
    }

    @Override
    protected void initAniUI() {
        xflAxle.setVisible(true);
        xflPaper.setVisible(true);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
    }

    /**
     * With a total of 7500, the roll sound plays each time more than 750 has built up. The paper
     * animation spans the whole total once, while the axle animation advances one full length per
     * 20 units, so 100 units put it at five times its total time.
     */
    private void updatePaper(float length) {
        distance += length;
        if (distance / bandageDistance > .1f) {
            playRollSound();
            distance = 0;
        }
        curDistance += length;
        xflPaper.setStateTime(curDistance / bandageDistance * xflPaper.getTotalTime());
        xflAxle.setStateTime((curDistance / rollDistance * xflAxle.getTotalTime()));
        if (curDistance >= bandageDistance) {
            gameSuccess();
        }
    }

    private void playRollSound() {
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_rolling.ogg");
        }
    }

    private ActorGestureListener listener = new ActorGestureListener() {
        @Override
        public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {

            // Only downward drags, with negative deltaY, count.
            if (deltaY < 0 && !isFailed && !isSuccess && !isEnd) {
                updatePaper(-deltaY);
            }
            super.pan(event, x, y, deltaX, deltaY);
        }

        @Override
        public void fling(InputEvent event, float velocityX, float velocityY, int button) {
            if (velocityY < 0 && !isSuccess && !isFailed && !isEnd) {
                // 初速度最小值
                if (velocityY > -5000) {
                    velocityY = -5000;
                }

                vy = -velocityY / 10;
                isFlung = true;
            }
            super.fling(event, velocityX, velocityY, button);
        }

        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // A touch from the first pointer stops inertial rolling; other pointers are not passed
            // on.
            if (pointer <= 0) {
                isFlung = false;
                vy = 0;
                super.touchDown(event, x, y, pointer, button);
            }
        }
    };

    @Override
    public void act(final float delta) {
        super.act(delta);
        if (pause || isEnd || isFailed || isSuccess) {
            return;
        }

        // 惯性滚动
        if (isFlung && vy > 0) {
            // 速度改变
            vy += gravity * delta;
            // 纸卷滚动
            if (vy > 0) {
                // Example: starting at vy 500 with gravity -700, the roll lasts about 0.71 s and
                // covers about 500 * 500 / 1400, roughly 179 units.
                updatePaper(vy * delta);
            }
        }
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        if (Asset.sound != null) {
            // The smile sound follows the base success sound after 1.5 s.
            addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_smile.ogg");
                }
            })));
        }
    }

    @Override
    protected void gameSuccess() {
        super.gameSuccess();
        xflAxle.setVisible(false);
        xflPaper.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);
        xflSuccessful.play();
        isSuccess = true;
        playSuccessSound();
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();
        xflAxle.setVisible(false);
        xflPaper.setVisible(false);
        xflSuccessful.setVisible(false);
        xflFailed.setVisible(true);
        xflFailed.play();
        isFailed = true;
        playFailedSound();
    }

    @Override
    public void clearStage() {
        // With instance cleared, the next getInstance or initInstance builds a new stage.
        super.clearStage();
        instance = null;
    }
}
