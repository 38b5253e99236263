/*
 * A tap-timing mini-game. initTimes builds a list of spawn times and hands them to a TimeTrigger,
 * which calls triggerEvent, and each call takes a pooled Enemy that runs left from x=480. Tapping
 * the button starts a swing. The stage-level fields isHit and usedTime are shared with every
 * Enemy, which checks them each frame to detect a hit inside a narrow time and position window.
 * act ends each swing and subtracts an item if nothing was hit. A hit sets isEnd, and success
 * fires once the flying-enemy animation finishes. One instance lives at a time: getInstance
 * creates and registers it, and clearStage drops it.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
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
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ChapterStage22 extends GameStage {
    /**
     * Singleton slot. clearStage sets it back to null, so the next getInstance builds and
     * registers a fresh stage.
     */
    public static ChapterStage22 instance;
    private Group groupUI = new Group();
    private Group gpGrass = new Group();
    private Image imgGrassL, imgGrassR;
    private Image imgSoil;
    private Group gpEnemy = new Group();
    private Array<Enemy> enemies = new Array<Enemy>();
    private XflActor xflEnemy1;
    private XflActor xflButton, xflMe;
    private XflActor xflFly;

    private float enemySpeed;
    private int enemyCount;
    /**
     * Besides returning the enemy to the pool, free detaches it from its parent and drops it from
     * the enemies list.
     */
    private Pool<Enemy> pool = new Pool<Enemy>() {
        @Override
        protected Enemy newObject() {
            return new Enemy();
        }

        @Override
        public void free(Enemy object) {
            super.free(object);
            object.remove();
            for (int i = 0; i < enemies.size; i++) {
                if (enemies.get(i) == object){
                    enemies.removeIndex(i);
                }
            }
        }
    };

    /**
     * Minimum gap in seconds between two spawns. act also uses it to time the swing: the swing can
     * end once usedTime exceeds guardTime - 0.1, i.e. 0.2 s.
     */
    private float guardTime = 0.3f;
    /**
     * True from a tap until the swing is wrapped up in act. While true, further taps are ignored.
     */
    private boolean dirty;
    /**
     * Seconds since the last tap. Enemy.act reads it for its 0.08–0.12 s hit window.
     */
    private float usedTime;
    private boolean isHit;
    /**
     * Set by an Enemy when the current swing hits it. act reads it when the swing ends to decide
     * whether to subtract an item.
     */
    private boolean hitTarget;
    private TimeTrigger trigger;
    private float[] times;
    private WSRandom random;
    private boolean isEnd;
    /**
     * Seconds an enemy needs to cover 480 units at enemySpeed. It is reserved at the end of the
     * round so the last spawn can still cross.
     */
    private float lastTime;

    private ChapterStage22(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    /**
     * Creates the stage only if none exists. Unlike getInstance, it does not add the stage to the
     * game screen.
     */
    public static void initInstance(WSScreen screen, Viewport viewport){
        if (instance == null){
            instance = new ChapterStage22(screen, viewport);
        }
    }

    public static ChapterStage22 getInstance(){
        if (instance == null){
            instance = new ChapterStage22(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private void init(){
        imgMain.setColor(Color.valueOf("A0FEFEFF"));

        random = new WSRandom();

        nextChapter = ChapterStage23.instance;

        initTrigger();
        initGrass();
        initEnemy();

        initFlash();

        initUI();
    }

    private void initTrigger(){
        trigger = new TimeTrigger();
        trigger.setListener(this);
        addActor(trigger);
    }

    private void initGrass(){
        imgGrassL = WSUtil.createImage("img_L12_grass2");
        imgGrassR = WSUtil.createImage("img_L12_grass1");

        imgGrassL.setPosition(0, 445);
        imgGrassR.setPosition(305, 445);

        gpGrass.addActor(imgGrassL);
        gpGrass.addActor(imgGrassR);

        addFlash(gpGrass);
    }

    private void initEnemy(){
        gpEnemy.setPosition(0, 480);

        addFlash(gpEnemy);
    }

    private void initFlash(){
        xflEnemy1 = new XflActor("xfl/level12_run2.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 82, 100, 2);

        xflButton = new XflActor("xfl/level12_anniu.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 54, 55, 0);
        xflButton.setPosition(365,145);
        xflButton.setSize(110, 110);

        xflMe = new XflActor("xfl/level12_juese.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflMe.setPosition(0, 0);
        xflMe.setSize(480, 800);

        xflFailed = new XflActor("xfl/level12_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setPosition(0, 0);
        xflFailed.setSize(480, 800);
        xflSuccessful = new XflActor("xfl/level12_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setPosition(0, 0);
        xflSuccessful.setSize(480, 800);

        xflFly = new XflActor("xfl/level12_difei.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 130, 135, 0);
        xflFly.setPosition(170f, 480f);
        xflFly.setSize(260, 270);

        xflMe.setSpeed(2f);//动画倍速
        addFlash(xflFailed);
        addFlash(xflSuccessful);
        addFlash(xflButton);
        addFlash(xflMe);
        addFlash(xflFly);

        // Only the first pointer starts a swing, and only when no swing is already running. It
        // restarts both animations and opens a new hit window by zeroing usedTime and setting
        // isHit.
        xflButton.addListener(new ClickListener(){
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                boolean handled = true;
                if (pointer <= 0 && !dirty) {
                    xflButton.play();
                    xflMe.play();
                    dirty = true;
                    usedTime = 0;
                    isHit = true;
                    hitTarget = false;
                    handled = super.touchDown(event, x, y, pointer, button);
                }
                return handled;
            }
        });
    }

    private void initUI(){
        imgSoil = WSUtil.createImage("img_L12_di1");

        imgSoil.setPosition(0, 0);

        groupUI.addActor(imgSoil);

        addFlash(groupUI);
    }

    /**
     * Spreads spawns at random over the round. Example: duration 5, speed 240, count 3 gives
     * lastTime 2 and remainTime 5-2-0.6=2.4. Weights 0.2, 0.5, 0.3 scale to intervals 0.48, 1.2,
     * 0.72, giving times 0, 0.78, 2.28. The last interval is never used.
     */
    private void initTimes(){
        enemySpeed = ImplicitRules.getBean().getEnemySpeed(GameManager.instance.getDifficulty());
        enemyCount = (int) ImplicitRules.getBean().getEnemyCount(GameManager.instance.getDifficulty());

        lastTime = 480 / enemySpeed;//敌人全部出现后，最后的动画时间
        float remainTime = duration - lastTime - (enemyCount - 1) * guardTime;//减去最后的动画时间，和间隔时间后，留出来敌人出现的间隔时间
        float[] intervals = new float[enemyCount];
        float total = 0;
        for (int i = 0; i < enemyCount; i++){
            intervals[i] = random.nextFloat(0, 1);
            total += intervals[i];
        }
        for (int i = 0; i < enemyCount; i++){
            intervals[i] = intervals[i] / total * remainTime;
        }

        times = new float[enemyCount];
        // Assumes enemyCount is at least one.
        times[0] = 0;
        for (int i = 1; i < times.length; i++){
            times[i] = times[i - 1] + intervals[i - 1] + guardTime;
        }

        trigger.setTimes(times);
        trigger.setDurationTime(duration);
    }

    /**
     * initTimes must run before trigger.start so the trigger fires on this round's times.
     * clearEnemy removes enemies left from a previous round.
     */
    @Override
    public void startGame() {
        super.startGame();
        initTimes();
        clearEnemy();
        usedTime = 0;
        trigger.start();
        isEnd = false;
    }

    @Override
    protected void initAniUI() {
        imgMain.setColor(Color.valueOf("A0FEFEFF"));

        groupUI.setVisible(true);
        gpGrass.setVisible(true);
        gpEnemy.setVisible(true);
        xflMe.setVisible(true);
        xflFly.setVisible(false);
        xflButton.setVisible(true);
        xflSuccessful.setVisible(false);
        xflFailed.setVisible(false);
    }

    /**
     * Shows the failure animation over the grass and button, and hides the character, enemies and
     * flying enemy.
     */
    @Override
    protected void gameFailed() {
        super.gameFailed();

        clearEnemy();

        groupUI.setVisible(true);
        gpGrass.setVisible(true);
        gpEnemy.setVisible(false);
        xflButton.setVisible(true);
        xflMe.setVisible(false);
        xflFly.setVisible(false);

        xflSuccessful.setVisible(false);
        xflFailed.setVisible(true);

        xflFailed.play();

        isFailed = true;
        playFailedSound();
    }

    /**
     * Darkens the background and hides every gameplay element, leaving only the success animation.
     */
    @Override
    protected void gameSuccess() {
        super.gameSuccess();

        clearEnemy();

        imgMain.setColor(Color.valueOf("534C44FF"));

        groupUI.setVisible(false);
        gpGrass.setVisible(false);
        gpEnemy.setVisible(false);
        xflMe.setVisible(false);
        xflFly.setVisible(false);
        xflButton.setVisible(false);

        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);

        xflSuccessful.play();

        isSuccess = true;
        isEnd = false;

        playSuccessSound();
    }

    /**
     * Nothing here runs while paused, so swings and the success check freeze too.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        if (!pause){
            // A hit starts xflFly. Success waits for it to finish, so the flying animation always
            // plays out first.
            if (xflFly.isXflFinished()){
                xflFly.setVisible(false);

                if (isEnd){
                    gameSuccess();
                }
            }

            if (dirty){
                // When the character animation ends, isHit turns false and closes the hit window
                // even if the swing is not yet wrapped up.
                if (xflMe.isXflFinished()){
                    xflMe.init();
                    isHit = false;
                }
                usedTime += delta;
                // The swing ends only when at least 0.2 s have passed and the button animation has
                // finished. Then dirty clears and taps are accepted again.
                if (usedTime > guardTime - 0.1){
                    if (xflButton.isXflFinished()){
                        xflButton.init();
                        xflMe.init();
                        dirty = false;

                        if (!hitTarget){
                            // 没有拍打到需要扣除
                            CollectAnimationLayer.instance.subtractItem(new Vector2(220, 490), new Vector2(300, 650), iconString, 1);
                            GameManager.instance.delCompleteNum();
                            updateRequireUI();
                        }
                    }
                }
            }
        }
    }

    /**
     * Called by the TimeTrigger at each entry of times set in initTimes.
     */
    @Override
    public void triggerEvent() {
        addEnemy();
    }

    /**
     * The enemy starts at the right edge inside gpEnemy, whose y is 480. reset gives it the
     * current enemySpeed.
     */
    private void addEnemy(){
        Enemy enemy = pool.obtain();
        enemy.reset();
        enemy.setPosition(480, 0);
        gpEnemy.addActor(enemy);
        enemies.add(enemy);
    }

    /**
     * Detaches every enemy first. Each one is then returned to the pool for reuse by addEnemy.
     */
    private void clearEnemy(){
        gpEnemy.clearChildren();
        for (Enemy enemy : enemies){
            pool.free(enemy);
        }
        enemies.clear();
    }

    /**
     * Counts the hit and refreshes the requirement display. The round is marked for success only
     * if GameManager does not report failure.
     */
    private void hitEnemy(){
        GameManager.instance.addCompleteNum();
        playHitSound();
        updateRequireUI();

        if (!GameManager.instance.isFailed()){
            isEnd = true;
        }
    }

    private void playHitSound(){
        if (Asset.sound != null){
            Asset.sound.playSound("sound/fx_enemy_fly.ogg");
        }
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        if (Asset.sound != null){
            Asset.sound.playSound("sound/fx_humanfall.ogg");
        }
    }

    @Override
    public void clearStage() {
        super.clearStage();
        instance = null;
    }

    /**
     * One running enemy. It moves itself and does its own hit test against the stage's swing
     * state.
     */
    class Enemy extends Group implements Pool.Poolable{
        public boolean isDead;
        public float v;

        public XflActor xflEnemy;

        public Enemy(){
            try {
                // Each pooled enemy gets its own copy of the template animation, so the copies
                // play independently.
                xflEnemy = xflEnemy1.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            xflEnemy.setSize(165, 200);
            xflEnemy.setPosition(0, -45);
            addActor(xflEnemy);

            // The group takes the sprite's 165x200 size. The sprite sits 45 units lower inside it.
            setSize(xflEnemy.getWidth(), xflEnemy.getHeight());

            setOrigin(getWidth() / 2, getHeight() / 2);

            xflEnemy.play();

            isDead = false;
        }

        @Override
        public void act(float delta) {
            super.act(delta);

            // Movement and hit tests stop once this enemy is dead or the round has ended either
            // way.
            if (!isDead && !isFailed && !isSuccess){
                moveBy(-v * delta, 0);
                // 碰撞检测
                if (isHit && usedTime > 0.08 && usedTime < 0.12 && getX() > 110 && getX() < 260){
                    // Marking the enemy dead stops further moves and tests, so one enemy scores at
                    // most once until reset.
                    isDead = true;
                    hitTarget = true;
                    CollectAnimationLayer.instance.addItem(new Vector2(220, 490), new Vector2(300, 650), iconString, 1);
                    xflFly.setVisible(true);
                    xflFly.play();
                    setVisible(false);
                    hitEnemy();
                }
            }

        }


        /**
         * Makes a reused enemy alive and visible again. It reads enemySpeed at this moment, so it
         * picks up the value set by the latest initTimes.
         */
        @Override
        public void reset() {
            isDead = false;
            setVisible(true);
            v = enemySpeed;
            clearActions();
        }
    }
}
