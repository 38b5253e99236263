/*
 * Runs a timed descent round in which a character group drops toward a platform on the sea while
 * wind pushes it sideways and birds fly up along curves. Each frame, act scrolls the background up
 * until it reaches zero and then lowers the character, applies the current wind, applies swipe
 * speed that decays, tilts the character and tests bird polygons against the character polygon.
 * startGame spreads the bird spawn times, which the TimeTrigger reports back through triggerEvent.
 * touchDown and touchUp record a swipe that updateMe consumes on the next frame. A bird hit ends
 * the round through a short flash and then gameFailed; otherwise end() judges success by whether
 * the character's centre lies over the platform.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.action.BezierMoveAction;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

import java.util.ArrayList;

public class ChapterStage34 extends GameStage {

    /**
     * Shared stage instance: initInstance builds it only when none exists, getInstance also
     * registers a newly built one with the game screen, and clearStage sets it back to null so the
     * next access builds a fresh stage.
     */
    public static ChapterStage34 instance;
    private ChapterStage34(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    public static void initInstance(WSScreen screen,Viewport viewport){
        if(instance == null){
            instance = new ChapterStage34(screen,viewport);
        }
    }

    public static ChapterStage34 getInstance(){
        if(instance == null){
            instance = new ChapterStage34(WarioGame.game.gameScreen,WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private Group gpAll = new Group();
    private Group gpWindL = new Group();
    private Group gpWindR = new Group();
    private Group gpMe = new Group();
    private Group gpBird = new Group();
    private Group gpVane = new Group();

    private Array<Group> listBird = new Array<Group>();
    private Array<Polygon> listPolygon = new Array<Polygon>();

    /**
     * Bird outline in the bird group's local coordinates; the last point repeats the first to
     * close the shape, so that corner is tested twice in collision.
     */
    private float[] verticesBird = new float[]{
            6, 42,
            22, 35,
            37, 31,
            85, 37,
            49, 51,
            23, 50,
            6, 42
    };
    /**
     * Character outline in gpMe's local coordinates, inside the 175x240 box that initFlash gives
     * the character clip.
     */
    private float[] verticesMe = new float[]{
            3, 173,
            32, 149,
            87, 145,
            142, 148,
            173, 173,
            156, 211,
            127, 233,
            88, 239,
            49, 231,
            16, 211
    };
    private XflActor xflBird1;
    private XflActor xflLeakage;
    private XflActor xflWind;// 风
    private XflActor xflMe;// 三胞胎
    private XflActor xflSun;
    private XflActor xflPlatform;
    private Image imgScaleplate;
    private Image imgVernier;
    private Image imgDirect;
    private Image imgSea;
    private Image imgBoom;

    private Vector3 touchUp = new Vector3();

    private WSRandom random = new WSRandom();

    private float maxWindSpeed;
    private float windSpeed;
    private int birdCount;

    /**
     * Descent speed in units per second; it drives the background scroll and the final drop, sets
     * the starting background offset in initAniUI and is the vertical term of the tilt angle.
     */
    private float verticalV = 100;// 竖直方向速度
    /**
     * Each swipe adds this to meV, and half of it is the speed below which the tilt is simply set
     * again without the sideways shift.
     */
    private float horizontalV = 100;// 水平方向风的速度
    private float meV;// 三胞胎在水平方向的速度
    /**
     * Deceleration of meV per second: one swipe of 100 decays to zero after 100 / 400 = 0.25 s.
     */
    private float inertia = 400;
    /**
     * Divides meV before atan2, which halves the tilt's horizontal term: meV 100 gives atan2(50,
     * 100), about 26.6 degrees.
     */
    private float coef = 2f;

    // 计时器，用来创建鸟
    private TimeTrigger trigger;
    // 时间点
    private float[] times;

    private float meX = 140;
    private float meY = 300;
    private boolean rotateOut;

    /**
     * Counts wind changes; updateWind makes a new change each time the timer's used time reaches
     * another multiple of 3 seconds.
     */
    private int indexWind;

    private float vaneX;
    private float vaneY;

    private Polygon mePolygon;

    // 鸟的飞行时间
    private float flyTime = 2.5f;

    /**
     * Minimum gap between two bird spawns.
     */
    private float guardTime = 0.5f;

    /**
     * Final stretch of the round in which no bird is scheduled.
     */
    private float lastTime = 4f;

    /**
     * Set by touchUp and cleared by updateMe, so a swipe is applied once, inside act.
     */
    private boolean dirty;

    private void init() {
        imgMain.setColor(Color.valueOf("BAFFFDFF"));
        nextChapter = ChapterStage35.instance;
        // initTrigger must run before startGame, because initTimes hands the spawn times to the
        // trigger.
        initWind();
        addFlash(gpBird);
        initTrigger();
        initFlash();
        initBackground();
    }

    private void initWind(){
        imgScaleplate = WSUtil.createImage("img_L19_wind1");
        imgVernier = WSUtil.createImage("img_L19_wind2");
        imgDirect = WSUtil.createImage("img_L19_wind3");

        // Vane width is arrow plus a 5 unit gap plus scale plate; vaneX centres the vernier on the
        // plate's midpoint, which stands for zero wind.
        gpVane.setSize(imgDirect.getWidth() + imgScaleplate.getWidth() + 5,imgDirect.getHeight());
        imgDirect.setPosition(0,0);
        imgScaleplate.setPosition(imgDirect.getWidth() + 5,gpVane.getHeight()/2 - imgScaleplate.getHeight()/2);
        vaneX = gpVane.getWidth() - imgScaleplate.getWidth()/2 - imgVernier.getWidth()/2;
        vaneY = gpVane.getHeight()/2 - imgVernier.getHeight()/2;
        imgVernier.setPosition(vaneX,vaneY);
        // Centring the origin lets setScaleX(-1) mirror the arrow in place when the wind turns
        // negative.
        imgDirect.setOrigin(imgDirect.getWidth()/2,imgDirect.getHeight()/2);

        gpVane.addActor(imgScaleplate);
        gpVane.addActor(imgVernier);
        gpVane.addActor(imgDirect);
        gpVane.setPosition(25,670);
        addFlash(gpVane);
    }

    // 创建时间触发器，给鸟提供触发事件
    private void initTrigger() {
        trigger = new TimeTrigger();
        trigger.setListener(this);
        addActor(trigger);
    }

    private void initFlash() {
        xflBird1 = new XflActor("xfl/level19_niao.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 44, 48, 2);
        xflWind = new XflActor("xfl/level19_feng.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 314, 101, 0);
        xflMe = new XflActor("xfl/level19_sanbin.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 86, 119, 2);
        xflMe.setSize(175,240);
        xflMe.play();
        xflFailed = new XflActor("xfl/level19_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),240,400, 0);
        xflFailed.setSize(480,800);
        xflSuccessful = new XflActor("xfl/level19_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),240,400, 0);
        xflSuccessful.setSize(480,800);
        xflSun = new XflActor("xfl/level18_sun.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),54,54, 2);
        xflSun.setSize(110,110);
        xflSun.setPosition(325,605);
        xflSun.play();
        xflLeakage = new XflActor("xfl/level19_louqi.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 17, 12, 2);
        xflLeakage.setSize(34,24);


        // Wind groups are 630x200 and centred on the 480x800 screen, giving x = (480 - 630) / 2 =
        // -75 and y = 300; gpWindR is mirrored about its centre so the same clip blows the other
        // way.
        gpWindL.setSize(630,200);
        gpWindL.setOrigin(gpWindL.getWidth()/2,gpWindL.getHeight()/2);
        gpWindL.setPosition((480 - gpWindL.getWidth()) / 2, (800 - gpWindL.getHeight()) / 2);
        gpWindR.setSize(630,200);
        gpWindR.setOrigin(gpWindR.getWidth()/2,gpWindR.getHeight()/2);
        gpWindR.setPosition((480 - gpWindR.getWidth()) / 2, (800 - gpWindR.getHeight()) / 2);
        gpWindR.setScaleX(-1);
        gpMe.setSize(xflMe.getWidth(),xflMe.getHeight());
        gpMe.addActor(xflMe);
        gpMe.setPosition(meX,meY);
        // Pivot for the character's tilt; collisionDetect copies it to mePolygon so the outline
        // turns about the same point.
        gpMe.setOrigin(87,190);
        imgBoom = WSUtil.createImage("img_L19_guang");
        // The impact flash sits centred on the top edge of the character group and stays hidden
        // until a hit.
        imgBoom.setPosition(gpMe.getWidth()/2 - imgBoom.getWidth()/2,gpMe.getHeight() - imgBoom.getHeight());
        gpMe.addActor(imgBoom);

        mePolygon = new Polygon(verticesMe);

        addFlash(xflLeakage);
        addFlash(gpWindL);
        addFlash(gpWindR);
        addFlash(gpMe);
        addFlash(xflFailed);
        addFlash(xflSuccessful);
        addFlash(xflSun);
    }

    // 创建背景
    private void initBackground() {
        imgSea = WSUtil.createImage("img_L19_shuimian");
        xflPlatform = new XflActor("xfl/level19_tai.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),57,25, 2);
        xflPlatform.setSize(115,50);
        xflPlatform.play();
        gpAll.addActor(imgSea);
        gpAll.addActor(xflPlatform);
        addFlash(gpAll);
    }

    private void initTimes() {
        // Difficulty 3 supplies the full-scale wind used to place the vernier; the current
        // difficulty supplies the actual wind strength and the bird count.
        maxWindSpeed = ImplicitRules.getBean().getWindSpeed(3);
        windSpeed = ImplicitRules.getBean().getWindSpeed(GameManager.instance.getDifficulty());
        birdCount = (int)ImplicitRules.getBean().getBirdCount(GameManager.instance.getDifficulty());

        // Time left to share out between birds. For example, duration 20, 5 birds: 20 - 4 - 4 *
        // 0.5 = 14 s.
        float remainTime = duration - lastTime - (birdCount - 1) * guardTime;

        float[] intervals = new float[birdCount];
        float total = 0;
        // Random weights are normalised so the intervals sum to remainTime; spawn i waits
        // intervals[i - 1] plus guardTime after spawn i - 1, so the last spawn lands no later than
        // duration - lastTime.
        for (int i = 0; i < birdCount; i++) {
            intervals[i] = random.nextFloat(0, 1);
            total += intervals[i];
        }
        for (int i = 0; i < birdCount; i++) {
            intervals[i] = intervals[i]/total * remainTime;
        }
        times = new float[birdCount];
        times[0] = 0;
        for (int i = 1; i < birdCount; ++i) {
            times[i] = times[i - 1] + intervals[i - 1] + guardTime;
        }

        // 初始化定时器
        trigger.setTimes(times);
        trigger.setDurationTime(duration);
    }

    @Override
    public void startGame() {
        super.startGame();
        // Birds left from the last round are removed before new spawn times are drawn and the
        // trigger starts.
        clearBird();
        initTimes();
        trigger.start();
    }

    @Override
    protected void initAniUI() {
        gpMe.setVisible(true);
        xflSun.setVisible(false);
        xflPlatform.setVisible(true);
        gpWindL.setVisible(true);
        gpWindR.setVisible(true);
        gpBird.setVisible(true);
        gpVane.setVisible(true);
        xflLeakage.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        imgBoom.setVisible(false);
        gpWindL.clearChildren();
        gpWindR.clearChildren();
        float distance = 20;
        // Background start offset: with verticalV 100 it begins at -100 * duration + 165, reaches
        // zero 1.65 s before duration ends, and the remaining 1.65 s lowers gpMe 165 units from
        // 300 to 135, which is distance above the platform's y of 115.
        gpAll.setPosition(0, -verticalV * duration + meY - 115 - distance);
        // Platform x from 30 to 330 keeps the 115 wide platform inside the 480 wide screen.
        xflPlatform.setPosition(random.nextFloat(30,330),115);
        resetUI();

        indexWind = 0;
        dirty = false;
    }

    private void resetUI(){
        gpMe.setPosition(meX,meY);
        gpMe.setRotation(0);
        meV = 0;
        imgDirect.setScaleX(1);
        imgVernier.setPosition(vaneX,vaneY);
    }

    // 清除鸟UI
    private void clearBird() {
        gpBird.clearChildren();
        listBird.clear();
        listPolygon.clear();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // super.act runs first, so queued actions such as the hit sequence keep running after the
        // round logic below stops.
        if (pause || isFailed || isSuccess || isEnd) {
            return;
        }

        //背景移动
        if(gpAll.getY() < 0){
            if(gpAll.getY() + verticalV * delta > 0){
                gpAll.moveBy(0,-gpAll.getY());
            }else {
                gpAll.moveBy(0,verticalV * delta);
            }
        }else {
            gpMe.moveBy(0,-verticalV * delta);
        }

        //风速度更新
        updateWind(delta);

        //三胞胎移动和旋转
        updateMe(delta);

        collisionDetect();
    }

    private void updateWind(float delta){
        // At index 0 the wind is set at once, and again at 3 s, 6 s and so on; each change may
        // flip the sign but keeps the strength. The vernier sits at the plate's right end for
        // +maxWindSpeed, its left end for -maxWindSpeed and its centre for zero.
        if(timer.getUsedTime() >= indexWind * 3){
            if(random.nextInt(1,100) > 50){
                windSpeed = -windSpeed;
            }
            indexWind ++;
            if(windSpeed < 0){
                imgDirect.setScaleX(-1);
            }else {
                imgDirect.setScaleX(1);
            }
            imgVernier.setX(gpVane.getWidth() - imgScaleplate.getWidth()/2 * (1 - windSpeed/maxWindSpeed) - imgVernier.getWidth()/2);
        }

        // 由于风的作用，三胞胎在水平方向发生位移
        if(windSpeed > 0){
            if(gpMe.getX() + windSpeed * delta > 480 - gpMe.getWidth()){
                gpMe.moveBy(480 - gpMe.getWidth() - gpMe.getX(),0);
            }else {
                gpMe.moveBy(windSpeed * delta,0);
            }
        }
        if(windSpeed < 0){
            if(gpMe.getX() + windSpeed * delta < 0){
                gpMe.moveBy(0 - gpMe.getX(),0);
            }else {
                gpMe.moveBy(windSpeed * delta,0);
            }
        }

    }

    private void updateMe(float delta){
        if(dirty){
            // A swipe whose release lies right of its press passes true, which adds positive
            // speed; rotateOut becomes false so the new tilt also shifts the character sideways.
            addWind(touchUp.x > touch.x);
            // 准备还原三胞胎的角度
            rotateOut = false;
            dirty = false;
        }

        // 当三胞胎的水平速度在一定范围内，准备还原角度
        if(meV > -horizontalV / 2 && meV < horizontalV / 2){
            rotateOut = true;
        }

        // 水平方向的运动
        if(meV > 0){
            meV -= inertia * delta;
            if(meV < 0){
                meV = 0;
            }
            if(gpMe.getX() + meV * delta > 480 - gpMe.getWidth()){
                gpMe.moveBy(480 - gpMe.getWidth() - gpMe.getX(),0);
            }else {
                gpMe.moveBy(meV * delta,0);
            }
        }
        if(meV < 0){
            meV += inertia * delta;
            if(meV > 0){
                meV = 0;
            }
            if(gpMe.getX() + meV * delta < 0){
                gpMe.moveBy(0 - gpMe.getX(),0);
            }else {
                gpMe.moveBy(meV * delta,0);
            }
        }
        updateDirection();
    }

    private void updateDirection(){
        // Tilt grows with sideways speed and is applied negated, so positive speed tilts the group
        // clockwise.
        float rotation = MathUtils.atan2(meV / coef, verticalV) * MathUtils.radDeg;
        if(rotateOut){
            gpMe.setRotation(-rotation);
        }else {
            // 按角度变化调整三胞胎的水平位置
            float deltaX = (float)Math.abs(Math.tan(-rotation * MathUtils.PI / 180) - Math.tan(gpMe.getRotation() * MathUtils.PI / 180)) * 125;
            if (-rotation > 0) {
                gpMe.moveBy(-deltaX, 0);
            } else {
                gpMe.moveBy(deltaX, 0);
            }
            gpMe.setRotation(-rotation);
        }

    }

    private void collisionDetect(){
        // mePolygon copies gpMe's origin, rotation, scale and position each frame, so its
        // transformed vertices line up with the drawn character.
        mePolygon.setOrigin(gpMe.getOriginX(),gpMe.getOriginY());
        mePolygon.setRotation(gpMe.getRotation());
        mePolygon.setScale(gpMe.getScaleX(),gpMe.getScaleY());
        mePolygon.setPosition(gpMe.getX(),gpMe.getY());

        for(int i = 0; i < listBird.size; i ++){
            Group bird = listBird.get(i);
            // Birds at y 650 or higher are not tested.
            if(bird.getY() >= 650){
                continue;
            }

            Polygon birdPolygon = listPolygon.get(i);

            birdPolygon.setOrigin(bird.getOriginX(),bird.getOriginY());
            birdPolygon.setRotation(bird.getRotation());
            birdPolygon.setScale(bird.getScaleX(),bird.getScaleY());
            birdPolygon.setPosition(bird.getX(),bird.getY());

            if(collision(birdPolygon,mePolygon)){
                // isEnd stops round logic and bird spawns; the flash shows for 0.5 s and
                // gameFailed follows 0.5 s later.
                isEnd = true;
                imgBoom.setVisible(true);
                playPiaSound();
                addAction(Actions.sequence(Actions.delay(0.5f), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        imgBoom.setVisible(false);
                    }
                }),Actions.delay(0.5f),Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        gameFailed();
                    }
                })));
                // One hit is enough; a second bird in this frame would queue the failure again.
                break;
            }
        }
    }

    private boolean collision(Polygon bird,Polygon me){
        // A hit is counted only when some bird corner lies inside the character outline.
        float[] vertices = bird.getTransformedVertices();
        for(int i = 0; i < vertices.length; i += 2){
            if(me.contains(vertices[i],vertices[i + 1])){
                return true;
            }
        }
        return false;
    }

    /**
     * A true argument adds horizontalV to meV while x is under 480 - width + 30, so rapid swipes
     * stack: two give 200. Each accepted swipe adds one more wind clip to its group, emptied by
     * initAniUI, gameSuccess and gameFailed.
     */
    private void addWind(boolean isLeft){
        playWindSound();
        if(isLeft){
            if(gpMe.getX() < 480 - gpMe.getWidth() + 30){
                meV += horizontalV;
                try {
                    XflActor xflWindL = xflWind.clone();
                    xflWindL.setSize(630,200);
                    xflWindL.play();
                    gpWindL.addActor(xflWindL);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }else {
            if(gpMe.getX() > -30){
                meV -= horizontalV;
                try {
                    XflActor xflWindR = xflWind.clone();
                    xflWindR.setSize(630,200);
                    xflWindR.play();
                    gpWindR.addActor(xflWindR);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void playWindSound(){
        if(Asset.sound != null){
            Asset.sound.playSound("sound/fx_wind_huhu.ogg");
        }
    }

    private void playPiaSound(){
        if(Asset.sound != null){
            Asset.sound.playSound("sound/fx_pia.ogg");
        }
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        if(Asset.sound != null){
            // The smile sound plays 2.9 s after the success sound, and only when a sound system
            // exists.
            addAction(Actions.sequence(Actions.delay(2.9f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_smile.ogg");
                }
            })));
        }
    }

    @Override
    public void triggerEvent() {
        // Spawn events that arrive after the round has ended add no bird.
        if (isFailed || isSuccess || isEnd) {
            return;
        }

        addBird();
    }

    private void addBird() {
        try {
            XflActor xflBird = xflBird1.clone();
            xflBird.setSize(90,90);
            xflBird.play();
            Group bird = new Group();
            bird.setSize(90,90);
            bird.addActor(xflBird);
            gpBird.addActor(bird);
            listBird.add(bird);

            // Each bird gets its own polygon at the same index as its group, which collisionDetect
            // relies on to pair them.
            Polygon polygonBird = new Polygon(verticesBird);
            listPolygon.add(polygonBird);

            ArrayList<Vector2> points = new ArrayList<Vector2>();
            // Direction 1 starts the bird at the bottom left, mirrored vertically; otherwise it
            // starts at the bottom right. Its path then runs through a point at y 150 to an end
            // point at y 900, above the 800 high screen, in flyTime seconds.
            int direction = random.nextInt(1, 2);
            if (direction == 1) {
                bird.setPosition(0,0);
                bird.setScaleY(-1);
            } else {
                bird.setPosition(480,0);
            }
            points.add(new Vector2(random.nextFloat(100,350),150));
            points.add(new Vector2(random.nextFloat(50,430),900));
            BezierMoveAction bezierMoveAction = new BezierMoveAction();
            bezierMoveAction.setBezierPoints(points);
            bezierMoveAction.setDuration(flyTime);
            bezierMoveAction.setShowDirection(true);
            bezierMoveAction.setInitialRotate(180);
            bird.addAction(bezierMoveAction);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void gameSuccess() {
        super.gameSuccess();
        // Birds are removed and the character is reset before the play elements are hidden;
        // isSuccess is set only after super.gameSuccess returns.
        clearBird();
        resetUI();
        gpMe.setVisible(false);
        xflSun.setVisible(true);
        xflPlatform.setVisible(false);
        gpWindL.setVisible(false);
        gpWindR.setVisible(false);
        gpBird.setVisible(false);
        gpVane.setVisible(false);
        xflLeakage.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);
        gpWindL.clearChildren();
        gpWindR.clearChildren();
        xflSuccessful.play();
        isSuccess = true;
        playSuccessSound();
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();
        clearBird();
        resetUI();
        gpMe.setVisible(false);
        xflSun.setVisible(false);
        xflPlatform.setVisible(false);
        gpWindL.setVisible(false);
        gpWindR.setVisible(false);
        gpBird.setVisible(false);
        gpVane.setVisible(false);
        xflLeakage.setVisible(false);
        xflFailed.setVisible(true);
        xflSuccessful.setVisible(false);
        gpWindL.clearChildren();
        gpWindR.clearChildren();
        xflFailed.play();
        isFailed = true;
        playFailedSound();
    }

    @Override
    public void end() {
        // Success needs the character group's centre within 10 units of the platform: with the
        // platform at x 200 and width 115, the centre must lie between 190 and 325.
        float x = gpMe.getX() + gpMe.getWidth() / 2;
        if (x > xflPlatform.getX() - 10 && x < xflPlatform.getX() + xflPlatform.getWidth() + 10) {
            gameSuccess();
        } else {
            gameFailed();
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer counts; any others are consumed without effect.
        if (pointer > 0) {
            return true;
        }

        // The press point is kept in stage coordinates for touchUp to compare.
        getCamera().unproject(touch.set(screenX, screenY, 0));
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer > 0) {
            return true;
        }

        getCamera().unproject(touchUp.set(screenX, screenY, 0));

        // Only a horizontal move longer than 50 units counts as a swipe; vertical movement is
        // ignored.
        if(Math.abs(touchUp.x - touch.x) > 50){
            dirty = true;
        }

        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public void clearStage() {
        super.clearStage();
        instance = null;
    }
}
