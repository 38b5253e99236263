/*
 * Runs a tap-to-fly level: each tap sets the plane's upward speed, gravity pulls it down, and two
 * iceberg columns with a gap between them scroll left and wrap around to the right. On each frame
 * while the round is live, act moves the plane, the icebergs and the clouds, copies each actor's
 * transform onto its collision polygon, and then tests for hits. Touching the top or bottom edge
 * fails the round, and so does any plane vertex that lands inside an iceberg polygon. startGame
 * loads the difficulty settings before it repositions anything. The Iceberg inner class reads the
 * outer gapDistance each time it lays out its two images.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

/**
 * 第 17 关 飞机冲山关卡
 *
 */
public class ChapterStage17 extends GameStage {

    /** 本关单例 */
    public static ChapterStage17 instance;
    /** 冰山碰撞多边形 */
    private Array<Polygon> listPolygon = new Array<Polygon>();
    /** 保存冰山图片 */
    private Array<Image> listIceberg = new Array<Image>();
    /** 冰山顶点坐标 */
    private float[] verticesIce = {0, 0,
            132, 0,
            132, 260,
            123, 320,
            110, 332,
            81, 354,
            60, 385,
            44, 367,
            30, 336,
            21, 292,
            0, 260,
            0,   0};
    /** 飞机顶点坐标 */
    private float[] verticesPlane = {0, 34,
            38, 13,
            78, 0,
            118, 20,
            185, 23,
            164, 109,
            91, 157,
            9, 69,
            0, 34};
    /** 重力加速度 */
    private float g = 800;
    /** 飞机起飞初速度 */
    private final float INIT_V = 0f;
    /** 当前竖向速度 */
    private float v = 0;
    /** 升空时的向上速度 */
    private float deltaV = 400;
    /** 冰山移动速度 */
    private float iceV = -200;
    /** 云移动速度 */
    private float cloudV = -100;
    /** 随机冰山高度 */
    private int minHeight = 190;
    /**
     * Together with minHeight, this bounds the random y of the lower iceberg's top edge, which is
     * where the gap starts.
     */
    private int maxHeight = 360;
    /** 冰山之间的间隔高度， 每次开始前会为两个冰山设定相同的间隔高度 */
    private float gapDistance = 260;
    /** 两个冰山之间的距离 */
    private float mountainDistance = 280;
    /** 是否点击了屏幕 */
    private boolean isTapped;
    /** 冰山动画 */
    private Iceberg gpIceberg1;
    /**
     * Leapfrogs gpIceberg1: whichever column scrolls fully off the left is placed behind the other
     * one.
     */
    private Iceberg gpIceberg2;
    /** 乌云动画 */
    private Image imgCloud1;
    private Image imgCloud2;

    /**
     * Wraps xflPlane so that position, scale and planePolygon all follow the group and not the
     * animation actor.
     */
    private Group plane;
    /** 飞机动画 */
    private XflActor xflPlane;

