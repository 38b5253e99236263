/*
 * Shows a guide overlay for one index, with an animated finger, an optional arrow, tap targets and
 * a tip dialog, and closes it once the player performs the gesture tied to that index. show(index)
 * loads the bean for the index, then reset() clears what the last index left, then updateUI()
 * builds this index's hints. The stage's own touchDown, touchDragged and touchUp overrides record
 * first-pointer positions in world coordinates. They also track the drag path length and the
 * signed angle swept around center, then pass to the parse methods, whose per-index checks call
 * close(). close() hands control to CountDownStage with the value 3.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.chapter.ChapterStage21;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.excel.entity.GameGuideBean;
import config.com.doodle.wario.excel.parser.GameGuide;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

/**
 * A process-wide singleton: the only constructor is private and instances come from initInstance,
 * so all gesture state below belongs to one object and is reused on every show.
 */
public class GameGuideStage extends WSStage {

    /**
     * Stays null until initInstance runs, so callers must initialise it before reaching the stage
     * through this field.
     */
    public static GameGuideStage instance;

    /**
     * Holds the tip text source for the current index; it is read only by the cases that show the
     * dialog.
     */
    private GameGuideBean bean;

    /**
     * The guide index chosen in show; updateUI and every parse method switch on it, so it must be
     * set before either runs.
     */
    private int index;

    /**
     * Holds the actors built for one index (targets, extra fingers, aim points); reset empties it
     * so they do not pile up across shows.
     */
    private Group gpUI = new Group();

    private Image imgFinger;

    private Image imgArrow;

    /**
     * World-space points from camera unprojection, reused and overwritten in place on each event;
     * touchDown is the stroke start that the later checks compare against.
     */
    private Vector3 touchDown = new Vector3();
    private Vector3 touchUp = new Vector3();
    private Vector3 touchDragged = new Vector3();
    /**
     * Pivot for the rotation gesture; only cases 11 and 33 set it, and other indices keep whatever
     * value it last had.
     */
    private Vector2 center = new Vector2();

    /**
     * The previous drag point, used to add each segment to length; touchDown seeds it with the
     * press point.
     */
    private float lastX;
    private float lastY;
    /**
     * Cumulative signed degrees swept around center, negative when clockwise. It is zeroed in
     * reset, not on each press, so several strokes can add up to one full turn.
     */
    private float rotation;
    /**
     * Polyline length of the current stroke in world units, zeroed on each press; for example,
     * drags of 3-4-5 and 6-8-10 segments give 15.
     */
    private float length;
    private float lastAngle;
    /**
     * Seconds since show, advanced in act; parseTouchDown uses it to ignore presses on index 21
     * until 3 seconds have passed.
     */
    private float usedTime;

    /**
     * Indices checked on release; 1, 5 and 12 have their own tests, and 14 falls to the default,
     * so any release closes it.
     */
    private int[] touchUpChapter = {1, 5, 12, 14};

    /**
     * Indices checked on press; all but 21 close on any first-pointer press, and 21 waits for
     * usedTime above 3.
     */
    private int[] touchDownChapter = {3, 7, 16, 17, 21, 22, 23, 24, 26, 35};

    /**
     * Indices checked on every drag event, since length and rotation are updated before each
     * check.
     */
    private int[] touchDraggedChapter = {6, 11, 25, 27, 31, 32, 33, 34, 36, 37};

    /**
     * Creates the stage only on the first call; later calls keep the old instance and ignore the
     * new screen and viewport.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new GameGuideStage(screen, viewport);
        }
    }

    /**
     * By the time init() runs, field initialisers such as gpUI and listenerDown have already
     * executed after super().
     */
    private GameGuideStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        disableBlack();

