/*
 * A shooting stage in which the player drags to steer an aim point and a gun while enemy boats
 * move across the screen. While a touch is held, act runs a hit check every 0.1 s: it syncs the
 * aim polygon with the aim image, then each live Enemy tests that polygon against its own outline
 * and loses 10 HP per hit. Killing any boat calls gameSuccess unless GameManager reports failure,
 * and a boat moving straight down that drops below y 280 calls gameFailed. When every listed boat
 * is dead and the round is still running, addEnemy spawns a new pair. One shared instance exists
 * until clearStage resets it.
 */
package com.mibevex.wario.stage.chapter;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.DebugTimer;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ChapterStage25 extends GameStage {
    /**
     * Set by getInstance or initInstance and set back to null in clearStage, so the next
     * getInstance builds a fresh stage.
     */
    public static ChapterStage25 instance;

    /**
     * Holds the gun animation. touchDragged rotates it around origin (150,180) and stretches it in
     * Y, and resetAimPoint returns it to rotation 0 and scale 1.
     */
    private Group gpGun = new Group();
    private Group gpUI = new Group();
    private XflActor xflEnemy1, xflGun;
    private Group gpEnemy = new Group();
    /**
     * Kept in step with the children of gpEnemy; clearEnemy empties both, so act's all-dead scan
     * only sees boats that are on screen.
     */
    private Array<Enemy> listEnemy = new Array<Enemy>();
    private Image imgBoat1, imgBoat2, imgWater1, imgWater2;
    private Image imgGrass;
    private Image imgBlood;
    private Group gpBlood;

    /**
     * Current drag point in world coordinates; the inherited touch field holds the press point,
     * and the offset between the two drives the aim.
     */
    private Vector3 move = new Vector3();
    private boolean isDown = false;
    /**
     * Adds up delta while the touch is held; hit checks run each time it passes 0.1 s, and it is
     * then reset to 0.
     */
    private float usedTime = 0;
    private Image imgAimPoint;
    private WSRandom random = new WSRandom();
    private Polygon aimPointPolygon;
    /**
     * Aim-point outline in image-local coordinates, closed by repeating (28,28) at the end;
     * updateAimPoint applies the image's 0.5 scale, so the hit area shrinks with the image.
     */
    private float[] verticesAimPoint = {28, 28, 49, 18, 70, 27, 79, 48, 71, 71, 49, 80, 27, 72, 17, 50, 28, 28};
    /**
     * Boat hit outline in local coordinates, closed by repeating (31,89); each Enemy builds its
     * own Polygon from it.
     */
    private float[] verticesEnemy = {31, 89, 35, 57, 56, 33, 80, 16, 106, 33, 127, 57, 131, 87, 129, 115, 115, 137, 99, 156, 70, 154, 56, 141, 36, 119, 32, 97, 31, 89};
    /**
     * Rest position of the aim. The drag offset is multiplied by ratioX/ratioY and moves the aim
     * against the finger: moving 20 left and 10 down puts the aim at (210+60, 490+30) = (270,
     * 520).
     */
    private float startX = 210, startY = 490;
    private float ratioX = 3, ratioY = 3;
    /**
     * Divisor for the gun stretch: a drag 30 units down gives scaleY 1 + 30/300 = 1.1.
     */
    private float heightY = 300;
    /**
     * Starting HP for new boats; startGame replaces it with the value for the current difficulty.
     */
    private float maxHP = 50;

    /**
     * Builds the stage lazily on the game screen and registers it with addGameStage; initInstance
     * below builds on the given screen without registering.
     */
    public static ChapterStage25 getInstance() {
        if (instance == null) {
            instance = new ChapterStage25(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    public static void initInstance(WSScreen targetScreen, Viewport targetViewPort) {
        if (instance == null) {
            instance = new ChapterStage25(targetScreen, targetViewPort);
        }
    }

    private ChapterStage25(WSScreen targetScreen, Viewport targetViewPort) {
        super(targetScreen, targetViewPort);
        init();
    }

    private void init() {
        imgMain.setColor(Color.valueOf("0BBBEEFF"));
        // Reads ChapterStage26.instance as it is at construction time, so stage 26 must already
        // exist for nextChapter to be non-null.
        nextChapter = ChapterStage26.instance;
        initFlash();
        initGrass();
        initUI();
    }

    private void initGrass() {
        imgGrass = WSUtil.createImage("img_L20_grass", 2, 3, 23, 1);
        imgGrass.setSize(480, 630);
        addFlash(imgGrass);
    }

    private void initFlash() {
        // Template only, never added to the stage; each Enemy takes a clone of it.
        xflEnemy1 = new XflActor("xfl/level23_chuan.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 80, 90, 2);//载入动画
        xflGun = new XflActor("xfl/level20_qiang.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 150, 205, 2);

        xflGun.setSize(300, 410);
        xflSuccessful = new XflActor("xfl/level20_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setSize(480, 800);
        DebugTimer.start("25 failed");
        xflFailed = new XflActor("xfl/level23_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setSize(480, 800);
        DebugTimer.end();

        imgAimPoint = WSUtil.createImage("img_L17_hongdian");
        imgAimPoint.setScale(0.5f);
        imgAimPoint.setPosition(startX, startY);
        addFlash(imgAimPoint);
        // Built once; updateAimPoint moves it to the image's transform before each hit check.
        aimPointPolygon = new Polygon(verticesAimPoint);

        gpGun.setSize(xflGun.getWidth(), xflGun.getHeight());
        // The origin sits near the gun's base, so the rotation set in touchDragged pivots there.
        gpGun.setOrigin(150, 180);

        gpGun.addActor(xflGun);
        gpGun.setPosition(90, -50);

        gpBlood = new Group();
        imgBlood = WSUtil.createImage("img_L19_guang");
        gpBlood.addActor(imgBlood);
        // Blinks the hit flash on for 0.05 s and off for 0.05 s forever; whether it shows at all
        // depends on gpBlood's visibility.
        imgBlood.addAction(forever(
                sequence(
                        run(new Runnable() {
                                @Override
                                public void run () {
                                    imgBlood.setVisible(true);
                                }
                        }),
                        delay(0.05f),
                        run(new Runnable() {
                                @Override
                                public void run () {
                                    imgBlood.setVisible(false);
                                }
                        }),
                        delay(0.05f)
                )
        ));

        addFlash(gpBlood);
        addFlash(gpEnemy);
        addFlash(gpGun);
        addFlash(xflFailed);
        addFlash(xflSuccessful);
    }

    private void initUI() {
        imgBoat1 = WSUtil.createImage("img_L23_chuan3");
        imgBoat2 = WSUtil.createImage("img_L23_chuan2");
        imgWater1 = WSUtil.createImage("img_L23_shui1");
        imgWater2 = WSUtil.createImage("img_L23_shui2");

        imgBoat1.setPosition(240 - imgBoat1.getWidth() / 2f, 0);
        imgBoat2.setPosition(240 - imgBoat2.getWidth() / 2f, 0);

        imgWater1.setPosition(-10, 290);
        imgWater2.setPosition(150, 435);

        // Water strips bob 40 units left and back to give the river motion; the second one takes 3
        // s out and 2 s back.
        imgWater1.addAction(forever(
                sequence(
                        moveTo(-50, 290, 2),
                        moveTo(-10, 290, 2)
                )
        ));

        imgWater2.addAction(forever(
                sequence(
                        moveTo(110, 435, 3),
                        moveTo(150, 435, 2)
                )
        ));

        gpUI.addActor(imgBoat1);
        gpUI.addActor(imgBoat2);
        gpUI.addActor(imgWater1);
        gpUI.addActor(imgWater2);

        addFlash(gpUI);
    }

    /**
     * HP is read before addEnemy so the first boats get the difficulty value.
     */
    @Override
    public void startGame() {
        super.startGame();
        initExcelParam();
        addEnemy();
    }

    private void initExcelParam() {
        maxHP = ImplicitRules.getBean().getShipHp(GameManager.instance.getDifficulty());
    }

    /**
     * Returns the scene to its playing state. The grass layer shows only on success.
     */
    @Override
    protected void initAniUI() {
        resetAimPoint();
        clearEnemy();
        xflGun.setVisible(true);
        gpBlood.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        imgGrass.setVisible(false);
        imgAimPoint.setVisible(true);
        gpUI.setVisible(true);

        gpEnemy.setVisible(true);
    }

    private void resetAimPoint() {
        imgAimPoint.setPosition(startX, startY);
        xflGun.stop();
        gpGun.setRotation(0);
        gpGun.setScaleY(1);
    }

    private void clearEnemy() {
        gpEnemy.clearChildren();
        listEnemy.clear();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (isDown) {
            usedTime += delta;
            if (usedTime > 0.1) {
                updateAimPoint();
                for (Enemy e : listEnemy) {
                    e.update();
                }
                usedTime = 0;
            }
        }
        if (!isFailed && !isSuccess && !isEnd) {
            for (int i = 0; i < listEnemy.size; i++) {
                if (!listEnemy.get(i).isDead) {
                    return;
                }
            }
            addEnemy();
        }
    }

    /**
     * Hides the hit flash at the start of each check; Enemy.update shows it again on a hit, so it
     * stays visible only while hits continue.
     */
    private void updateAimPoint() {
        gpBlood.setVisible(false);
        aimPointPolygon.setOrigin(imgAimPoint.getOriginX(), imgAimPoint.getOriginY());
        aimPointPolygon.setRotation(imgAimPoint.getRotation());
        aimPointPolygon.setScale(imgAimPoint.getScaleX(), imgAimPoint.getScaleY());
        aimPointPolygon.setPosition(imgAimPoint.getX(), imgAimPoint.getY());
    }

    //检测子弹是否碰上怪物
    private boolean collision(Polygon body, Polygon aimPoint) {
        float[] vertices = aimPoint.getTransformedVertices();
        for (int i = 0; i < vertices.length; i += 2) {
            if (body.contains(vertices[i], vertices[i + 1])) {
                return true;
            }
        }
        return false;
    }

    //添加怪物
    private void addEnemy() {
        // num is split at 30 and 60 to choose one of three pairs. Pairs 1 and 2 each have one boat
        // falling straight down plus one crossing sideways (rightward from -160, or leftward from
        // 480). Pair 3 has two boats falling straight down at x 260 and 60.
        clearEnemy();

        int num = random.nextInt(1, 90);

        if (num <= 30) {
            Enemy enemy1 = new Enemy(0, -50, maxHP);
            enemy1.setPosition(260, 800);
            gpEnemy.addActor(enemy1);
            listEnemy.add(enemy1);

            Enemy enemy2 = new Enemy(80, -70, maxHP);
            enemy2.setPosition(-160, 700);
            gpEnemy.addActor(enemy2);
            listEnemy.add(enemy2);
        } else if (num <= 60) {
            Enemy enemy1 = new Enemy(0, -50, maxHP);
            enemy1.setPosition(60, 800);
            gpEnemy.addActor(enemy1);
            listEnemy.add(enemy1);

            Enemy enemy2 = new Enemy(-80, -70, maxHP);
            enemy2.setPosition(480, 700);
            gpEnemy.addActor(enemy2);
            listEnemy.add(enemy2);
        } else {
            Enemy enemy1 = new Enemy(0, -50, maxHP);
            enemy1.setPosition(260, 800);
            gpEnemy.addActor(enemy1);
            listEnemy.add(enemy1);

            Enemy enemy2 = new Enemy(0, -50, maxHP);
            enemy2.setPosition(60, 800);
            gpEnemy.addActor(enemy2);
            listEnemy.add(enemy2);
        }
    }

    /**
     * A boat: a cloned animation with an HP bar above it, a hit polygon kept in step with its
     * transform, and movement at a fixed velocity.
     */
    class Enemy extends Group {
        private float deltaX, deltaY;
        public float maxHP;
        public XflActor xflEnemy;
        public Image imgMaxHP;
        public Image imgCurHP;
        public boolean isDead = false;
        public Polygon polygon;
        public float curHP;

        public Enemy(float deltaX, float deltaY, float maxHP) {
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            this.maxHP = maxHP;
            try {
                xflEnemy = xflEnemy1.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            xflEnemy.setSize(160, 180);
            xflEnemy.play();

            addActor(xflEnemy);

            imgMaxHP = WSUtil.createImage("img_L20_xuetiao");
            imgCurHP = WSUtil.createImage("img_L20_xuetiao2");

            addActor(imgMaxHP);
            addActor(imgCurHP);

            // The extra 20 units of height leave room for the HP bar, which is pinned to the top
            // edge.
            setSize(xflEnemy.getWidth(), xflEnemy.getHeight() + 20);
            setOrigin(getWidth() / 2, getHeight() / 2);

            imgMaxHP.setPosition(getWidth() / 2 - imgMaxHP.getWidth() / 2, getHeight() - imgMaxHP.getHeight());
            // Centers the current-HP bar inside the frame bar; update later scales it in X by
            // curHP/maxHP.
            imgCurHP.setPosition(imgMaxHP.getX() + imgMaxHP.getWidth() / 2 - imgCurHP.getWidth() / 2, imgMaxHP.getY() + imgMaxHP.getHeight() / 2 - imgCurHP.getHeight() / 2);

            polygon = new Polygon(verticesEnemy);

            curHP = maxHP;
        }

        @Override
        public void act(float delta) {
            if (!isDead && isVisible()) {
                super.act(delta);

                moveBy(deltaX * delta, deltaY * delta);

                updatePolygon();

                if (deltaX == 0 && getY() < 280 && !isFailed && !isSuccess && !isEnd) {
                    gameFailed();
                }

                if (getX() > 480 || getX() < -160) {
                    isDead = true;
                    setVisible(false);
                }
            }
        }

        /**
         * Runs once per 0.1 s tick while the touch is held. Each hit costs 10 HP, so a boat with
         * 50 HP dies on its fifth hit, about 0.5 s of contact. The return skips the bar update for
         * a dead boat.
         */
        private void update() {
            if (!isDead && isVisible()) {
                if (collision(polygon, aimPointPolygon)) {
                    gpBlood.setVisible(true);
                    // Places the flash 45 left and 25 below the aim image's corner.
                    imgBlood.setPosition(imgAimPoint.getX() - 45, imgAimPoint.getY() - 25);
                    curHP -= 10;
                    if (curHP <= 0) {
                        isDead = true;
                        setVisible(false);
                        playDieSound();

                        GameManager.instance.addCompleteNum();
                        updateRequireUI();
                        if (!GameManager.instance.isFailed()) {
                            gameSuccess();
                        }
                        return;
                    }
                }
                imgCurHP.setScaleX(curHP / maxHP);
            }
        }

        private void updatePolygon() {
            polygon.setOrigin(getOriginX(), getOriginY());
            polygon.setRotation(getRotation());
            polygon.setScale(getScaleX(), getScaleY());
            polygon.setPosition(getX(), getY());
        }
    }

    @Override
    protected void gameSuccess() {
        super.gameSuccess();
        clearEnemy();
        xflGun.setVisible(false);
        gpBlood.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);
        gpEnemy.setVisible(false);
        gpUI.setVisible(false);
        imgGrass.setVisible(true);
        imgAimPoint.setVisible(false);
        xflSuccessful.play();
        isSuccess = true;
        stopGunSound();
        playSuccessSound();
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();
        clearEnemy();
        xflGun.setVisible(false);
        gpBlood.setVisible(false);
        xflFailed.setVisible(true);
        xflSuccessful.setVisible(false);
        gpEnemy.setVisible(false);
        gpUI.setVisible(false);
        imgGrass.setVisible(false);
        imgAimPoint.setVisible(false);
        xflFailed.play();
        isFailed = true;
        stopGunSound();
        playFailedSound();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer <= 0) {
            isDown = true;
            usedTime = 0.1f;
            xflGun.play();
            playGunSound();
            getCamera().unproject(touch.set(screenX, screenY, 0));
            return super.touchDown(screenX, screenY, pointer, button);
        } else {
            return true;
        }
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer > 0) {
            return true;
        } else {
            getCamera().unproject(move.set(screenX, screenY, 0));
            float curX = startX + (touch.x - move.x) * ratioX;
            float curY = startY + (touch.y - move.y) * ratioY;
            imgAimPoint.setPosition(curX, curY);
            float rotation = MathUtils.atan2(imgAimPoint.getY() - 130, imgAimPoint.getX() - 240) * MathUtils.radiansToDegrees;
            gpGun.setRotation(-90 + rotation);
            gpGun.setScaleY(1 + (touch.y - move.y) / heightY);
            return super.touchDragged(screenX, screenY, pointer);
        }
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer > 0) {
            return true;
        } else {
            isDown = false;
            resetAimPoint();
            stopGunSound();
            return super.touchUp(screenX, screenY, pointer, button);
        }
    }

    /**
     * Loops until stopGunSound, which stops every playing sound, not only the gun.
     */
    private void playGunSound(){
        if (Asset.sound != null) {
            Asset.sound.playSoundLoop("sound/fx_gatlinshot.ogg");
        }
    }

    private void stopGunSound(){
        if (Asset.sound != null) {
            Asset.sound.stopAllSound();
        }
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        addAction(sequence(delay(1.7f), run(new Runnable() {
            @Override
            public void run() {
                Asset.sound.playSound("sound/fx_celebrate.ogg");
            }
        })));
    }

    private void playDieSound(){
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_peng2.ogg");
        }
    }

    @Override
    public void clearStage() {
        super.clearStage();
        instance = null;
    }
}
