/*
 * Runs an aiming level in which an aim marker moves at constant speed around a closed loop of
 * waypoints picked by difficulty, and a touch fires an arrow at the marker's current centre. The
 * hit test moves an apple-shaped polygon onto the apple image using the image's origin, rotation,
 * scale and position, then checks whether the aim centre lies inside it. A hit adds to the
 * completion count and either ends the level in success or, after one second, sets up a new apple
 * and restarts the loop. A miss stops the timer and plays the failure animation. The stage is a
 * singleton that clearStage drops, so the next access builds a fresh one.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.GameManager;
import com.mibevex.wario.stage.GameStage;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.parser.ImplicitRules;

public class ChapterStage16 extends GameStage {
    /**
     * Shared instance: getInstance creates and registers it lazily, and clearStage sets it back to
     * null.
     */
    public static ChapterStage16 instance;

    /**
     * Waypoint loops of aim-centre coordinates, one loop per difficulty; the X and Y arrays at the
     * same index form one point, so each pair must have equal length. Difficulty 1 is a triangle,
     * 2 a rectangle and 3 a five-point zigzag, and after the last point the aim heads back to the
     * first.
     */
    private float[] pointX1 = {180, 295, 235};
    private float[] pointY1 = {425, 425, 520};
    private float[] pointX2 = {175, 310, 310, 175};
    private float[] pointY2 = {425, 425, 520, 520};
    private float[] pointX3 = {140, 200, 245, 310, 370};
    private float[] pointY3 = {580, 430, 520, 430, 580};

    /**
     * Active loop chosen in initParam; it stays null until startGame runs, and updatePoint and
     * addApple index into it, so startGame must come before any unpaused act.
     */
    private float[] pointX;
    private float[] pointY;

    private Image imgApple;
    private Image imgAimPoint;
    private Image imgArrow1;
    private Image imgArrow2;
    private XflActor xflDaiji;

    /**
     * Index of the waypoint the aim is heading for; updatePoint wraps it modulo the loop length.
     */
    private int curIndex = 0;
    /**
     * Per-second speed on each axis for the current leg, always non-negative; the direction comes
     * from comparing the aim with the target.
     */
    private float deltaX;
    private float deltaY;
    private Group gpArrow = new Group();

    private Polygon applePolygon;
    /**
     * Apple outline as x,y pairs in the image's local units, with the last pair repeating the
     * first; updatePolygon maps it onto the drawn apple.
     */
    private float[] verticesApple = new float[]{
            6, 38, 16, 22, 31, 10, 47, 10, 60, 13, 77, 9, 91, 10, 107, 24, 115, 38, 119, 52,
            119, 75, 112, 90, 96, 99, 75, 100, 61, 93, 45, 100, 21, 99, 7, 87, 1, 70, 1, 50, 6, 38
    };

    /**
     * Set from the moment of a shot until the next reset; while it is set the aim stops moving and
     * further touches do not fire.
     */
    private boolean isShooting;
    /**
     * Per-leg arrival flags, one per axis; the next waypoint is taken only when both are set.
     */
    private boolean reachX;
    private boolean reachY;
    /**
     * Aim speed along the leg in units per second; initParam replaces the 350 default with the
     * value for the current difficulty.
     */
    private float deltaV = 350;
    /**
     * Base apple scale; the blink action multiplies its squash and stretch factors by it.
     */
    private float scaleX = 0.7f;
    private float scaleY = 0.7f;

    private ChapterStage16(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    /**
     * Creates the singleton without registering it with the screen, unlike getInstance; later
     * calls are ignored while an instance exists.
     */
    public static void initInstance(final WSScreen screen, final Viewport viewport) {
        if (instance == null) {
            instance = new ChapterStage16(screen, viewport);
        }
    }

    /**
     * Builds the stage on the game screen's viewport the first time and registers it through
     * addGameStage.
     */
    public static ChapterStage16 getInstance() {
        if (instance == null) {
            instance = new ChapterStage16(WarioGame.game.gameScreen,
                    WarioGame.game.gameScreen.viewport);
            WarioGame.game.gameScreen.addGameStage(instance);
        }
        return instance;
    }

    private void init() {
        imgMain.setColor(Color.valueOf("32333DFF"));
        // Reads ChapterStage17's singleton at construction, so the link is set only if that stage
        // was created before this one.
        nextChapter = ChapterStage17.instance;
        initFlash();
    }

    private void initFlash() {
        xflFailed = new XflActor("xfl/level28_failed.dat",
                Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setSize(480, 800);
        xflSuccessful = new XflActor("xfl/level28_successful.dat",
                Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setSize(480, 800);
        xflDaiji = new XflActor("xfl/level28_daiji2.dat",
                Asset.atlas.getTextureAtlas("pic/flash.atlas"),
                153, 297, 2);
        xflDaiji.setSize(310, 600);
        xflDaiji.setPosition(80, 70);

        imgApple = WSUtil.createImage("img_L28_apple");
        imgAimPoint = WSUtil.createImage("img_zhunxin");
        imgApple.setPosition(185, 460);
        // A centred origin makes the blink scaling and the polygon's scale pivot around the middle
        // of the apple.
        imgApple.setOrigin(imgApple.getWidth() / 2, imgApple.getHeight() / 2);
        imgApple.setScale(scaleX, scaleY);
        imgArrow1 = WSUtil.createImage("img_L28_jian");
        imgArrow2 = WSUtil.createImage("img_L28_jian2");
        // Each arrow image hangs below the group's origin, centred horizontally, so moving the
        // group to the aim point puts the arrow's top end there; the second image sits 10 units
        // higher.
        imgArrow1.setPosition(-imgArrow1.getWidth() / 2, -imgArrow1.getHeight());
        imgArrow2.setPosition(-imgArrow2.getWidth() / 2, -imgArrow2.getHeight() + 10);
        gpArrow.addActor(imgArrow1);
        gpArrow.addActor(imgArrow2);

        addFlash(gpArrow);
        addFlash(imgAimPoint);
        addFlash(imgApple);
        addFlash(xflDaiji);
        addFlash(xflSuccessful);
        addFlash(xflFailed);

        applePolygon = new Polygon(verticesApple);
    }

    @Override
    public void startGame() {
        super.startGame();
        // initParam runs after the base start, so the speed and loop match the difficulty in
        // effect at this start.
        initParam();
    }

    private void initParam() {
        deltaV = ImplicitRules.getBean().getSightSpeed(GameManager.instance.getDifficulty());
        switch (GameManager.instance.getDifficulty()) {
            case 1:
                pointX = pointX1;
                pointY = pointY1;
                break;

            case 2:
                pointX = pointX2;
                pointY = pointY2;
                break;

            case 3:
                pointX = pointX3;
                pointY = pointY3;
                break;

            // Any other difficulty keeps whatever loop an earlier start selected.
            default:
                break;
        }
        // Placing the aim exactly on waypoint 0 lets the first updatePoint register arrival there
        // without moving, because deltaX and deltaY are still zero or left over from an earlier
        // round. That arrival then computes the speeds for the leg to waypoint 1.
        movePoint(pointX[0], pointY[0]);
    }

    @Override
    protected void initAniUI() {
        // Clearing old actions and resetting the scale before adding a fresh blink keeps repeated
        // rounds from stacking loops; the blink's first timed step then animates from scale 1
        // toward the 0.7-based sizes.
        imgApple.clearActions();
        imgApple.setScale(1);
        imgApple.setPosition(185, 460);
        addBlinkAction(imgApple);

        gpArrow.setVisible(false);
        imgAimPoint.setVisible(true);
        xflDaiji.setVisible(true);
        imgApple.setVisible(true);

        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        curIndex = 0;
        isShooting = false;
        reachY = false;
        reachX = false;
    }

    private void addBlinkAction(final Actor actor) {
        // Endless hop: a 1/24 s squash to 1.3 by 0.7 of the base scale, a 1/24 s stretch, an
        // instant return to base, and a 20-unit jump held for 0.3 s. It then squashes and drops
        // back at once, restores over 1/24 s and rests one second. Steps without a duration apply
        // immediately.
        actor.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(scaleX * 1.3f, scaleY * 0.7f, 0.04166666667f),
                Actions.scaleTo(scaleX * 0.7f, scaleY * 1.3f, 0.04166666667f),
                Actions.scaleTo(scaleX * 1f, scaleY * 1f),
                Actions.moveBy(0, 20),
                Actions.delay(0.3f),
                Actions.scaleTo(scaleX * 1.3f, scaleY * 0.7f),
                Actions.moveBy(0, -20),
                Actions.scaleTo(scaleX * 1f, scaleY * 1f, 0.04166666667f),
                Actions.delay(1)
        )));
    }

    private void movePoint(float x, float y) {
        // Positions the marker by its centre, the point the waypoints and the hit test refer to.
        imgAimPoint.setPosition(x - imgAimPoint.getWidth() / 2, y - imgAimPoint.getHeight() / 2);
    }

    private float getPointX() {
        return imgAimPoint.getX() + imgAimPoint.getWidth() / 2;
    }

    private float getPointY() {
        return imgAimPoint.getY() + imgAimPoint.getHeight() / 2;
    }

    /**
     * Each axis moves toward the target on its own by speed times delta. If a step would pass the
     * target, the aim is snapped onto it instead, so it never overshoots, and that axis's flag is
     * set.
     */
    private void updatePoint(float delta) {
        if (!isShooting) {
            // Brings the index back into range after the increment below.
            curIndex %= pointX.length;

            if (getPointX() == pointX[curIndex]) {
                reachX = true;
            } else {
                if (getPointX() < pointX[curIndex]) {
                    if (getPointX() + deltaX * delta > pointX[curIndex]) {
                        imgAimPoint.moveBy(pointX[curIndex] - getPointX(), 0);
                        reachX = true;
                    } else {
                        imgAimPoint.moveBy(deltaX * delta, 0);
                    }
                } else {
                    if (getPointX() - deltaX * delta < pointX[curIndex]) {
                        imgAimPoint.moveBy(pointX[curIndex] - getPointX(), 0);
                        reachX = true;
                    } else {
                        imgAimPoint.moveBy(-deltaX * delta, 0);
                    }
                }
            }

            if (getPointY() == pointY[curIndex]) {
                reachY = true;
            } else {
                if (getPointY() < pointY[curIndex]) {
                    if (getPointY() + deltaY * delta > pointY[curIndex]) {
                        imgAimPoint.moveBy(0, pointY[curIndex] - getPointY());
                        reachY = true;
                    } else {
                        imgAimPoint.moveBy(0, deltaY * delta);
                    }
                } else {
                    if (getPointY() - deltaY * delta < pointY[curIndex]) {
                        imgAimPoint.moveBy(0, pointY[curIndex] - getPointY());
                        reachY = true;
                    } else {
                        imgAimPoint.moveBy(0, -deltaY * delta);
                    }
                }
            }

            if (reachX && reachY) {
                curIndex++;
                reachY = false;
                reachX = false;

                // lastIndex is the waypoint just reached and nextIndex the new target, both
                // wrapped, so the leg from the last waypoint back to the first is handled the same
                // way.
                int lastIndex = (curIndex - 1) % pointX.length;
                int nextIndex = curIndex % pointX.length;
                // Absolute differences keep the angle in the first quadrant, so deltaX and deltaY
                // are magnitudes that split deltaV along the leg. Example on the difficulty 1
                // loop, from (295,425) to (235,520): dy is 95 and dx is 60, so the angle is about
                // 1.007 rad, deltaX is about 0.53·deltaV and deltaY about 0.85·deltaV. A flat leg
                // such as (180,425) to (295,425) gives deltaX = deltaV and deltaY = 0.
                float angle = MathUtils.atan2(Math.abs(pointY[nextIndex] - pointY[lastIndex]),
                        Math.abs(pointX[nextIndex] - pointX[lastIndex]));
                deltaX = MathUtils.cos(angle) * deltaV;
                deltaY = MathUtils.sin(angle) * deltaV;
            }
        }
    }

    @Override
    public void act(float delta) {
        // Queued actions advance first, then the aim moves, but only while the stage is not
        // paused.
        super.act(delta);
        if (!pause) {
            updatePoint(delta);
        }
    }

    private void shoot() {
        if (!isShooting) {
            isShooting = true;
            // The polygon is captured before the apple's actions are cleared, so the test uses the
            // apple's position and scale at that instant of the hop, including the 20-unit lift.
            updatePolygon();
            parseResult();
            imgApple.clearActions();
            imgAimPoint.setVisible(false);

            gpArrow.setVisible(true);
            imgArrow1.setVisible(true);
            imgArrow2.setVisible(false);
            // The arrow starts at the bottom edge, y 0, below the aim and flies up to the aim
            // centre in 0.1 s. It then swaps to the second image, waits one second and calls
            // shootEnd.
            gpArrow.setPosition(getPointX(), 0);
            gpArrow.addAction(Actions.sequence(
                    Actions.moveTo(getPointX(), getPointY(), 0.1f),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            imgArrow1.setVisible(false);
                            imgArrow2.setVisible(true);
                        }
                    }),
                    Actions.delay(1),
                    Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            shootEnd();
                        }
                    })
            ));
            playShootSound();
        }
    }

    private void playShootSound() {
        if (Asset.sound != null) {
            Asset.sound.playSound("sound/fx_knife.ogg");
        }
    }

    private void updatePolygon() {
        // Copies the image's transform so that contains() tests against the apple where it is
        // drawn, not against the raw local outline.
        applePolygon.setOrigin(imgApple.getOriginX(), imgApple.getOriginY());
        applePolygon.setRotation(imgApple.getRotation());
        applePolygon.setScale(imgApple.getScaleX(), imgApple.getScaleY());
        applePolygon.setPosition(imgApple.getX(), imgApple.getY());
    }

    /**
     * A hit counts at once. A miss marks the round as ended and pauses the timer immediately,
     * while the failure visuals wait for shootEnd.
     */
    private void parseResult() {
        if (applePolygon.contains(getPointX(), getPointY())) {
            GameManager.instance.addCompleteNum();
            updateRequireUI();
        } else {
            isEnd = true;
            timer.pause();
        }
    }

    /**
     * Sets up another shot after a hit that did not end the level. Unlike initAniUI it keeps the
     * apple's current scale, which the blink's first timed step animates from, and it puts the aim
     * back on waypoint 0.
     */
    private void addApple() {
        imgApple.setPosition(185, 460);
        addBlinkAction(imgApple);

        gpArrow.setVisible(false);
        imgAimPoint.setVisible(true);
        xflDaiji.setVisible(true);
        imgApple.setVisible(true);

        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        curIndex = 0;
        isShooting = false;
        reachY = false;
        reachX = false;
        movePoint(pointX[0], pointY[0]);
    }

    private void shootEnd() {
        // Repeats the hit test with the polygon and aim position from the shot, neither of which
        // has changed, so the outcome matches parseResult. A hit ends the level only when
        // GameManager.isFailed() is false; otherwise a new apple is set up after one second.
        if (applePolygon.contains(getPointX(), getPointY())) {
            if (!GameManager.instance.isFailed()) {
                gameSuccess();
            } else {
                imgApple.addAction(Actions.sequence(Actions.delay(1), Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        addApple();
                    }
                })));
            }
        } else {
            gameFailed();
        }
    }

    @Override
    protected void gameSuccess() {
        // Hides the play actors and shows only the success animation, starting it from the
        // beginning.
        super.gameSuccess();
        gpArrow.setVisible(false);
        imgAimPoint.setVisible(false);
        xflDaiji.setVisible(false);
        imgApple.setVisible(false);

        xflFailed.setVisible(false);
        xflSuccessful.setVisible(true);
        xflSuccessful.play();
        isSuccess = true;
        playSuccessSound();
    }

    @Override
    protected void gameFailed() {
        // Hides the play actors and shows only the failure animation, starting it from the
        // beginning.
        super.gameFailed();
        gpArrow.setVisible(false);
        imgAimPoint.setVisible(false);
        xflDaiji.setVisible(false);
        imgApple.setVisible(false);

        xflFailed.setVisible(true);
        xflSuccessful.setVisible(false);
        xflFailed.play();
        isFailed = true;
        playFailedSound();
    }

    @Override
    protected void playSuccessSound() {
        // Queues two plays of the same sound, 1.2 s and 2.0 s after the call. Asset.sound is
        // checked only when the plays are queued, not when they run.
        super.playSuccessSound();
        if (Asset.sound != null) {
            addAction(Actions.sequence(Actions.delay(1.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_kazhi2.ogg");
                }
            }), Actions.delay(0.8f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_kazhi2.ogg");
                }
            })));
        }
    }

    @Override
    protected void playFailedSound() {
        // Queues nine plays of the same sound: the first at 0.4 s, then one every 0.2 s, with the
        // last at 2.0 s.
        super.playFailedSound();
        if (Asset.sound != null) {
            addAction(Actions.sequence(Actions.delay(0.4f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_stick.ogg");
                }
            }), Actions.delay(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_stick.ogg");
                }
            }), Actions.delay(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_stick.ogg");
                }
            }), Actions.delay(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_stick.ogg");
                }
            }), Actions.delay(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_stick.ogg");
                }
            }), Actions.delay(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_stick.ogg");
                }
            }), Actions.delay(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_stick.ogg");
                }
            }), Actions.delay(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_stick.ogg");
                }
            }), Actions.delay(0.2f), Actions.run(new Runnable() {
                @Override
                public void run() {
                    Asset.sound.playSound("sound/fx_stick.ogg");
                }
            })));
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        boolean result;
        // Only the first pointer can shoot; any other pointer is consumed here without reaching
        // the base class.
        if (pointer > 0) {
            result = true;
        } else {
            // Converts the touch to stage coordinates in the shared touch vector, so the corner
            // test below works in world units.
            getCamera().unproject(touch.set(screenX, screenY, 0));
            // touches in the top-left corner are passed on without shooting
            if (touch.x < 100 && touch.y > 720) {
                result = super.touchDown(screenX, screenY, pointer, button);
            } else {
                shoot();
                result = super.touchDown(screenX, screenY, pointer, button);
            }
        }
        return result;
    }

    @Override
    public void clearStage() {
        // Dropping the singleton makes the next getInstance call build and register a new stage.
        super.clearStage();
        instance = null;
    }
}
