/*
 * Runs a steering level in which a road with wall obstacles scrolls downward while the player
 * swings a runner left or right to avoid the walls. startGame reads the vertical speed for the
 * current difficulty and rebuilds the track from Track rows; initAniUI then resets the runner, the
 * scroll offset and the input state. Each act frame scrolls gpAll, moves and rotates the runner
 * from the input flags and leftover speeds, and tests the runner outline against each wall near
 * the runner. Touches on either half of the screen, or the left and right D-pad keys, set the
 * flags. A hit ends the level through gameFailed, and end() ends it through gameSuccess; both
 * clear the track.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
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
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.entity.TrackBean;
import config.com.doodle.wario.excel.parser.ImplicitRules;
import config.com.doodle.wario.excel.parser.Track;

public class ChapterStage23 extends GameStage {

    /**
     * Single shared stage; getInstance creates and registers it with the game screen on demand,
     * and clearStage resets it to null so the next call builds a fresh one.
     */
    public static ChapterStage23 instance;

    private Image btnLeft;
    private Image btnRight;
    private Group gpRun;
    private Polygon runPolygon;
    private XflActor xflRun;
    private XflActor xflQiang1;
    private XflActor xflQiang2;

    private Array<Image> listRoad = new Array<Image>();
    private Array<Group> listLong = new Array<Group>();
    private Array<Group> listShort = new Array<Group>();
    private Array<Polygon> listPolygonL = new Array<Polygon>();
    private Array<Polygon> listPolygonS = new Array<Polygon>();

    /**
     * Runner outline in the local coordinates of its 120 by 120 group, with the first point
     * repeated at the end; it is transformed each frame to follow gpRun.
     */
    private float[] verticesRun = { //120*120
            47,45,54,38,68,38,79,46,82,58,76,73,66,77,52,75,43,65,44,49,47,45};
    /**
     * Outline of a long wall in the local coordinates of its 31 by 116 group; the short wall
     * outline below is the same shape at height 62.
     */
    private float[] verticesLong = { //31*116
            0,0,20,0,20,116,0,116,0,0};
    private float[] verticesShort = { //31*62
            0,0,20,0,20,62,0,62,0,0};

    /**
     * Holds every track actor, so moving this one group scrolls the whole road and all walls
     * together.
     */
    private Group gpAll = new Group();

    //用户输入控制
    private boolean isLeft = false;
    private boolean isRight = false;

    /**
     * Pixels per second the track scrolls down; startGame overwrites the default with the
     * difficulty value from ImplicitRules.
     */
    private float verticalV = 100;   //竖直速度
    private float horizontalV = 200; //水平速度

    /**
     * Pixels per second squared taken off leftV or rightV once the direction is released; from 200
     * the speed reaches zero after about 0.31 s.
     */
    private float inertia = 650;     //惯性减速，停止晃动

    /**
     * Set to horizontalV on a press and only decayed after release; their difference also sets the
     * runner's tilt in updateDirection.
     */
    private float leftV;    //当前的左右速度
    private float rightV;

    /**
     * Runner start position, restored by initAniUI on each attempt.
     */
    private float runX = 180;
    private float runY = 110;

    private ChapterStage23(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    /**
     * Creates the stage without registering it with the screen, unlike getInstance.
     */
    public static void initInstance(WSScreen screen, Viewport viewport){
        if(instance == null) {
            instance = new ChapterStage23(screen, viewport);
        }
    }

    public static ChapterStage23 getInstance(){
        if(instance == null){
            instance = new ChapterStage23(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private void init() {
        imgMain.setColor(Color.valueOf("22211FFF"));
        // Captures whatever ChapterStage24.instance holds when this constructor runs; a later
        // assignment to that field is not picked up here.
        nextChapter = ChapterStage24.instance;

        initUI();
        initFlash();

        addFlash(gpAll);
    }

    private void initUI() {
        btnLeft = WSUtil.createImage("img_L13_jiantou");
        btnRight = WSUtil.createImage("img_L13_jiantou");

        btnLeft.setOrigin(btnLeft.getWidth()/2, btnLeft.getHeight()/2);
        // A negative x scale mirrors the shared arrow image so it points left; the origin set just
        // above keeps the flip centred in place.
        btnLeft.setScale(-3, 3); //镜像
        btnLeft.getColor().a = 0.2f;
        btnRight.setOrigin(btnRight.getWidth()/2, btnRight.getHeight()/2);
        btnRight.setScale(3);
        btnRight.getColor().a = 0.2f;

        btnLeft.setPosition(80, 350);
        btnRight.setPosition(360, 350);

        addFlash(btnLeft);
        addFlash(btnRight);
    }

    private void initFlash() {
        xflQiang1 = new XflActor("xfl/level13_qiang1.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 15, 58, 2);
        xflQiang2 = new XflActor("xfl/level13_qiang2.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 15, 31, 2);

        xflSuccessful = new XflActor("xfl/level13_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setSize(480,800);
        xflSuccessful.setPosition(0,0);
        xflFailed = new XflActor("xfl/level13_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setSize(480,800);
        xflFailed.setPosition(0,0);

        xflRun = new XflActor("xfl/level13_run.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 61, 63, 2);
        xflRun.setSize(120,120);
        xflRun.play();
        gpRun = new Group();
        gpRun.setSize(120,120);
        gpRun.addActor(xflRun);
        gpRun.setPosition(runX,runY);
        // Scaling is applied about the origin set on the next line, and updateDirection copies
        // this scale and origin to runPolygon so the collision outline matches what is drawn.
        gpRun.setScale(0.7f);
        gpRun.setOrigin(gpRun.getWidth()/2, gpRun.getHeight()/2);

        runPolygon = new Polygon(verticesRun);

        addFlash(gpRun);
        addFlash(xflSuccessful);
        addFlash(xflFailed);
    }

    /**
     * Clears first so restarting does not stack a second copy of the track; rows come from the
     * list for the current difficulty.
     */
    private void importTrack(){
        clearTrack();
        Array<TrackBean> list = Track.getInstance().getList(GameManager.instance.getDifficulty());
        for(TrackBean bean : list){
            addTrackItem(bean);
        }
    }

    /**
     * Picks the actor type from the row name; rows with any other name are skipped. Each wall
     * group is added to listLong or listShort together with a polygon at the same index in
     * listPolygonL or listPolygonS, which collisionDetect relies on.
     */
    private void addTrackItem(TrackBean bean){
        if(bean.getName().equals("img_L13_lu")){
            Image imgRoad = WSUtil.createImage(bean.getName());
            imgRoad.setOrigin(imgRoad.getWidth()/2, imgRoad.getHeight()/2);
            imgRoad.setPosition(bean.getX(), bean.getY());
            imgRoad.setRotation(bean.getRotation());
            listRoad.add(imgRoad);
            gpAll.addActor(imgRoad);

        }else if(bean.getName().equals("level13_qiang2")){
            try {
                // Each wall gets its own clone so its animation plays independently; if cloning
                // throws, neither the group nor its polygon is added, keeping the two lists the
                // same length.
                XflActor xflWall = xflQiang1.clone();
                xflWall.setSize(31,116);
                xflWall.play();
                Group gpWall = new Group();
                gpWall.setSize(31,116);
                gpWall.addActor(xflWall);

                gpWall.setOrigin(gpWall.getWidth() / 2, gpWall.getHeight() / 2);
                gpWall.setPosition(bean.getX(), bean.getY());
                gpWall.setRotation(bean.getRotation());
                listLong.add(gpWall);
                gpAll.addActor(gpWall);

                Polygon polygon = new Polygon(verticesLong);
                listPolygonL.add(polygon);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }else if(bean.getName().equals("level13_qiang3")){
            try {
                XflActor xflWall = xflQiang2.clone();
                xflWall.setSize(31,62);
                xflWall.play();
                Group gpWall = new Group();
                gpWall.setSize(31,62);
                gpWall.addActor(xflWall);

                gpWall.setOrigin(gpWall.getWidth() / 2, gpWall.getHeight() / 2);
                gpWall.setPosition(bean.getX(), bean.getY());
                gpWall.setRotation(bean.getRotation());
                listShort.add(gpWall);
                gpAll.addActor(gpWall);

                Polygon polygon = new Polygon(verticesShort);
                listPolygonS.add(polygon);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Removes all track actors and empties the wall and polygon lists together so their indexes
     * stay paired.
     */
    private void clearTrack(){
        gpAll.clearChildren();
        listRoad.clear();
        listLong.clear();
        listShort.clear();
        listPolygonL.clear();
        listPolygonS.clear();
    }

    /**
     * Speed is read before the track is built; initAniUI, which resets positions, is expected to
     * run through the base class.
     */
    @Override
    public void startGame() {
        super.startGame();
        initExcel();
        importTrack();
    }

    private void initExcel(){
        verticalV = ImplicitRules.getBean().getVerticalSpeed(GameManager.instance.getDifficulty());
    }

    @Override
    protected void initAniUI() {
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        xflRun.setVisible(true);
        gpAll.setVisible(true);
        btnLeft.setVisible(true);
        btnRight.setVisible(true);

        // On difficulty 3 the runner starts 50 pixels lower.
        if(GameManager.instance.getDifficulty() == 3){
            gpRun.setPosition(runX, runY - 50);
        }else{
            gpRun.setPosition(runX,runY);
        }
        // Undoes the scrolling from the previous attempt so the track starts at its authored
        // positions.
        gpAll.setY(0);
        isLeft = false;
        isRight = false;
        leftV = 0;
        rightV = 0;
        updateDirection();
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if(pause || isFailed || isSuccess){
            return;
        }
        // Scrolls down by speed times frame time, for example 100 px/s over a 0.016 s frame moves
        // the track 1.6 pixels.
        gpAll.moveBy(0, 0 - verticalV * delta);

        updateRun(delta);

        collisionDetect();
    }

    /**
     * While a direction is held the runner moves at the constant horizontalV; after release it
     * keeps drifting at the decaying leftV or rightV until that reaches zero. Both directions are
     * applied, so with both active the moves cancel.
     */
    private void updateRun(float delta){
        if(isLeft){
            gpRun.moveBy(0 - horizontalV * delta, 0);
        }else if(leftV > 0){
            // Speed is reduced before moving, so the last drift step never uses a negative speed;
            // once it would go negative it is clamped to zero and no move is made.
            leftV -= inertia * delta;
            if(leftV > 0){
                gpRun.moveBy(0 - leftV * delta, 0);
            }else{
                leftV = 0;
            }
        }
        if(isRight){
            gpRun.moveBy(horizontalV * delta, 0);
        }else if(rightV > 0){
            rightV -= inertia * delta;
            if(rightV > 0){
                gpRun.moveBy(rightV * delta, 0);
            }else{
                rightV = 0;
            }
        }
        updateDirection();
    }

    /**
     * Tilts the runner along its travel direction: atan2 of vertical speed against net sideways
     * speed, minus 45 degrees. With no sideways speed the angle is 90 and the rotation 45; with
     * rightV 200 and verticalV 100 the angle is about 26.6 and the rotation about -18.4.
     */
    private void updateDirection(){
        float v = (rightV-leftV);
        float rotation = MathUtils.atan2(verticalV, v) * MathUtils.radiansToDegrees;
        gpRun.setRotation(rotation - 45);
        // Copies every transform from gpRun so the polygon's transformed vertices sit where the
        // runner is drawn.
        runPolygon.setOrigin(gpRun.getOriginX(), gpRun.getOriginY());
        runPolygon.setRotation(gpRun.getRotation());
        runPolygon.setScale(gpRun.getScaleX(), gpRun.getScaleY());
        runPolygon.setPosition(gpRun.getX(), gpRun.getY());
    }

    /**
     * Only walls whose scrolled y lies between 0 and 300 are tested, which covers the band around
     * the runner start height and skips the rest. Each tested wall's polygon gets the group's
     * transform with the gpAll offset added to y, placing it in the same space as runPolygon.
     */
    private void collisionDetect(){
        {
            //最长障碍物的多边形
            for(int i = 0; i < listLong.size; ++i){
                Group gpWall = listLong.get(i);
                // The wall y plus gpAll y is the wall's scrolled position; the check is strict on
                // both ends, so a wall at exactly 0 or 300 is not tested.
                if(gpWall.getY() + gpAll.getY() > 0 && gpWall.getY() + gpAll.getY() < 300){
                    Polygon wall = listPolygonL.get(i);
                    wall.setOrigin(gpWall.getOriginX(), gpWall.getOriginY());
                    wall.setRotation(gpWall.getRotation());
                    wall.setScale(gpWall.getScaleX(), gpWall.getScaleY());
                    wall.setPosition(gpWall.getX(), gpWall.getY() + gpAll.getY());
                    //碰撞
                    if(collision(wall, runPolygon)){
                        gameFailed();
                    }
                }
            }
            //最短障碍物的多边形
            for(int i = 0; i < listShort.size; ++i){
                Group gpWall = listShort.get(i);
                if(gpWall.getY() + gpAll.getY() > 0 && gpWall.getY() + gpAll.getY() < 300){
                    Polygon wall = listPolygonS.get(i);
                    wall.setOrigin(gpWall.getOriginX(), gpWall.getOriginY());
                    wall.setRotation(gpWall.getRotation());
                    wall.setScale(gpWall.getScaleX(), gpWall.getScaleY());
                    wall.setPosition(gpWall.getX(), gpWall.getY() + gpAll.getY());
                    if(collision(wall, runPolygon)){
                        gameFailed();
                    }
                }
            }
        }
    }

    /**
     * Reports a hit only when a runner vertex lies inside the wall, so a wall corner poking into
     * the runner between its vertices is not detected. The runner's repeated closing point is
     * checked twice.
     */
    private boolean collision(Polygon wall, Polygon run){
        float[] vertices = run.getTransformedVertices();
        for(int i = 0; i < vertices.length; i+=2){
            if(wall.contains(vertices[i],vertices[i+1] )){
                return true;
            }
        }
        return false;
    }

    @Override
    public void end() {
        gameSuccess();
    }

    /**
     * Clears the track and hides play actors before showing the success animation; setting
     * isSuccess stops act from scrolling and testing further.
     */
    @Override
    protected void gameSuccess(){
        super.gameSuccess();
        clearTrack();
        xflRun.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);
        gpAll.setVisible(false);
        btnLeft.setVisible(false);
        btnRight.setVisible(false);
        xflSuccessful.play();
        isSuccess = true;
        playSuccessSound();
        stopRunSound();
    }

    @Override
    protected void gameFailed(){
        super.gameFailed();
        clearTrack();
        xflRun.setVisible(false);
        xflFailed.setVisible(true);
        xflSuccessful.setVisible(false);
        gpAll.setVisible(false);
        btnLeft.setVisible(false);
        btnRight.setVisible(false);
        xflFailed.play();
        isFailed = true;
        playFailedSound();
        stopRunSound();
    }

    @Override
    protected void playStartSound() {
        if(Asset.sound != null) {
            Asset.sound.playSoundLoop("sound/fx_road_run.ogg");
        }
    }

    private void stopRunSound(){
        if(Asset.sound != null) {
            Asset.sound.stopSound("sound/fx_road_run.ogg");
        }
    }

    @Override
    protected void playFailedSound() {
        super.playFailedSound();
        if(Asset.sound != null) {
            Asset.sound.playSound("sound/fx_lightzi2.ogg");
        }
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        if(Asset.sound != null) {
            // The extra sound is delayed 2.7 seconds after success through a stage action.
            addAction(Actions.sequence(
                    Actions.delay(2.7f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_onoff.ogg");
                        }
                    })
            ));
        }
    }

    /**
     * Only the first pointer steers; other pointers are consumed without reaching the base class.
     * The screen point is unprojected into world coordinates and x at or below 240, half the
     * 480-wide layout, selects left.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if(pointer > 0){
            return true;
        }
        getCamera().unproject(touch.set(screenX, screenY, 0));
        if(touch.x <= 240){
            isLeft = true;
            // Sets the full speed so that after release the inertia decay starts from horizontalV.
            leftV = horizontalV;
            btnLeft.getColor().a = 0.3f;
        }else{
            isRight = true;
            rightV = horizontalV;
            btnRight.getColor().a = 0.3f;
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(pointer > 0){
            return true;
        }
        // Uses the touch point stored by touchDown rather than the release position to decide
        // which side to let go.
        if(touch.x <= 240){
            isLeft = false;
            btnLeft.getColor().a = 0.1f;
        }else{
            isRight = false;
            btnRight.getColor().a = 0.1f;
        }
        return super.touchUp(screenX, screenY, pointer, button);
    }

    @Override
    public boolean keyDown(int keyCode) {
        // A direction key is ignored while the opposite direction is active, so only one key
        // steers at a time.
        if(keyCode == Input.Keys.DPAD_LEFT && !isRight){
            isLeft = true;
            leftV = horizontalV;
        }
        if(keyCode == Input.Keys.DPAD_RIGHT && !isLeft){
            isRight = true;
            rightV = horizontalV;
        }
        return super.keyDown(keyCode);
    }

    @Override
    public boolean keyUp(int keyCode) {
        // Releasing a key clears only the flag; the speed set on the press is left to decay in
        // updateRun.
        if(keyCode == Input.Keys.DPAD_LEFT){
            isLeft = false;
        }
        if(keyCode == Input.Keys.DPAD_RIGHT){
            isRight = false;
        }
        return super.keyUp(keyCode);
    }

    /**
     * Resetting the static field lets getInstance build and register a new stage later.
     */
    @Override
    public void clearStage() {
        super.clearStage();
        instance = null;
    }
}
