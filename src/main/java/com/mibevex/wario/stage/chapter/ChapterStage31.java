/*
 * Runs a puzzle stage in which the player drags clouds off the screen one at a time, in index
 * order, and the stage succeeds once every cloud is gone. Each startGame rebuilds the clouds from
 * the required count and resets the shared curIndex, which marks the only cloud that may move. The
 * stage's touch handlers unproject screen coordinates into the inherited touch vector before
 * dispatching the event. Each Cloud listener then reads stage-space positions from touch and keeps
 * the previous drag point in oldX/oldY. Success and failure hide the clouds, sun and idle
 * animation, show the matching result animation and stop the looping cloud sound.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.WSUtil;

/**
 * Level 16 推动云彩
 */
public class ChapterStage31 extends GameStage {
    /**
     * Shared singleton; clearStage sets it back to null so the next getInstance builds a fresh
     * stage.
     */
    public static ChapterStage31 instance;

    private Image imgGrass;

    private Group gpCloud = new Group();

    private XflActor xflSun;
    private XflActor xflIdle;

    /**
     * Previous drag point in stage coordinates; the gap between it and touch is how far the
     * current cloud moves.
     */
    private float oldX;
    private float oldY;
    /**
     * Index of the one cloud that may be dragged; it goes up by one each time a cloud is sent away
     * and is reset to 0 in startGame.
     */
    private int curIndex = 0;

    /**
     * Overwritten in initCloud with the required number; success fires when curIndex reaches it.
     */
    private int cloudCount = 5;
    /**
     * Per-slot start data: x and y are the position and z is the scale. With more than five clouds
     * the slots repeat through i % 5.
     */
    private Vector3[] cloudInfo = {
            new Vector3(160, 455, 1f),
            new Vector3(30, 460, 1f),
            new Vector3(30, 520, 1f),
            new Vector3(200, 505, 1f),
            new Vector3(150, 550, 1f)
    };

    /**
     * Image-name suffix for each slot, cycled with the same i % 5 as cloudInfo.
     */
    private int[] cloudType = {1, 1, 2, 1, 2};

    private ChapterStage31(WSScreen gameScreen, Viewport viewport) {
        super(gameScreen, viewport);

        init();
    }

    public static void initInstance(WSScreen gameScreen, Viewport viewport) {
        if (instance == null) {
            instance = new ChapterStage31(gameScreen, viewport);
        }
    }

