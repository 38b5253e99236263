/*
 * Runs a timed reflex stage in which, at a fixed interval, an aim marker flies in from one of six
 * off-screen slots to its target, then a knife appears there and the player must swipe
 * horizontally across the matching height band before a short grace period runs out. The time
 * trigger calls triggerEvent to start each round, act advances the round clock and decides knife
 * appearance and failure, and the touch handlers turn a press plus a long enough drag into a cut
 * that closes the round. The fields curIndex, isStart, isFly, isDown and usedTime are shared by
 * these paths and hold the current round's state. Reaching end() counts as success; a missed round
 * leads to gameFailed, and each outcome hides the play actors and plays its own animation and
 * sound sequence.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.TimeTrigger;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ChapterStage32 extends GameStage{
    /**
     * Single shared stage; clearStage sets it back to null so the next getInstance builds a fresh
     * one.
     */
    public static ChapterStage32 instance;

    /**
     * Full-screen overlay shown for 0.3 seconds between a miss and the failure animation.
     */
    private Image imgIntervalBlack;
    private Knife knife;
    private XflActor xflAimPoint;

    private XflActor xflLeftUp;
    private XflActor xflLeftMid;
    private XflActor xflLeftDown;
    private XflActor xflRightUp;
    private XflActor xflRightMid;
    private XflActor xflRightDown;
    /**
     * Cut animations indexed by curIndex. Even indices hold the right-hand clips and odd indices
     * the left-hand clips, matching the knife's side in act.
     */
    private Array<XflActor> listFlash = new Array<>();

    private int curIndex = 0; // 0 1 2 3 4 5分别是，左上 右上 左中 右中 左下 右下
    private boolean isFly = false;
    private boolean isStart = false;
    /**
     * Set only when a press lands inside the current height band. Drags are ignored until it is
     * set, and touchUp clears it.
     */
    private boolean isDown = false; //刀对准后按下
    /**
     * Seconds since the aim marker started flying. It is reset to zero 0.3 seconds into each round
     * and compared against flyTime in act.
     */
    private float usedTime = 0;
    private float startX;
    private float startY;
    private WSRandom random = new WSRandom();
    /**
     * Where the aim marker stops and where the knife is placed, one entry per curIndex.
     */
    private Vector2[] targets = new Vector2[]{
            new Vector2(121, 461),
            new Vector2(261, 437),
            new Vector2(123, 364),
            new Vector2(258, 346),
            new Vector2(168, 246),
            new Vector2(231, 233)
    };
    /**
     * Start points of the aim marker: x = -130 for even indices and 490 for odd ones, so it enters
     * from the left or the right. Each y is exactly 200 below its target's y.
     */
    private Vector2[] origins = new Vector2[]{
            new Vector2(-130, 261),
            new Vector2(490, 237),
            new Vector2(-130, 164),
            new Vector2(490, 146),
            new Vector2(-130, 46),
            new Vector2(490, 33)
    };
    /**
     * Centre of the accepted touch band per row, picked by curIndex / 2, so indices 0 and 1 use
     * 460, 2 and 3 use 370, and 4 and 5 use 270.
     */
    private float[] heights = new float[]{460, 370, 270};
    /**
     * Seconds between rounds, used to space the trigger times.
     */
    private float interval = 2f;
    private TimeTrigger trigger;
    /**
     * Trigger times built in initTimes, starting at 0.5 and spaced by interval.
     */
    private float[] times;
    /**
     * Default only; initTimes replaces it with the difficulty-based value from ImplicitRules
     * before the trigger starts.
     */
    private float flyTime = 1.2f;
    /**
     * Full height of the accepted touch band, so a press counts if it is within 75 units above or
     * below the row's height.
     */
    private float touchWidth = 150;
    /**
     * Horizontal drag, in stage units, needed in the required direction to count as a cut.
     */
    private float minDistance = 30;

    private ChapterStage32(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    /**
     * Creates the stage without registering it on the screen, and does nothing if one already
     * exists.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new ChapterStage32(screen, viewport);
        }
    }

    /**
     * Lazily creates the stage on the game screen and adds it there. This happens only on the
     * first call after a clear.
     */
    public static ChapterStage32 getInstance() {
        if (instance == null) {
            instance = new ChapterStage32(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private void init() {
        imgMain.setColor(Color.valueOf("442F14FF"));
        // Takes whatever ChapterStage33.instance holds at construction time.
        nextChapter = ChapterStage33.instance;
        imgIntervalBlack = WSUtil.createImage("bg_hei", 2, 2, 2, 2);
        imgIntervalBlack.setSize(480, 800);
        addActor(imgIntervalBlack);
        imgIntervalBlack.toFront();
        initTrigger();
        initFlash();
    }

    private void initTrigger() {
        trigger = new TimeTrigger();
        // This stage is the listener, so the trigger drives triggerEvent and end.
        trigger.setListener(this);
        addActor(trigger);
    }

    private void initFlash() {
        listFlash.clear();

        XflActor xflKnife = new XflActor("xfl/level17_knife.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                180, 99, 0);
        xflKnife.setSize(360, 200);
        // Wrapped in a Group whose origin is centred, so a negative x scale in act mirrors the
        // knife in place.
        knife = new Knife(xflKnife);
        knife.setTouchable(Touchable.disabled);

        xflAimPoint = new XflActor("xfl/level17_zhunxin.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                57, 54, 2);
        xflAimPoint.setSize(120, 110);
        xflAimPoint.setTouchable(Touchable.disabled);

        xflLeftUp = new XflActor("xfl/level17_leftup.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                240, 400, 0);
        xflLeftUp.setSize(480, 800);
        xflLeftUp.setPosition(0, 0);

        xflLeftMid = new XflActor("xfl/level17_leftm.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                240, 400, 0);
        xflLeftMid.setSize(480, 800);
        xflLeftMid.setPosition(0, 0);

        xflLeftDown = new XflActor("xfl/level17_leftdown.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                240, 400, 0);
        xflLeftDown.setSize(480, 800);
        xflLeftDown.setPosition(0, 0);

        xflRightUp = new XflActor("xfl/level17_rightup.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                240, 400, 0);
        xflRightUp.setSize(480, 800);
        xflRightUp.setPosition(0, 0);

        xflRightMid = new XflActor("xfl/level17_rightm.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                240, 400, 0);
        xflRightMid.setSize(480, 800);
        xflRightMid.setPosition(0, 0);

        xflRightDown = new XflActor("xfl/level17_rightdown.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                240, 400, 0);
        xflRightDown.setSize(480, 800);
        xflRightDown.setPosition(0, 0);

        xflFailed = new XflActor("xfl/level17_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setSize(480, 800);
        xflFailed.setPosition(0, 0);

        xflSuccessful = new XflActor("xfl/level17_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setSize(480, 800);
        xflSuccessful.setPosition(0, 0);

        addFlash(knife);
        addFlash(xflAimPoint);
        addFlash(xflLeftUp);
        addFlash(xflLeftMid);
        addFlash(xflLeftDown);
        addFlash(xflRightUp);
        addFlash(xflRightMid);
        addFlash(xflRightDown);
        addFlash(xflFailed);
        addFlash(xflSuccessful);
        // The list order sets which clip each curIndex plays; changing it changes which cut
        // matches which slot.
        listFlash.add(xflRightUp);
        listFlash.add(xflLeftUp);
        listFlash.add(xflRightMid);
        listFlash.add(xflLeftMid);
        listFlash.add(xflRightDown);
        listFlash.add(xflLeftDown);
    }

    private void initTimes() {
        flyTime = ImplicitRules.getBean().getFlyTime(GameManager.instance.getDifficulty());
        // Gives five more slots than the duration needs. For example, with a duration of 10,
        // (int)(10 / 2) + 5 = 10 times: 0.5, 2.5, up to 18.5. Rounds that would start with under
        // two seconds left are instead turned into the end flag by triggerEvent.
        int targetNum = (int) (duration / interval) + 5;
        times = new float[targetNum];
        for (int i = 0;i < targetNum;i ++) {
            times[i] = 0.5f + interval * i;
        }
        trigger.setTimes(times);
        trigger.setDurationTime(duration);
    }

    @Override
    public void startGame() {
        super.startGame();
        // Must run after super.startGame, since it reads duration and difficulty, and before
        // trigger.start, which uses the times set here.
        initTimes();
        trigger.start();
    }

    @Override
    protected void initAniUI() {
        xflSuccessful.setVisible(false);
        xflFailed.setVisible(false);
        knife.setVisible(false);
        xflAimPoint.setVisible(false);
        imgIntervalBlack.setVisible(false);
        // Resets to the first cut clip as the idle scene; showFlash hides every other entry.
        showFlash(0);
        isStart = false;
        isFly = false;
    }

    private void showFlash(int index) {
        // Only the entry equal to index stays visible, so -1 hides them all.
        for (int i = 0;i < listFlash.size;i ++) {
            listFlash.get(i).setVisible(i == index);
        }
    }

    @Override
    public void triggerEvent() {
        // With less than two seconds left, no new round starts and act stops updating.
        if (duration - timer.getUsedTime() < 2) {
            isEnd = true;
        } else {
            // Chooses the slot for this round; its parity picks the side and curIndex / 2 picks
            // the row.
            curIndex = random.nextInt(0, 5);
            xflAimPoint.setVisible(true);
            xflAimPoint.setPosition(origins[curIndex].x, origins[curIndex].y);
            // The marker glides to its target over 0.5 seconds. In parallel, after 0.3 seconds,
            // the round opens for touches and usedTime restarts. When the move finishes, the
            // marker's animation plays.
            xflAimPoint.addAction(Actions.sequence(Actions.parallel(
                    Actions.sequence(
                            Actions.delay(0.3f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    isFly = true;
                                    isStart = true;
                                    usedTime = 0;
                                }
                            })
                    ),
                    Actions.moveTo(targets[curIndex].x, targets[curIndex].y, 0.5f)
            ), Actions.run(new Runnable() {
                @Override
                public void run() {
                    xflAimPoint.play();
                }
            })));
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (pause || isEnd) {
            return;
        }
        // The round clock advances only while the stage is neither paused nor ended.
        usedTime += delta;
        // Fires once per round, because isFly is cleared here. The marker is swapped for the knife
        // at the target.
        if (isFly && usedTime > flyTime) {
            WSLog.log("isFly false");
            isFly = false;
            xflAimPoint.setVisible(false);
            knife.setVisible(true);
            // An even index means the knife comes from the left at normal scale. An odd index
            // mirrors it and places it 40 units right of the target.
            if (curIndex % 2 == 0) { // 从左方向
                knife.setScaleX(1.0f);
                knife.setPosition(targets[curIndex].x - 293, targets[curIndex].y + 14);
            }else{ // 从右方向
                knife.setScaleX(-1.0f);
                knife.setPosition(targets[curIndex].x + 40, targets[curIndex].y + 14);
            }
            knife.play();
        }
        // After the knife appears, the player has about 0.4 seconds more. If no cut has cleared
        // isStart by then, the round is lost. For example, with flyTime 1.2, the miss happens once
        // usedTime passes 1.6.
        if (isStart && !isFly && usedTime > flyTime + 0.4) {
            gameFailed();
        }

        // Hides the knife once the cut clip for this slot has finished, while the knife's own
        // animation is still running and no round is active.
        if (!knife.isEnd() && listFlash.get(curIndex).isXflFinished() && !isStart && knife.isVisible()) {
            WSLog.log("set visible");
            knife.setVisible(false);
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer is handled; any other pointer is consumed and ignored.
        if(pointer > 0){
            return true;
        }
        // Converts screen pixels into stage coordinates in the shared touch vector before any band
        // check.
        getCamera().unproject(touch.set(screenX, screenY, 0));
        if (isStart) {
            parseTouchDown(touch.x, touch.y);
        }
        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if(pointer > 0){
            return true;
        }
        getCamera().unproject(touch.set(screenX, screenY, 0));
        if (isStart && isDown) {
            parseTouchDragged(touch.x, touch.y);
        }
        return super.touchDragged(screenX, screenY, pointer);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if(pointer > 0){
            return true;
        }
        // Ending the press means a new press must land in the band before drags count again.
        isDown = false;
        return super.touchUp(screenX, screenY, pointer, button);
    }

    private void parseTouchDown(float x, float y) {
        // Two slots share each row, so the row index is curIndex / 2.
        int index = curIndex / 2;
        // The bounds are strict, so a press exactly 75 from the row centre is rejected. Example:
        // row 1 accepts y between 295 and 445 exclusive.
        if (y < heights[index] + touchWidth / 2 && y > heights[index] - touchWidth / 2) {
            isDown = true;
            startX = x;
            startY = y;
        }
    }

    private void parseTouchDragged(float x, float y) {
        // The direction must match the side: even slots need a rightward drag over 30 units.
        // Setting isStart false both ends the round and stops the miss check in act.
        if (curIndex % 2 == 0 && x - startX > minDistance) {
            showFlash(curIndex);
            listFlash.get(curIndex).play();
            isStart = false;
        }
        // Odd slots need a leftward drag, for example starting at x = 200 and passing below x =
        // 170.
        if (curIndex % 2 == 1 && startX - x > minDistance) {
            showFlash(curIndex);
            listFlash.get(curIndex).play();
            isStart = false;
        }
    }

    @Override
    public void end() {
        gameSuccess();
    }

    @Override
    protected void gameSuccess() {
        super.gameSuccess();
        xflSuccessful.setVisible(true);
        xflFailed.setVisible(false);
        knife.setVisible(false);
        xflAimPoint.setVisible(false);
        // Passing -1 hides every cut clip.
        showFlash(-1);
        isStart = false;
        isFly = false;
        trigger.stop();
        xflSuccessful.play();
        isSuccess = true;
        playSuccessSound();
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();
        // The overlay appears at once. The failure scene is swapped in 0.3 seconds later through
        // the libGDX Timer.
        imgIntervalBlack.setVisible(true);
        Timer.instance().scheduleTask(new Timer.Task() {
            @Override
            public void run() {
                xflSuccessful.setVisible(false);
                xflFailed.setVisible(true);
                knife.setVisible(false);
                xflAimPoint.setVisible(false);
                imgIntervalBlack.setVisible(false);
                showFlash(-1);
                isStart = false;
                isFly = false;
                trigger.stop();
                xflFailed.play();
                isFailed = true;
                playFailedSound();
            }
        }, 0.3f);
    }

    @Override
    protected void playSuccessSound() {
        super.playSuccessSound();
        if (Asset.sound != null) {
            // The knife sounds play at 1.2, 1.3, 1.4 and 1.5 seconds after success, and the
            // closing sound at 1.7. This is skipped entirely when no sound manager is loaded.
            addAction(Actions.sequence(
                    Actions.delay(1.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_knife.ogg");
                        }
                    }),
                    Actions.delay(0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_knife.ogg");
                        }
                    }),
                    Actions.delay(0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_knife.ogg");
                        }
                    }),
                    Actions.delay(0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_knife.ogg");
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

    @Override
    protected void playFailedSound() {
        super.playFailedSound();
        if (Asset.sound != null) {
            // Seven knife sounds play at 0.7, 1.7, 1.9, 2.0, 2.1, 2.2 and 2.3 seconds after the
            // failure scene starts.
            addAction(Actions.sequence(
                    Actions.delay(0.7f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_knife.ogg");
                        }
                    }),
                    Actions.delay(1.0f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_knife.ogg");
                        }
                    }),
                    Actions.delay(0.2f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_knife.ogg");
                        }
                    }),
                    Actions.delay(0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_knife.ogg");
                        }
                    }),
                    Actions.delay(0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_knife.ogg");
                        }
                    }),
                    Actions.delay(0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_knife.ogg");
                        }
                    }),
                    Actions.delay(0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            Asset.sound.playSound("sound/fx_knife.ogg");
                        }
                    })
            ));
        }
    }

    @Override
    public void clearStage() {
        super.clearStage();
        // Clearing the reference lets getInstance build and register a new stage next time.
        instance = null;
    }

    /**
     * Group around the knife animation, so it can be flipped and moved as one unit and play its
     * sound with it.
     */
    class Knife extends Group {
        public XflActor xflKnife;
        public Knife(XflActor xflKnife) {
            this.xflKnife = xflKnife;
            addActor(xflKnife);
            setSize(xflKnife.getWidth(), xflKnife.getHeight());
            // Centring the origin makes setScaleX(-1) mirror the knife within its own 360 by 200
            // box instead of swinging it to the left of its position.
            setOrigin(getWidth() / 2, getHeight() / 2);
        }

        /**
         * Reports whether the wrapped knife animation has finished.
         */
        public boolean isEnd() {
            return xflKnife.isXflFinished();
        }

        public void play() {
            xflKnife.play();
            playKnifeSound();
        }

        private void playKnifeSound() {
            if (Asset.sound != null) {
                Asset.sound.playSound("sound/fx_knife.ogg");
            }
        }
    }
}
