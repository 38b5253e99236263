/*
 * Runs a timed mosquito-swatting round. At start it builds a sorted spawn schedule from difficulty
 * settings and hands it to a TimeTrigger, whose triggerEvent callback sends one pooled Mosquito
 * along a random Bezier path across the screen. Tapping a mosquito plays its death animation, and
 * once that finishes the mosquito goes back to the pool; a mosquito that completes its path calls
 * gameFailed, while end calls gameSuccess. The flags isFailed, isSuccess and isEnd, shared with
 * the inner Mosquito class, stop further spawns and outcome changes once a result is set. A
 * looping buzz starts with the round and stops on either outcome.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.action.BezierMoveAction;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.DebugTimer;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSTimer;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

import java.util.ArrayList;

public class ChapterStage13 extends GameStage {

    /**
     * Singleton; clearStage nulls it so the next getInstance builds a fresh stage.
     */
    public static ChapterStage13 instance;
    private TimeTrigger trigger;
    private WSRandom random;
    private Group gpMosquito;
    private int mosquitoCount;
    /**
     * Seconds each mosquito takes to cross the screen; read from difficulty in initTimes and used
     * as every path's duration.
     */
    private float mosquitoTime;
    private float[] times;
    private Array<Mosquito> listMosquito = new Array<Mosquito>();
    private XflActor xflDead;
    private XflActor xflFly;
    private Array<BezierMoveAction> listBezier = new Array<BezierMoveAction>();

    /**
     * Pool of Mosquito groups built from clones of the two template animations, so each mosquito
     * animates on its own.
     */
    private Pool<Mosquito> pool = new Pool<Mosquito>() {
        @Override
        protected Mosquito newObject() {
            Mosquito mosquito;
            try {
                XflActor xflPoolFly = xflFly.clone();
                XflActor xflPoolDead = xflDead.clone();
                xflPoolFly.setSize(110f, 120f);
                xflPoolDead.setSize(110f, 120f);
                mosquito = new Mosquito(xflPoolFly, xflPoolDead);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                // A failed clone makes the pool hand out null.
                mosquito = null;
            }
            return mosquito;
        }

        // Besides pooling, detaches the mosquito from gpMosquito and drops it from listMosquito,
        // so a finished swat and a cleared round both unregister it.
        @Override
        public void free(Mosquito object) {
            super.free(object);
            object.remove();
            for(int i = 0;i < listMosquito.size;i ++) {
                if(listMosquito.get(i) == object) {
                    listMosquito.removeIndex(i);
                }
            }
        }
    };

    private ChapterStage13(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    /**
     * Creates the singleton without registering it with the game screen, unlike getInstance.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if(instance == null) {
            instance = new ChapterStage13(screen, viewport);
        }
    }

    /**
     * Lazily builds the stage on the game screen's viewport and registers it there.
     */
    public static ChapterStage13 getInstance() {
        if (instance == null) {
            instance = new ChapterStage13(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private void init() {
        imgMain.setColor(Color.valueOf("43642FFF"));
        // Holds whatever ChapterStage14's singleton field contains at construction time.
        nextChapter = ChapterStage14.instance;
        random = new WSRandom();
        initTrigger();
        initFlash();
        addFlash(gpMosquito);
    }

    private void initTrigger() {
        trigger = new TimeTrigger();
        trigger.setListener(this);
        addActor(trigger);
    }

    /**
     * Builds the spawn times for one round. The usable span is the duration minus one crossing
     * time, so the last mosquito can finish its path before the round ends. That span is cut into
     * three equal windows with count/3 spawns in each, kept 0.05s from the window edges. Example:
     * duration 10, mosquitoTime 2 and count 6 give totalTime 8 and windows of about 2.67s, and the
     * second window's two times fall between 2.72 and 5.28. With a count of 7, indices 0 to 5 are
     * filled and index 6 keeps 0, which the sort moves to the front.
     */
    private void initTimes() {
        mosquitoTime = ImplicitRules.getBean().getMosquitoTime(GameManager.instance.getDifficulty());
        mosquitoCount = (int) ImplicitRules.getBean().getMosquitoCount(GameManager.instance.getDifficulty());
        float totalTime = duration - mosquitoTime;
        times = new float[mosquitoCount];
        // Reseeded from the clock every round so the schedule differs each time.
        random.setSeed(WSTimer.currentTimeMil());
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < mosquitoCount / 3; j++) {
                times[(mosquitoCount / 3) * i + j] = (totalTime / 3) * i + random.nextFloat(0.05f, totalTime / 3 - 0.05f);
            }
        }
        // Spawns within a window are drawn in random order, so the array is sorted before the
        // trigger uses it.
        WSUtil.bubbleSort(times);
        trigger.setTimes(times);
        trigger.setDurationTime(duration);
    }

    private void initFlash() {
        gpMosquito = new Group();
        xflFly = new XflActor("xfl/level8_wenzi1.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 55f, 60f, 2);
        xflDead = new XflActor("xfl/level8_wenzi2.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 55f, 60f, 0);
        DebugTimer.start("13 failed");
        String failedFile;
        // Low-end devices get the smaller failure animation.
        if(WarioGame.isPoor()) {
           failedFile = "xfl/level8_failed_mini.dat";
        } else {
           failedFile = "xfl/level8_failed.dat";
        }
        xflFailed = new XflActor(failedFile, Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240f, 400f, 0);
        xflFailed.setPosition(0, 0);
        xflFailed.setSize(480f, 800f);
        DebugTimer.end();
        xflSuccessful = new XflActor("xfl/level8_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240f, 400f, 0);
        xflSuccessful.setPosition(0, 0);
        xflSuccessful.setSize(480f, 800f);
        addFlash(xflFailed);
        addFlash(xflSuccessful);
    }

    @Override
    public void startGame() {
        super.startGame();
        // Mosquitoes left from a previous round go back to the pool before the new schedule is
        // made.
        clearMosquitoes();
        initTimes();
        trigger.start();
    }

    @Override
    protected void initAniUI() {
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        gpMosquito.setVisible(true);
    }

    @Override
    public void triggerEvent() {
        // Spawns requested after the outcome is decided are ignored.
        if (isFailed || isSuccess || isEnd) {
            return;
        }
        addMosquito();
    }

    /**
     * Frees each tracked mosquito, then clears the list and the group to drop anything left over.
     */
    private void clearMosquitoes() {
        for(Mosquito mosquito : listMosquito) {
            pool.free(mosquito);
        }
        listMosquito.clear();
        gpMosquito.clearChildren();
    }

    /**
     * end always routes to gameSuccess; a loss comes from a mosquito finishing its path alive.
     */
    @Override
    public void end() {
        gameSuccess();
    }

    @Override
    protected void gameSuccess() {
        super.gameSuccess();
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);
        gpMosquito.setVisible(false);
        xflSuccessful.play();
        isSuccess = true;
        playSuccessSound();
        stopMosquitoSound();
    }



    @Override
    protected void gameFailed() {
        super.gameFailed();
        xflFailed.setVisible(true);
        xflSuccessful.setVisible(false);
        gpMosquito.setVisible(false);
        xflFailed.play();
        isFailed = true;
        playFailedSound();
        stopMosquitoSound();
    }

    /**
     * Takes a mosquito from the pool and flies it from one side to the other along a Bezier with
     * one control point in each outer third of the screen. Side 1 starts at x -120 and ends at
     * 540, beyond the 480-wide flash area, and the other side mirrors this. Start and end heights
     * lie between 200 and 550, and the two middle points between 120 and 650.
     */
    private void addMosquito() {
        Mosquito mosquito = pool.obtain();
        gpMosquito.addActor(mosquito);
        listMosquito.add(mosquito);
        mosquito.setRotation(45f);
        int direction = random.nextInt(1, 2);
        ArrayList<Vector2> points = new ArrayList<Vector2>();
        if (direction == 1) {
            mosquito.setPosition(-120, random.nextFloat(200, 550));
            points.add(new Vector2(random.nextFloat(40f, 160f), random.nextFloat(120f, 650f)));
            points.add(new Vector2(random.nextFloat(320f, 440f), random.nextFloat(120f, 650f)));
            points.add(new Vector2(540, random.nextFloat(200, 550)));
        } else {
            mosquito.setPosition(540, random.nextFloat(200, 550));
            points.add(new Vector2(random.nextFloat(320f, 440f), random.nextFloat(120f, 650f)));
            points.add(new Vector2(random.nextFloat(40f, 160f), random.nextFloat(120f, 650f)));
            points.add(new Vector2(-120, random.nextFloat(200, 550)));
        }
        BezierMoveAction bezierMoveAction = new BezierMoveAction();
        bezierMoveAction.setBezierPoints(points);
        // Each path lasts mosquitoTime regardless of its length.
        bezierMoveAction.setDuration(mosquitoTime);
        bezierMoveAction.setShowDirection(true);
        mosquito.addAction(bezierMoveAction);
        // The mosquito is the listener, so its end() runs when the path completes.
        bezierMoveAction.setBezierListener(mosquito);
        listBezier.add(bezierMoveAction);
    }

    @Override
    protected void playStartSound() {
        if (Asset.sound != null) {
            Asset.sound.playSoundLoop("sound/fx_wengweng.ogg");
        }
    }

    /**
     * Stops the loop started in playStartSound; both outcomes call it.
     */
    private void stopMosquitoSound() {
        if (Asset.sound != null) {
            Asset.sound.stopSound("sound/fx_wengweng.ogg");
        }
    }

    @Override
    protected void playFailedSound() {
        super.playFailedSound();
        if(Asset.sound != null) {
            Asset.sound.playSound("sound/fx_weng2.ogg");
        }
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        if(Asset.sound != null) {
            // Schedules the snore sound twice, at 0.4s and 2.6s after the win, as stage actions.
            addAction(Actions.sequence(
                    Actions.delay(0.4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_sleep.ogg");
                        }
                    }),
                    Actions.delay(2.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_sleep.ogg");
                        }
                    })
            ));
        }
    }

    @Override
    public void clearStage() {
        super.clearStage();
        instance = null;
    }

    /**
     * One mosquito: a group holding a flying and a dying animation, with only one visible at a
     * time. It listens for the end of its Bezier path, and the pool resets it when it is freed.
     */
    class Mosquito extends Group implements BezierMoveAction.BezierListener, Pool.Poolable {
        public XflActor xflFly;
        public XflActor xflDead;
        public boolean isDead;

        public Mosquito(XflActor xflFly, XflActor xflDead) {
            this.xflFly = xflFly;
            this.xflDead = xflDead;
            setSize(xflFly.getWidth(), xflFly.getHeight());
            setOrigin(getWidth() / 2, getHeight() / 2);
            addActor(xflFly);
            addActor(xflDead);
            xflFly.setVisible(true);
            xflDead.setVisible(false);
            xflFly.play();
            xflDead.setSpeed(1.5f);
            isDead = false;
            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Touches from extra fingers are consumed without effect.
                    if(pointer > 0) {
                        return true;
                    }
                    if(!isDead) {
                        Mosquito.this.xflFly.setVisible(false);
                        Mosquito.this.xflDead.setVisible(true);
                        Mosquito.this.xflDead.play();
                        // Removing actions stops the Bezier flight, so a swatted mosquito never
                        // reaches end() and cannot fail the round.
                        clearActions();
                        isDead = true;
                        // Disabling touch keeps a second tap from replaying the swat.
                        setTouchable(Touchable.disabled);
                        playPatSound();
                    }
                    return super.touchDown(event, x, y, pointer, button);
                }
            });
        }

        private void playPatSound() {
            if(Asset.sound != null) {
                Asset.sound.playSound("sound/fx_pia.ogg");
            }
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // After the death animation finishes, the mosquito hides and returns to the pool,
            // which detaches it.
            if(isDead && xflDead.isXflFinished()) {
                xflDead.setVisible(false);
                pool.free(this);
            }
        }

        @Override
        public void end() {
            // Fails the round only when the mosquito reached its path end alive while no outcome
            // is set yet.
            if(!isDead) {
                if(!isFailed && !isSuccess && !isEnd) {
                    gameFailed();
                }
            }
        }

        @Override
        public void reset() {
            // Makes a recycled mosquito flying and tappable again, with no leftover actions.
            isDead = false;
            xflDead.play();
            xflDead.stop();
            xflFly.setVisible(true);
            xflDead.setVisible(false);
            setTouchable(Touchable.enabled);
            clearActions();
        }
    }
}
