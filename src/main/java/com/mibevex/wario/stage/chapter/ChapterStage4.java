/*
 * Runs a three-lane dodging stage: the player taps one of three platforms to move a running
 * character between lanes while bullets drop from above into random lanes. startGame resets the
 * per-lane bullet lists and fills the TimeTrigger with spawn times, and each triggerEvent adds a
 * shrinking shadow and a falling bullet to the same lane. Every unpaused frame, act moves the
 * bullets and tests them against a polygon that follows the runner, checking both the lane it left
 * and the lane it is in; a hit calls gameFailed. end() routes to gameSuccess, which clears the
 * bullets and plays the escape animation.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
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
 * @Description：第四关
 */

public class ChapterStage4 extends GameStage {

    /**
     * Singleton set by initInstance or getInstance and cleared in clearStage, so the next
     * getInstance builds a fresh stage.
     */
    public static ChapterStage4 instance;
    private float[] times;
    private TimeTrigger trigger;

    /**
     * One-based lanes (1 to 3). prevPosition is kept because the move tween takes 0.3 s, and
     * during it the runner can still overlap bullets in the lane it left.
     */
    private int curPosition, prevPosition;
    /**
     * One shelter per lane; Bullet.update uses each shelter's Y as the threshold for both the fall
     * sound and removal.
     */
    private Array<Image> listShelter = new Array<Image>();
    private Array<Image> listShadow = new Array<Image>();
    private Group gpShadow = new Group();
    private Group gpBullets;
    private RunGroup runGroup, runSuccess;
    private Group gpShelter;
    private PosGroup posGroup1, posGroup2, posGroup3;
    private Group gpFailed;
    private Array<Polygon> listPolygon1 = new Array<Polygon>();
    private Array<Polygon> listPolygon2 = new Array<Polygon>();
    private Array<Polygon> listPolygon3 = new Array<Polygon>();
    /**
     * Live bullets per lane, selected by getList with the same 1-to-3 index.
     */
    private Array<Bullet> listBullet1 = new Array<Bullet>();
    private Array<Bullet> listBullet2 = new Array<Bullet>();
    private Array<Bullet> listBullet3 = new Array<Bullet>();
    private WSRandom random;
    private int targetNum;
    private float bulletTime;
    private Polygon runPolygon;

    /**
     * All three arrays are indexed by lane minus one: where the runner stands, where the lane's
     * platform, shadow and bullet spawn are anchored, and where the shelter panel sits.
     */
    private Vector2[] runPositions = new Vector2[]{new Vector2(140, 150), new Vector2(-50, 340), new Vector2(270, 410)};
    private Vector2[] rectPositions = new Vector2[]{new Vector2(200, 150), new Vector2(10, 360), new Vector2(330, 450)};
    private Vector2[] shelters = new Vector2[]{new Vector2(220, -30), new Vector2(30, 190), new Vector2(350, 285)};
    /**
     * g is the downward acceleration in units per second squared, and v is every bullet's starting
     * velocity, already downward. After one second, a bullet's velocity is -100 - 200 = -300.
     */
    private float g = 200f, v = -100;

    /**
     * gpBullets must exist before init(), which passes it to addFlash.
     */
    private ChapterStage4(WSScreen gameScreen, Viewport viewport) {
        super(gameScreen, viewport);
        targetNum = 100;
        gpBullets = new Group();
        init();
    }

    public static void initInstance(WSScreen gameScreen, Viewport viewport) {
        if (instance == null) {
            instance = new ChapterStage4(gameScreen, viewport);
        }
    }

