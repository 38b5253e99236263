/*
 * Runs a clay-pigeon shooting level: two trigger actors, each with this stage as listener, call
 * triggerEvent and triggerUFO, which spawn pigeons and UFOs that fly across the screen. Tapping a
 * pigeon records a hit with GameManager and may win the round; tapping a UFO fails it. Every
 * spawned group is tracked in flyers so that clearTargets can stop both triggers and remove them.
 * startGame clears the previous round, builds both time tables from the difficulty, and then
 * starts the triggers.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.UFOTrigger;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ChapterStage2 extends GameStage {

    /** 记录本关生成对象 */
    private Array<Actor> flyers = new Array<Actor>();
    /** 此次需要通过的移动靶子数 */
    private int targetNum = 100;
    /** 靶子飞行时间 */
    private float flyTime = 2f;
    /** 两个生成靶子时间的时间间隔 */
    private float flyingIntervalTime;
    /** 本关单例 */
    public static ChapterStage2 instance;

    /**
     * Receives the pigeon spawn times and the round duration in initTimes; ufoTrigger gets the UFO
     * schedule the same way.
     */
    private TimeTrigger trigger;

    private XflActor xflDong;
    private XflActor xflBoom;

    /** 此次需要生成UFO的个数 */
    private int ufoCount;

    /**
     * Pigeon spawn times: there are always targetNum entries, whatever the round duration.
     */
    private float[] times;
    /**
     * UFO spawn times, drawn at random and then sorted before they are handed to ufoTrigger.
     */
    private float[] ufoTimes;

    private UFOTrigger ufoTrigger;

    private WSRandom random;

    private ChapterStage2(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    /**
     * Creates the stage without calling addGameStage; getInstance does both.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new ChapterStage2(screen, viewport);
        }
    }

    public static ChapterStage2 getInstance() {
        if (instance == null) {
            instance = new ChapterStage2(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private void init() {
        imgMain.setColor(Color.valueOf("2F6F7BFF"));
        nextChapter = ChapterStage3.instance;
        random = new WSRandom();
        flyers.clear();
        initTrigger();
        initFlash();
    }

    private void initTrigger() {
        trigger = new TimeTrigger();
        trigger.setListener(this);
        addActor(trigger);
        ufoTrigger = new UFOTrigger();
        ufoTrigger.setListener(this);
        addActor(ufoTrigger);
    }

    /**
     * With a flyingIntervalTime of 1.5, the pigeon times are 0.5, 2.0, 3.5 and so on. The UFO
     * count is cast to int, so 2.7 becomes 2, and each UFO time is a random float between 2 and
     * duration.
     */
    private void initTimes() {
        flyingIntervalTime = ImplicitRules.getBean().getFlyingIntervalTime(GameManager.instance.getDifficulty());
        ufoCount = (int) ImplicitRules.getBean().getUfoCount(GameManager.instance.getDifficulty());
        times = new float[targetNum];
        for (int i = 0; i < targetNum; i++) {
            times[i] = 0.5f + i * flyingIntervalTime;
        }
        ufoTimes = new float[ufoCount];
        for (int i = 0; i < ufoCount; i++) {
            ufoTimes[i] = random.nextFloat(2f, duration);
        }
        WSUtil.bubbleSort(ufoTimes);
        trigger.setTimes(times);
        trigger.setDurationTime(duration);
        ufoTrigger.setTimes(ufoTimes);
        ufoTrigger.setDurationTime(duration);

    }

    private void initFlash() {
        xflDong = new XflActor("xfl/level2_dong.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 134, 152, 0);
        xflDong.setPosition(0, 120);
        xflDong.setSize(250f, 251f);

        xflBoom = new XflActor("xfl/level2_boom.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 60, 60, 0);
        xflBoom.setPosition(150, 150);
        xflBoom.setSize(150f, 150f);

        xflFailed = new XflActor("xfl/level2_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        // 400 / 10 is integer arithmetic, giving y = 440.
        xflFailed.setPosition(240, 400 + 400 / 10);

        xflSuccessful = new XflActor("xfl/level2_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setPosition(240, 400);

        addFlash(xflDong);
        addFlash(xflBoom);
        addFlash(xflFailed);
        addFlash(xflSuccessful);
    }

    @Override
    public void startGame() {
        super.startGame();
        clearTargets();
        initTimes();
        trigger.start();
        ufoTrigger.start();
    }

    @Override
    public void triggerEvent() {
        if (!isSuccess && !isFailed) {
            addClayPigeon();
        }
    }

    @Override
    public void triggerUFO() {
        if (!isSuccess && !isFailed) {
            addUFO();
        }
    }

    /**
     * The group is 6 px wider and 12 px taller than the image, with the image inset at (3, 6), and
     * the listener sits on the group, so the whole padded area counts as a hit.
     */
    private void addClayPigeon() {
        final Group gpTarget = new Group();
        Image imgTarget = WSUtil.createImage("img_L2_feidie");
        imgTarget.setOrigin(imgTarget.getWidth() / 2f, imgTarget.getHeight() / 2f);
        gpTarget.setSize(imgTarget.getWidth() + 6, imgTarget.getHeight() + 12);
        gpTarget.addActor(imgTarget);
        imgTarget.setPosition(3, 6);
        addActor(gpTarget);
        flyers.add(gpTarget);
        setRandomRoute(gpTarget, imgTarget, flyTime);
        gpTarget.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Secondary pointers are consumed but do nothing.
                if (pointer > 0) {
                    return true;
                }
                gpTarget.setVisible(false);
                xflBoom.setPosition(gpTarget.getX() - gpTarget.getWidth() / 2f + 3,
                        gpTarget.getY() - gpTarget.getHeight() / 2f + 6);
                // The two calls run in order: DONG plays the dong animation, then BOOM hides
                // everything, shows both again and plays the boom animation.
                showFlash(flashType.DONG);
                showFlash(flashType.BOOM);
                hitTarget();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    private void addUFO() {
        final Group gpUFO = new Group();
        Image imgUFO = WSUtil.createImage("img_L2_ufo");
        imgUFO.setOrigin(imgUFO.getWidth() / 2f, imgUFO.getHeight() / 2f);
        gpUFO.setSize(imgUFO.getWidth() + 6, imgUFO.getHeight() + 12);
        gpUFO.addActor(imgUFO);
        imgUFO.setPosition(3, 6);
        addActor(gpUFO);
        flyers.add(gpUFO);
        setRandomRoute(gpUFO, imgUFO, flyTime);
        // Unlike the pigeon, the listener is on the image, so only the image itself (the event
        // target) fails the round.
        imgUFO.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer > 0) {
                    return true;
                }
                event.getTarget().setVisible(false);
                gameFailed();
                playUFOSound();
                return super.touchDown(event, x, y, pointer, button);
            }
        });
    }

    /**
     * posY is drawn from 400 to 600 and targetY from posY to 700, so flyers never move downward.
     * An odd posY (for example 451) flies left to right from x = -40; an even one flies right to
     * left from x = 520. Each image shrinks to 0.7 scale over the flight.
     */
    private void setRandomRoute(Group group, Actor actor, float flyTime) {
        int posY = random.nextInt(400, 600);
        int targetY = random.nextInt(posY, 700);
        if (posY % 2 == 1) {
            group.setPosition(-40, posY);
            actor.addAction(Actions.scaleTo(0.7f, 0.7f, flyTime));
            group.addAction(Actions.moveTo(480 + group.getWidth(), targetY, flyTime));
        } else {
            group.setPosition(520, posY);
            actor.addAction(Actions.scaleTo(0.7f, 0.7f, flyTime));
            group.addAction(Actions.moveTo(-group.getWidth(), targetY, flyTime));
        }
    }

    /**
     * Wins as soon as GameManager.isFailed() returns false after the increment.
     */
    private void hitTarget() {
        GameManager.instance.addCompleteNum();
        playHitSound();
        updateRequireUI();
        if (!GameManager.instance.isFailed()) {
            gameSuccess();
        }
    }

    private void playHitSound() {
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_feidie.ogg");
        }
    }

    private void playUFOSound() {
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_forbidden.ogg");
        }
    }

    @Override
    protected void initAniUI() {
        xflDong.setVisible(true);
        xflBoom.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);

    }

    /**
     * Stops both triggers before it removes anything from the root, so no new flyer is added while
     * the list is cleared.
     */
    private void clearTargets() {
        trigger.stop();
        ufoTrigger.stop();
        for (Actor actor : flyers) {
            getRoot().removeActor(actor);
        }
        flyers.clear();
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();
        clearTargets();
        showFlash(flashType.FAILED);
        isFailed = true;
        playFailedSound();
    }

    @Override
    protected void gameSuccess() {
        super.gameSuccess();
        clearTargets();
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                clearTargets();
                showFlash(flashType.SUCCESSFUL);
                isSuccess = true;
                playSuccessSound();
            }
        }, 1f);
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_clap.ogg");
        }
    }

    @Override
    protected void playFailedSound() {
        super.playFailedSound();
        if (Asset.sound != null) {
            addAction(Actions.sequence(
                    Actions.delay(0.7f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_scream3.ogg");
                        }
                    })
            ));
        }
    }

    /**
     * Hides all four animations first. DONG and BOOM both leave dong and boom visible and differ
     * only in which one is played.
     */
    private void showFlash(flashType type) {
        xflDong.setVisible(false);
        xflBoom.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        switch (type) {
            case DONG:
                xflBoom.setVisible(true);
                xflDong.setVisible(true);
                xflDong.play();
                break;
            case BOOM:
                xflDong.setVisible(true);
                xflBoom.setVisible(true);
                xflBoom.play();
                break;
            case FAILED:
                xflFailed.setVisible(true);
                xflFailed.play();
                break;
            case SUCCESSFUL:
                xflSuccessful.setVisible(true);
                xflSuccessful.play();
                break;
        }
    }

    @Override
    public void clearStage() {
        super.clearStage();
        instance = null;
    }

    /**
     * Selects which animations showFlash shows and plays.
     */
    private enum flashType {
        DONG, BOOM, FAILED, SUCCESSFUL
    }

}
