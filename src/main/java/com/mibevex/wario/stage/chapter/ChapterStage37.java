/*
 * Runs a shooting stage in which the player drags to steer an aim point and holds the touch to
 * fire at running and standing enemies. startGame builds two spawn schedules from difficulty
 * values and gives them to a TimeTrigger, which calls triggerEvent to add runners, and to a
 * UFOTrigger, which calls triggerUFO to add standers. While a touch is held, act checks every 0.1
 * seconds whether the aim point's outline overlaps each live enemy's outline, and each hit takes
 * 10 HP. A kill raises the GameManager count and can end the stage with success, while end leads
 * to failure. Both results hide the play field and play their own animation and sounds.
 */
package com.mibevex.wario.stage.chapter;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.CollectAnimationLayer;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.DebugTimer;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.UFOTrigger;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ChapterStage37 extends GameStage {

    /**
     * Single shared stage. initInstance or getInstance sets it, and clearStage clears it so the
     * next getInstance builds a new one.
     */
    public static ChapterStage37 instance;

    public static void initInstance(WSScreen ws, Viewport view) {
        if (instance == null) {
            instance = new ChapterStage37(ws, view);
        }
    }

    /**
     * Unlike initInstance, this path also registers the new stage with the game screen and uses
     * that screen's viewport.
     */
    public static ChapterStage37 getInstance() {
        if (instance == null) {
            instance = new ChapterStage37(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private ChapterStage37(WSScreen ws, Viewport view) {
        super(ws, view);
        init();
    }

    /**
     * xflRun is a template that each RunEnemy clones. xflStand is handed to each StandEnemy as it
     * is.
     */
    private XflActor xflRun, xflStand, xflGun;
    private Image imgAimPoint, imgBlood, imgGrass;
    private Image imgBaffle, imgBarrier1, imgBarrier2;
    private Image imgDecor1, imgDecor2, imgDecor3;
    private Image imgTree1, imgTree2, imgTree3, imgTree4;
    /**
     * gpGun wraps the gun animation so that rotation and stretch apply around a pivot set in
     * initFlash.
     */
    private Group gpGun = new Group();
    private Group gpBlood;
    private Group gpUI = new Group();
    private Group gpEnemy = new Group();
    /**
     * Current drag point in stage coordinates, which touchDragged compares with touch, the press
     * point.
     */
    private Vector3 move = new Vector3();

    private void init() {
        // Tints the stage's base image; the hex string is read as RGBA.
        imgMain.setColor(Color.valueOf("6FFFFDFF"));
        // The triggers are made first; initTimes gives them their schedule later, when startGame
        // runs.
        initTrigger();
        initFlash();
        initUI();
    }

    private void initFlash() {
        xflRun = new XflActor("xfl/level20_dire1.dat",
                Asset.atlas.getTextureAtlas("pic/flash.atlas"), 77, 83, 2);
        xflStand = new XflActor("xfl/level20_dier2.dat",
                Asset.atlas.getTextureAtlas("pic/flash.atlas"), 48, 76, 0);
        xflGun = new XflActor("xfl/level20_qiang.dat",
                Asset.atlas.getTextureAtlas("pic/flash.atlas"), 150, 205, 2);
        xflGun.setSize(300, 410);
        // Times only the load of the failure animation.
        DebugTimer.start("37 failed");
        String xflName;
        // When isPoor reports true, the smaller failure animation file is loaded instead.
        if (WarioGame.isPoor()) {
            xflName = "xfl/level20_failed_mini.dat";
        } else {
            xflName = "xfl/level20_failed.dat";
        }
        xflFailed = new XflActor(xflName,
                Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setSize(480, 800);
        DebugTimer.end();
        xflSuccessful = new XflActor("xfl/level20_successful.dat",
                Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setSize(480, 800);
        imgAimPoint = WSUtil.createImage("img_L17_hongdian");
        imgAimPoint.setScale(0.5f);
        imgAimPoint.setPosition(startX, startY);
        addFlash(imgAimPoint);
        // Collision shape for the aim point. updateAimPoint matches it to imgAimPoint before each
        // round of hit checks.
        aimPointPolygon = new Polygon(verticesAimPoint);
        gpGun.setSize(xflGun.getWidth(), xflGun.getHeight());
        // Position (90, -50) plus this origin (150, 180) puts the pivot at (240, 130).
        // touchDragged measures the aim angle from that same point, so the barrel turns toward the
        // aim point.
        gpGun.setOrigin(150, 180);
        gpGun.addActor(xflGun);
        gpGun.setPosition(90, -50);
        gpBlood = new Group();
        imgBlood = WSUtil.createImage("img_L19_guang");
        gpBlood.addActor(imgBlood);
        // Blinks the flash on and off every 0.05 seconds forever. Whether it shows at all depends
        // on gpBlood's visibility.
        imgBlood.addAction(forever(sequence(run(new Runnable() {
            @Override
            public void run() {
                imgBlood.setVisible(true);
            }
        }), delay(0.05f), run(new Runnable() {
            @Override
            public void run() {
                imgBlood.setVisible(false);
            }
        }), delay(0.05f))));
        addFlash(gpGun);
        addFlash(gpBlood);
        addFlash(xflFailed);
        addFlash(xflSuccessful);
    }

    private void initUI() {
        imgBaffle = WSUtil.createImage("img_L20_ban");
        imgBarrier1 = WSUtil.createImage("img_L20_zhangai");
        imgBarrier2 = WSUtil.createImage("img_L20_zhangai2");
        imgDecor1 = WSUtil.createImage("img_L20_cao");
        imgDecor2 = WSUtil.createImage("img_L20_cao1");
        imgDecor3 = WSUtil.createImage("img_L20_cao");
        imgTree1 = WSUtil.createImage("img_L18_tree");
        imgTree2 = WSUtil.createImage("img_L20_tree2");
        imgTree3 = WSUtil.createImage("img_L18_tree");
        imgTree4 = WSUtil.createImage("img_L20_tree2");
        imgGrass = WSUtil.createImage("img_L20_grass", 2, 3, 23, 1);
        imgGrass.setSize(480, 630);
        // Centers the baffle on the 480-wide screen, along the bottom edge.
        imgBaffle.setPosition(
                (480 - imgBaffle.getWidth()) / 2,
                0);
        imgBarrier1.setPosition(10, 355);
        imgBarrier2.setPosition(330, 430);
        imgDecor1.setPosition(95, 220);
        imgDecor2.setPosition(370, 300);
        imgDecor3.setPosition(280, 530);
        imgTree1.setPosition(20, 610);
        imgTree2.setPosition(65, 605);
        imgTree3.setPosition(410, 610);
        imgTree4.setPosition(380, 605);
        // Children draw in the order they are added. Trees and grass sit behind the enemies, and
        // the barriers and baffle are drawn over them and cover parts of them.
        gpUI.addActor(imgTree4);
        gpUI.addActor(imgTree3);
        gpUI.addActor(imgTree2);
        gpUI.addActor(imgTree1);
        gpUI.addActor(imgGrass);
        gpUI.addActor(imgDecor3);
        gpUI.addActor(imgDecor2);
        gpUI.addActor(imgDecor1);
        gpUI.addActor(gpEnemy);
        gpUI.addActor(imgBarrier2);
        gpUI.addActor(imgBarrier1);
        gpUI.addActor(imgBaffle);
        addFlash(gpUI);
    }

    private TimeTrigger trigger;
    private UFOTrigger ufoTrigger;

    /**
     * Both triggers are actors on this stage, so they advance with its act calls and report back
     * to this stage as their listener.
     */
    private void initTrigger() {
        trigger = new TimeTrigger();
        trigger.setListener(this);
        addActor(trigger);
        ufoTrigger = new UFOTrigger();
        ufoTrigger.setListener(this);
        addActor(ufoTrigger);
    }

    /**
     * Difficulty values read in initTimes. runTime is how long a runner takes to cross the screen,
     * and standTime is how long a stander stays visible.
     */
    private float runTime, standTime;
    private int runCount, standCount;
    private float[] times, ufoTimes;

    private void initTimes() {
        runTime = ImplicitRules.getBean().getRunTime(GameManager.instance.getDifficulty());
        standTime = ImplicitRules.getBean().getStandTime(GameManager.instance.getDifficulty());
        runCount = (int) ImplicitRules.getBean().getRunCount(GameManager.instance.getDifficulty());
        standCount = (int) ImplicitRules.getBean().getStandCount(GameManager.instance.getDifficulty());
        // Spreads runCount spawns so the last runner finishes crossing 0.5 seconds before the end.
        // With duration 20, runTime 4 and runCount 4, the gap is (20 - 1 - 4) / 3 = 5, so spawns
        // come at 0.5, 5.5, 10.5 and 15.5, and the last crossing ends at 19.5.
        float timeRun = (duration - 1 - runTime) / (runCount - 1);
        // Stand spawns start half a runTime later, and the last stander vanishes 0.5 seconds
        // before the end. With duration 20, runTime 4, standTime 3 and standCount 3, the gap is
        // (20 - 1 - 2 - 3) / 2 = 7, giving 2.5, 9.5 and 16.5, with the last one hidden at 19.5.
        float timeStand = (duration - 1 - runTime / 2 - standTime) / (standCount - 1);
        times = new float[runCount];
        for (int i = 0; i < runCount; i++) {
            times[i] = i * timeRun + 0.5f;
        }
        ufoTimes = new float[standCount];
        for (int i = 0; i < standCount; i++) {
            ufoTimes[i] = runTime / 2 + 0.5f + i * timeStand;
        }
        trigger.setTimes(times);
        trigger.setDurationTime(duration);
        ufoTrigger.setTimes(ufoTimes);
        ufoTrigger.setDurationTime(duration);
    }

    @Override
    public void startGame() {
        super.startGame();
        // The schedule is rebuilt on each start so it follows the difficulty in effect at that
        // moment. It must be set before the triggers start.
        initTimes();
        trigger.start();
        ufoTrigger.start();
    }

    @Override
    protected void initAniUI() {
        // Restores the play view after a result: enemies are removed, the aim and gun return to
        // rest, and the result animations are hidden.
        resetAimPoint();
        clearEnemy();
        xflGun.setVisible(true);
        gpBlood.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        gpEnemy.setVisible(true);
        imgAimPoint.setVisible(true);
        imgBaffle.setVisible(true);
        imgBarrier1.setVisible(true);
        imgBarrier2.setVisible(true);
        isDown = false;
    }

    /**
     * These lists track the same enemies as gpEnemy's children so act can update each one;
     * clearEnemy empties all three together.
     */
    private Array<RunEnemy> listRun = new Array<>();
    private Array<StandEnemy> listStand = new Array<>();

    private WSRandom random = new WSRandom();

    /**
     * Outline of a runner in its own coordinates, as x, y pairs; the last pair repeats the first.
     */
    private float[] verticesRun = {
            53, 72,
            68, 65,
            89, 64,
            105, 77,
            109, 92,
            96, 110,
            107, 133,
            98, 154,
            71, 161,
            47, 140,
            41, 103,
            53, 72
    };
    /**
     * Outline of a stander in its own coordinates, closed the same way.
     */
    private float[] verticesStand = {
            23, 38,
            37, 21,
            53, 24,
            66, 22,
            78, 38,
            77, 111,
            52, 122,
            26, 111,
            19, 69,
            23, 38
    };
    /**
     * Outline of the aim mark as x, y pairs. collision tests each of these points against an enemy
     * outline.
     */
    private float[] verticesAimPoint = {
            28, 28,
            49, 18,
            70, 27,
            79, 48,
            71, 71,
            49, 80,
            27, 72,
            17, 50,
            28, 28
    };

    @Override
    public void triggerEvent() {
        // Spawns are dropped once the stage has ended, failed or succeeded, so later trigger calls
        // add nothing.
        if (!isEnd && !isFailed && !isSuccess) {
            addRunEnemy();
        }
    }

    @Override
    public void triggerUFO() {
        if (!isEnd && !isFailed && !isSuccess) {
            addStandEnemy();
        }
    }

    private void addRunEnemy() {
        RunEnemy runEnemy = new RunEnemy();
        // Rolls of 50 or less start the runner off the left edge, and other rolls off the right
        // edge; both start at height 550.
        if (random.nextInt(1, 100) <= 50) {
            runEnemy.setPosition(-runEnemy.getWidth(), 550);
            runEnemy.setLeft();
            // Moving by 481 plus its width takes the runner from just off the left edge to x =
            // 481, one unit past the 480-wide screen, in runTime seconds. The right-hand case is
            // the mirror image.
            runEnemy.addAction(moveBy(481 + runEnemy.getWidth(), 0, runTime));
        } else {
            runEnemy.setPosition(480, 550);
            runEnemy.addAction(moveBy(-481 - runEnemy.getWidth(), 0, runTime));
        }
        gpEnemy.addActor(runEnemy);
        listRun.add(runEnemy);
    }

    private void addStandEnemy() {
        StandEnemy standEnemy = new StandEnemy();
        if (random.nextInt(1, 100) <= 50) {
            // Standers appear at one of two fixed spots, chosen by the same kind of roll.
            standEnemy.setPosition(50, 400);
        } else {
            standEnemy.setPosition(350, 450);
        }
        standEnemy.play();
        listStand.add(standEnemy);
        gpEnemy.addActor(standEnemy);
    }

    /**
     * Rest position of the aim point, which resetAimPoint restores.
     */
    private float startX = 210,
            startY = 490;
    /**
     * Drag amplification: a drag of 10 units moves the aim point 30.
     */
    private float ratioX = 3, ratioY = 3;
    /**
     * Divisor for the gun stretch in touchDragged: dragging 30 units down gives a Y scale of 1.1.
     */
    private float heightY = 300f;
    private boolean isDown = false;

    private float usedTime = 0;

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer aims and fires. Other pointers are swallowed by returning true
        // without reaching the superclass.
        if (pointer <= 0) {
            isDown = true;
            // Starting at 0.1 makes the first hit check run on the very next act, instead of after
            // a full 0.1 seconds.
            usedTime = 0.1f;
            xflGun.play();
            playGunSound();
            // Stores the press point in stage coordinates; drags are measured against it.
            getCamera().unproject(touch.set(screenX, screenY, 0));
            return super.touchDown(screenX, screenY, pointer, button);
        }
        return true;
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer <= 0 && isDown) {
            getCamera().unproject(move.set(screenX, screenY, 0));

            float absX, absY;
            // The aim point moves opposite to the finger and three times as far. With the press at
            // (100, 100) and the finger at (90, 80), the aim goes to (210 + 30, 490 + 60) = (240,
            // 550).
            absX = (touch.x - move.x) * ratioX + startX;
            absY = (touch.y - move.y) * ratioY + startY;

            imgAimPoint.setPosition(absX, absY);
            // Angle from the gun pivot (240, 130) to the aim point. At (240, 550) that is 90
            // degrees, so the rotation is 0 and the gun points straight up.
            float angle = MathUtils.atan2(imgAimPoint.getY() - 130, imgAimPoint.getX() - 240) * MathUtils.radiansToDegrees;
            gpGun.setRotation(angle - 90);
            // Stretches the gun by how far the finger has moved down; dragging upward shrinks it
            // below 1.
            gpGun.setScaleY(1f + (touch.y - move.y) / heightY);
            return super.touchDragged(screenX, screenY, pointer);
        }
        return true;
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer > 0) {
            return true;
        } else {
            // Releasing stops firing: the aim and gun return to rest and the gun loop stops.
            isDown = false;
            resetAimPoint();
            stopGunSound();
        }
        return super.touchUp(screenX, screenY, pointer, button);
    }

    private void resetAimPoint() {
        imgAimPoint.setPosition(startX, startY);
        xflGun.stop();
        gpGun.setRotation(0);
        gpGun.setScaleY(1f);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Hit checks run at most once every 0.1 seconds and only while the touch is held, so
        // damage depends on how long the aim stays on an enemy.
        if (isDown) {
            usedTime += delta;
            if (usedTime > 0.1) {
                updateAimPoint();
                for (RunEnemy runEnemy : listRun) {
                    runEnemy.update();
                }
                for (StandEnemy standEnemy : listStand) {
                    standEnemy.update();
                }
                usedTime = 0;
            }
        }
    }

    private Polygon aimPointPolygon;

    /**
     * Brings the aim polygon in line with the image's current transform. Because gpBlood is hidden
     * here, the flash shows only on ticks where an enemy update finds a hit.
     */
    private void updateAimPoint() {
        gpBlood.setVisible(false);
        aimPointPolygon.setOrigin(imgAimPoint.getOriginX(), imgAimPoint.getOriginY());
        aimPointPolygon.setRotation(imgAimPoint.getRotation());
        aimPointPolygon.setScale(imgAimPoint.getScaleX(), imgAimPoint.getScaleY());
        aimPointPolygon.setPosition(imgAimPoint.getX(), imgAimPoint.getY());
    }

    /**
     * Counts a hit when any corner of the aim outline lies inside the body outline. An aim outline
     * that surrounds a small body with no corner inside it does not count.
     */
    private boolean collision(Polygon body, Polygon aimPoint) {
        float[] vertices = aimPoint.getTransformedVertices();
        boolean flag = false;
        // Steps through the flat array two values at a time, one x, y point per pass.
        for (int i = 0; i < vertices.length; i += 2) {
            if (body.contains(vertices[i], vertices[i + 1])) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    @Override
    public void end() {
        // Whatever calls end, the stage reports a failure; a win only comes from a kill inside an
        // enemy update.
        gameFailed();
    }

    @Override
    protected void gameFailed() {
        // Hides the play field and enemies and shows only the failure animation. Setting isFailed
        // also blocks further trigger spawns.
        super.gameFailed();
        clearEnemy();
        xflGun.setVisible(false);
        gpBlood.setVisible(false);
        xflFailed.setVisible(true);
        xflSuccessful.setVisible(false);
        gpEnemy.setVisible(false);
        imgAimPoint.setVisible(false);
        imgBaffle.setVisible(false);
        imgBarrier1.setVisible(false);
        imgBarrier2.setVisible(false);
        xflFailed.play();
        isFailed = true;
        playFailedSound();
        // This stop runs right after the scream starts. The gun loop that playFailedSound
        // schedules begins 0.5 seconds later, so this call does not cut it.
        stopGunSound();
    }

    @Override
    protected void gameSuccess() {
        // Same steps as gameFailed, but with the success animation; setting isSuccess also blocks
        // further spawns.
        super.gameSuccess();
        clearEnemy();
        xflGun.setVisible(false);
        gpBlood.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);
        gpEnemy.setVisible(false);
        imgAimPoint.setVisible(false);
        imgBaffle.setVisible(false);
        imgBarrier1.setVisible(false);
        imgBarrier2.setVisible(false);
        xflSuccessful.play();
        isSuccess = true;
        playSuccessSound();
        stopGunSound();
    }

    @Override
    public void clearStage() {
        super.clearStage();
        // Dropping the instance lets getInstance build and register a fresh stage next time.
        instance = null;
    }

    /**
     * 站立的敌人
     */
    class StandEnemy extends Group {

        public XflActor xflStandEnemy;
        public Image imgMaxHP, imgCurHP;
        public float maxHP, curHP;
        public boolean isDead = false;
        /**
         * Seconds since the stander was created; act hides the stander once this passes standTime.
         */
        public float survivalTime;
        public Polygon polygon;

        public StandEnemy() {
            xflStandEnemy = xflStand;
            xflStandEnemy.setSize(100, 155);
            addActor(xflStandEnemy);
            imgMaxHP = WSUtil.createImage("img_L20_xuetiao");
            imgCurHP = WSUtil.createImage("img_L20_xuetiao2");
            addActor(imgMaxHP);
            addActor(imgCurHP);
            // The group is 20 units taller than the animation to leave room for the HP bar on top.
            setSize(xflStandEnemy.getWidth(), xflStandEnemy.getHeight() + 20);
            // Centers the full bar along the top edge, then centers the current-HP bar on it.
            imgMaxHP.setPosition(getWidth() / 2 - imgMaxHP.getWidth() / 2, getHeight() - imgMaxHP.getHeight());
            imgCurHP.setPosition(imgMaxHP.getX() + imgMaxHP.getWidth() / 2 - imgCurHP.getWidth() / 2,
                    imgMaxHP.getY() + imgMaxHP.getHeight() / 2 - imgCurHP.getHeight() / 2);
            survivalTime = 0;
            polygon = new Polygon(verticesStand);
            maxHP = 90;
            curHP = 90;
        }

        public void play() {
            xflStandEnemy.play();
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            survivalTime += delta;
            // Once hidden, the stander is skipped by update, so it can no longer be hit.
            if (survivalTime > standTime) {
                setVisible(false);
            }
        }

        public void update() {
            if (!isDead && isVisible()) {
                // Origin, rotation and scale are copied along with position so the outline matches
                // the group's transform when tested.
                polygon.setOrigin(getOriginX(), getOriginY());
                polygon.setRotation(getRotation());
                polygon.setScale(getScaleX(), getScaleY());
                polygon.setPosition(getX(), getY());
                if (collision(polygon, aimPointPolygon)) {
                    gpBlood.setVisible(true);
                    imgBlood.setPosition(imgAimPoint.getX() - 45,
                            imgAimPoint.getY() - 25);
                    // At 10 per hit, 90 HP lasts about 0.9 seconds of steady aim, given the
                    // 0.1-second tick in act.
                    curHP -= 10;
                    // The exact comparison works because 90 minus whole tens reaches exactly 0.0
                    // in float.
                    if (curHP == 0) {
                        isDead = true;
                        setVisible(false);
                        playDieSound();
                        GameManager.instance.addCompleteNum();
                        updateRequireUI();
                        // Sends a collect icon from the aim point's stage position to a point 150
                        // above it.
                        CollectAnimationLayer.instance.addItem(imgAimPoint.localToStageCoordinates(new Vector2()),
                                imgAimPoint.localToStageCoordinates(new Vector2(0, 150)),
                                iconString, 1);
                        // isFailed means fewer kills than required, so the kill that reaches the
                        // required count wins the stage.
                        if (!GameManager.instance.isFailed()) {
                            gameSuccess();
                        }
                        return;
                    }
                }
                // Shrinks the bar in proportion: at 60 of 90 HP the scale is about 0.67.
                imgCurHP.setScaleX(curHP / maxHP);
            }
        }
    }

    /**
     * 跑动的敌人
     */
    class RunEnemy extends Group {

        public XflActor xflRunEnemy;
        public Group gpRun;
        public Image imgMaxHP, imgCurHP;
        public float maxHP, curHP;
        public boolean isDead = false;
        public Polygon polygon;

        public RunEnemy() {
            try {
                // Each runner gets its own copy of the template so several can animate at once.
                xflRunEnemy = xflRun.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            xflRunEnemy.setSize(155, 165);
            xflRunEnemy.play();
            gpRun = new Group();
            gpRun.addActor(xflRunEnemy);
            gpRun.setSize(xflRunEnemy.getWidth(), xflRunEnemy.getHeight());
            // A centered origin lets setLeft mirror the runner in place.
            gpRun.setOrigin(xflRunEnemy.getWidth() / 2, xflRunEnemy.getHeight() / 2);

            addActor(gpRun);
            imgMaxHP = WSUtil.createImage("img_L20_xuetiao");
            imgCurHP = WSUtil.createImage("img_L20_xuetiao2");
            addActor(imgMaxHP);
            addActor(imgCurHP);
            setSize(xflRunEnemy.getWidth(), xflRunEnemy.getHeight() + 20);
            // Centered origin, which update copies into the hit polygon.
            setOrigin(getWidth() / 2, getHeight() / 2);
            imgMaxHP.setPosition(getWidth() / 2 - imgMaxHP.getWidth() / 2, getHeight() - imgMaxHP.getHeight());
            imgCurHP.setPosition(imgMaxHP.getX() + imgMaxHP.getWidth() / 2 - imgCurHP.getWidth() / 2,
                    imgMaxHP.getY() + imgMaxHP.getHeight() / 2 - imgCurHP.getHeight() / 2);
            polygon = new Polygon(verticesRun);
            maxHP = 90;
            curHP = 90;
        }

        public void setLeft() {
            // Mirrors only the animation around gpRun's center, leaving the HP bar as drawn; used
            // for runners that enter from the left.
            gpRun.setScaleX(-1);
        }

        public void update() {
            if (!isDead && isVisible()) {
                polygon.setOrigin(getOriginX(), getOriginY());
                polygon.setRotation(getRotation());
                polygon.setScale(getScaleX(), getScaleY());
                polygon.setPosition(getX(), getY());
                if (collision(polygon, aimPointPolygon)) {
                    gpBlood.setVisible(true);
                    imgBlood.setPosition(imgAimPoint.getX() - 45,
                            imgAimPoint.getY() - 25);
                    curHP -= 10;
                    // Same rule as StandEnemy: with 90 HP and 10 per hit, the kill comes on the
                    // 9th hit, and the kill that reaches the required count wins the stage.
                    if (curHP == 0) {
                        isDead = true;
                        setVisible(false);
                        playDieSound();
                        GameManager.instance.addCompleteNum();
                        updateRequireUI();
                        CollectAnimationLayer.instance.addItem(imgAimPoint.localToStageCoordinates(new Vector2()),
                                imgAimPoint.localToStageCoordinates(new Vector2(0, 150)),
                                iconString, 1);
                        if (!GameManager.instance.isFailed()) {
                            gameSuccess();
                        }
                        return;
                    }
                }
                imgCurHP.setScaleX(curHP / maxHP);
            }
        }
    }

    private void clearEnemy() {
        // Removes every enemy actor from the group and empties both lists so act no longer updates
        // them.
        gpEnemy.clearChildren();
        listRun.clear();
        listStand.clear();
    }

    private void playGunSound() {
        if (Asset.sound != null) {
            // Loops until stopGunSound runs; touchUp and both result methods call it.
            Asset.sound.playSoundLoop("sound/fx_gatlinshot.ogg");
        }
    }

    private void playDieSound() {
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_enemydie.ogg");
        }
    }

    @Override
    protected void playFailedSound() {
        super.playFailedSound();
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_scream3.ogg");
            // After the scream, waits 0.5 seconds, replays 2 seconds of gunfire, then calls
            // stopGunSound.
            addAction(sequence(delay(0.5f), run(new Runnable() {
                @Override
                public void run() {
                    playGunSound();
                }
            }), delay(2f), run(new Runnable() {
                @Override
                public void run() {
                    stopGunSound();
                }
            })));
        }
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        // The cheer comes 1.7 seconds after the base success sound. Asset.sound is checked when
        // the cheer fires, not when it is scheduled.
        addAction(sequence(delay(1.7f), run(new Runnable() {
            @Override
            public void run() {
                if (Asset.sound != null) {
                    Asset.sound.playSound("sound/fx_celebrate.ogg");
                }
            }
        })));
    }

    /**
     * Called on release and from both result methods.
     */
    private void stopGunSound() {
        // This stops the looped sounds, the gun loop among them; one-shots such as the failure,
        // scream, die and success sounds play on.
        if (Asset.sound != null) {
            Asset.sound.stopAllSound();
        }
    }
}
