/*
 * Runs a timed tap-the-bird minigame. startGame clears any leftovers, builds a schedule of spawn
 * times spaced by a difficulty-dependent interval, and starts a TimeTrigger whose triggerEvent
 * callback spawns a Bird on a straight sloped route across the 480-wide field. Tapping a bird
 * drops it, flashes a star image, plays the side animation and hit sound, and reports the hit to
 * GameManager, which then decides whether success follows. Success and failure both stop the
 * trigger and show a result animation, success only after a one-second delay. One shared instance
 * lives in a static field that clearStage resets.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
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
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

/**
 * 第15关:点击飞过的小鸟
 */
public class ChapterStage15 extends GameStage {

    /**
     * getInstance creates the stage and registers it with the game screen, while initInstance only
     * creates it; clearStage sets this back to null so the next call builds a fresh stage.
     */
    public static ChapterStage15 instance;
    /**
     * Spawn times in seconds for the trigger: entry i is 0.5 + interval * i, so with an interval
     * of 1 birds appear at 0.5, 1.5, 2.5 … up to 99.5 for the 100 targets.
     */
    private float[] times;
    private TimeTrigger trigger;//触发器
    private Image imgLight;
    private Group gpBird;
    private XflActor xflDong;
    /**
     * Birds spawned this round, kept so gameSuccess can disable touch on each one; cleared
     * together with gpBird.
     */
    private Array<Bird> birds = new Array<>();
    private float flyingIntervalTime = 1;//目标间隔
    private int targetNum = 100;//飞行物的数量
    private WSRandom random;//生成随机数的
    /**
     * Seconds each bird takes for its moveTo across the screen.
     */
    private float flyTime = 1.6f;

