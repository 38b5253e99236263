/*
 * Runs a vertical shooter level: an on-screen stick steers the player plane, which fires upward on
 * a timer, while a grid of enemy planes descends and the lowest enemies in each column fire
 * downward. Each frame the stage's act checks bullet and plane contacts, then ends the level with
 * success once no enemy in listPlane is alive. The level is lost when the player reaches zero HP,
 * touches a living enemy, or any enemy reaches the bottom edge. Bullets and enemies are kept both
 * in display Groups and in parallel Arrays used for hit tests, and clearUI empties both together.
 * startGame reads the row count and descent speed from difficulty config before spawning the grid,
 * so initExcelParam must run before addEnemy.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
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
import com.mibevex.wario.util.Rocker;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

/**
 * As the RockerListener, the stage receives stick input through operate and outControl, which set
 * the shared velocity that Plane.act reads.
 */
public class ChapterStage36 extends GameStage implements Rocker.RockerListener {
    /**
     * Shared stage object: getInstance builds it and registers it on the game screen if absent,
     * and clearStage sets it back to null so the next access builds a fresh stage.
     */
    public static ChapterStage36 instance;
    private XflActor xflEnemy1;
    private Plane plane;
    private Rocker rocker;
    private Group gpBulletMe;
    private Group gpBulletEnemy;
    private Group gpEnemy;

    /**
     * Parallel to the children of gpBulletMe; hit tests walk this list, not the group.
     */
    private Array<BulletMe> listBulletMe = new Array<BulletMe>();
    private Array<BulletEnemy> listBulletEnemy = new Array<BulletEnemy>();
    private Array<EnemyPlane> listPlane = new Array<EnemyPlane>();
    private Image imgFire;

    /**
     * Applied to the whole player Group, HP bar included, about its centre origin; Plane.act's
     * horizontal bounds depend on it.
     */
    private float scaleMe = 0.5f;
    /**
     * Default only; startGame overwrites it from the difficulty config, and each enemy descends at
     * this many pixels per second.
     */
    private float enemyV = 20;//敌机速度
    private float verticalV = 400;//摇杆移动速度(垂直)
    private float horizontalV = 400;//摇杆移动速度(水平)

    /**
     * Start position, restored by initAniUI and by both game-ending methods.
     */
    private float planeX = 90;
    private float planeY = 150;
    /**
     * Seconds between player shots; shootIntervalEnemy is the same for each enemy that qualifies
     * as a shooter.
     */
    private float shootIntervalMe = 0.3f;
    private float shootIntervalEnemy = 1.5f;

    /**
     * Rows of three enemies each, so the default of 2 gives six; startGame replaces it from
     * config.
     */
    private int rowCount = 2;

