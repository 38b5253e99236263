/*
 * Runs a goose-catching round. A TimeTrigger spawns pooled Goose groups at scheduled times; each
 * goose walks left from the right edge and switches speed once past a random x. A horizontal drag
 * across x 260 near the top drops the cage, and a goose inside the catch zone during a short part
 * of the fall is collected, which calls gameSuccess unless GameManager reports failure. The stage
 * and its geese share isCageFalling and fallTime: the gesture listener sets them, act advances and
 * releases them, and each goose reads them every frame. Both outcomes clear all geese and swap the
 * cage animations for a result animation.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.CollectAnimationLayer;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.WSRandom;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ChapterStage14 extends GameStage {
    public static ChapterStage14 instance;
    private TimeTrigger trigger;
    private WSRandom random;
    private Group gpGoose;
    private Array<Goose> listGoose;
    private float[] times;
    private int gooseCount;
    private XflActor xflGoose;
    private float beginSpeed;
    private float afterSpeed;
    private XflActor xflCageFront;
    private XflActor xflCageBack;
    /**
     * Seconds since the last cage drop; the pan handler resets it to 0 and act advances it while
     * unpaused.
     */
    private float fallTime;
    private boolean isCageFalling;
    /**
     * x of the first finger at touch down, which the pan handler compares the drag against.
     */
    private float startX;

    /**
     * guardTime is added between consecutive spawns, and lastTime is held back at the end of the
     * round after the last spawn.
     */
    private float guardTime = 0.5f;
    private float lastTime = 2f;

    /**
     * Pool of geese built from clones of the template animation; a failed clone yields null.
     */
    private Pool<Goose> pool = new Pool<Goose>() {
        @Override
        protected Goose newObject() {
            Goose goose;
            try {
                XflActor xflPoolGoose = xflGoose.clone();
                xflPoolGoose.setSize(180f, 200f);
                goose = new Goose(xflPoolGoose);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
                goose = null;
            }
            return goose;
        }

        // Also detaches the goose from gpGoose and removes it from listGoose.
        @Override
        public void free(Goose object) {
            super.free(object);
            object.remove();
            for (int i = 0; i < listGoose.size; i++) {
                if (listGoose.get(i) == object) {
                    listGoose.removeIndex(i);
                }
            }
        }
    };

    /**
     * Gesture listener on the whole stage that drops the cage.
     */
    private ActorGestureListener listener = new ActorGestureListener() {
        @Override
        public void pan(InputEvent event, float x, float y, float deltaX, float deltaY) {
            if (!isCageFalling) {
                // Drops the cage when the drag crosses x 260 from the side where the touch began,
                // inside the band 570 < y < 750. isCageFalling blocks another drop until the front
                // cage animation finishes.
                if ((startX <= 260 && x + deltaX >= 260 || startX >= 260 && x + deltaX <= 260) && y > 570 && y < 750) {
                    xflCageFront.play();
                    xflCageBack.play();
                    isCageFalling = true;
                    fallTime = 0;
                }
            }
            super.pan(event, x, y, deltaX, deltaY);
        }

        @Override
        public void touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // startX tracks only the first pointer; other fingers never begin a gesture.
            if (pointer <= 0) {
                startX = x;
                super.touchDown(event, x, y, pointer, button);
            }
        }
    };

    private ChapterStage14(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
        addListener(listener);
    }

    /**
     * Creates the singleton without registering it with the game screen; getInstance does both.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if(instance == null) {
            instance = new ChapterStage14(screen, viewport);
        }
    }

    public static ChapterStage14 getInstance() {
        if (instance == null) {
            instance = new ChapterStage14(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private void init() {
        imgMain.setColor(Color.valueOf("506C53FF"));
        // Holds whatever ChapterStage15's singleton field contains at construction time.
        nextChapter = ChapterStage15.instance;
        random = new WSRandom();
        listGoose = new Array<Goose>();
        gpGoose = new Group();
        initTrigger();
        initFlash();
    }

    private void initTrigger() {
        trigger = new TimeTrigger();
        trigger.setListener(this);
        addActor(trigger);
    }

    /**
     * Spreads gooseCount spawns over the round. Random weights are scaled so they sum to
     * remainTime, which is the round minus lastTime and minus one guardTime per gap. Each spawn
     * then follows the previous one by its interval plus guardTime. The first spawn is at 0 and
     * the last interval is never used, so the last spawn comes at least lastTime before the end.
     * Example: duration 10, 3 geese and weights 0.2, 0.5, 0.3 give remainTime 7, intervals 1.4,
     * 3.5, 2.1 and times 0, 1.9, 5.9. gooseCount must be at least 1, since times[0] is always
     * written.
     */
    private void initTimes() {
        beginSpeed = ImplicitRules.getBean().getBeginSpeed(GameManager.instance.getDifficulty());
        afterSpeed = ImplicitRules.getBean().getAfterSpeed(GameManager.instance.getDifficulty());
        gooseCount = (int) ImplicitRules.getBean().getGooseCount(GameManager.instance.getDifficulty());
        float remainTime = duration - lastTime - (gooseCount - 1) * guardTime;
        float[] interval = new float[gooseCount];
        float total = 0;
        for (int i = 0; i < gooseCount; i++) {
            interval[i] = random.nextFloat(0, 1);
            total += interval[i];
        }
        for (int i = 0; i < gooseCount; i++) {
            interval[i] = interval[i] / total * remainTime;
        }
        times = new float[gooseCount];
        times[0] = 0;
        for (int i = 1; i < gooseCount; i++) {
            times[i] = times[i - 1] + interval[i - 1] + guardTime;
        }
        trigger.setTimes(times);
        trigger.setDurationTime(duration);
    }

    /**
     * Loads the goose template, both cage layers and the two result animations; the cages play at
     * double speed.
     */
    private void initFlash() {
        xflGoose = new XflActor("xfl/level9_e.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 87f, 98f, 2);
        xflCageFront = new XflActor("xfl/level9_longzi1.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflCageFront.setPosition(0, 0);
        xflCageFront.setSize(480, 800);
        xflCageBack = new XflActor("xfl/level9_longzi2.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflCageBack.setPosition(0, 0);
        xflCageBack.setSize(480, 800);
        xflFailed = new XflActor("xfl/level9_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setPosition(0, 0);
        xflFailed.setSize(480, 800);
        xflSuccessful = new XflActor("xfl/level9_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setPosition(0, 0);
        xflSuccessful.setSize(480, 800);
        xflCageFront.setSpeed(2f);
        xflCageBack.setSpeed(2f);
        addFlash(xflCageFront);
        addFlash(gpGoose);
        addFlash(xflCageBack);
        addFlash(xflFailed);
        addFlash(xflSuccessful);
    }

    @Override
    public void startGame() {
        super.startGame();
        initTimes();
        // The schedule is built first, then leftover geese go back to the pool.
        clearGoose();
        trigger.start();
    }

    @Override
    protected void initAniUI() {
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        gpGoose.setVisible(true);
        xflCageFront.setVisible(true);
        xflCageBack.setVisible(true);
    }

    private void clearGoose() {
        gpGoose.clearChildren();
        for(Goose goose : listGoose) {
            pool.free(goose);
        }
        listGoose.clear();
    }

    /**
     * Picks the x where the goose changes speed, between 10 and 240 or between 360 and 470, and
     * sends a pooled goose in from x 480 at y 110.
     */
    private void addGoose() {
        float changeX;
        int change = random.nextInt(1, 2);
        if(change == 1) {
            changeX = random.nextFloat(10, 240);
        } else {
            changeX = random.nextFloat(360, 470);
        }
        Goose goose = pool.obtain();
        goose.setBeginSpeed(beginSpeed);
        goose.setAfterSpeed(afterSpeed);
        goose.setChangeX(changeX);
        // reset must follow the speed setters because it copies beginSpeed into v.
        goose.reset();
        goose.setPosition(480, 110);
        gpGoose.addActor(goose);
        listGoose.add(goose);
    }

    @Override
    public void triggerEvent() {
        addGoose();
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();
        clearGoose();
        xflFailed.setVisible(true);
        xflSuccessful.setVisible(false);
        xflCageFront.setVisible(false);
        xflCageBack.setVisible(false);
        gpGoose.setVisible(false);
        xflFailed.play();
        isFailed = true;
        playFailedSound();
    }

    @Override
    protected void gameSuccess() {
        super.gameSuccess();
        clearGoose();
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);
        xflCageFront.setVisible(false);
        xflCageBack.setVisible(false);
        gpGoose.setVisible(false);
        xflSuccessful.play();
        isSuccess = true;
        playSuccessSound();
    }

    /**
     * fallTime grows every unpaused frame; the cage lock is released once the front cage animation
     * finishes, which allows another drop.
     */
    @Override
    public void act(float delta) {
        super.act(delta);
        if(!pause) {
            fallTime += delta;
            if(isCageFalling) {
                if(xflCageFront.isXflFinished()) {
                    isCageFalling = false;
                }
            }
        }
    }

    /**
     * Plays the collect animation, counts the goose and refreshes the requirement display; unless
     * GameManager reports failure, this one catch ends the round as a win.
     */
    private void collectGoose() {
        CollectAnimationLayer.instance.addItem(new Vector2(220, 250), new Vector2(370, 450), "img_L9_eicon", 1);
        GameManager.instance.addCompleteNum();
        updateRequireUI();
        if (!GameManager.instance.isFailed()) {
            gameSuccess();
        }
    }

    protected void playGooseSound() {
        if(Asset.sound != null) {
            Asset.sound.playSound("sound/fx_goose.ogg");
        }
    }

    /**
     * Plays the eating sound twice, 0.7s and 2.0s after the win.
     */
    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        if (Asset.sound != null) {
            addAction(Actions.sequence(
                    Actions.delay(0.7f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_eatpeople2.ogg");
                        }
                    }),
                    Actions.delay(1.3f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_eatpeople2.ogg");
                        }
                    })
            ));
        }
    }

    /**
     * Plays the scream twice, 1.4s and 1.9s after the loss.
     */
    @Override
    protected void playFailedSound() {
        super.playFailedSound();
        if(Asset.sound != null) {
            addAction(Actions.sequence(
                    Actions.delay(1.4f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_scream3.ogg");
                        }
                    }),
                    Actions.delay(0.5f),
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
     * Dropping the singleton lets getInstance build a new stage.
     */
    @Override
    public void clearStage() {
        super.clearStage();
        instance = null;
    }

    /**
     * One goose walking left, drawn at 0.6 scale about its centre. Its speeds and turn point are
     * set for each spawn before reset.
     */
    class Goose extends Group implements Pool.Poolable {
        public float beginSpeed;
        public float afterSpeed;
        public float changeX;
        public float v;
        public XflActor xflGoose;
        public boolean isDead;

        public void setBeginSpeed(float beginSpeed) {
            this.beginSpeed = beginSpeed;
        }

        public void setAfterSpeed(float afterSpeed) {
            this.afterSpeed = afterSpeed;
        }

        public void setChangeX(float changeX) {
            this.changeX = changeX;
        }

        public Goose(XflActor xflGoose) {
            this.xflGoose = xflGoose;
            addActor(this.xflGoose);
            setSize(xflGoose.getWidth(), xflGoose.getHeight());
            setOrigin(getWidth() / 2, getHeight() / 2);
            setScale(0.6f);
            xflGoose.play();
            // In a new goose beginSpeed has not been set yet, so v only takes its real value in
            // reset.
            v = beginSpeed;
            isDead = false;
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // Once left of changeX the goose keeps afterSpeed; a zero or negative afterSpeed
            // leaves it at beginSpeed.
            if(getX() < changeX) {
                if(afterSpeed > 0) {
                    v = afterSpeed;
                }
            }
            // Geese stop moving once the round has an outcome.
            if(!isDead) {
                if(!isFailed && !isSuccess) {
                    moveBy(-v * delta, 0);
                    if(isCageFalling) {
                        // A catch needs the cage between 0.18s and 0.25s into its fall, with the
                        // goose's x between 50 and 220. Example: a goose at x 150 when fallTime is
                        // 0.2 is caught, while one at x 230 walks on, and the cage cannot fall
                        // again until its animation ends.
                        if(fallTime > 0.18 && fallTime < 0.25) {
                            if(getX() > 50 && getX() < 220) {
                                isDead = true;
                                setVisible(false);
                                collectGoose();
                                playGooseSound();
                                // Returning to the pool also removes it from gpGoose and
                                // listGoose. A winning catch leaves that to gameSuccess's
                                // clearGoose, which has already run.
                                if(!isSuccess) {
                                    pool.free(this);
                                }
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void reset() {
            // Returns a recycled goose to a live, visible state at its start speed, with no
            // leftover actions.
            isDead = false;
            setVisible(true);
            v = beginSpeed;
            clearActions();
        }
    }
}