        init();
    }

    /**
     * Adds the actors in order: gpUI first, then the finger, then the arrow. The finger and arrow
     * therefore draw above the per-index targets, and the dialog is raised above them with toFront
     * where needed.
     */
    private void init() {
        imgFinger = WSUtil.createImage("img_xinshou2");
        imgArrow = WSUtil.createImage("img_xinshou1");

        // A centred origin lets the later scale, pulse and rotation act around the image centre,
        // not its corner.
        imgFinger.setOrigin(imgFinger.getWidth() / 2, imgFinger.getHeight() / 2);
        imgArrow.setOrigin(imgArrow.getWidth() / 2, imgArrow.getHeight() / 2);

        // Hint images ignore hits, so taps reach the targets under them and the stage's own touch
        // handling.
        imgFinger.setTouchable(Touchable.disabled);
        imgArrow.setTouchable(Touchable.disabled);

        addActor(gpUI);
        addActor(imgFinger);
        addActor(imgArrow);

        // imgTap and the dialog members gpDialog and lbText are inherited from WSStage.
        imgTap.setVisible(false);
    }

    /**
     * Each call rebuilds the guide from scratch, so the same index can be shown again.
     */
    public void show(int index) {
        super.show();

        this.index = index;
        this.usedTime = 0;
        // The bean must load before updateUI, because the dialog cases read its tip text there.
        this.bean = GameGuide.getInstance().getGameGuideBean(index);

        // reset must run before updateUI so the new actions and positions are not wiped right
        // after being set.
        reset();
        updateUI();
    }

    /**
     * usedTime counts after super.act, so it includes the frame in which actions ran.
     */
    @Override
    public void act(float delta) {
        super.act(delta);

        usedTime += delta;
    }

    /**
     * Undoes every change any case may make: case 1 flips the arrow with scale -1, and cases 4, 25
     * and 37 move the dialog to y 570. Without this, the next index would inherit those changes.
     */
    private void reset() {
        imgFinger.clearActions();
        // clearActions alone does not undo scale or rotation already applied by running pulse
        // actions, so both are set back explicitly.
        imgFinger.setScale(1);
        imgFinger.setRotation(0);
        imgArrow.clearActions();
        imgArrow.setScale(1);
        imgArrow.setRotation(0);

        imgFinger.setVisible(true);
        imgArrow.setVisible(true);

        // Removes earlier targets, along with their listenerDown hooks, so an old target cannot
        // close a later guide.
        gpUI.clearChildren();

        rotation = 0;

        gpDialog.setVisible(false);

        // Puts the label and dialog back at their default heights after the cases that raise the
        // dialog to 570.
        lbText.setY(70);
        gpDialog.setY(75);
    }

    /**
     * Indices with no case here add no new actions or targets, and reset still leaves the finger
     * and arrow visible.
     */
    private void updateUI() {
        switch (index) {
            case 1: {
                imgFinger.setPosition(240 - imgFinger.getWidth() / 2, 250);
                addDraggedAction(imgFinger, 0, 200, 1.5f, 0, 0);

                // Places the arrow 30 units right of the finger, beside its upward 200-unit slide
                // that matches the release test for index 1.
                imgArrow.setPosition(imgFinger.getX() + imgFinger.getWidth() + 30, 350);
                // A scale of -1 on both axes, around the centre origin set in init, turns the
                // arrow image by 180 degrees.
                imgArrow.setScale(-1);
            }
            break;
            case 2: {
                Image imgTarget = WSUtil.createImage("img_L2_feidie");

                gpUI.addActor(imgTarget);
                imgTarget.setPosition(250, 400);
                imgTarget.addListener(listenerDown);
                // No press rule exists for index 2, so only listenerDown on the target closes the
                // guide; a press elsewhere does nothing.
                imgFinger.setPosition(imgTarget.getX() + 50, imgTarget.getY() - 30);
                addClickAction(imgFinger, 0, 2f);

                imgArrow.setVisible(false);
            }
            break;
            case 3: {
                imgFinger.setVisible(false);
                imgArrow.setVisible(false);
                gpDialog.setVisible(true);
                gpDialog.toFront();
                lbText.setText(bean.getTipText());
            }
            break;
            case 4: {
                Image image1 = WSUtil.createImage("img_L4_di1");
                Image image2 = WSUtil.createImage("img_L4_di2");
                Image image3 = WSUtil.createImage("img_L4_di1");

                // The third copy is drawn at 60 percent; the finger is still offset from its
                // unscaled x and y, at 50 right and 30 below.
                image3.setScale(0.6f);

                image1.setPosition(150,130);
                image2.setPosition(-5, 350);
                image3.setPosition(330, 445);

                gpUI.addActor(image1);
                gpUI.addActor(image2);
                gpUI.addActor(image3);

                image1.addListener(listenerDown);
                image2.addListener(listenerDown);
                image3.addListener(listenerDown);

                // Extra fingers live in gpUI so reset clears them; they are made untouchable so
                // they never block the targets.
                Image imgFinger2 = WSUtil.createImage("img_xinshou2");
                Image imgFinger3 = WSUtil.createImage("img_xinshou2");
                imgFinger2.setTouchable(Touchable.disabled);
                imgFinger3.setTouchable(Touchable.disabled);

                imgFinger.setPosition(image1.getX() + 50, image1.getY() - 30);
                imgFinger2.setPosition(image2.getX() + 50, image2.getY() - 30);
                imgFinger3.setPosition(image3.getX() + 50, image3.getY() - 30);
                gpUI.addActor(imgFinger2);
                gpUI.addActor(imgFinger3);

                // Delays of 0, 0.5 and 1 second stagger the three pulses so they do not beat
                // together.
                addClickAction(imgFinger, 0, 2f);
                addClickAction(imgFinger2, 0.5f, 2f);
                addClickAction(imgFinger3, 1f, 2f);

                gpDialog.setVisible(true);
                gpDialog.toFront();
                lbText.setText(bean.getTipText());
                gpDialog.setY(570);
                imgArrow.setVisible(false);
            }
            break;
            case 5: {
                imgFinger.setPosition(150, 600);
                addDraggedAction(imgFinger, 200, 0, 1.5f, 0, 0);

                imgArrow.setVisible(false);
            }
            break;
            case 6: {
                imgFinger.setPosition(180, 450);
                addDraggedAction(imgFinger, 70, 70, 1.0f, 1.0f, 0);

                imgArrow.setVisible(false);
            }
            break;
            case 7: {
                imgFinger.setPosition(300, 250);
                addClickAction(imgFinger, 0, 2f);

                imgArrow.setVisible(false);
            }
            break;
            case 11: {
                imgFinger.setPosition(410, 90);
                // Moves the finger clockwise round a radius-55 circle centred 55 units left of
                // (410, 90). The touch test instead measures angles around (365, 140), set just
                // below.
                addCircleActions(imgFinger, 55, 0.3f);

                imgArrow.setVisible(false);

                // Index 11 closes when rotation drops below -360, meaning one full clockwise turn
                // around this point.
                center.x = 365;
                center.y = 140;
            }
            break;
            case 12: {
                imgFinger.setPosition(300, 400);
                addDraggedAction(imgFinger, 0, -200, 1.5f, 0, 0);

                imgArrow.setVisible(false);
            }
            break;
            case 13: {
                //初始化飞虫
                XflActor xflMosquito = new XflActor("xfl/level8_wenzi1.dat",
                        Asset.atlas.getTextureAtlas("pic/flash.atlas"), 55, 60, 2);
                xflMosquito.setSize(110, 120);
                xflMosquito.play();
                gpUI.addActor(xflMosquito);

                xflMosquito.setPosition(200, 410);
                xflMosquito.addListener(listenerDown);
                imgFinger.setPosition(xflMosquito.getX() + 50, xflMosquito.getY() - 30);
                addClickAction(imgFinger, 0, 2f);

                imgArrow.setVisible(false);
            }
            break;
            case 14: {
                imgFinger.setPosition(150, 600);
                addDraggedAction(imgFinger, 200, 0, 1.5f, 0, 0);

                imgArrow.setVisible(false);
            }
            break;
            case 15: {
                Image imgTarget = WSUtil.createImage("img_21_niao");

                gpUI.addActor(imgTarget);
                imgTarget.setPosition(250, 400);
                imgTarget.addListener(listenerDown);
                imgFinger.setPosition(imgTarget.getX() + 50, imgTarget.getY() - 30);
                addClickAction(imgFinger, 0, 2f);

                imgArrow.setVisible(false);
            }
            break;
            case 16: {
                imgFinger.setPosition(300, 250);
                addClickAction(imgFinger, 0, 2f);

                gpDialog.setVisible(true);
                gpDialog.toFront();
                lbText.setText(bean.getTipText());
                imgArrow.setVisible(false);
            }
            break;
            case 17: {
                imgFinger.setPosition(300, 250);
                addClickAction(imgFinger, 0, 1f);

                gpDialog.setVisible(true);
                gpDialog.toFront();
                lbText.setText(bean.getTipText());
                imgArrow.setVisible(false);
            }
            break;
            case 21: {
                // Moves the finger along the path stored in ChapterStage21; the matching press
                // test is only accepted once usedTime passes 3 seconds.
                imgFinger.addAction(new LigatureAction(imgFinger, 3.0f));

                imgArrow.setVisible(false);
            }
            break;
            case 22: {
                imgFinger.setPosition(410, 140);
                addClickAction(imgFinger, 0, 2f);

                imgArrow.setVisible(false);
            }
            break;
            case 23: {
                imgFinger.setPosition(100, 360);
                addClickAction(imgFinger, 0, 2f);

                Image imgFinger2 = WSUtil.createImage("img_xinshou2");
                imgFinger2.setPosition(350, 360);

                gpUI.addActor(imgFinger2);

                addClickAction(imgFinger2, 0.5f, 2f);

                imgArrow.setVisible(false);
            }
            break;
            case 24: {
                imgFinger.setPosition(70, 320);
                addClickAction(imgFinger, 0, 2f);

                Image imgFinger2 = WSUtil.createImage("img_xinshou2");
                imgFinger2.setPosition(390, 320);

                gpUI.addActor(imgFinger2);

                addClickAction(imgFinger2, 0.5f, 2f);

                imgArrow.setVisible(false);
            }
            break;
            case 25: {
                imgFinger.setPosition(220, 140);
                addDraggedAction(imgFinger, 100, -30, 1.5f, 0, 0);

                gpDialog.setVisible(true);
                gpDialog.toFront();
                lbText.setText(bean.getTipText());
                gpDialog.setY(570);
                imgArrow.setVisible(false);
            }
            break;
            case 26: {
                imgFinger.setPosition(50, 530);
                addClickAction(imgFinger, 0, 2f);

                Image imgFinger2 = WSUtil.createImage("img_xinshou2");
                Image imgFinger3 = WSUtil.createImage("img_xinshou2");

                imgFinger2.setPosition(50, 230);
                imgFinger3.setPosition(350, 230);

                gpUI.addActor(imgFinger2);
                gpUI.addActor(imgFinger3);

                addClickAction(imgFinger2, 0.5f, 2f);
                addClickAction(imgFinger3, 1f, 2f);

                imgArrow.setVisible(false);
            }
            break;
            case 27: {
                imgFinger.setPosition(340, 95);
                addDraggedAction(imgFinger, -40, 30, 1.0f, 0, 0);

                imgArrow.setVisible(false);
            }
            break;
            case 31: {
                imgFinger.setPosition(290, 475);
                addDraggedAction(imgFinger, 150, -50, 1.5f, 0, 0);

                Image imgFinger2 = WSUtil.createImage("img_xinshou2");

                imgFinger2.setPosition(105, 460);
                gpUI.addActor(imgFinger2);

                addDraggedAction(imgFinger2, -80, -50, 1.5f, 0, 0.5f);

                imgArrow.setVisible(false);
            }
            break;
            case 32: {
                Image imgAimPoint1 = WSUtil.createImage("img_zhunxin");
                Image imgAimPoint2 = WSUtil.createImage("img_zhunxin");
                Image imgAimPoint3 = WSUtil.createImage("img_zhunxin");
                imgAimPoint1.setPosition(121, 461);
                imgAimPoint2.setPosition(258, 346);
                imgAimPoint3.setPosition(168, 246);

                // Each finger sits 30 units to the side of its aim point and drags toward it, in
                // the same direction that case 32 of parseTouchDragged expects for that height.
                imgFinger.setPosition(121 + imgAimPoint1.getWidth() + 30, 461);

                Image imgFinger2 = WSUtil.createImage("img_xinshou2");
                Image imgFinger3 = WSUtil.createImage("img_xinshou2");
                imgFinger2.setPosition(258 - imgFinger2.getWidth() - 30, 346);
                imgFinger3.setPosition(168 + imgAimPoint3.getWidth() + 30, 246);

                gpUI.addActor(imgAimPoint1);
                gpUI.addActor(imgAimPoint2);
                gpUI.addActor(imgAimPoint3);

                gpUI.addActor(imgFinger2);
                gpUI.addActor(imgFinger3);

                addDraggedAction(imgFinger, 100, 0, 1.5f, 0, 0);
                addDraggedAction(imgFinger2, -100, 0, 1.5f, 0, 0.5f);
                addDraggedAction(imgFinger3, 100, 0, 1.5f, 0, 1f);

                imgArrow.setVisible(false);
            }
            break;
            case 33: {
                imgFinger.setPosition(240, 340);
                addCircleActions(imgFinger, 80, 0.3f);

                imgArrow.setVisible(false);

                center.x = 170;
                center.y = 390;
            }
            break;
            case 34: {
                imgFinger.setPosition(330, 490);
                addDraggedAction(imgFinger, -150, 0, 1.5f, 0, 0);

                Image imgFinger2 = WSUtil.createImage("img_xinshou2");
                imgFinger2.setPosition(130, 360);
                addDraggedAction(imgFinger2, 150, 0, 1.5f, 0, 0.5f);
                gpUI.addActor(imgFinger2);

                imgArrow.setVisible(false);
            }
            break;
            case 35: {
                imgFinger.setPosition(330, 360);
                addClickAction(imgFinger, 0, 2f);

                gpDialog.setVisible(true);
                gpDialog.toFront();
                lbText.setText(bean.getTipText());
                imgArrow.setVisible(false);
            }
            break;
            case 36: {
                imgFinger.setPosition(340, 95);
                addDraggedAction(imgFinger, -40, 30, 1.0f, 0, 0);

                imgArrow.setVisible(false);
            }
            break;
            case 37: {
                imgFinger.setPosition(220, 140);
                addDraggedAction(imgFinger, 100, -30, 1.5f, 0, 0);

                gpDialog.setVisible(true);
                gpDialog.toFront();
                lbText.setText(bean.getTipText());
                gpDialog.setY(570);
                imgArrow.setVisible(false);
            }
            break;
        }
    }

    /**
     * Pulses scale in one cycle: 0.8 over a quarter of the duration, 1.2 over half, and back to 1
     * over the last quarter. With duration 2 that is 0.5, 1 and 0.5 seconds.
     */
    private void addClickAction(Actor actor, float delay, float duration) {
        actor.setOrigin(actor.getWidth() / 2, actor.getHeight() / 2);
        // The delay sits outside forever, so it runs once to offset the start; it does not add a
        // pause to each cycle.
        actor.addAction(sequence(
                delay(delay),
                forever(sequence(
                        scaleTo(0.8f, 0.8f, duration / 4),
                        scaleTo(1.2f, 1.2f, duration / 2),
                        scaleTo(1f, 1f, duration / 4)
                ))
        ));
    }

    /**
     * Slides by the delta over duration1, then back over duration2; a duration2 of 0 snaps the
     * actor back at once, so the motion reads as a repeated one-way swipe.
     */
    private void addDraggedAction(Actor actor, float deltaX, float deltaY, float duration1, float duration2, float delay) {
        actor.addAction(sequence(
                delay(delay),
                forever(sequence(
                        moveBy(deltaX, deltaY, duration1),
                        moveBy(-deltaX, -deltaY, duration2)
                ))
        ));
    }

    /**
     * Traces a clockwise octagon inscribed in a circle of radius r, starting at its rightmost
     * point, so the circle's centre is r units left of where the actor starts.
     */
    private void addCircleActions(Actor actor, float r, float duration) {
        // d is the x and y offset of a 45 degree point on the circle, and delta is what remains to
        // reach the axis. For r = 80, d is about 56.57 and delta about 23.43.
        float d = (float) (r * Math.sqrt(2) / 2);
        float delta = r - d;
        // From (r, 0) relative to the centre, the steps visit (d, -d), (0, -r), (-d, -d), (-r, 0),
        // (-d, d), (0, r), (d, d) and back to (r, 0), so each loop returns exactly to the start.
        actor.addAction(forever(sequence(
                moveBy(-delta, -d, duration),
                moveBy(-d, -delta, duration),
                moveBy(-d, delta, duration),
                moveBy(-delta, d, duration),

                moveBy(delta, d, duration),
                moveBy(d, delta, duration),
                moveBy(d, -delta, duration),
                moveBy(delta, -d, duration)
        )));
    }

    /**
     * Many events can satisfy a test in a row, for example each drag event after the threshold.
     * The isVisible check is meant to stop the countdown from being started again once the stage
     * has closed.
     */
    @Override
    public void close() {
        if (isVisible()) {
            super.close();
            // The countdown stage must already be initialised, because its static instance is used
            // directly.
            CountDownStage.instance.show(3);
        }
    }

    /**
     * Shared by every tap target built in updateUI; a first-pointer press on a target closes the
     * guide, whatever the index.
     */
    ClickListener listenerDown = new ClickListener() {
        @Override
        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
            // Extra fingers are taken as handled so they can neither close the guide nor start a
            // click.
            if (pointer > 0) {
                return true;
            }

            close();

            return super.touchDown(event, x, y, pointer, button);
        }
    };

    /**
     * Runs after touchUp is unprojected and compares it with the stored press point from the same
     * stroke.
     */
    private void parseTouchUp() {
        //涉及到touchUp操作的关卡的ID
        if (contain(touchUpChapter, index)) {
            switch (index) {
                case 1:
                    // Unprojected y grows upward, so this needs a release more than 200 units
                    // above the press, matching the upward slide of the finger.
                    if (touchUp.y - touchDown.y > 200) {
                        close();
                    }
                    break;
                case 5:
                    // Accepts a left-to-right stroke that crosses x 260, with both ends in the 570
                    // to 750 band. For example, a press at (200, 650) and a release at (300, 640)
                    // close the guide.
                    if (touchDown.x < 260 && touchUp.x > 260 &&
                            touchDown.y > 570 && touchDown.y < 750 &&
                            touchUp.y > 570 && touchUp.y < 750) {
                        close();
                    }
                    break;
                case 12:
                    if (touchUp.y - touchDown.y < -200) {
                        close();
                    }
                    break;
                default:
                    close();
                    break;
            }
        }
    }

    /**
     * Runs before super.touchDown dispatches to actors, so for these indices the guide can close
     * before any target listener sees the press.
     */
    private void parseTouchDown() {
        //涉及到touchDown操作的关卡的ID
        if (contain(touchDownChapter, index)) {
            switch (index) {
                case 21:
                    // usedTime is the stage field, since parseTouchDown is not inside
                    // LigatureAction, whose own usedTime is a separate field.
                    if (usedTime > 3) {
                        close();
                    }
                    break;
                default:
                    close();
                    break;
            }
        }
    }

    /**
     * Thresholds are in world units of total path length, not straight-line distance, so a
     * wandering stroke reaches them sooner than its endpoints suggest.
     */
    private void parseTouchDragged() {
        //涉及到touchDragged的关卡的ID
        if (contain(touchDraggedChapter, index)) {
            switch (index) {
                case 6:
                    if (length > 150) {
                        close();
                    }
                    break;
                case 11:
                    if (rotation < -360) {
                        close();
                    }
                    break;
                case 25:
                    if (length > 100) {
                        close();
                    }
                    break;
                case 27:
                    if (length > 30) {
                        close();
                    }
                    break;
                case 31:
                    if (length > 80) {
                        close();
                    }
                    break;
                case 32:
                    // Three overlapping height bands, one for each aim point, each needing a
                    // horizontal drag of more than 70 in that band's direction. A press at y 420
                    // with +80 in x passes the first test, even though it also lies in the second
                    // band.
                    if ((touchDown.y > 380 && touchDown.y < 540 && touchDragged.x - touchDown.x > 70) ||
                            (touchDown.y > 290 && touchDown.y < 450 && touchDragged.x - touchDown.x < -70) ||
                            (touchDown.y > 190 && touchDown.y < 350 && touchDragged.x - touchDown.x > 70)) {
                        close();
                    }
                    break;
                case 33:
                    if (rotation < -360) {
                        close();
                    }
                    break;
                case 34:
                    // Either direction counts, because the two fingers drag opposite ways; this
                    // uses net displacement from the press, not length.
                    if (Math.abs(touchDragged.x - touchDown.x) > 50) {
                        close();
                    }
                    break;
                case 36:
                    if (length > 30) {
                        close();
                    }
                    break;
                case 37:
                    if (length > 100) {
                        close();
                    }
                    break;
                default:
                    close();
                    break;
            }
        }
    }

    /**
     * Linear scan, enough for these short arrays; it returns false when the index is missing,
     * which skips all checks.
     */
    private boolean contain(int[] array, int num) {
        for (int i = 0; i < array.length; i++) {
            if (array[i] == num) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only pointer 0 is tracked; other pointers return true without reaching super, so actors
     * never see them.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer > 0) {
            return true;
        }
        // unproject converts screen pixels, whose y points down, into world coordinates with y up,
        // which the checks compare against world positions.
        getCamera().unproject(touchDown.set(screenX, screenY, 0));
        lastX = touchDown.x;
        lastY = touchDown.y;
        // Resets the per-stroke length, while rotation carries over from earlier strokes until the
        // next reset.
        length = 0;
        // Seeds the angle so the first drag measures its delta from the press point rather than
        // from a stale angle.
        lastAngle = MathUtils.atan2(touchDown.y - center.y, touchDown.x - center.x) * MathUtils.radDeg;

        parseTouchDown();

        return super.touchDown(screenX, screenY, pointer, button);
    }

    /**
     * The release is stored before parseTouchUp so the checks compare it against the press from
     * the same stroke.
     */
    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (pointer > 0) {
            return true;
        }
        getCamera().unproject(touchUp.set(screenX, screenY, 0));

        parseTouchUp();

        return super.touchUp(screenX, screenY, pointer, button);
    }

    /**
     * Length and rotation are updated before parseTouchDragged so its thresholds see the current
     * event.
     */
    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (pointer > 0) {
            return true;
        }
        getCamera().unproject(touchDragged.set(screenX, screenY, 0));

        // Adds the straight segment since the last point; a drag from (0, 0) to (30, 40) adds 50.
        length += Math.sqrt((touchDragged.x - lastX) * (touchDragged.x - lastX) +
                (touchDragged.y - lastY) * (touchDragged.y - lastY));
        lastX = touchDragged.x;
        lastY = touchDragged.y;

        float current = MathUtils.atan2(touchDragged.y - center.y, touchDragged.x - center.x) * MathUtils.radDeg;
        float delta = current - lastAngle;
        lastAngle = current;

        // Wraps the step into the range -180 to 180 so crossing the atan2 seam at ±180 does not
        // count as a near-full turn. From 170 to -170 gives -340, which wraps to +20.
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }

        // Counter-clockwise steps are positive and clockwise ones negative; the -360 tests need
        // one net full clockwise turn.
        rotation += delta;

        parseTouchDragged();

        return super.touchDragged(screenX, screenY, pointer);
    }

    /**
     * Consumes every key release without passing it to super, so the stage reacts to no keys.
     */
    @Override
    public boolean keyUp(int keyCode) {
        return true;
    }

    /**
     * 绑定动作
     */
    class LigatureAction extends Action {
        /**
         * Keeps its own elapsed time, separate from the stage's usedTime; it resets to 0 at the
         * end of each loop so the path repeats.
         */
        private Actor actor;
        private float usedTime;
        private float duration;

        public LigatureAction(Actor actor, float duration) {
            this.actor = actor;
            this.duration = duration;
            this.usedTime = 0;
        }

        /**
         * Each frame maps the elapsed fraction to an index into ChapterStage21's curX and curY
         * arrays and places the actor there, shifted by -10 in x and -50 in y. With duration 3 and
         * arrays of 60 points, 1.5 seconds gives index 30.
         */
        @Override
        public boolean act(float delta) {
            usedTime += delta;
            if (usedTime < duration) {
                // Since usedTime is below duration here, the fraction is under 1, so the index
                // stays below the array length.
                int index = (int)(usedTime / duration * ChapterStage21.instance.curX.length);
                actor.setPosition(ChapterStage21.instance.curX[index] - 10, ChapterStage21.instance.curY[index] - 50);
            } else {
                usedTime = 0;
            }
            // Returning false keeps the action attached, so it loops until reset clears the
            // finger's actions.
            return false;
        }
    }
}
