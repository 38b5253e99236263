/*
 * Runs a memory chapter: a 3x3 grid of grenades flashes a random sequence, then the player must
 * tap the same cells in the same order. startGame builds the sequence and start times, pauses the
 * stage timer and starts a TimeTrigger, whose triggerEvent callbacks play one demo grenade each.
 * triggerEnd swaps the demo grid for the touchable grid and resumes the timer. Each tap is checked
 * against sequence[curIndex]; finishing the sequence leads to gameSuccess and any wrong cell to
 * gameFailed. clearStage drops the singleton so the next getInstance builds a fresh stage.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.action.BezierMoveAction;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.DebugTimer;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

import java.util.ArrayList;

public class ChapterStage3 extends GameStage {

    public static ChapterStage3 instance;

    /**
     * Demo grenades only play back the sequence; touch grenades carry the tap listener. Both lists
     * hold 9 entries indexed by cell id.
     */
    private Array<Grenade> demoGrenades = new Array<>();
    private Array<Grenade> touchGrenades = new Array<>();
    private XflActor xflSuccessful1;
    private XflActor xflSuccessful2;
    private Group gpBackground;
    private Group gpShoulei1;
    private Group gpShoulei2;

    private float[] times;
    private int[] sequence;
    private TimeTrigger trigger;

    private Image imgMemory;
    private float memoryTime;
    private int triggerNum;
    /**
     * index is the next sequence entry to show, curIndex the next entry the player must tap;
     * startGame resets both to 0.
     */
    private int index = 0, curIndex = 0;
    /**
     * Indexed by cell id, so each grid cell always gets the same tilt.
     */
    private float[] angles = {45, -45, 10, -45, 8, 55, 60, 40, -45}; //旋转的角度
    /**
     * Seconds between two demo flashes.
     */
    private int interval = 1;
    private WSRandom random;

    /** 获取实例对象 */
    public static ChapterStage3 getInstance() {
        // Creates the stage on first use and registers it with the game screen; initInstance
        // creates it without that registration.
        if (instance == null) {
            instance = new ChapterStage3(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    public static void initInstance(WSScreen parent, Viewport viewport) {
        if (instance == null) {
            instance = new ChapterStage3(parent, viewport);
        }
    }

    private ChapterStage3(WSScreen parent, Viewport viewport) {
        super(parent, viewport);
        init();
    }

    private void init() {
        imgMain.setColor(Color.valueOf("817488FF"));
        imgMemory = WSUtil.createImage("bg_hei", 2, 2, 2, 2);
        imgMemory.setSize(480, 800);
        imgMemory.getColor().a = .7f;
        // Reads ChapterStage4.instance once, at construction, so a later assignment to that field
        // is not seen here.
        nextChapter = ChapterStage4.instance;
        random = new WSRandom();
        initTrigger();
        initFlash();
        // Added after the flash groups, so it draws above them; startGame hides it again.
        addActor(imgMemory);
    }

    private void initParam() {
        memoryTime = ImplicitRules.getBean().getMemoryTime(GameManager.instance.getDifficulty());
    }

    private void initSequence() {
        triggerNum = GameManager.instance.getRequireNum();
        sequence = new int[triggerNum];
        int i;
        // Nothing removes repeats, so the same cell can appear more than once in a row.
        for (i = 0; i < triggerNum; i++) {
            sequence[i] = random.nextInt(9);
        }
        times = new float[triggerNum];
        // Example with triggerNum 4 and interval 1: times are 0.5, 1.5, 2.5, 3.5 and the duration
        // below is 4.5, leaving one second after the last flash before triggerEnd.
        for (i = 0; i < triggerNum; i++) {
            times[i] = .5f + interval * i;
        }
        trigger.setTimes(times);
        // triggerNum must be at least 1; with 0, times[triggerNum - 1] indexes -1 and throws.
        trigger.setDurationTime(times[triggerNum - 1] + 1f);
    }

    private void initTrigger() {
        trigger = new TimeTrigger();
        trigger.setListener(this);
        addActor(trigger);
    }

    private void initFlash() {
        demoGrenades.clear();
        touchGrenades.clear();
        gpShoulei1 = new Group();
        gpShoulei2 = new Group();
        gpBackground = new Group();
        for (int i = 0; i < 9; i++) {
            // Columns sit at x 5, 163, 321 and rows at y 481, 323, 165, so cell 0 is top left in
            // the y-up stage (153 px cells with 5 px gaps).
            final float posX = i % 3 * 158 + 5;
            final float posY = (8 - i) / 3 * 158 + 165;
            //添加闪动背景
            Image img = WSUtil.createImage("bg_hei", 2, 2, 2, 2);
            img.setSize(153, 153);
            img.getColor().a = .3f;
            img.setPosition(posX, posY);
            gpBackground.addActor(img);
            XflActor xfl = new XflActor("xfl/level3_shoulei.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                    80, 60, 0);
            xfl.setSize(159, 119);
            Grenade grenade = new Grenade(xfl, i, false);
            grenade.setPosition(posX, posY);
            demoGrenades.add(grenade);
            gpShoulei1.addActor(grenade);
            XflActor xfl2 = new XflActor("xfl/level3_shoulei2.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                    80, 60, 0);
            xfl2.setSize(159, 119);
            Grenade grenade2 = new Grenade(xfl2, i, true);
            grenade2.setPosition(posX, posY);
            touchGrenades.add(grenade2);
            gpShoulei2.addActor(grenade2);
            addFlash(gpShoulei1);
            addFlash(gpShoulei2);
            addFlash(gpBackground);
        }
        //失败动画
        DebugTimer.start("3 failed");
        xflFailed = new XflActor("xfl/level3_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                240, 400, 0);
        xflFailed.setSize(480, 800);
        xflFailed.setPosition(0, 0);
        xflFailed.setVisible(false);
        DebugTimer.end();
        //成功
        xflSuccessful = new XflActor("xfl/level3_successful2.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                50, 48, 0);
        xflSuccessful.setSize(76, 85);
        xflSuccessful.setPosition(340, 580);
        xflSuccessful.setVisible(false);

        xflSuccessful1 = new XflActor("xfl/level3_successful1.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                136, 106, 0);
        xflSuccessful1.setSize(277, 208);
        xflSuccessful1.setPosition(0, 75);
        xflSuccessful1.setVisible(false);

        xflSuccessful2 = new XflActor("xfl/level3_successful3.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                57, 48, 0);
        xflSuccessful2.setSize(114, 97);
        xflSuccessful2.setPosition(310, 580);
        xflSuccessful2.setVisible(false);
        addFlash(xflFailed);
        addFlash(xflSuccessful1);
        addFlash(xflSuccessful2);
        addFlash(xflSuccessful);
    }

    @Override
    public void startGame() {
        super.startGame();
        initParam();
        initSequence();
        // Keeps the stage timer from running while the sequence is shown; triggerEnd starts it
        // again.
        timer.pause();
        trigger.start();
        index = 0;
        curIndex = 0;
        imgMemory.setVisible(false);
    }

    @Override
    protected void initAniUI() {
        gpBackground.setVisible(true);
        gpShoulei1.setVisible(true);
        gpShoulei2.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        xflSuccessful1.setVisible(false);
        xflSuccessful2.setVisible(false);
        for (int i = 0; i < 9; i++) {
            demoGrenades.get(i).stop();
            touchGrenades.get(i).stop();
            xflFailed.stop();
            xflSuccessful.stop();
            xflSuccessful1.stop();
            xflSuccessful2.stop();
        }
    }

    @Override
    protected void gameSuccess() {
        super.gameSuccess();
        //延迟1秒后显示成功动画
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                gpBackground.setVisible(false);
                gpShoulei1.setVisible(false);
                gpShoulei2.setVisible(false);
                xflFailed.setVisible(false);
                xflSuccessful.setVisible(true);
                xflSuccessful1.setVisible(true);
                xflSuccessful2.setVisible(true);
                addSuccessFlash();
            }
        }, 1f);

    }

    /** 添加成功的强化效果 */
    private void addSuccessFlash() {
        // Three steps half a second apart: the first success flash, a burst of small grenades,
        // then the last two flashes with isSuccess and the sound.
        addAction(Actions.sequence(Actions.run(new Runnable() {
            @Override
            public void run() {
                xflSuccessful1.play();
            }
        }), Actions.delay(.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                // Reseeding from the clock gives each success burst different flight paths.
                random.setSeed(System.currentTimeMillis());
                // One flying grenade per sequence entry, each starting at (60, 220) and passing
                // two random control points near the top right.
                for (int i = 0; i < triggerNum; i++) {
                    final Image imgGrenade = WSUtil.createImage("img_shoulei");
                    imgGrenade.setScale(.3f);
                    addActor(imgGrenade);
                    ArrayList<Vector2> points = new ArrayList<Vector2>();
                    imgGrenade.setPosition(60, 220);
                    points.add(new Vector2(random.nextFloat(150, 180), random.nextFloat(500, 530)));
                    points.add(new Vector2(random.nextFloat(330, 380), random.nextFloat(540, 590)));
                    BezierMoveAction bezierMoveAction = new BezierMoveAction() {
                        @Override
                        protected void end() {
                            super.end();
                            // Only hides the image at the end of its half-second flight.
                            imgGrenade.setVisible(false);
                        }
                    };
                    bezierMoveAction.setBezierPoints(points);
                    bezierMoveAction.setDuration(.5f);
                    imgGrenade.addAction(bezierMoveAction);
                }
            }
        }), Actions.delay(.5f), Actions.run(new Runnable() {
            @Override
            public void run() {
                xflSuccessful2.play();
                xflSuccessful.play();
                isSuccess = true;
                playSuccessSound();
            }
        })));
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();
        // The one-second delay runs as an action on xflFailed, so it advances only while that
        // actor is acted on.
        xflFailed.addAction(Actions.sequence(Actions.delay(1f), Actions.run(new Runnable() {
            @Override
            public void run() {
                gpBackground.setVisible(false);
                gpShoulei1.setVisible(false);
                gpShoulei2.setVisible(false);
                xflFailed.setVisible(true);
                xflFailed.play();
                isFailed = true;
                playFailedSound();
            }
        })));
    }

    @Override
    public void triggerEvent() {
        // Guards against extra trigger events beyond the sequence length.
        if (index < sequence.length) {
            demoGrenades.get(sequence[index]).play();
            playGrenadeSound();
            index++;
        }
    }

    /** 播放手雷的声音 */
    private void playGrenadeSound() {
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_dilei_laxian.ogg");
        }
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        // The check happens when this is called; the delayed bomb sound in playFailedSound still
        // relies on Asset.sound at run time.
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_buildfall2.ogg");
        }
    }

    @Override
    protected void playFailedSound() {
        super.playFailedSound();
        if (Asset.sound != null) {
            // The bomb sound follows the failure sound by 1.5 seconds.
            addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_bomb.ogg");
                }
            })));
        }
    }

    @Override
    public void triggerEnd() {
        // Hides the demo grid and shows the touchable grid so taps now count.
        gpShoulei1.setVisible(false);
        gpShoulei2.setVisible(true);
        timer.start();
    }

    @Override
    public void clearStage() {
        super.clearStage();
        // Clearing the singleton makes the next getInstance build and register a new stage.
        instance = null;
    }

    public class Grenade extends Group {
        private XflActor xflActor;
        private int id;

        public Grenade(XflActor xflActor, int id, boolean touchable) {
            this.xflActor = xflActor;
            this.id = id;
            // Inset 32 px from the left and centred vertically: (153 - 119) / 2 = 17.
            xflActor.setPosition(32, (153 - xflActor.getHeight()) / 2);
            addActor(xflActor);
            setSize(153, 153);
            // Rotation is around the cell centre, so the tilt keeps the grenade inside its cell.
            setOrigin(getWidth() / 2, getHeight() / 2);
            setRotation(angles[id]);
            if (touchable) {
                addListener(new ButtonEffectClickListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        // Only the first finger counts; returning true claims other touches
                        // without the button effect or any game check.
                        if (pointer > 0) return true;
                        // A tap is right only if its cell id equals the next expected entry.
                        if (id == sequence[curIndex]) { //正确
                            curIndex++;
                            GameManager.instance.addCompleteNum();
                            updateRequireUI();
                            // Success is declared as soon as the last entry is matched.
                            if (curIndex == triggerNum) {
                                gameSuccess();
                            }
                            xflActor.play();
                        } else { //失败
                            xflActor.play();
                            gameFailed();
                        }
                        // The parent listener supplies the button effect, which plays the grenade
                        // sound through playSound below.
                        return super.touchDown(event, x, y, pointer, button);
                    }

                    @Override
                    protected void playSound() {
                        playGrenadeSound();
                    }
                });
            }
        }

        public void play() {
            xflActor.play();
        }

        public void stop() {
            // Resets scale, which the click effect may have changed, before stopping the
            // animation.
            setScale(1);
            xflActor.stop();
        }
    }
}