    private ChapterStage15(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new ChapterStage15(screen, viewport);
        }
    }


    public static ChapterStage15 getInstance() {
        if (instance == null) {
            instance = new ChapterStage15(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private void init() {
        imgMain.setColor(Color.valueOf("A6FCFFFF"));
        // Reads ChapterStage16.instance at construction time, so it stays null unless stage 16 was
        // created before this stage.
        nextChapter = ChapterStage16.instance;
        random = new WSRandom();
        initTrigger();
        initFlash();
    }

    private void initTrigger() {
        trigger = new TimeTrigger();
        trigger.setListener(this);
        addActor(trigger);
    }

    private void initTimes() {
        // Reread on every startGame from the rules bean for the current difficulty, so a
        // difficulty change takes effect from the next round.
        flyingIntervalTime = ImplicitRules.getBean().getFlyingIntervalTime(GameManager.instance.getDifficulty());
        times = new float[targetNum];
        for (int i = 0; i < targetNum; i++) {
            times[i] = 0.5f + flyingIntervalTime * i;
        }
        trigger.setTimes(times);
        trigger.setDurationTime(duration);
    }

    private void initFlash() {
        gpBird = new Group();
        imgLight = WSUtil.createImage("img_L23_xing");
        xflDong = new XflActor("xfl/level21_dong.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 132, 155, 0);
        xflDong.setSize(300, 300);
        xflFailed = new XflActor("xfl/level21_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setSize(480, 800);
        xflSuccessful = new XflActor("xfl/level21_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setSize(480, 800);
        Group gpDong = new Group();
        gpDong.setSize(xflDong.getWidth(), xflDong.getHeight());
        gpDong.setOrigin(gpDong.getWidth() / 2, gpDong.getHeight() / 2);
        gpDong.addActor(xflDong);
        // The group's origin is centred, so the negative x scale mirrors the animation in place;
        // the x position puts it flush with the right edge of the 480-wide field.
        gpDong.setScaleX(-1);
        gpDong.setPosition(480 - gpDong.getWidth(), 120);
        addFlash(imgLight);
        addFlash(gpBird);
        addFlash(gpDong);
        addFlash(xflFailed);
        addFlash(xflSuccessful);
    }

    @Override
    public void startGame() {
        super.startGame();
        // Stops a trigger that may still be running and removes the previous round's birds before
        // the new schedule is installed.
        clearTargets();
        initTimes();
        trigger.start();
    }

    /**
     * 游戏结束时需要清除所有的飞来飞去的小鸟
     */
    private void clearTargets() {
        trigger.stop();
        gpBird.clearChildren();
        birds.clear();
        imgLight.setVisible(false);
    }

    @Override
    protected void initAniUI() {
        xflDong.setVisible(true);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
    }

    /**
     * 添加小鸟
     */
    private void addBird() {
        final Bird bird = new Bird();
        gpBird.addActor(bird);
        birds.add(bird);
        setRandomRoute(bird, flyTime);
        bird.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 knocks a bird down; other pointers are consumed by returning true
                // without any effect.
                if (pointer <= 0) {
                    // Clearing actions cancels the flight moveTo so the fall below can replace it;
                    // the ±90 turn depends on the side because left-starting birds are mirrored.
                    bird.clearActions();
                    bird.stop();
                    if (bird.isLeft) {
                        bird.setRotation(-90);
                    } else {
                        bird.setRotation(90);
                    }
                    // Drops straight down from the current x to 10 units below the bottom edge
                    // over one second.
                    bird.addAction(Actions.moveTo(bird.getX(), -bird.getHeight() - 10, 1));
                    // With touch disabled, the falling bird cannot be hit and counted a second
                    // time.
                    bird.setTouchable(Touchable.disabled);
                    imgLight.setPosition(bird.getX(), bird.getY());
                    imgLight.setVisible(true);
                    hitTarget();//击中小鸟
                    xflDong.play();
                    // Passing the press to ClickListener lets it track the touch so the matching
                    // touchUp arrives and hides the star again.
                    return super.touchDown(event, x, y, pointer, button);
                }
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    imgLight.setVisible(false);
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });
    }

    /**
     * 设置小鸟的路径,直角三角形的
     * isLeft 表示小鸟是从左往右飞的
     *
     * @param bird 小鸟
     */
    private void setRandomRoute(Bird bird, float flyTime) {
        // Parity of posY below picks the side: an odd height starts off the left edge and flies
        // right, an even one starts off the right edge and flies left.
        int posY = random.nextInt(400, 600);//小鸟的高度
        int targetY = random.nextInt(posY, 700);//目标高度
        if (posY % 2 == 1) {
            bird.setPosition(-bird.getWidth(), posY);//小鸟的位置
            bird.setLeft(true);
            // Example: posY 451 and targetY 571 give a rise of 120 over 480, so atan2 yields about
            // 14 degrees, tilting the mirrored bird upward along its route.
            float degree = MathUtils.atan2(targetY - posY, 480) * MathUtils.radiansToDegrees;
            bird.setRotation(degree);
            // The end x is 90 + 480 = 570, so the bird finishes fully past the right edge.
            bird.addAction(Actions.moveTo(bird.getWidth() + 480, targetY, flyTime));
        } else {
            bird.setPosition(bird.getWidth() + 480, posY);
            // Unmirrored, the bird faces left, so a clockwise turn raises its head.
            float degree = -MathUtils.atan2(targetY - posY, 480) * MathUtils.radiansToDegrees;
            bird.setRotation(degree);
            bird.addAction(Actions.moveTo(-bird.getWidth(), targetY, flyTime));
        }
    }

    /**
     * 击中小鸟
     */
    private void hitTarget() {
        // The completion count rises and the requirement display refreshes before GameManager is
        // asked about failure, so the check sees this hit.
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

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_clap.ogg");
        }
    }

    @Override
    public void triggerEvent() {
        // Birds spawn only while the round is unresolved.
        if (!isSuccess && !isFailed) {
            addBird();
        }
    }

    /**
     * 游戏成功
     */
    @Override
    protected void gameSuccess() {
        super.gameSuccess();
        // Spawning stops at once and every bird loses touch, so no hit can be counted during the
        // one-second wait before the success animation.
        trigger.stop();
        imgLight.setVisible(false);
        for (Bird bird : birds) {
            bird.setTouchable(Touchable.disabled);
        }
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                clearTargets();//清空小鸟
                xflDong.setVisible(false);
                xflFailed.setVisible(false);
                xflSuccessful.setVisible(true);
                xflSuccessful.play();
                // isSuccess is set only when the delayed task runs, not when gameSuccess is
                // called.
                isSuccess = true;
                playSuccessSound();
            }
        }, 1f);
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();
        // Unlike success, failure clears the birds and shows its animation immediately.
        clearTargets();
        xflDong.setVisible(false);
        xflFailed.setVisible(true);
        xflSuccessful.setVisible(false);
        xflFailed.play();
        isFailed = true;
        playFailedSound();
    }

    @Override
    public void clearStage() {
        super.clearStage();
        instance = null;
    }

    class Bird extends Group {
        /**
         * True for birds that start at the left edge; setLeft mirrors the bird only in that case,
         * leaving right-starting birds at their default facing.
         */
        public boolean isLeft = false;
        private XflActor xflBird = new XflActor("xfl/level19_niao.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 44, 48, 2);

        public Bird() {
            xflBird.setSize(90, 90);
            xflBird.play();
            setSize(90, 90);
            addActor(xflBird);
            // A centred origin makes the route rotation and the mirroring in setLeft pivot around
            // the bird's middle.
            setOrigin(getWidth() / 2, getHeight() / 2);
        }

        public void setLeft(boolean isLeft) {
            this.isLeft = isLeft;
            if (isLeft) {
                setScaleX(-1);
            }
        }

        public void play() {
            xflBird.play();
        }

        public void stop() {
            xflBird.stop();
        }
    }
}
