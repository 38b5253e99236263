/*
 * Runs a level where the player turns a disk handle to haul xflLanzi up a rope while xflSheshou,
 * standing on a branch, throws stones on a timed schedule. startGame resets the scene, rebuilds
 * the branches from the difficulty's through count, and starts a TimeTrigger whose times are
 * spaced by the difficulty's stone interval; triggerEvent plays the throw and schedules addStone
 * 0.3 seconds later. Each live act step moves the clouds and stones and tests every stone's center
 * against a polygon that follows xflLanzi, and a hit fails the round. Raising the rope to y 715
 * wins, and both endings cancel pending stones and change which actors are visible.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.listener.DiskListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ChapterStage11 extends GameStage {

    /**
     * Singleton slot filled by initInstance or getInstance and set back to null by clearStage.
     */
    public static ChapterStage11 instance;

    /**
     * A thrown stone with its own velocity, pulled down by the stage's gravity field; updateStone
     * calls update on every stone while the round is live.
     */
    class Stone extends Image {

        public float vx;
        public float vy;

        public Stone(Drawable drawable, float vx, float vy) {
            super(drawable);
            this.vx = vx;
            this.vy = vy;
        }

        /**
         * Velocity is updated before position. From the spawn x of 83 (shooter x 5 plus 78) at 600
         * px/s, a stone passes x 500 after about 0.7 s, with vy by then near 150 - 400 * 0.7 =
         * -130, and is then dropped from both gpStone and stones.
         */
        public void update(float delta) {
            vy -= ChapterStage11.this.gravity * delta;
            moveBy(vx * delta, vy * delta);
            if (getX() > 500) {
                ChapterStage11.this.removeStone(this);
            }
        }
    }

    /**
     * Live stones, kept in step with the children of gpStone: addStone adds to both, and
     * removeStone and clearStones remove from both.
     */
    private Array<Stone> stones = new Array<Stone>();

    private Group groupUI = new Group();
    private Group gpStone = new Group();
    private Group gpDisk = new Group();

    // 树枝
    private Array<Image> listBranches = new Array<Image>();

    private XflActor xflLanzi;
    private XflActor xflSheshou;

    // 多边形碰撞
    private Polygon polygon;
    /**
     * Hit outline in xflLanzi's local coordinates as x, y pairs, with the last pair repeating the
     * first; collisionDetect copies xflLanzi's position, origin, rotation and scale onto it each
     * step.
     */
    private float[] vertices = new float[]{
            32, 9,
            101, 9,
            110, 67,
            67, 116,
            25, 67,
            32, 9
    };

    private Image imgGrass;
    private Image imgTree;
    private Image imgPulleyL;
    private Image imgPulleyR;
    private Image imgRopeL;
    private Image imgRopeR;
    private Image imgDisk;
    private Image imgCenter;
    private Image imgHandle;
    private Image imgBranch;
    private Image imgHat;

    // 两边绳子的比例
    private float ratio = 3f;

    private DiskListener listener;

    // 云彩
    private Image imgCloud1, imgCloud2;
    /**
     * Horizontal cloud speed in px/s; it is negative, so clouds drift left until updateCloud wraps
     * them.
     */
    private float cloudV = -50;

    // 发射石头数目
    private int stoneNum = 100;

    // 时间触发器
    private TimeTrigger trigger;

    // The stone of the last throw, due 0.3 seconds after it; clearStones cancels it.
    private Timer.Task fireTask;

    // 石头发射时间间隔
    private float stoneTime;

    /**
     * Firing times handed to the trigger, one per stone.
     */
    private float[] times;

    // 石头重力
    private float gravity = 400;
    // 石头横向速度
    private float vx = 600;
    // 石头纵向速度
    private float vy = 150;

    // 通过树枝数目
    private float throughCount;
    /**
     * Index into listBranches of the branch the shooter stands on. It only grows during a round and
     * stops at the last branch.
     */
    private int indexBranch;

    /**
     * Private, so instances come only from initInstance or getInstance; init builds the actors
     * once, while startGame resets them for each round.
     */
    private ChapterStage11(final WSScreen screen, final Viewport viewport) {
        super(screen, viewport);
        init();
    }

    /**
     * Creates the stage only if none exists; unlike getInstance, it does not register it with the
     * game screen.
     */
    public static void initInstance(final WSScreen screen, final Viewport viewport) {
        if (instance == null) {
            instance = new ChapterStage11(screen, viewport);
        }
    }

    /**
     * Lazily builds the stage on WarioGame.game.gameScreen and registers it there with
     * addGameStage.
     */
    public static ChapterStage11 getInstance() {
        if (instance == null) {
            instance = new ChapterStage11(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }

        return instance;
    }

    /**
     * nextChapter takes whatever ChapterStage12.instance holds at this moment, so it stays null if
     * that stage does not exist yet. gpStone goes in last through addActor rather than addFlash.
     */
    private void init() {
        imgMain.setColor(Color.valueOf("7FA99DFF"));
        nextChapter = ChapterStage12.instance;
        initTrigger();
        addFlash(gpDisk);
        initFlash();
        initUI();
        initCloud();
        initListener();
        addActor(gpStone);
    }

    private void initTrigger() {
        trigger = new TimeTrigger();
        trigger.setListener(this);
        addActor(trigger);
    }

    /**
     * Example: with a stone time of 1.5 the trigger fires at 0.5, 2.0, 3.5 and so on, 100 times in
     * all; GameStage's duration becomes the trigger's duration.
     */
    private void initTimes() {
        stoneTime = ImplicitRules.getBean().getStoneTime(GameManager.instance.getDifficulty());
        times = new float[stoneNum];
        for (int i = 0; i < stoneNum; ++i) {
            times[i] = 0.5F + stoneTime * i;
        }

        trigger.setTimes(times);
        trigger.setDurationTime(duration);
    }

    /**
     * xflSuccessful is moved again by gameSuccess, and resetUI puts xflLanzi back at (222, 76) to
     * match the rope's start.
     */
    private void initFlash() {
        xflLanzi = new XflActor("xfl/level6_lanzi.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 69, 67.5f, 2);
        xflLanzi.setPosition(222, 76);
        xflLanzi.setSize(135f, 135f);

        xflSheshou = new XflActor("xfl/level6_sheshou.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 77, 76, 0);
        xflSheshou.setPosition(0, 350);
        xflSheshou.setSize(160, 150);

        // 失败动画
        xflFailed = new XflActor("xfl/level6_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setPosition(0, 0);
        xflFailed.setSize(480, 800);

        // 成功动画
        xflSuccessful = new XflActor("xfl/level6_successfu1.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 53, 83, 0);
        xflSuccessful.setPosition(280, 100);
        xflSuccessful.setSize(115, 200);

        addFlash(xflLanzi);
        addFlash(xflSheshou);
        addFlash(xflFailed);
        addFlash(xflSuccessful);

        // Built once from vertices; afterwards only its transform changes.
        polygon = new Polygon(vertices);
    }

    private void initUI() {
        imgGrass = WSUtil.createImage("img_L6_grass");
        imgGrass.setPosition(0, 90);
        imgTree = WSUtil.createImage("img_L6_tree", 2, 2, 2, 2);
        imgTree.setSize(90, 700);
        imgTree.setPosition(120, 100);

        imgPulleyL = WSUtil.createImage("img_L6_chilun");
        imgPulleyL.setPosition(287, 780);
        imgPulleyR = WSUtil.createImage("img_L6_chilun");
        imgPulleyR.setPosition(360, 780);

        imgRopeL = WSUtil.createImage("img_L6_shengzi");
        imgRopeL.setPosition(287, 200);
        imgRopeR = WSUtil.createImage("img_L6_shengzi");
        imgRopeR.setPosition(395, 160);

        imgDisk = WSUtil.createImage("img_L6_yuanpan");
        imgDisk.setPosition(300, 75);

        imgCenter = WSUtil.createImage("img_L6_yuanxin");
        imgCenter.setPosition(354, 129);

        imgHandle = WSUtil.createImage("img_L6_bashou");
        imgHandle.setPosition(363, 130);

        imgBranch = WSUtil.createImage("img_L6_tree2");
        imgBranch.setPosition(200, 670);

        imgHat = WSUtil.createImage("img_game_hat");
        imgHat.setScale(.4f);
        // Centered origin, so the -45 degree rotation and 0.4 scale pivot on the hat's middle.
        imgHat.setOrigin(imgHat.getWidth() / 2, imgHat.getHeight() / 2);
        imgHat.setRotation(-45);
        imgHat.setPosition(210, 645);

        // A Group draws children in the order added, so the tree and grass drawn later cover the
        // ropes and pulleys.
        groupUI.addActor(imgRopeR);
        groupUI.addActor(imgRopeL);
        groupUI.addActor(imgPulleyR);
        groupUI.addActor(imgPulleyL);
        groupUI.addActor(imgHat);
        groupUI.addActor(imgBranch);
        groupUI.addActor(imgTree);
        groupUI.addActor(imgGrass);

        gpDisk.addActor(imgDisk);
        gpDisk.addActor(imgHandle);
        gpDisk.addActor(imgCenter);

        addFlash(groupUI);
    }

    /**
     * The previous round's branches are removed from groupUI first, so repeated startGame calls do
     * not stack them. Branches are spaced evenly below y 650: with a through count of 3 they sit
     * at 162.5, 325 and 487.5. indexBranch returns to the lowest branch.
     */
    private void initBranch() {
        for (Image branch : listBranches) {
            groupUI.removeActor(branch);
        }

        listBranches.clear();
        throughCount = ImplicitRules.getBean().getThroughCount(GameManager.instance.getDifficulty());
        for (int i = 0; i < throughCount; ++i) {
            Image branch = WSUtil.createImage("img_L6_tree3");
            branch.setPosition(5, 650f / (throughCount + 1f) * (i + 1));
            groupUI.addActor(branch);
            listBranches.add(branch);
        }

        indexBranch = 0;
    }

    /**
     * Puts xflSheshou 25 above the current branch; it reads listBranches, so initBranch has to run
     * first.
     */
    private void updateEnemy() {
        xflSheshou.setPosition(5, listBranches.get(indexBranch).getY() +  25);
    }

    /**
     * Moves the shooter up one branch per call once the rope's y is more than 260 above the
     * current branch, never past the last; with one branch it stays put. Example: with branches at
     * 162.5 and 325, the shooter leaves the first when the rope passes 422.5.
     */
    private void updatePosition() {
        if (throughCount > 1 && indexBranch < throughCount - 1) {
            if (imgRopeL.getY() > listBranches.get(indexBranch).getY() + 260) {
                indexBranch++;
                updateEnemy();
            }
        }
    }

    private void initCloud() {
        imgCloud1 = WSUtil.createImage("img_yun");
        imgCloud2 = WSUtil.createImage("img_yun");
        imgCloud1.setPosition(5, 600);
        imgCloud2.setPosition(380, 450);

        addFlash(imgCloud1);
        addFlash(imgCloud2);
    }

    private void initListener() {
        listener = new DiskListener(imgHandle) {
            @Override
            public void turn(float delta) {
                // A negative delta raises the rope and xflLanzi together by delta / ratio, so a
                // turn of -30 lifts them 10 units; a positive delta lowers them.
                if (isMovable(delta)) {
                    imgRopeL.moveBy(0, -delta / ratio);
                    xflLanzi.moveBy(0, -delta / ratio);

                    // 到达顶端
                    if (imgRopeL.getY() >= 715) {
                        // gameSuccess sets isSuccess, which stops act's stone movement and hit
                        // tests.
                        gameSuccess();
                    }

                    // 更新障碍物位置
                    updatePosition();
                }
            }

            @Override
            public void playSound() {
                if (Asset.sound != null) {
                    Asset.sound.playSound("sound/fx_wheel_xuanzhuan.ogg");
                }
            }
        };

        // Pivot at the middle of the left edge, so the handle swings around its inner end near
        // imgCenter.
        imgHandle.setOrigin(0, imgHandle.getHeight() / 2);
        addListener(listener);
    }

    /**
     * Lowering is allowed only while the rope is at or above 200, and raising only while it is at
     * or below 720. The check comes before the move, so one step can carry the rope slightly past
     * either limit.
     */
    private boolean isMovable(float delta) {
        return (imgRopeL.getY() >= 200 && delta > 0) || (imgRopeL.getY() <= 720 && delta < 0);
    }

    @Override
    public void startGame() {
        super.startGame();
        resetUI();
        clearStones();
        initBranch();
        updateEnemy();
        initTimes();
        trigger.start();
    }

    /**
     * Both endings call this too, so no stone from a pending fireTask appears after the round is
     * over.
     */
    private void clearStones() {
        trigger.stop();
        if (fireTask != null) {
            fireTask.cancel();
        }
        gpStone.clearChildren();
        stones.clear();
    }

    @Override
    public void act(final float delta) {
        super.act(delta);
        if (!pause && !isFailed && !isSuccess) {
            updateCloud(delta);
            updateStone(delta);
            collisionDetect();
        }
    }

    private void resetUI() {
        imgCloud1.setPosition(5, 600);
        imgCloud2.setPosition(380, 450);

        imgRopeL.setPosition(287, 200);
        xflLanzi.setPosition(222, 76);
        imgHandle.setRotation(0);
    }

    private void updateCloud(float delta) {
        imgCloud1.moveBy(cloudV * delta, 0);
        imgCloud2.moveBy(cloudV * delta, 0);

        // Wraps a cloud to the right edge at x 480 once it is wholly past the left edge.
        if (imgCloud1.getX() <= -imgCloud1.getWidth()) {
            imgCloud1.setPosition(480, imgCloud1.getY());
        }

        if (imgCloud2.getX() <= -imgCloud2.getWidth()) {
            imgCloud2.setPosition(480, imgCloud2.getY());
        }
    }

    private void updateStone(float delta) {
        // From the end, since a stone past x 500 removes itself and the next one would be skipped.
        for (int i = stones.size - 1; i >= 0; i--) {
            stones.get(i).update(delta);
        }
    }

    /**
     * 碰撞检测
     */
    private void collisionDetect() {
        // 设置碰撞检测多边形
        polygon.setPosition(xflLanzi.getX(), xflLanzi.getY());
        polygon.setOrigin(xflLanzi.getOriginX(), xflLanzi.getOriginY());
        polygon.setRotation(xflLanzi.getRotation());
        polygon.setScale(xflLanzi.getScaleX(), xflLanzi.getScaleY());

        // Only each stone's center is tested. A hit calls gameFailed, whose clearStones empties
        // stones, so the loop ends after the first hit.
        for (int i = 0; i < stones.size; ++i) {
            Stone stone = stones.get(i);
            if (polygon.contains(stone.getX() + stone.getWidth() / 2, stone.getY() + stone.getHeight() / 2)) {
                gameFailed();
            }
        }
    }

    @Override
    protected void initAniUI() {
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        xflLanzi.setVisible(true);
        xflSheshou.setVisible(true);
        groupUI.setVisible(true);
        gpDisk.setVisible(true);
        imgCloud1.setVisible(true);
        imgCloud2.setVisible(true);
        imgHat.setVisible(true);
        gpStone.setVisible(true);
        xflLanzi.play();
    }

    @Override
    public void triggerEvent() {
        if (isSuccess || isFailed) {
            return;
        }

        xflSheshou.play();

        fireTask = new Timer.Task() {

            @Override
            public void run() {
                addStone();
            }
        };

        // 延迟发射石头
        Timer.instance().scheduleTask(fireTask, 0.3f);
    }

    private void addStone() {
        // Each stone starts with the current vx and vy fields, 600 and 150 unless changed, at
        // offset (78, 70) from the shooter.
        Stone stone = new Stone(Asset.atlas.createDrawable("img_shidou"), vx, vy);
        stone.setPosition(xflSheshou.getX() + 78, xflSheshou.getY() + 70);
        gpStone.addActor(stone);
        stones.add(stone);
        playStoneSound();
    }

    private void playStoneSound() {
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_rock_reng.ogg");
        }
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_smile.ogg");
        }
    }

    @Override
    protected void playFailedSound() {
        super.playFailedSound();
        if (Asset.sound != null) {
            addAction(Actions.sequence(Actions.delay(2.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_humanfall2.ogg");
                }
            })));
        }
    }

    /**
     * Matches by identity, so only this very stone object is dropped from the list.
     */
    private void removeStone(Stone stone) {
        gpStone.removeActor(stone);
        for (int i = 0; i < stones.size; ++i) {
            if (stones.get(i) == stone) {
                stones.removeIndex(i);
            }
        }
    }

    @Override
    protected void gameSuccess() {
        super.gameSuccess();
        clearStones();
        xflSuccessful.setPosition(xflLanzi.getX(), xflLanzi.getY());

        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);
        xflLanzi.setVisible(false);
        xflSheshou.setVisible(true);
        groupUI.setVisible(true);
        gpDisk.setVisible(true);
        imgCloud1.setVisible(true);
        imgCloud2.setVisible(true);
        imgHat.setVisible(false);
        gpStone.setVisible(false);
        xflSuccessful.play();

        isSuccess = true;
        playSuccessSound();
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();
        clearStones();
        xflFailed.setVisible(true);
        xflSuccessful.setVisible(false);
        xflLanzi.setVisible(false);
        xflSheshou.setVisible(false);
        groupUI.setVisible(false);
        gpDisk.setVisible(false);
        imgCloud1.setVisible(false);
        imgCloud2.setVisible(false);
        gpStone.setVisible(false);
        xflFailed.play();
        isFailed = true;
        playFailedSound();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer > 0) {
            return true;
        } else {
            getCamera().unproject(touch.set(screenX, screenY, 0));
            return super.touchDown(screenX, screenY, pointer, button);
        }
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer > 0) {
            return true;
        } else {
            getCamera().unproject(touch.set(screenX, screenY, 0));
            return super.touchDragged(screenX, screenY, pointer);
        }
    }

    @Override
    public void clearStage() {
        super.clearStage();
        instance = null;
    }
}