    public static ChapterStage31 getInstance() {
        if (instance == null) {
            // Unlike initInstance, this path also registers the new stage with the game screen.
            instance = new ChapterStage31(WarioGame.game.gameScreen, WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private void init() {
        imgMain.setColor(Color.valueOf("86E1F6FF"));
        // Takes whatever ChapterStage32.instance holds at construction time; later changes to that
        // field are not seen here.
        nextChapter = ChapterStage32.instance;

        addFlash(gpCloud);
        initFlash();

        initGrass();
    }

    private void initFlash() {
        xflIdle = new XflActor("xfl/level16_jingtai.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 2);
        xflIdle.setSize(480, 800);
        xflIdle.setPosition(0, 0);

        xflFailed = new XflActor("xfl/level16_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setSize(480, 800);
        xflFailed.setPosition(0, 0);

        xflSuccessful = new XflActor("xfl/level16_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setSize(480, 800);
        xflSuccessful.setPosition(0, 0);

        // The sun's y position also sets the lower escape line for clouds in the drag handler.
        xflSun = new XflActor("xfl/level18_sun.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 54, 54, 2);
        xflSun.setSize(110, 110);
        xflSun.setPosition(160, 520);
        xflSun.play();

        addFlash(xflSun);

        addFlash(xflIdle);
        addFlash(xflSuccessful);
        addFlash(xflFailed);
    }

    private void initGrass() {
        imgGrass = WSUtil.createImage("img_L16_di",2,3,48,1);
        imgGrass.setSize(480,285);
        imgGrass.setPosition(0,0);
        addFlash(imgGrass);
    }

    private void initCloud() {
        cloudCount = GameManager.instance.getRequireNum();

        // Clears the old clouds so that restarting does not stack a second set on top.
        gpCloud.clearChildren();

        for (int i = 0; i < cloudCount; i++) {
            Vector3 vector3 = cloudInfo[i % 5];

            Image imgCloud = WSUtil.createImage("img_L16_cloud" + cloudType[i % 5]);
            Cloud cloud = new Cloud(imgCloud, i);
            cloud.setScale(vector3.z);

            cloud.setPosition(vector3.x,vector3.y);

            gpCloud.addActor(cloud);
            // Each new cloud goes behind the earlier ones, so cloud 0, the first that may be
            // dragged, is drawn on top.
            cloud.toBack();
        }
    }

    @Override
    public void startGame() {
        super.startGame();
        initCloud();
        // Reset after the clouds are rebuilt so that dragging starts again from cloud 0.
        this.curIndex = 0;
    }

    @Override
    protected void initAniUI() {
        gpCloud.setVisible(true);

        xflSun.setVisible(true);
        xflIdle.setVisible(true);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);

        xflIdle.play();
    }

    @Override
    protected void gameSuccess() {
        super.gameSuccess();

        gpCloud.setVisible(false);

        xflSun.setVisible(false);
        xflIdle.setVisible(false);
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);

        xflSuccessful.play();
        isSuccess = true;

        playSuccessSound();
        stopCloudSound();
    }

    @Override
    protected void gameFailed() {
        super.gameFailed();

        gpCloud.setVisible(false);

        xflSun.setVisible(false);
        xflIdle.setVisible(false);
        xflFailed.setVisible(true);
        xflSuccessful.setVisible(false);

        xflFailed.play();
        isFailed = true;

        playFailedSound();
        stopCloudSound();
    }

    @Override
    protected void playFailedSound() {
        super.playFailedSound();
        if(Asset.sound != null) {
            // The scream plays 0.2 s after the failure and the stick sound 0.3 s after that, 0.5 s
            // in all.
            addAction(Actions.sequence(Actions.delay(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_scream3.ogg");
                }
            }),Actions.delay(0.3f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_stick.ogg");
                }
            })));
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Only the first pointer is handled; extra fingers are consumed and ignored.
        if (pointer > 0) {
            return true;
        }

        // Unprojects before calling super so that the cloud listeners, which fire during dispatch,
        // read the current stage position from touch.
        getCamera().unproject(touch.set(screenX, screenY, 0));

        return super.touchDown(screenX, screenY, pointer, button);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer > 0) {
            return true;
        }

        getCamera().unproject(touch.set(screenX, screenY, 0));

        return super.touchDragged(screenX, screenY, pointer);
    }

    public void stopCloudSound() {
        if(Asset.sound != null) {
            Asset.sound.stopSound("sound/fx_cloud.ogg");
        }
    }

    @Override
    public void clearStage() {
        super.clearStage();
        instance = null;
    }

    /**
     * Group wrapping one cloud image and sized to it, so the listener's hit area matches the
     * picture.
     */
    class Cloud extends Group {
        public Image imgCloud;
        public boolean isAway;
        public int index;

        public Cloud(Image imgCloud, int index) {
            this.imgCloud = imgCloud;
            this.index = index;
            isAway = false;

            setSize(imgCloud.getWidth(), imgCloud.getHeight());
            addActor(imgCloud);

            addListener(new ClickListener() {
                @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                    if(pointer > 0) {
                        return true;
                    } else {
                        playCloudSound();

                        // Records the press point so the first drag delta is measured from where
                        // the finger went down.
                        oldX = touch.x;
                        oldY = touch.y;

                        return super.touchDown(event, x, y, pointer, button);
                    }
                }

                @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                    if(pointer > 0) {
                        return;
                    } else {
                        stopCloudSound();
                        super.touchUp(event, x, y, pointer, button);
                    }
                }

                @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer) {
                    // A cloud already sent away ignores further drags while its exit action runs.
                    if(pointer > 0 || isAway) {
                        return;
                    }

                    // Clouds other than the current one do not move, though oldX/oldY are still
                    // updated below.
                    if(index == curIndex) {
                        Cloud.this.moveBy(touch.x - oldX, touch.y - oldY);

                        // Right exit: more than a third of the cloud is past x = 480. For width
                        // 150 the line is x > 380; at x = 390 the move of 100 parks it at x = 490,
                        // fully off screen.
                        if (Cloud.this.getX() > 480 - Cloud.this.getWidth() * 2 / 3) {
                            isAway = true;
                            curIndex++;

                            Cloud.this.addAction(Actions.moveBy(480 - Cloud.this.getX() + 10, 0, 0.5f));
                        } else if (Cloud.this.getX() < -Cloud.this.getWidth() / 3) {
                            isAway = true;
                            curIndex++;
                            Cloud.this.addAction(Actions.moveBy(-Cloud.this.getWidth() * 2 / 3 - 10, 0, 0.5f));
                        } else if (Cloud.this.getY() > 800 - Cloud.this.getHeight() / 2) {
                            isAway = true;
                            curIndex++;
                            Cloud.this.addAction(Actions.moveBy(0, Cloud.this.getHeight() / 2 + 10, 0.5f));
                        } else if (Cloud.this.getY() < xflSun.getY() - Cloud.this.getHeight() - 80) {
                            isAway = true;
                            curIndex++;
                            // Compares the cloud's centre with the screen middle at 240 and slides
                            // the cloud out past the nearer side edge while dropping it 60.
                            if (Cloud.this.getX() + Cloud.this.getWidth() / 2 < 240) {
                                Cloud.this.addAction(Actions.moveBy(-Cloud.this.getWidth() - 10 - Cloud.this.getX(), -60, 0.5f));
                            } else {
                                Cloud.this.addAction(Actions.moveBy(480 + 10 - Cloud.this.getX(), -60, 0.5f));
                            }
                        }

                        // Checked after each drag of the current cloud; the last exit pushes
                        // curIndex up to cloudCount.
                        if(curIndex >= cloudCount) {
                            gameSuccess();
                        }
                    }

                    // Updated on every drag, even for clouds that did not move, so the next delta
                    // never jumps.
                    oldX = touch.x;
                    oldY = touch.y;

                    super.touchDragged(event, x, y, pointer);
                }
            });
        }

        private void playCloudSound() {
            // Only the current cloud starts the looping sound; touchUp stops it for any cloud.
            if(Asset.sound != null && index == curIndex) {
                Asset.sound.playSoundLoop("sound/fx_cloud.ogg");
            }
        }
    }
}