    /** 飞机轮廓碰撞多边形 */
    private Polygon planePolygon;
    private WSRandom random;
    /**
     * Only the primary pointer (pointer <= 0) records a tap; updatePlane consumes the flag on the
     * next live frame.
     */
    private ActorGestureListener listener = new ActorGestureListener() {
        @Override
        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
            if (pointer <= 0) {
                isTapped = true;
                super.touchUp(event, x, y, pointer, button);
            }
        }
    };


    /**
     * Private so that instances are created only through initInstance or getInstance.
     */
    private ChapterStage17(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    /**
     * Unlike getInstance, this creates the stage without calling addGameStage on the screen.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new ChapterStage17(screen, viewport);
        }
    }

    public static ChapterStage17 getInstance() {
        if (instance == null) {
            instance = new ChapterStage17(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    /**
     * Builds the actors once; startGame and initAniUI reset them for each round.
     */
    private void init() {
        imgMain.setColor(Color.valueOf("AFE6ECFF"));
        random = new WSRandom();
        initIceberg();
        initFlash();
        initPlanePolygon();
        initCloud();
        addListener(listener);
    }

    private void initFlash() {
        plane = new Group();
        xflPlane = new XflActor("xfl/level5_feiji.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 91, 79, 2);
        xflPlane.setSize(185f, 160f);
        plane.addActor(xflPlane);
        plane.setSize(xflPlane.getWidth(), xflPlane.getHeight());
        plane.setScale(0.7f);
        // 480 / 3 is integer division, giving x = 160, and y = 800 / 2f - 50 = 350.
        plane.setPosition(480 / 3, 800 / 2f - 50);

        xflFailed = new XflActor("xfl/level5_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),240, 400, 0);
        xflFailed.setSize(480, 800);
        xflFailed.setPosition(0, 0);

        xflSuccessful = new XflActor("xfl/level5_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setSize(480, 800);
        xflSuccessful.setPosition(0, 0);

        addFlash(xflSuccessful);
        addFlash(xflFailed);
        addFlash(plane);
    }

    /**
     * The four images and four polygons are parallel by index: 0 and 1 belong to gpIceberg1, 2 and
     * 3 to gpIceberg2, and updatePolygon relies on this pairing.
     */
    private void initIceberg() {
        for (int i = 0; i < 4; i++) {
            Image image = WSUtil.createImage("img_L5_shan");
            image.setOrigin(image.getWidth() / 2f, image.getHeight() / 2f);
            listIceberg.add(image);
            Polygon polygon = new Polygon(verticesIce);
            listPolygon.add(polygon);
        }
        int height = random.nextInt(minHeight, maxHeight);
        gpIceberg1 = new Iceberg(listIceberg.get(0), listIceberg.get(1), height);
        height = random.nextInt(minHeight, maxHeight);
        gpIceberg2 = new Iceberg(listIceberg.get(2), listIceberg.get(3), height);
        addFlash(gpIceberg1);
        addFlash(gpIceberg2);
    }

    /**
     * Both columns start off screen to the right of x = 480; the second follows the first by its
     * width plus mountainDistance, so with a width of w and a distance of 280 it starts at 930 +
     * w.
     */
    private void resetIceberg() {
        gpIceberg1.setPosition(650, 0);
        gpIceberg2.setPosition(mountainDistance + 650 + gpIceberg1.getWidth(), 0);

        int height = random.nextInt(minHeight, maxHeight);
        gpIceberg1.reset(height);
        height = random.nextInt(minHeight, maxHeight);
        gpIceberg2.reset(height);
    }

    private void initPlanePolygon() {
        planePolygon = new Polygon(verticesPlane);
    }

    private void initCloud() {
        imgCloud1 = WSUtil.createImage("img_yun");
        imgCloud2 = WSUtil.createImage("img_yun");
        addFlash(imgCloud1);
        addFlash(imgCloud2);
    }

    private void resetCloud() {
        imgCloud1.setPosition(50, 200);
        imgCloud2.setPosition(450, 600);
    }

    /**
     * Replaces the field defaults with difficulty-based values.
     */
    private void initParam() {
        gapDistance = ImplicitRules.getBean().getGapDistance(GameManager.instance.getDifficulty());
        mountainDistance = ImplicitRules.getBean().getMountainDistance(GameManager.instance.getDifficulty());
    }

    @Override
    public void startGame() {
        super.startGame();
        initParam();
        // Must run after initParam, because Iceberg.reset reads gapDistance when it places the
        // upper image.
        resetIceberg();
        resetCloud();
        v = INIT_V;
    }

    @Override
    protected void initAniUI() {
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        plane.setVisible(true);
        gpIceberg1.setVisible(true);
        gpIceberg2.setVisible(true);
        imgCloud1.setVisible(true);
        imgCloud2.setVisible(true);
        xflPlane.stop();
        xflFailed.stop();
        xflSuccessful.stop();
        plane.setPosition(480 / 3, 800 / 2f - 50);
        xflPlane.play();
        isTapped = false;
    }

    @Override
    public void end() {
        gameSuccess();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The steps run in this order so that collision tests use polygons already synced to this
        // frame's positions; once gameFailed or gameSuccess sets its flag, the simulation stops.
        if (!pause && !isFailed && !isSuccess && !isEnd) {
            updatePlane(delta);
            updateIceberg(delta);
            updateCloud(delta);
            updatePolygon();
            collisionDetect();
        }
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();
        plane.setVisible(false);
        xflSuccessful.setVisible(false);
        gpIceberg1.setVisible(false);
        gpIceberg2.setVisible(false);
        imgCloud1.setVisible(false);
        imgCloud2.setVisible(false);
        xflFailed.setVisible(true);
        xflFailed.play();
        isFailed = true;
        playFailedSound();
    }

    @Override
    protected void gameSuccess() {
        super.gameSuccess();
        gpIceberg1.setVisible(false);
        gpIceberg2.setVisible(false);
        imgCloud1.setVisible(false);
        imgCloud2.setVisible(false);
        plane.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);
        xflSuccessful.play();
        isSuccess = true;
        playSuccessSound();
    }

    /**
     * Moves both columns at iceV pixels per second; for example, at delta 0.016 each moves 3.2 px
     * left. A column counts as gone once x <= -width, and it then gets a new height and is placed
     * mountainDistance past the other column's right edge.
     */
    private void updateIceberg(float delta) {
        gpIceberg1.moveBy(iceV * delta, 0);
        gpIceberg2.moveBy(iceV * delta, 0);
        if (gpIceberg1.getX() <= -gpIceberg1.getWidth()) {
            int height = random.nextInt(minHeight, maxHeight);
            gpIceberg1.reset(height);
            gpIceberg1.setPosition(gpIceberg2.getX() + mountainDistance + gpIceberg2.getWidth(), 0);
        }
        if (gpIceberg2.getX() <= -gpIceberg2.getWidth()) {
            int height = random.nextInt(minHeight, maxHeight);
            gpIceberg2.reset(height);
            gpIceberg2.setPosition(gpIceberg1.getX() + mountainDistance + gpIceberg1.getWidth(), 0);
        }
    }

    /**
     * Clouds wrap back to x = 480 and keep their own y.
     */
    private void updateCloud(float delta) {
        imgCloud1.moveBy(cloudV * delta, 0);
        imgCloud2.moveBy(cloudV * delta, 0);
        if (imgCloud1.getX() <= -imgCloud1.getWidth()) {
            imgCloud1.setPosition(480, imgCloud1.getY());
        }
        if (imgCloud2.getX() <= -imgCloud2.getWidth()) {
            imgCloud2.setPosition(480, imgCloud2.getY());
        }
    }

    /**
     * Uses simple Euler steps. Gravity lowers v first, and a tap then overwrites it with deltaV,
     * so the tap's full 400 applies to this frame's move. After a tap, v falls to 0 in 400 / 800 =
     * 0.5 s, which gives a rise of about 100 px.
     */
    private void updatePlane(float delta) {
        v -= g * delta;
        if (isTapped) {
            v = deltaV;
            isTapped = false;
            playFlySound();
        }
        plane.moveBy(0, v * delta);
    }

    private void playFlySound() {
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_plane_fly.ogg");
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
            addAction(Actions.sequence(
                    Actions.delay(0.8f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_bomb.ogg");
                        }
                    })
            ));
        }
    }

    /**
     * Copies each iceberg image's origin, rotation, scale and stage position onto its polygon.
     * Stage coordinates are needed because the images sit inside Iceberg groups.
     */
    private void updatePolygon() {
        for (int i = 0; i < 4; i++) {
            Image image = listIceberg.get(i);
            Polygon polygon = listPolygon.get(i);
            polygon.setOrigin(image.getOriginX(), image.getOriginY());
            polygon.setRotation(image.getRotation());
            polygon.setScale(image.getScaleX(), image.getScaleY());
            Vector2 imagePos = image.localToStageCoordinates(new Vector2());
            // The upper image is flipped with scaleY -1 about its centre, so local (0,0) maps to y
            // + height; subtracting the height restores the unflipped corner that the polygon's
            // own flip expects.
            if (image.getScaleY() < 0) {
                imagePos.y -= image.getHeight();
            }
            polygon.setPosition(imagePos.x, imagePos.y);
        }
        // The plane polygon takes the group's own x and y directly, with no stage conversion.
        planePolygon.setRotation(plane.getRotation());
        planePolygon.setScale(plane.getScaleX(), plane.getScaleY());
        planePolygon.setOrigin(plane.getOriginX(), plane.getOriginY());
        planePolygon.setPosition(plane.getX(), plane.getY());
    }

    private void collisionDetect() {
        // Uses the unscaled group height of 160, so the upper limit is y >= 640 even though the
        // plane is drawn at 0.7 scale.
        if (plane.getY() <= 0 || plane.getY() >= 800 - plane.getHeight()) {
            gameFailed();
        }
        // The first hit fails the round; isFailed keeps a second one in the same frame from
        // failing it again.
        for (int i = 0; i < 4; i++) {
            if (collision(planePolygon, listPolygon.get(i)) && !isFailed) {
                gameFailed();
            }
        }
    }

    /**
     * The test is one-way: it returns true as soon as any transformed plane vertex lies inside the
     * iceberg polygon, and it never checks iceberg vertices against the plane.
     */
    private boolean collision(Polygon plane, Polygon iceberg) {
        float[] vertices = plane.getTransformedVertices();

        for (int i = 0; i < vertices.length; i += 2) {
            if (iceberg.contains(vertices[i], vertices[i + 1])) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void clearStage() {
        super.clearStage();
        instance = null;
    }


    /**
     * One column 800 tall and as wide as an image: the lower image's top edge sits at height, and
     * the flipped upper image starts gapDistance above it, leaving a gap from height to height +
     * gapDistance.
     */
    class Iceberg extends Group {

        private Image imgIce1;
        private Image imgIce2;

        //supply image instead of texture for polygon calculate
        public Iceberg(Image imgIce1, Image imgIce2, float height) {
            this.imgIce1 = imgIce1;
            this.imgIce2 = imgIce2;
            addActor(imgIce1);
            addActor(imgIce2);
            setSize(imgIce1.getWidth(), 800);
            imgIce1.setPosition(0, height - imgIce1.getHeight());
            imgIce2.setPosition(0, gapDistance + height);
            imgIce2.setScaleY(-1f);
        }

        public void reset(float height) {
            imgIce1.setPosition(0, height - imgIce1.getHeight());
            imgIce2.setPosition(0, gapDistance + height);
        }
    }

}
