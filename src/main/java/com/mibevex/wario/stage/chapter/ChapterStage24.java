/*
 * Runs a pressing level in which the left button must be tapped exactly the required number of
 * times less one and then the right button must be pressed once. startGame reads the required
 * count from GameManager, and each accepted press records progress and refreshes the counter
 * display. One left press too many, a right press too early, or end() fails the level after a
 * short delay; the correct right press succeeds. act swaps in the correct-press animation once the
 * last counted press has finished playing.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;

public class ChapterStage24 extends GameStage {

    /**
     * Single shared stage; getInstance creates and registers it on demand and clearStage resets it
     * to null.
     */
    public static ChapterStage24 instance;

    private Group btnLeft;
    private Group btnRight;

    private XflActor xflPress;
    private XflActor xflPressError;
    private XflActor xflPressCorrect;
    private XflActor xflClock;

    /**
     * num is the required count from GameManager; curNum counts accepted presses; isLast marks
     * that the left presses are used up and act should switch animations.
     */
    private int num;
    private int curNum;
    private boolean isLast;

    private ChapterStage24(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    public static void initInstance(WSScreen screen, Viewport viewport){
        if(instance == null) {
            instance = new ChapterStage24(screen, viewport);
        }
    }

    public static ChapterStage24 getInstance(){
        if(instance == null){
            instance = new ChapterStage24(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private void init(){
        imgMain.setColor(Color.valueOf("6B645CFF"));
        // Captures whatever ChapterStage25.instance holds when this constructor runs.
        nextChapter = ChapterStage25.instance;

        initButton();
        initFlash();
    }

    private void initFlash() {
        xflPress = new XflActor("xfl/level14_an.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflPress.setSize(480,800);
        xflPressCorrect = new XflActor("xfl/level14_an3.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflPressCorrect.setSize(480,800);
        xflPressError = new XflActor("xfl/level14_an2.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflPressError.setSize(480,800);
        xflClock = new XflActor("xfl/level14_zhong.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflClock.setSize(480,800);

        xflSuccessful = new XflActor("xfl/level14_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setSize(480,800);
        xflFailed = new XflActor("xfl/level14_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setSize(480,800);

        // Plays the press animation five times faster, as it restarts on each left tap.
        xflPress.setSpeed(5);

        addFlash(xflSuccessful);
        addFlash(xflFailed);
        addFlash(xflClock);
        addFlash(xflPress);
        addFlash(xflPressCorrect);
        addFlash(xflPressError);
    }

    /**
     * The buttons are empty groups used only as touch areas over the left and right sides;
     * returning true claims the touch, and only the first pointer counts as a press.
     */
    private void initButton() {
        btnLeft = new Group();
        btnLeft.setSize(75,180);
        btnRight = new Group();
        btnRight.setSize(75,180);

        btnLeft.setPosition(50, 305);
        btnRight.setPosition(365, 305);

        addFlash(btnLeft);
        addFlash(btnRight);

        btnLeft.addListener(new ClickListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(pointer <= 0) {
                    pressLeft();
                }
                return true;
            }
        });

        btnRight.addListener(new ClickListener(){

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                if(pointer <= 0) {
                    pressRight();
                }
                return true;
            }
        });
    }

    /**
     * 左键：未到最后一次时计数，到最后一次后再按则失败
     */
    private void pressLeft() {
        playButtonSound();
        // Worked example with num 3: two left presses bring curNum to 1 and then 2, which equals
        // num - 1 and sets isLast; a third left press lands in the else branch and fails. With num
        // 1 the first left press already fails.
        if(curNum < num - 1){
            xflPress.play();
            ++curNum;
            GameManager.instance.addCompleteNum();
            updateRequireUI();
            if(curNum == num - 1){
                isLast = true;
            }
        }else{
            xflPress.setVisible(false);
            xflPressError.setVisible(true);
            xflPressCorrect.setVisible(false);
            xflPressError.play();
            gameFailed(0.6f);
        }
    }

    private void pressRight() {
        playButtonSound();
        xflPress.setVisible(false);
        xflPressError.setVisible(false);
        xflPressCorrect.setVisible(true);
        xflPressCorrect.play();
        // Succeeds only once curNum has reached num - 1; with num 3 a right press after one left
        // press fails, and after two it raises curNum to 3 and succeeds.
        if(curNum < num - 1) {
            gameFailed(0.2f);
        }else{
            ++curNum;
            GameManager.instance.addCompleteNum();
            updateRequireUI();
            gameSuccess();
        }
    }

    private void playButtonSound(){
        if(Asset.sound != null) {
            Asset.sound.playSound("sound/fx_trip_click.ogg");
        }
    }

    @Override
    protected void playFailedSound() {
        super.playFailedSound();
        if(Asset.sound != null) {
            Asset.sound.playSound("sound/fx_bomb.ogg");
        }
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        if(Asset.sound != null) {
            addAction(Actions.sequence(
                    Actions.delay(2.3f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_dida.ogg");
                        }
                    }),
                    Actions.delay(0.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_smile.ogg");
                        }
                    })
            ));
        }
    }

    /**
     * Counters are reset here at the start of each attempt, and the clock animation starts.
     */
    @Override
    public void startGame() {
        super.startGame();
        xflClock.play();
        curNum = 0;
        num = GameManager.instance.getRequireNum();
        isLast = false;
    }

    @Override
    public void end() {
        // Reaching the end without the correct right press counts as a failure.
        gameFailed(0.2f);
    }

    @Override
    protected void initAniUI() {
        xflClock.setVisible(true);

        xflPress.setVisible(true);
        xflPressCorrect.setVisible(false);
        xflPressError.setVisible(false);

        xflSuccessful.setVisible(false);
        xflFailed.setVisible(false);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // Runs once after the final left press finishes animating, and not after the level has
        // ended.
        if(isLast && xflPress.isXflFinished() && !isFailed && !isSuccess) {
            xflPress.setVisible(false);
            xflPressCorrect.setVisible(true);
            xflPressError.setVisible(false);
            isLast = false;
        }
    }

    /**
     * The success visuals are switched 0.2 seconds later through the Timer, and postRunnable runs
     * the switch on the application thread; isSuccess is set only then.
     */
    @Override
    protected void gameSuccess(){
        super.gameSuccess();
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        xflClock.setVisible(false);
                        xflPress.setVisible(false);
                        xflPressError.setVisible(false);
                        xflPressCorrect.setVisible(false);
                        xflFailed.setVisible(false);
                        xflSuccessful.setVisible(true);
                        xflSuccessful.play();
                        isSuccess = true;
                        playSuccessSound();
                    }
                });
            }
        }, 0.2f);
    }

    /**
     * The delay lets the press animation play before the failure animation replaces it: 0.6
     * seconds for an extra left press, 0.2 for an early right press or the end of time.
     */
    protected void gameFailed(float delay){
        super.gameFailed();
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                xflClock.setVisible(false);
                xflPress.setVisible(false);
                xflPressError.setVisible(false);
                xflPressCorrect.setVisible(false);
                xflFailed.setVisible(true);
                xflSuccessful.setVisible(false);
                xflFailed.play();
                isFailed = true;
                playFailedSound();
            }
        }, delay);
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
