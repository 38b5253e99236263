/*
 * Runs a timed catch-the-spear minigame stage. A trigger fires once per configured spear, and each
 * firing resets the spear to the top; after a random 1 to 3 second wait, act drops it under
 * constant gravity. A first-finger tap below y 720 calls hold, which counts a catch only while the
 * spear's span overlaps the band near y 245 to 255, and otherwise fails the game. Spear length and
 * count come from ImplicitRules for the current difficulty when startGame runs. One instance is
 * shared through a static field that clearStage resets, and end animations and sounds are delayed
 * through Timer and stage actions.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

/**
 * 游戏章节35
 */
public class ChapterStage35 extends GameStage {

    /**
     * Held until clearStage nulls it, after which getInstance builds a new one on next use.
     */
    public static ChapterStage35 instance;

    private ChapterStage35(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    /**
     * Creates the stage without registering it with the screen, unlike getInstance, and does
     * nothing when an instance already exists.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new ChapterStage35(screen, viewport);
        }
    }

    /**
     * Lazily builds the stage on the game screen's viewport and registers it with addGameStage; an
     * instance made earlier through initInstance is returned as it is, without registering.
     */
    public static ChapterStage35 getInstance() {
        if (instance == null) {
            instance = new ChapterStage35(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private Image imgSpear, imgHandL, imgHandS, imgFist;
    private WSRandom random;
    /**
     * isFalling marks that the current spear's fall sound has played; isHold freezes the fall and
     * makes taps do nothing, and it is true before the first spear and after a catch.
     */
    private boolean isFalling, isHold;
    /**
     * usedTime counts seconds since the spear was reset, delay is the random wait before it drops,
     * and velocity is its downward speed in units per second.
     */
    private float usedTime, delay, velocity;
    /**
     * Downward acceleration in units per second squared.
     */
    private float gravity = 3000;
    private TimeTrigger trigger;
    private float[] times;
    private int spearCount;
    private float length;

    private void init() {

        // Tints the inherited main image with a hex RGBA string.
        imgMain.setColor(Color.valueOf("6C695DFF"));

        // linkChapter
        nextChapter = ChapterStage36.instance;

        random = new WSRandom();

        initTrigger();
        initFlash();
    }

    private void initTrigger() {
        trigger = new TimeTrigger();
        // The trigger calls back triggerEvent on this stage, and as an added actor it is updated
        // along with the stage.
        trigger.setListener(this);
        addActor(trigger);
    }

    private void initFlash() {
        imgHandL = WSUtil.createImage("img_L27_arm3");
        imgHandS = WSUtil.createImage("img_L27_arm1");
        imgFist = WSUtil.createImage("img_L27_arm2");
        imgSpear = WSUtil.createImage("img_spear", 18, 18, 100, 100);

        // failed animation
        xflFailed = new XflActor("xfl/level27_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas")
                , 240.0F, 400.0F, 0);
        xflFailed.setSize(480.0F, 800.0F);

        // successful animation
        xflSuccessful = new XflActor("xfl/level27_successful.dat",
                Asset.atlas.getTextureAtlas("pic/flash.atlas")
                , 240.0F, 400.0F, 0);
        xflSuccessful.setSize(480.0F, 800.0F);

        // The short arm's right edge sits 15 units past x 480, while the long arm ends exactly at
        // 480.
        imgHandS.setPosition(480.0F - imgHandS.getWidth() +15
                ,240.0F);
        imgHandL.setPosition(480.0F - imgHandL.getWidth()
                ,240.0F);
        imgFist.setPosition(195.0F, 255.0F);
        // Same start point that addSpear and both end tasks reset the spear to.
        imgSpear.setPosition(205.0F, 700.0F);

        addFlash(imgHandL);
        addFlash(imgHandS);
        addFlash(imgFist);
        addFlash(imgSpear);
        addFlash(xflFailed);
        addFlash(xflSuccessful);
    }

    @Override
    public void startGame() {
        super.startGame();
        initTimes();
        trigger.start();
    }

    private void initTimes() {
        // Length and count depend on difficulty, and the count is truncated to an int.
        length = ImplicitRules.getBean().getSpearLength(GameManager.instance.getDifficulty());
        spearCount = (int)ImplicitRules.getBean().getSpearCount(GameManager.instance.getDifficulty());
        imgSpear.setSize(39, length);
        times = new float[spearCount];
        for (int i = 0; i < spearCount; i++) {
            // Spreads firings evenly from 0.5 s: with duration 6 and three spears the times are
            // 0.5, 2.5 and 4.5; a count of zero gives an empty array and no spears.
            times[i] = 0.5f + duration / spearCount * i;
        }
        trigger.setTimes(times);
        trigger.setDurationTime(duration);
    }

    @Override
    protected void initAniUI() {
        imgHandL.setVisible(true);
        imgHandS.setVisible(false);
        imgFist.setVisible(false);
        imgSpear.setVisible(true);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);

        // Keeps act and hold idle until the first triggerEvent calls addSpear.
        isHold = true;
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // A caught spear stays where it is because isHold stops the update here.
        if (pause || isFailed || isSuccess || isHold) return;

        usedTime += delta;
        // wait for falling
        if (usedTime > delay) {
            // play sound
            if (!isFalling) {
                // The isFalling flag limits the fall sound to once per spear.
                playFallSound();
                isFalling = true;
            }
            fallDown(delta);
        }
    }

    private void playFallSound() {
        if (Asset.sound!=null) {
            Asset.sound.playSound("sound/fx_bulletfall.ogg");
        }
    }

    private void fallDown(float delta) {
        // Simple per-frame integration: at 60 fps the first frame adds 50 to velocity and moves
        // the spear about 0.83 units down.
        velocity += gravity * delta;
        imgSpear.moveBy(0, -velocity * delta);
    }

    /**
     * user click hold button
     */
    private void hold() {
        // Ignores taps between a catch and the next spear, so one spear is counted once.
        if (isHold) return;

        imgHandL.setVisible(false);
        imgHandS.setVisible(true);
        imgFist.setVisible(true);

        // Catch window: the spear's bottom must be below 255 and its top above 245; with length
        // 200 this means y strictly between 45 and 255.
        if (imgSpear.getY() < 255 && imgSpear.getY() > 245 - imgSpear.getHeight()) {
            isHold = true;
            GameManager.instance.addCompleteNum();
            updateRequireUI();
            // The success path runs when GameManager does not report failure; otherwise the arms
            // return to the open pose 0.5 s later.
            if (!GameManager.instance.isFailed()) {
                gameSuccess();
            } else {
                // delay shift hand when game not over
                imgSpear.addAction(Actions.sequence(
                        Actions.delay(0.5f),
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                // Skips the reset if the round ended during the delay.
                                if (isSuccess || isFailed || isEnd)
                                    return;
                                // Hides the caught spear, not one that addSpear (which clears
                                // isHold) has put out meanwhile.
                                if (isHold)
                                    imgSpear.setVisible(false);
                                imgHandL.setVisible(true);
                                imgHandS.setVisible(false);
                                imgFist.setVisible(false);
                            }
                        })
                ));
            }
        } else {
            // Any tap with the spear outside the window fails the game, including one before the
            // drop, since the spear then rests at y 700.
            gameFailed();
        }
    }

    @Override
    public void triggerEvent() {
        // Firings after the round has ended put out no new spear.
        if (isFailed || isSuccess || isEnd) {
            return;
        }
        // create a new spear
        addSpear();
    }

    private void addSpear() {
        usedTime = 0;
        velocity = 0;
        isHold = false;
        isFalling = false;
        // Wait before the drop, drawn between 1 and 3 seconds by WSRandom.
        delay = random.nextFloat(1, 3);

        imgSpear.setPosition(205.0F, 700.0F);
        imgSpear.setVisible(true);
    }

    @Override
    protected void gameSuccess() {
        super.gameSuccess();

        // The end scene switches 0.5 s later, and isSuccess is set only then, inside the task.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {

                // flash
                imgSpear.setPosition(205.0F, 700.0F);

                imgHandL.setVisible(false);
                imgHandS.setVisible(false);
                imgFist.setVisible(false);
                imgSpear.setVisible(false);
                xflFailed.setVisible(false);
                xflSuccessful.setVisible(true);
                xflSuccessful.play();
                isSuccess = true;

                // sound
                playSuccessSound();
            }
        }, 0.5f);
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();

        // As on success, the failure scene and the isFailed flag are applied only after 0.5 s.
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                // flash
                imgSpear.setPosition(205.0F, 700.0F);

                imgHandL.setVisible(false);
                imgHandS.setVisible(false);
                imgFist.setVisible(false);
                imgSpear.setVisible(false);
                xflFailed.setVisible(true);
                xflSuccessful.setVisible(false);
                xflFailed.play();
                isFailed = true;

                // sound
                playFailedSound();
            }
        }, 0.5f);
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        if (Asset.sound!=null) {
            // The scream plays 1.9 s after the base success sound, as a stage action.
            addAction(Actions.sequence(
                    Actions.delay(1.9f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_manscream.ogg");
                        }
                    })
            ));
        }
    }

    @Override
    protected void playFailedSound() {
        super.playFailedSound();
        if (Asset.sound!=null) {
            // The delays add up in sequence, so the three stick sounds play at 0.6, 1.0 and 1.3 s.
            addAction(Actions.sequence(
                    // 1
                    Actions.delay(0.6f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_stick.ogg");
                        }
                    }),
                    // 2
                    Actions.delay(0.4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_stick.ogg");
                        }
                    }),
                    // 3
                    Actions.delay(0.3f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_stick.ogg");
                        }
                    })
            ));
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Extra fingers are consumed here and never reach hold or super.
        if (pointer > 0) return true;

        getCamera().unproject(touch.set(screenX, screenY, 0));

        // Taps at y 720 or higher in world units go on to super without a grab.
        if (touch.y < 720.0F) {
            hold();
        }

        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public void clearStage() {
        super.clearStage();
        // Nulling the field lets getInstance build and register a fresh stage.
        instance = null;
    }
}