    /**
     * Unlike initInstance, this path also registers the new stage with the game screen.
     */
    public static ChapterStage4 getInstance() {
        if (instance == null) {
            instance = new ChapterStage4(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    /**
     * nextChapter reads ChapterStage5.instance now, so it holds whatever that static field
     * contains at construction time.
     */
    private void init() {
        imgMain.setColor(Color.valueOf("4E7891FF"));
        nextChapter = ChapterStage5.instance;
        random = new WSRandom();
        initTrigger();
        initFlash();
        initShelter();
        addFlash(gpBullets);
        initRect();
    }

    private void initTrigger() {
        trigger = new TimeTrigger();
        trigger.setListener(this);
        addActor(trigger);
    }

    /**
     * The spawn interval comes from config for the current difficulty. For example, with
     * bulletTime 0.8 the times are 0.5, 1.3, 2.1 and so on, targetNum entries in total.
     */
    private void initTimes() {
        bulletTime = ImplicitRules.getBean().getBulletTime(GameManager.instance.getDifficulty());
        times = new float[targetNum];
        for (int i = 0; i < targetNum; i++) {
            times[i] = 0.5f + i * bulletTime;
        }
        trigger.setTimes(times);
        trigger.setDurationTime(duration);
    }

    /**
     * Each PosGroup pads its image by 30 on every side, which is why every position subtracts 30.
     * The scale passed in (0.7, 0.6, 0.5) is the scale the runner takes on that lane, so it looks
     * smaller on the farther platforms.
     */
    private void initRect() {
        Image image1 = WSUtil.createImage("img_L4_di1");
        posGroup1 = new PosGroup(image1, 0.7f, 1, runPositions[0]);
        Image image2 = WSUtil.createImage("img_L4_di2");
        posGroup2 = new PosGroup(image2, 0.6f, 2, runPositions[1]);
        Image image3 = WSUtil.createImage("img_L4_di1");
        image3.setScale(0.6f);
        posGroup3 = new PosGroup(image3, 0.5f, 3, runPositions[2]);
        posGroup1.setPosition(rectPositions[0].x - 50 - 30, rectPositions[0].y - 20 - 30);
        posGroup2.setPosition(rectPositions[1].x - 15 - 30, rectPositions[1].y - 10 - 30);
        posGroup3.setPosition(rectPositions[2].x - 30, rectPositions[2].y - 5 - 30);
        addFlash(posGroup1);
        addFlash(posGroup2);
        addFlash(posGroup3);
    }

    private void initShelter() {
        listShelter.clear();
        gpShelter = new Group();
        for (int i = 0; i < 3; i++) {
            // Shelters do not take touches, so taps pass through to the platforms.
            Image imageDown = WSUtil.createImage("bg_di_chapter", 2, 2, 2, 2);
            imageDown.setTouchable(Touchable.disabled);
            imageDown.setColor(Color.valueOf("4E7891FF"));
            imageDown.setSize(50, 160);
            imageDown.setPosition(shelters[i].x, shelters[i].y);
            listShelter.add(imageDown);
            gpShelter.addActor(imageDown);
        }
        addFlash(gpShelter);
    }

    private void initFlash() {
        // The runner used during play; runSuccess below is a separate RunGroup used only for the
        // win sequence.
        XflActor xflRun = new XflActor("xfl/level4_run.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 214, 239, 2);
        xflRun.setSize(350, 407);
        runGroup = new RunGroup(xflRun);
        runGroup.setPosition(100, 200);

        XflActor xflRunSuccess = new XflActor("xfl/level4_successfulrun.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 214, 239, 2);
        xflRunSuccess.setSize(350, 407);
        runSuccess = new RunGroup(xflRunSuccess);

        gpFailed = new Group();
        xflFailed = new XflActor("xfl/level4_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 185, 221, 0);
        xflFailed.setSize(362, 499);
        gpFailed.addActor(xflFailed);
        gpFailed.setSize(xflFailed.getWidth(), xflFailed.getHeight());
        gpFailed.setOrigin(gpFailed.getWidth() / 2, gpFailed.getHeight() / 2);
        xflSuccessful = new XflActor("xfl/level4_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 65, 0);
        xflSuccessful.setSize(480, 130);
        xflSuccessful.setPosition(0, -130);

        addFlash(xflSuccessful);
        addFlash(gpFailed);
        addFlash(runGroup);
        addFlash(gpShadow);
        addFlash(runSuccess);
        // runGroup.vertices were computed while the group was still at (0,0), so they are local
        // coordinates; collisionDetect applies the group's current transform every frame.
        runPolygon = new Polygon(runGroup.vertices);
    }

    /**
     * Empties only the lists; callers remove the bullet actors separately with
     * gpBullets.clearChildren().
     */
    private void resetBullets() {
        listBullet1.clear();
        listBullet2.clear();
        listBullet3.clear();
        listPolygon1.clear();
        listPolygon2.clear();
        listPolygon3.clear();
    }

    private void addBullet(int index) {
        final Bullet bullet = new Bullet(Asset.atlas.createDrawable("img_zidan"), v, index);
        // Bullets spawn higher on the nearer lanes. Lane 1 gives (230, 150+400+40) = (230, 590),
        // and lane 3 gives (360, 850) before the extra 10-unit shift right.
        bullet.setPosition(rectPositions[index - 1].x + 30, rectPositions[index - 1].y + 400 + (3 - index) * 20);
        gpBullets.addActor(bullet);

        switch (index) {
            case 1:
                listBullet1.add(bullet);
                break;
            case 2:
                listBullet2.add(bullet);
                break;
            case 3:
                bullet.moveBy(10, 0);
                listBullet3.add(bullet);
                break;
        }

    }


    /**
     * Bullets can be removed from their list during update once they pass their shelter, so the
     * list may shrink while this loop walks it; walking from the end, no bullet is skipped.
     */
    private void updateBullets(float delta) {
        for (int i = 1; i <= 3; i++) {
            for (int j = getList(i).size - 1; j >= 0; j--) {
                getList(i).get(j).update(delta, i);
            }
        }
    }


    /**
     * Takes the actor off the stage, then drops the matching entry from that lane's list by
     * identity.
     */
    private void removeBullet(Bullet bullet, int index) {
        gpBullets.removeActor(bullet);
        for (int i = 0; i < getList(index).size; i++) {
            if (getList(index).get(i) == bullet) {
                getList(index).removeIndex(i);
            }
        }
    }

    /**
     * Any index outside 1 to 3 falls back to lane 1's list.
     */
    private Array<Bullet> getList(int index) {
        Array<Bullet> list;
        switch (index) {
            case 1:
                list = listBullet1;
                break;
            case 2:
                list = listBullet2;
                break;
            case 3:
                list = listBullet3;
                break;
            default:
                list = listBullet1;
                break;
        }
        return list;
    }


    /**
     * Copies position, origin, rotation and scale so the polygon matches the runner's current
     * on-screen shape. Only each bullet's bottom-left point (getX, getY) is tested.
     */
    private void collisionDetect() {
        runPolygon.setPosition(runGroup.getX(), runGroup.getY());
        runPolygon.setOrigin(runGroup.getOriginX(), runGroup.getOriginY());
        runPolygon.setRotation(runGroup.getRotation());
        runPolygon.setScale(runGroup.getScaleX(), runGroup.getScaleY());
        int i;
        Array<Bullet> listBullet = getList(prevPosition);
        // When prevPosition equals curPosition, this lane's list is scanned twice. gameFailed sets
        // isFailed and empties the lists, so the guards and loop bounds prevent repeated failures.
        for (i = 0; i < listBullet.size; i++) {
            if (runPolygon.contains(listBullet.get(i).getX(), listBullet.get(i).getY()) && !isSuccess && !isFailed && !isEnd) {
                gameFailed();
            }
        }
        listBullet = getList(curPosition);
        for (i = 0; i < listBullet.size; i++) {
            if (runPolygon.contains(listBullet.get(i).getX(), listBullet.get(i).getY()) && !isSuccess && !isFailed && !isEnd) {
                gameFailed();
            }
        }
    }


    /**
     * Ending the stage is treated as a win.
     */
    @Override
    public void end() {
        gameSuccess();
    }

    @Override
    protected void gameSuccess() {
        // Clears all bullets and shadows first, so no collision can fire during the win animation.
        super.gameSuccess();

        resetBullets();
        for (Image image : listShadow) {
            image.clearActions();
        }
        listShadow.clear();

        gpShadow.clearChildren();
        gpBullets.clearChildren();
        posGroup1.setVisible(false);
        posGroup2.setVisible(false);
        posGroup3.setVisible(false);
        gpFailed.setVisible(false);
        runGroup.setVisible(false);
        xflSuccessful.setVisible(true);
        runSuccess.setVisible(true);
        runSuccess.setPosition(450, 700);
        runSuccess.setLeft(0.3f);
        runSuccess.setSpeed(1f);
        // The success runner enters from (450,700) and shrinks to 0.6 while moving to (0,450) over
        // 1.5 s. It then turns to face the other way and grows to 1.4 while heading to (130,250),
        // with a smile sound at each leg.
        runSuccess.addAction(Actions.sequence(
                Actions.parallel(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                playSmileSound();
                            }
                        }),
                        Actions.moveTo(0, 450, 1.5f),
                        Actions.scaleTo(0.6f, 0.6f, 1.5f)),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        runSuccess.setRight(0.6f);
                    }
                }),
                Actions.parallel(
                        Actions.run(new Runnable() {
                            @Override
                            public void run() {
                                playSmileSound();
                            }
                        }),
                        Actions.moveTo(130, 250, 1.2f),
                        Actions.scaleTo(1.4f, 1.4f, 1.5f))));
        // The banner waits 1.5 s, then slides up from y=-130 to 350 over 1 s. isSuccess only
        // becomes true at the end of that sequence, about 2.5 s after this call.
        xflSuccessful.addAction(Actions.sequence(
                Actions.delay(1.5f),
                Actions.moveTo(0, 350, 1),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        xflSuccessful.play();
                        isSuccess = true;
                        playSuccessSound();
                    }
                })
        ));
        stopRunSound();
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();
        resetBullets();
        for (Image image : listShadow) {
            image.clearActions();
        }
        listShadow.clear();

        gpShadow.clearChildren();
        gpBullets.clearChildren();
        // The failure animation replaces the runner at the same spot and scale.
        gpFailed.setPosition(runGroup.getX(), runGroup.getY());
        // When the inner group is mirrored, the X scale is negated so the failure animation faces
        // the same way the runner did.
        if (runGroup.gpRun.getScaleX() == -1) {
            gpFailed.setScale(-runGroup.getScaleX(), runGroup.getScaleY());
        } else {
            gpFailed.setScale(runGroup.getScaleX(), runGroup.getScaleY());
        }

        xflSuccessful.setVisible(false);
        runGroup.setVisible(false);
        gpFailed.setVisible(true);
        xflFailed.play();
        isFailed = true;

        playFailedSound();
        stopRunSound();
    }

    @Override
    protected void playFailedSound() {
        super.playFailedSound();

        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_stick.ogg");
            // The scream is scheduled on the stage 0.1 s after the stick sound, so it follows
            // rather than overlapping it.
            addAction(Actions.sequence(Actions.delay(0.1f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_scream3.ogg");
                }
            })));
        }
    }

    @Override
    protected void playStartSound() {
        super.playStartSound();

        if (Asset.sound != null) {
            // Looped; stopRunSound ends it on both success and failure.
            Asset.sound.playSoundLoop("sound/fx_road_run.ogg");
        }
    }

    private void stopRunSound() {
        if (Asset.sound != null) {
            Asset.sound.stopSound("sound/fx_road_run.ogg");
        }
    }

    private void playSmileSound() {
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_smile.ogg");
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Bullets move and collide only while the round is live and not paused, so a paused game
        // freezes them in place.
        if (!pause && !isSuccess && !isFailed && !isEnd) {
            updateBullets(delta);
            collisionDetect();
        }
    }

    @Override
    public void triggerEvent() {
        // The shadow is a warning marker in the same lane the bullet falls into. The drawn value
        // is used as a 1-based lane index by both addShadow and addBullet.
        if (!isSuccess && !isFailed && !isEnd) {
            int index = random.nextInt(1, 3);
            addShadow(index);
            addBullet(index);
        }
    }

    private void addShadow(int index) {
        final Image imgShadow = WSUtil.createImage("img_yinying");
        imgShadow.setTouchable(Touchable.disabled);
        imgShadow.setOrigin(imgShadow.getWidth() / 2, imgShadow.getHeight() / 2);
        imgShadow.setScale(0.8f);
        listShadow.add(imgShadow);

        gpShadow.addActor(imgShadow);
        imgShadow.setPosition(rectPositions[index - 1].x - 20, rectPositions[index - 1].y);
        // The shadow shrinks from 0.8 to 0.3 over 1.3 s, then hides. It stays a child of gpShadow
        // until the next reset clears it.
        imgShadow.addAction(Actions.sequence(Actions.scaleTo(0.3f, 0.3f, 1.3f), Actions.run(new Runnable() {
            @Override
            public void run() {
                imgShadow.setVisible(false);
            }
        })));
    }


    @Override
    public void startGame() {
        super.startGame();
        // Both positions start at lane 1, matching the lane-1 spot where initAniUI puts the
        // runner.
        prevPosition = 1;
        curPosition = 1;
        resetBullets();
        gpBullets.clearChildren();
        // Bullet state is cleared before the new spawn times are loaded and the trigger starts, so
        // leftovers from a previous round cannot collide.
        initTimes();
        trigger.start();
    }

    @Override
    protected void initAniUI() {
        for (Image image : listShadow) {
            image.clearActions();
        }
        listShadow.clear();
        gpShadow.clearChildren();

        posGroup1.setVisible(true);
        posGroup2.setVisible(true);
        posGroup3.setVisible(true);
        gpFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        xflFailed.stop();
        xflSuccessful.stop();

        runGroup.setVisible(true);
        // 0.7 is posGroup1's scale, so the runner starts sized for lane 1.
        runGroup.setScale(0.7f);
        runGroup.setPosition(runPositions[0].x, runPositions[0].y);
        runGroup.setSpeed(2.5f);
        runGroup.play();

        runSuccess.setVisible(false);
        runSuccess.play();
    }

    @Override
    public void clearStage() {
        super.clearStage();
        instance = null;
    }


    /**
     * A tappable platform. Tapping it turns the runner toward the lane, then slides and rescales
     * the runner there.
     */
    class PosGroup extends Group {
        public Image image;

        public float scale;
        public int index;
        public Vector2 position;

        public PosGroup(Image image, final float scale, final int index, final Vector2 position) {
            this.image = image;
            this.scale = scale;
            this.index = index;
            this.position = position;
            addActor(image);
            setSize(image.getWidth() + 60, image.getHeight() + 60);
            image.setPosition(30, 30);
            addListener(new ClickListener() {

                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    // Taps on the current lane and taps from secondary pointers are ignored.
                    // Returning true still consumes the touch.
                    if (index == curPosition || pointer > 0) return true;
                    // Facing depends on direction: lane 2 uses setLeft and lane 3 uses setRight.
                    // Lane 1 faces right coming from lane 2 and left coming from lane 3; for
                    // example, moving from lane 3 to lane 1 calls setLeft(0.7).
                    if (index == 2) {
                        runGroup.setLeft(scale);
                    } else if (index == 3) {
                        runGroup.setRight(scale);
                    } else if (index == 1) {
                        if (curPosition == 2) {
                            runGroup.setRight(scale);
                        } else if (curPosition == 3) {
                            runGroup.setLeft(scale);
                        }
                    }
                    prevPosition = curPosition;
                    curPosition = index;

                    // The move uses the runPositions entry of the newly chosen lane and takes 0.3
                    // s.
                    runGroup.addAction(Actions.parallel(
                            Actions.moveTo(runPositions[curPosition - 1].x, runPositions[curPosition - 1].y, 0.3f),
                            Actions.scaleTo(scale, scale)));
                    return true;
                }
            });
        }
    }

    /**
     * Wraps the animation in an inner group so mirroring gpRun flips the picture without changing
     * the outer group's bounds or origin.
     */
    class RunGroup extends Group {
        public XflActor xflActor;
        public Group gpRun;
        public float[] vertices;

        public RunGroup(XflActor xflActor) {
            this.xflActor = xflActor;
            gpRun = new Group();
            addActor(gpRun);
            gpRun.setSize(xflActor.getWidth(), xflActor.getHeight());
            gpRun.addActor(xflActor);
            // The outer bounds are 120 wide and 90 tall less than the animation, and the inner
            // group is shifted by (-60,-60). The collision box therefore covers the body rather
            // than the full frame; for the running animation this is 230 by 317.
            setSize(xflActor.getWidth() - 120, xflActor.getHeight() - 90);
            gpRun.setPosition(-60, -60);

            gpRun.setOrigin(gpRun.getWidth() / 2, gpRun.getHeight() / 2);
            // A closed outline whose top 60 units are inset by 60 on each side, so the head area
            // is narrower than the body. The last pair repeats the first.
            vertices = new float[]{getX(), getY(),
                    getX() + getWidth(), getY(),
                    getX() + getWidth(), getY() + getHeight() - 60,
                    getX() + getWidth() - 60, getY() + getHeight() - 60,
                    getX() + getWidth() - 60, getY() + getHeight(),
                    getX() + 60, getY() + getHeight(),
                    getX() + 60, getY() + getHeight() - 60,
                    getX(), getY() + getHeight() - 60,
                    getX(), getY()};
            // A centered origin makes scaling when changing lanes pivot around the body's middle;
            // collisionDetect copies this origin.
            setOrigin(getWidth() / 2, getHeight() / 2);
        }

        public void play() {
            xflActor.play();
        }

        public void setSpeed(float speed) {
            xflActor.setSpeed(speed);
        }

        public void setLeft(float scale) {
            gpRun.setScaleX(1);
            setScale(scale);
        }

        public void setRight(float scale) {
            gpRun.setScaleX(-1);
            setScale(scale);
        }

    }

    class Bullet extends Image {
        public float v;
        private float distance;
        private boolean playSound = true;

        public Bullet(Drawable drawable, float v, int index) {
            super(drawable);
            this.v = v;
            // Bullets get smaller on farther lanes: 0.9, 0.8 and 0.7 for lanes 1 to 3.
            setScale(1.0f - 0.1f * index);
            distance = 0;
            playSound = true;
        }

        /**
         * Simple per-frame integration: velocity first, then position. With delta 0.1 starting
         * from v=-100, v becomes -120 and the bullet drops 12.
         */
        public void update(float delta, int index) {
            v -= g * delta;
            moveBy(0, v * delta);
            distance += v * delta;

            // The fall sound plays once, when the bullet first comes within 350 units above its
            // lane's shelter.
            if (playSound && getY() < listShelter.get(index - 1).getY() + 350) {
                playFallSound();
                playSound = false;
            }

            // The bullet is removed once it is within 5 units of the shelter's base. For lane 1,
            // whose shelter is at y=-30, that means below y=-25.
            if (getY() < listShelter.get(index - 1).getY() + 5) {
                removeBullet(this, index);
            }
        }

        private void playFallSound() {
            if (Asset.sound != null) {
                Asset.sound.playSound("sound/fx_bulletfall.ogg");
            }
        }

    }

}