    private ChapterStage36(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new ChapterStage36(screen, viewport);
        }
    }

    public static ChapterStage36 getInstance() {
        if (instance == null) {
            instance = new ChapterStage36(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private void init() {
        imgMain.setColor(Color.valueOf("AFE6ECFF"));
        // Reads ChapterStage37.instance at construction time; the stored reference is not
        // refreshed if that instance is created or replaced later.
        nextChapter = ChapterStage37.instance;

        initRocker();
        initFlash();
    }

    private void initRocker() {
        //初始化摇杆
        Image imgBig = WSUtil.createImage("img_L15_dian");
        Image imgSmall = WSUtil.createImage("img_L15_dian2");
        rocker = new Rocker(imgBig, imgSmall, 48, 25, 10, this);
        rocker.setRockerListener(this);
        rocker.setPosition(325, 110);
        addFlash(rocker);
    }

    /**
     * Player velocity in pixels per second, written by operate and outControl and read by
     * Plane.act every frame.
     */
    private float deltaX;
    private float deltaY;

    private void initFlash() {
        // Template that is never added to the stage; each EnemyPlane builds its animation from it
        // through clone.
        xflEnemy1 = new XflActor("xfl/level25_diji.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 50, 46, 2);
        plane = new Plane();
        gpBulletMe = new Group();
        gpBulletEnemy = new Group();
        gpEnemy = new Group();
        DebugTimer.start("36 failed");
        // Lower-spec devices load the reduced failure animation.
        xflFailed = new XflActor(WarioGame.isPoor()?"xfl/level25_failed_mini.dat":"xfl/level25_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setSize(480,800);
        DebugTimer.end();
        xflSuccessful = new XflActor("xfl/level25_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setSize(480,800);
        imgFire = WSUtil.createImage("img_L23_xing");
        addFlash(imgFire);
        addFlash(plane);
        addFlash(gpBulletMe);
        addFlash(gpEnemy);
        addFlash(gpBulletEnemy);
        addFlash(xflFailed);
        addFlash(xflSuccessful);
    }


    @Override
    public void startGame() {
        super.startGame();
        // Config is read before spawning so addEnemy uses this difficulty's row count and speed,
        // and leftovers from a previous round are cleared first.
        initExcelParam();
        clearUI();
        addEnemy();
    }

    @Override
    protected void initAniUI() {
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        plane.setVisible(true);
        rocker.setVisible(true);
        imgFire.setVisible(false);
        plane.setPosition(planeX, planeY);
        plane.reset();
        // Zeroes the velocity so the plane does not keep drifting on the last stick input from a
        // previous round.
        outControl();
        rocker.reset();
    }

    private void clearUI() {
        // Group and list are emptied as pairs; emptying only one would leave hit tests running on
        // removed actors, or actors on screen that can never be hit.
        gpBulletMe.clearChildren();
        listBulletMe.clear();
        gpBulletEnemy.clearChildren();
        listBulletEnemy.clear();
        gpEnemy.clearChildren();
        listPlane.clear();
    }

    private void initExcelParam() {
        //初始化表格配置参数
        rowCount = (int) ImplicitRules.getBean().getFlyRow(GameManager.instance.getDifficulty());
        enemyV = ImplicitRules.getBean().getPushSpeed(GameManager.instance.getDifficulty());
    }

    @Override
    public void act(float delta) {
        // Actors move in super.act first, so collisions below use this frame's positions.
        super.act(delta);
        if (pause || isFailed || isSuccess) {
            return;
        }
        collisionDetect();

        // 仍有存活的敌机则继续
        for (EnemyPlane enemy : listPlane) {
            // Any living enemy ends the check for this frame; with an empty listPlane, for example
            // zero configured rows, the level succeeds at once.
            if (!enemy.isDead) return;
        }

        // Checked again because collisionDetect may have ended the level during this same frame.
        if (!isFailed && !isSuccess && !isEnd) {
            gameSuccess();
        }
    }


    @Override
    public void operate(float percentX, float percentY) {
        // The stick fraction scales the full speed, so percentX 0.5 moves the plane at 200 pixels
        // per second.
        deltaX = horizontalV * percentX;
        deltaY = verticalV * percentY;
    }

    @Override
    public void outControl() {
        deltaX = 0f;
        deltaY = 0f;
    }

    @Override
    protected void gameSuccess() {
        // Setting isSuccess stops the stage's act loop and the player's shooting; clearUI removes
        // all bullets and enemies still in flight.
        super.gameSuccess();
        plane.setVisible(false);
        rocker.setVisible(false);
        plane.setPosition(planeX, planeY);
        outControl();
        rocker.reset();// 结束游戏摇杆复位
        clearUI();
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);
        imgFire.setVisible(false);
        xflSuccessful.play();
        isSuccess = true;
        playSuccessSound();
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();
        plane.setVisible(false);
        rocker.setVisible(false);
        plane.setPosition(planeX, planeY);
        outControl();
        rocker.reset();// 结束游戏摇杆复位
        clearUI();
        xflFailed.setVisible(true);
        xflSuccessful.setVisible(false);
        imgFire.setVisible(false);
        xflFailed.play();
        isFailed = true;
        playFailedSound();
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first finger reaches the stage; later pointers are consumed so they cannot move
        // the stick.
        if (pointer > 0) {
            return true;
        }
        // touch is converted into stage coordinates before the base handler runs.
        getCamera().unproject(touch.set(screenX, screenY, 0f));

        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer > 0) {
            return true;
        }
        getCamera().unproject(touch.set(screenX, screenY, 0f));

        return super.touchDragged(screenX, screenY, pointer);
    }

    class Plane extends Group {
        /**
         * Outline of the player as x, y pairs in its unscaled local coordinates, with the first
         * point repeated at the end.
         */
        private float[] vertices = {12.0f, 64.0f, 13.0f, 50.0f, 55.0f, 49.0f, 58.0f, 33.0f, 41.0f, 19.0f, 75.0f, 13.0f, 110.0f, 18.0f, 92.0f, 34.0f, 95.0f, 49.0f, 137.0f, 49.0f, 136.0f, 66.0f, 104.0f, 84.0f, 98.0f, 105.0f, 75.0f, 116.0f, 51.0f, 105.0f, 45.0f, 82.0f, 12.0f, 64.0f};
        private Polygon polygon;
        private XflActor xflPlane = new XflActor("xfl/level25_feiji.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 72, 69, 2);
        private Image imgMaxHP;
        private Image imgCurHP;
        private float usedTime;
        private float maxHP;
        private float curHP;

        public Plane() {
            xflPlane.setSize(150f, 130f);
            xflPlane.play();
            // The extra 20 pixels of height leave room above the animation for the HP bar, which
            // sits flush with the top of the group.
            this.setSize(xflPlane.getWidth(), xflPlane.getHeight() + 20);
            this.setOrigin(this.getWidth() / 2, this.getHeight() / 2);
            imgMaxHP = WSUtil.createImage("img_L20_xuetiao");
            imgCurHP = WSUtil.createImage("img_L20_xuetiao2");
            imgMaxHP.setPosition(this.getWidth() / 2 - imgMaxHP.getWidth() / 2, this.getHeight() - imgMaxHP.getHeight());
            // Centres the current-HP bar on the full-HP frame; reset and hits change only its X
            // scale.
            imgCurHP.setPosition(imgMaxHP.getX() + imgMaxHP.getWidth() / 2 - imgCurHP.getWidth() / 2, imgMaxHP.getY() + imgMaxHP.getHeight() / 2 - imgCurHP.getHeight() / 2);
            addActor(xflPlane);
            addActor(imgMaxHP);
            addActor(imgCurHP);
            usedTime = 0;
            maxHP = 30;
            curHP = 30;
            setScale(scaleMe);
            // The polygon keeps local coordinates; updatePolygon gives it the actor's transform
            // each frame.
            polygon = new Polygon(vertices);
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            usedTime += delta;
            //控制战机范围
            if (getX() + deltaX * delta < -(1 - scaleMe) / 2 * getWidth()) {
                moveBy(-(1 - scaleMe) / 2 * getWidth() - getX(), 0);
            } else if (getX() + deltaX * delta > 480 - (1 - (1 - scaleMe) / 2) * getWidth()) {
                moveBy(480 - (1 - (1 - scaleMe) / 2) * getWidth() - getX(), 0);
            } else {
                moveBy(deltaX * delta, 0);
            }
            // Unlike horizontal motion, a step that would leave 0..800-height is dropped entirely
            // for that frame rather than clamped, and the unscaled height is used.
            if (getY() + deltaY * delta < 0 || getY() + deltaY * delta > 800 - getHeight()) {

            } else {
                moveBy(0, deltaY * delta);
            }

            // Fires every shootIntervalMe seconds (0.3). The timer resets only when a bullet is
            // actually fired.
            if (usedTime >= shootIntervalMe) {
                if (!isFailed && !isSuccess && !isEnd) {
                    addBulletMe();
                    usedTime = 0;
                }
            }
            // Refreshed after moving so this frame's hit tests see the new position.
            updatePolygon();
        }

        private void updatePolygon() {
            // Mirrors the actor's origin, rotation, scale and position so getTransformedVertices
            // and contains work in the same coordinates as bullets and enemies.
            polygon.setOrigin(this.getOriginX(), this.getOriginY());
            polygon.setRotation(this.getRotation());
            polygon.setScale(this.getScaleX(), this.getScaleY());
            polygon.setPosition(this.getX(), this.getY());
        }

        public void collisionDetect() {
            for (int i = 0; i < listBulletEnemy.size; i++) {
                BulletEnemy bullet = listBulletEnemy.get(i);
                // Tests only the bullet's bottom-left corner; each hit costs 10 of 30 HP, so the
                // third hit fails the level.
                if (collision(bullet.getX(), bullet.getY(), this.polygon)) {//子弹与战机发生碰撞
                    curHP -= 10;
                    imgCurHP.setScaleX(curHP / maxHP);
                    // The bullet leaves listBulletEnemy so it cannot hit again, but it stays in
                    // gpBulletEnemy.
                    // i steps back so the bullet moved into slot i is tested too.
                    listBulletEnemy.removeIndex(i--);
                    // gameFailed runs clearUI, which empties both lists, so this loop and the
                    // enemy loop below end immediately.
                    if (curHP <= 0) {//战机死亡,游戏失败
                        gameFailed();
                    }
                }
            }
            for (EnemyPlane enemyPlane : listPlane) {
                if (enemyPlane.isVisible() && !enemyPlane.isDead) {
                    // Only the enemy's outline vertices are tested inside the player polygon, not
                    // the player's vertices inside the enemy's.
                    if (collision(enemyPlane.polygon, this.polygon)) {//战机与敌机发生碰撞
                        gameFailed();
                    }
                }
            }
        }

        private void reset() {
            // Restores full HP and returns the bar to full width for a new round.
            maxHP = 30;
            curHP = 30;
            imgCurHP.setScaleX(curHP / maxHP);
        }
    }

    private void addBulletMe() {
        playShootSound();
        BulletMe bulletMe = new BulletMe();
        // Offsets are added to the unscaled box position, placing the bullet relative to the
        // plane's frame rather than its drawn size.
        bulletMe.setPosition(plane.getX() + 75, plane.getY() + 120);
        gpBulletMe.addActor(bulletMe);
        listBulletMe.add(bulletMe);
    }

    private void addBulletEnemy(float x, float y) {
        // A horizontal speed of 0 sends enemy bullets straight down.
        BulletEnemy bulletEnemy = new BulletEnemy(0);
        bulletEnemy.setPosition(x, y);
        gpBulletEnemy.addActor(bulletEnemy);
        listBulletEnemy.add(bulletEnemy);
    }

    private void addEnemy() {
        for (int i = 0; i < rowCount * 3; i++) {
            // Index i maps to row i / 3 and column i % 3; for example i = 4 gives row 1, column 1,
            // placed at x = 45 + 145 = 190, y = 950.
            int row = i / 3;//行
            int column = i % 3;//列
            // Enemies have no horizontal speed and descend at enemyV; rows from y = 750 upward
            // start partly or wholly above the 800-pixel stage and drift into view.
            EnemyPlane enemyPlane = new EnemyPlane(0, -enemyV, false, i);
            enemyPlane.setPosition(45 + column * (50 + 95), 750 + row * 200);
            gpEnemy.addActor(enemyPlane);
            listPlane.add(enemyPlane);
        }
    }

    class BulletMe extends Group {
        private Image bullet;
        /**
         * Player bullets rise at 300 pixels per second.
         */
        private float deltaY = 300;

        public BulletMe() {
            bullet = WSUtil.createImage("img_zidan_ziji");
            addActor(bullet);
            this.setSize(bullet.getWidth(), bullet.getHeight());
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            moveBy(0, deltaY * delta);
        }
    }

    class BulletEnemy extends Group {
        private Image bullet;
        private float deltaY = -300;
        private float deltaX;

        public BulletEnemy(float deltaX) {
            this.deltaX = deltaX;

            bullet = WSUtil.createImage("img_zidan_diren");
            addActor(bullet);
            this.setSize(bullet.getWidth(), bullet.getHeight());
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            moveBy(deltaX * delta, deltaY * delta);
        }
    }

    class EnemyPlane extends Group {
        /**
         * Enemy outline as x, y pairs in local coordinates, closed by repeating the first point.
         */
        private float[] vertices = {3.0f, 64.0f, 6.0f, 50.0f, 30.0f, 39.0f, 31.0f, 24.0f, 51.0f, 14.0f, 70.0f, 24.0f, 73.0f, 39.0f, 97.0f, 50.0f, 99.0f, 65.0f, 66.0f, 65.0f, 64.0f, 75.0f, 78.0f, 87.0f, 51.0f, 90.0f, 25.0f, 87.0f, 38.0f, 76.0f, 36.0f, 65.0f, 3.0f, 64.0f};
        private boolean isDifficult;
        private float deltaX;
        private float deltaY;
        private float usedTime;
        private float maxHP;
        private float curHP;
        private XflActor xflEnemy;
        private Image imgMaxHP;
        private Image imgCurHP;
        public Polygon polygon;
        private int index;
        private boolean isDead;

        public EnemyPlane(float deltaX, float deltaY, boolean isDifficult, int index) {
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            this.isDifficult = isDifficult;
            this.index = index;
            try {
                // Each enemy builds its own animation actor from the shared template.
                xflEnemy = xflEnemy1.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            xflEnemy.setSize(100, 100);
            xflEnemy.play();
            this.setSize(xflEnemy.getWidth(), xflEnemy.getHeight() + 20);
            imgMaxHP = WSUtil.createImage("img_L20_xuetiao");
            imgCurHP = WSUtil.createImage("img_L20_xuetiao2");
            imgMaxHP.setPosition(this.getWidth() / 2 - imgMaxHP.getWidth() / 2, this.getHeight() - imgMaxHP.getHeight());
            imgCurHP.setPosition(imgMaxHP.getX() + imgMaxHP.getWidth() / 2 - imgCurHP.getWidth() / 2, imgMaxHP.getY() + imgMaxHP.getHeight() / 2 - imgCurHP.getHeight() / 2);
            addActor(xflEnemy);
            addActor(imgMaxHP);
            addActor(imgCurHP);
            usedTime = 0;
            isDead = false;
            maxHP = 30;
            curHP = 30;
            polygon = new Polygon(vertices);
        }

        @Override
        public void act(float delta) {
            // Dead or hidden enemies neither move nor shoot, and are not checked against the
            // bottom edge.
            if(isDead) return;
            if (!isVisible()) return;
            super.act(delta);
            usedTime += delta;
            moveBy(deltaX * delta, deltaY * delta);
            if (usedTime >= shootIntervalEnemy) {
                // A non-shooter does not reset usedTime, so it fires on its first frame after
                // becoming a shooter.
                if (isShooter(this.index)) {
                    addBulletEnemy(this.getX() + 50, this.getY() + 8);
                    usedTime = 0;
                }
            }
            updatePolygon();

            // Reaching the bottom of the stage loses the level, once: a row reaches it together.
            if (getY() <= 0 && !isEnd) {
                gameFailed();
            }
        }

        private void updatePolygon() {
            polygon.setOrigin(this.getOriginX(), this.getOriginY());
            polygon.setRotation(this.getRotation());
            polygon.setScale(this.getScaleX(), this.getScaleY());
            polygon.setPosition(this.getX(), this.getY());
        }

        public void collisionDetect() {
            if(isDead) return;
            if (!isVisible()) return;
            for (BulletMe bullet : listBulletMe) {
                // Bullets hidden by an earlier hit stay in listBulletMe but are skipped here, so
                // each bullet damages at most one enemy.
                if(!bullet.isVisible()) continue;
                if (collision(bullet.getX(), bullet.getY(), this.polygon)) {
                    curHP -= 10;
                    // The exact comparison works because 30 minus three hits of 10 is exactly 0.
                    if (curHP == 0) {
                        isDead = true;
                        setVisible(false);
                        // A kill updates GameManager's count and the requirement display, then
                        // calls gameSuccess unless GameManager reports the level failed.
                        GameManager.instance.addCompleteNum();
                        playCrashSound();
                        updateRequireUI();
                        if(!GameManager.instance.isFailed()){
                            gameSuccess();
                        }
                    }
                    bullet.setVisible(false);
                    // One shared flash image is moved to the hit point and hidden again after 0.1
                    // seconds; simultaneous hits reuse the same image.
                    imgFire.setPosition(bullet.getX() - imgFire.getWidth() / 2, bullet.getY() - imgFire.getHeight() / 2);
                    imgFire.setVisible(true);
                    imgFire.addAction(Actions.sequence(Actions.delay(.1f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            imgFire.setVisible(false);
                        }
                    })));
                }
            }
            // Runs every check, not only on hits, so the bar always matches curHP.
            imgCurHP.setScaleX(curHP / maxHP);
        }
    }

    /**
     * 判断当前位置是否是射手
     */
    private boolean isShooter(int index) {
        if (listPlane.size == 0) {
            return false;
        }
        // Counts living enemies in the same column with a smaller index, which addEnemy places in
        // lower rows. Fewer than two means this enemy is among the two lowest living in its
        // column: with three rows, index 6 in column 0 waits while 0 and 3 live, and becomes a
        // shooter once either dies. This relies on list positions matching the indices set by
        // addEnemy.
        int count = 0;
        int i = index - 1;
        for (; i >= 0; i--) {
            if (i % 3 != index % 3) continue;
            if(listPlane.get(i).isDead) continue;
            count++;
        }
        if (count < 2) {
            return true;
        }
        return false;
    }

    private boolean collision(Polygon polygon1, Polygon polygon2) {
        // Reports contact only when some transformed vertex of the first polygon lies inside the
        // second.
        float[] vertices = polygon1.getTransformedVertices();
        for (int i = 0; i < vertices.length; i += 2) {
            if (polygon2.contains(vertices[i], vertices[i + 1])) {
                return true;
            }
        }
        return false;
    }

    private boolean collision(float x, float y, Polygon plane) {
        if (plane.contains(x, y)) {
            return true;
        }
        return false;
    }

    private void collisionDetect() {
        // Enemies are checked before the player; if a kill ends the level, clearUI leaves the
        // player check with empty lists.
        for (EnemyPlane enemyPlane : listPlane) {
            enemyPlane.collisionDetect();
        }
        plane.collisionDetect();
    }

    private void playCrashSound() {
        // Every sound call is skipped while Asset.sound is null.
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_bomb1.ogg");
        }
    }

    private void playShootSound() {
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_biu3.ogg");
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
    protected void playFailedSound() {
        super.playFailedSound();
        if (Asset.sound != null) {
            // After a 1.5 second pause, the shot sound loops for 1.5 seconds and then stops.
            addAction(Actions.sequence(Actions.delay(1.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            playShootLoop();
                        }
                    }),
                    Actions.delay(1.5f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            stopShootLoop();
                        }
                    })));
        }
    }

    private void playShootLoop() {
        if (Asset.sound != null) {
            Asset.sound.playSoundLoop("sound/fx_biu3.ogg");
        }
    }

    private void stopShootLoop() {
        if (Asset.sound != null) {
            Asset.sound.stopSound("sound/fx_biu3.ogg");
        }
    }

    @Override
    public void clearStage() {
        // Dropping the shared reference makes the next getInstance build and register a fresh
        // stage.
        super.clearStage();
        instance = null;
    }
}
