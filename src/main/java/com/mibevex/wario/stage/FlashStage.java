/*
 * Shows a full-screen end-of-level animation over a tinted background after a level is won or
 * lost, and closes on a tap or the back key. showSuccessful and showFailed first empty gpFlash
 * through hideAll. updateUI then tints imgMain for the level and, for levels listed in success or
 * fail, builds a custom scene of images and XflActor animations. Every other level gets one
 * animation loaded from a path built from the level number. The stage is a singleton created
 * through initInstance, and while the guide is at step 15 a failure show logs an analytics event
 * and closing advances the guide and opens the daily bonus stage.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.action.BezierMoveAction;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.flash.XflActor;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSLog;
import com.mibevex.wario.util.WSRandom;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.WarioConfig;
import config.com.doodle.wario.excel.parser.MainGuide;

import java.util.ArrayList;

/**
 * Extends WSStage, whose show and close open and dismiss this stage and whose touchDown receives
 * taps after this class has handled them.
 */
public class FlashStage extends WSStage {
    /**
     * Full-screen background tinted per level by updateUI; for an index with no case it keeps the
     * tint of the previous show.
     */
    private Image imgMain;
    /**
     * Holds everything built for one show; hideAll empties it, so actors added here live only
     * until the next show.
     */
    private Group gpFlash;
    /**
     * Latest success animation, replaced on each success show; the delayed actions of levels 3 and
     * 4 read this field when they fire, not when they are created.
     */
    private XflActor xflSuccessful;
    /**
     * Latest failure animation, replaced on each failure show.
     */
    private XflActor xflFailed;

    /**
     * Used only by the level 3 success scene, which reseeds it from the clock before choosing
     * grenade path points.
     */
    private WSRandom random;
    /**
     * showFailed skips the generic failure animation for these levels, and updateUI has its own
     * failure branch for each of them.
     */
    private int[] fail;//特殊的失败动画
    /**
     * showSuccessful skips the generic success animation for these levels, and updateUI has its
     * own success branch for each of them.
     */
    private int[] success;//特殊的成功动画

    /**
     * Null until initInstance runs.
     */
    public static FlashStage instance;

    /**
     * Creates the stage on the first call only; later calls keep the first screen and viewport and
     * ignore the arguments.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new FlashStage(screen, viewport);
        }
    }

    /**
     * The group, random source and level arrays are set up before init, because initFlash adds
     * actors to gpFlash.
     */
    private FlashStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        gpFlash = new Group();
        random = new WSRandom();
        fail = new int[]{4, 12, 16, 20, 22, 26, 8, 25};
        success = new int[]{3, 4, 6, 12, 16, 19, 20, 22, 23};
        init();
    }

    /**
     * The background is added first so it is the lowest child and draws beneath gpFlash.
     */
    private void init() {
        initUI();
        initFlash();
    }

    private void initUI() {
        // The next line stretches it to the whole viewport so the tint fills the screen.
        imgMain = WSUtil.createImage("bg_di_chapter", 2, 2, 2, 2);
        imgMain.setSize(WarioConfig.VIEWPORT_WIDTH, WarioConfig.VIEWPORT_HEIGHT);
        addActor(imgMain);
    }

    /**
     * The level 1 actors built here stay in gpFlash only until the first show, when hideAll
     * removes them before any level scene is built.
     */
    private void initFlash() {
        xflSuccessful = new XflActor("xfl/level1_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflSuccessful.setSize(480, 800);
        xflFailed = new XflActor("xfl/level1_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
        xflFailed.setSize(480, 800);
        gpFlash.addActor(xflFailed);
        gpFlash.addActor(xflSuccessful);
        addActor(gpFlash);
    }

    /**
     * Each show starts from an empty group. Clearing the actions also cancels a pending level 3
     * timeline, which is attached to gpFlash, so it cannot fire into the next scene.
     */
    private void hideAll() {
        xflFailed.setVisible(false);
        xflSuccessful.setVisible(false);
        gpFlash.clearChildren();
        gpFlash.clearActions();
    }

    /**
     * Shows the failure scene for level index. hideAll must run before updateUI, which adds this
     * level's actors; in the other order they would be removed at once.
     */
    public void showFailed(int index) {
        super.show();
        // While the guide is at step 15, every call logs a Guide_Step event with type 15.
        if (MainGuide.getInstance().isCurrentStep(15)) {
            WSLog.log("guide id: 15");
            String[] paras = {"type"};
            Object[] objs = {15};
            Asset.doodleHelper.logEvent("Guide_Step", paras, objs);
        }

        hideAll();
        updateUI(index, false);

        // Listed levels already received their scene from updateUI. Any other index, including one
        // outside 1 to 28, loads xfl/level<index>_failed.dat; for example index 5 loads
        // xfl/level5_failed.dat.
        if (!isSpecial(index, fail)) {
            xflFailed = new XflActor("xfl/level" + index + "_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
            xflFailed.setSize(480, 800);
            xflFailed.setVisible(true);
            gpFlash.addActor(xflFailed);
            xflFailed.play();
        }

    }

    /**
     * Success counterpart of showFailed with the same order: clear, then tint and special scene,
     * then the generic animation if the level is not listed. Unlike showFailed it logs no guide
     * event.
     */
    public void showSuccessful(int index) {
        super.show();
        hideAll();
        updateUI(index, true);

        // For example index 7 is not in success, so xfl/level7_successful.dat is loaded and
        // played, while index 6 is listed and relies on updateUI alone.
        if (!isSpecial(index, success)) {
            xflSuccessful = new XflActor("xfl/level" + index + "_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
            xflSuccessful.setSize(480, 800);
            xflSuccessful.setVisible(true);
            gpFlash.addActor(xflSuccessful);
            xflSuccessful.play();
        }
    }

    /**
     * Linear search that returns true as soon as index is found; an empty array gives false.
     */
    private boolean isSpecial(int index, int special[]) {
        for (int i = 0; i < special.length; i++) {
            if (special[i] == index) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tints the background for levels 1 to 28 and leaves it unchanged for other values. For
     * special levels it adds a custom scene to gpFlash, back to front, since a group draws
     * children in insertion order. Each scene stores its main animation in xflSuccessful or
     * xflFailed and starts it, either at once or from a timed action.
     */
    private void updateUI(int index, boolean isSuccessful) {

        switch (index) {

            case 28:
                imgMain.setColor(Color.valueOf("34333BFF"));
                break;
            case 27:
                imgMain.setColor(Color.valueOf("6B695DFF"));

                break;
            case 26:
                imgMain.setColor(Color.valueOf("023B4EFF"));
                if (!isSuccessful) {
                    // The seabed strip is added before the animation so it draws behind it.
                    Image imgSeabed = WSUtil.createImage("img_l26_di", 1, 1, 18, 1);
                    imgSeabed.setSize(480, 150);
                    xflFailed = new XflActor("xfl/level26_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflFailed.setSize(480, 800);
                    gpFlash.addActor(imgSeabed);
                    gpFlash.addActor(xflFailed);
                    xflFailed.play();
                }
                break;
            case 25:
                imgMain.setColor(Color.valueOf("AFE6EDFF"));
                if (!isSuccessful) {
                    String failedFile = "xfl/level25_failed.dat";
                    // When WarioGame.isPoor() is true, the mini variant of the level 25 failure
                    // animation is loaded instead.
                    if (WarioGame.isPoor()) {
                        failedFile = "xfl/level25_failed_mini.dat";
                    }
                    xflFailed = new XflActor(failedFile, Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflFailed.setSize(480, 800);
                    gpFlash.addActor(xflFailed);
                    xflFailed.play();
                }
                break;
            case 24:
                imgMain.setColor(Color.valueOf("4E6C52FF"));
                break;
            case 23:
                imgMain.setColor(Color.valueOf("0CBAEDFF"));
                if (isSuccessful) {
                    // Level 23 success reuses the level 20 grass image and
                    // xfl/level20_successful.dat.
                    Image imgGrass = WSUtil.createImage("img_L20_grass", 2, 3, 23, 1);
                    imgGrass.setSize(480, 630);
                    xflSuccessful = new XflActor("xfl/level20_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflSuccessful.setSize(480, 800);
                    gpFlash.addActor(imgGrass);
                    gpFlash.addActor(xflSuccessful);
                    xflSuccessful.play();
                }
                break;
            case 22:
                imgMain.setColor(Color.valueOf("3B636BFF"));
                if (isSuccessful) {
                    Image imgGrass = WSUtil.createImage("img_L16_di", 2, 3, 48, 1);
                    imgGrass.setSize(480, 285);
                    xflSuccessful = new XflActor("xfl/level22_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflSuccessful.setSize(480, 800);
                    gpFlash.addActor(imgGrass);
                    gpFlash.addActor(xflSuccessful);
                    xflSuccessful.play();
                } else {
                    // Level 22 failure uses the level 16 ground image and xfl/level16_failed.dat,
                    // the same files as level 16 failure.
                    Image imgGrass = WSUtil.createImage("img_L16_di", 2, 3, 48, 1);
                    imgGrass.setSize(480, 285);
                    xflFailed = new XflActor("xfl/level16_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflFailed.setSize(480, 800);
                    gpFlash.addActor(imgGrass);
                    gpFlash.addActor(xflFailed);
                    xflFailed.play();
                }
                break;
            case 21:
                imgMain.setColor(Color.valueOf("A9FCFFFF"));
                break;
            // Scenery is built before the outcome branch, so success and failure show the same
            // trees, grass and decor.
            case 20: {
                imgMain.setColor(Color.valueOf("6FFFFDFF"));
                Image imgDecor1 = WSUtil.createImage("img_L20_cao");
                Image imgDecor2 = WSUtil.createImage("img_L20_cao1");
                Image imgDecor3 = WSUtil.createImage("img_L20_cao");
                Image imgTree1 = WSUtil.createImage("img_L18_tree");
                Image imgTree2 = WSUtil.createImage("img_L20_tree2");
                Image imgTree3 = WSUtil.createImage("img_L18_tree");
                Image imgTree4 = WSUtil.createImage("img_L20_tree2");
                Image imgGrass = WSUtil.createImage("img_L20_grass", 2, 3, 23, 1);
                imgGrass.setSize(480, 630);

                imgDecor1.setPosition(95, 220);
                imgDecor2.setPosition(370, 300);
                imgDecor3.setPosition(280, 530);

                imgTree1.setPosition(20, 610);
                imgTree2.setPosition(65, 605);

                imgTree3.setPosition(410, 610);
                imgTree4.setPosition(380, 605);

                // Trees go first and the grass after them. The grass starts at y 0 and is 630
                // tall, so it overlaps the tree bases at y 605 and 610. Decor is added on top, and
                // the animation last of all.
                gpFlash.addActor(imgTree4);
                gpFlash.addActor(imgTree3);
                gpFlash.addActor(imgTree2);
                gpFlash.addActor(imgTree1);
                gpFlash.addActor(imgGrass);
                gpFlash.addActor(imgDecor3);
                gpFlash.addActor(imgDecor2);
                gpFlash.addActor(imgDecor1);

                if (isSuccessful) {
                    xflSuccessful = new XflActor("xfl/level20_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflSuccessful.setSize(480, 800);
                    gpFlash.addActor(xflSuccessful);
                    xflSuccessful.play();
                } else {
                    String failedFile = "xfl/level20_failed.dat";
                    // When WarioGame.isPoor() is true, the mini variant of the level 20 failure
                    // animation is loaded.
                    if (WarioGame.isPoor()) {
                        failedFile = "xfl/level20_failed_mini.dat";
                    }
                    xflFailed = new XflActor(failedFile, Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflFailed.setSize(480, 800);
                    gpFlash.addActor(xflFailed);
                    xflFailed.play();
                }
                break;
            }
            case 19:
                imgMain.setColor(Color.valueOf("BAFFFDFF"));
                if (isSuccessful) {
                    Image imgSea = WSUtil.createImage("img_L19_shuimian");
                    // Animated sun, 110 square at (325, 605). It starts at once and is layered
                    // between the sea image and the success animation.
                    XflActor xflSun = new XflActor("xfl/level18_sun.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 54, 54, 2);
                    xflSun.setSize(110, 110);
                    xflSun.setPosition(325, 605);
                    xflSun.play();

                    xflSuccessful = new XflActor("xfl/level19_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflSuccessful.setSize(480, 800);
                    gpFlash.addActor(imgSea);
                    gpFlash.addActor(xflSun);
                    gpFlash.addActor(xflSuccessful);
                    xflSuccessful.play();
                }

                break;
            case 18:
                imgMain.setColor(Color.valueOf("86E1F6FF"));
                break;
            case 17:
                imgMain.setColor(Color.valueOf("442F14FF"));
                break;
            case 16:
                imgMain.setColor(Color.valueOf("86E1F6FF"));
                if (isSuccessful) {
                    Image imgGrass = WSUtil.createImage("img_L16_di", 2, 3, 48, 1);
                    imgGrass.setSize(480, 285);
                    xflSuccessful = new XflActor("xfl/level16_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflSuccessful.setSize(480, 800);
                    gpFlash.addActor(imgGrass);
                    gpFlash.addActor(xflSuccessful);
                    xflSuccessful.play();
                } else {
                    Image imgGrass = WSUtil.createImage("img_L16_di", 2, 3, 48, 1);
                    imgGrass.setSize(480, 285);
                    xflFailed = new XflActor("xfl/level16_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflFailed.setSize(480, 800);
                    gpFlash.addActor(imgGrass);
                    gpFlash.addActor(xflFailed);
                    xflFailed.play();
                }
                break;
            case 15:
                imgMain.setColor(Color.valueOf("0C2B3FFF"));
                break;
            case 14:
                imgMain.setColor(Color.valueOf("6B645CFF"));
                break;
            case 13:
                imgMain.setColor(Color.valueOf("22211FFF"));
                break;
            case 12:
                imgMain.setColor(Color.valueOf("A0FEFEFF"));
                if (isSuccessful) {
                    // Success replaces the tint set just above, so only the failure scene keeps
                    // the first color.
                    imgMain.setColor(Color.valueOf("534C44FF"));
                    xflSuccessful = new XflActor("xfl/level12_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflSuccessful.setSize(480, 800);
                    gpFlash.addActor(xflSuccessful);
                    xflSuccessful.play();
                } else {
                    Image imgSoil = WSUtil.createImage("img_L12_di1");
                    xflFailed = new XflActor("xfl/level12_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflFailed.setSize(480, 800);

                    XflActor xflButton = new XflActor("xfl/level12_anniu.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 54, 55, 0);
                    xflButton.setPosition(365, 145);
                    xflButton.setSize(110, 110);

                    // The two grass images are placed at y 445, one at the left edge and one at x
                    // 305.
                    Image imgGrassL = WSUtil.createImage("img_L12_grass2");
                    Image imgGrassR = WSUtil.createImage("img_L12_grass1");


                    imgGrassL.setPosition(0, 445);
                    imgGrassR.setPosition(305, 445);

                    // The soil goes under the animation, and the button and both grass images are
                    // added after it so they draw over it.
                    gpFlash.addActor(imgSoil);
                    gpFlash.addActor(xflFailed);
                    gpFlash.addActor(xflButton);
                    gpFlash.addActor(imgGrassL);
                    gpFlash.addActor(imgGrassR);
                    xflFailed.play();
                }
                break;
            case 11:
                imgMain.setColor(Color.valueOf("22211FFF"));
                break;
            case 10:
                imgMain.setColor(Color.valueOf("506C53FF"));
                break;
            case 9:
                imgMain.setColor(Color.valueOf("506C53FF"));
                break;
            case 8:
                imgMain.setColor(Color.valueOf("43642FFF"));
                if (!isSuccessful) {
                    String failedFile = "xfl/level8_failed.dat";
                    // When WarioGame.isPoor() is true, the mini variant of the level 8 failure
                    // animation is loaded.
                    if (WarioGame.isPoor()) {
                        failedFile = "xfl/level8_failed_mini.dat";
                    }
                    xflFailed = new XflActor(failedFile, Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 400, 0);
                    xflFailed.setPosition(0, 0);
                    xflFailed.setSize(480, 800);
                    gpFlash.addActor(xflFailed);
                    xflFailed.play();
                }

                break;
            case 7:
                imgMain.setColor(Color.valueOf("43642FFF"));
                break;
            case 6:
                imgMain.setColor(Color.valueOf("7FA99DFF"));
                if (isSuccessful) {
                    // The level 6 success scene combines a basket animation, an archer animation
                    // and a small success animation with still images of trees, pulleys, ropes, a
                    // disk, a hat and clouds.
                    XflActor xflLanzi = new XflActor("xfl/level6_lanzi.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 69, 67.5f, 2);
                    xflLanzi.setPosition(222, 76);
                    xflLanzi.setSize(135, 135);

                    XflActor xflSheshou = new XflActor("xfl/level6_sheshou.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 77, 76, 0);
                    xflSheshou.setPosition(0, 350);
                    xflSheshou.setSize(160, 150);

                    xflSuccessful = new XflActor("xfl/level6_successfu1.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 53, 83, 0);
                    xflSuccessful.setPosition(280, 100);
                    xflSuccessful.setSize(115, 200);


                    Image imgGrass = WSUtil.createImage("img_L6_grass");
                    imgGrass.setPosition(0, 90);
                    Image imgTree = WSUtil.createImage("img_L6_tree", 2, 2, 2, 2);
                    imgTree.setSize(90, 700);
                    imgTree.setPosition(120, 100);

                    Image imgPulleyL = WSUtil.createImage("img_L6_chilun");
                    imgPulleyL.setPosition(287, 780);
                    Image imgPulleyR = WSUtil.createImage("img_L6_chilun");
                    imgPulleyR.setPosition(360, 780);
                    Image imgRopeL = WSUtil.createImage("img_L6_shengzi");
                    imgRopeL.setPosition(287, 200);
                    Image imgRopeR = WSUtil.createImage("img_L6_shengzi");
                    imgRopeR.setPosition(395, 160);

                    Image imgDisk = WSUtil.createImage("img_L6_yuanpan");
                    imgDisk.setPosition(300, 75);
                    Image imgCenter = WSUtil.createImage("img_L6_yuanxin");
                    imgCenter.setPosition(354, 129);
                    Image imgHandle = WSUtil.createImage("img_L6_bashou");
                    imgHandle.setPosition(363, 130);
                    Image imgBranch = WSUtil.createImage("img_L6_tree2");
                    imgBranch.setPosition(200, 670);

                    Image imgHat = WSUtil.createImage("img_game_hat");
                    imgHat.setScale(0.4f);
                    imgHat.setOrigin(imgHat.getWidth() / 2, imgHat.getHeight() / 2);
                    imgHat.setRotation(-45);
                    imgHat.setPosition(210, 645);

                    Image branch = WSUtil.createImage("img_L6_tree3");
                    branch.setPosition(5, 325);

                    Image imgCloud1 = WSUtil.createImage("img_yun");
                    Image imgCloud2 = WSUtil.createImage("img_yun");

                    imgCloud1.setPosition(5, 600);
                    imgCloud2.setPosition(380, 450);

                    // Clouds and ropes go at the back. The disk, its handle and its center are
                    // added last, so they cover the basket and the success animation.
                    gpFlash.addActor(imgCloud1);
                    gpFlash.addActor(imgCloud2);
                    gpFlash.addActor(imgRopeR);
                    gpFlash.addActor(imgRopeL);
                    gpFlash.addActor(imgPulleyR);
                    gpFlash.addActor(imgPulleyL);
                    gpFlash.addActor(imgHat);
                    gpFlash.addActor(imgBranch);
                    gpFlash.addActor(imgTree);
                    gpFlash.addActor(imgGrass);
                    gpFlash.addActor(branch);
                    gpFlash.addActor(xflSuccessful);
                    gpFlash.addActor(xflSheshou);
                    gpFlash.addActor(xflLanzi);
                    gpFlash.addActor(imgDisk);
                    gpFlash.addActor(imgHandle);
                    gpFlash.addActor(imgCenter);

                    // Worked example: imgRopeL was placed at y 200, so deltaY is 715 - 200 = 515.
                    // The left rope rises to 715, the basket rises from y 76 to 591, and the
                    // success animation moves to the basket's spot (222, 591).
                    float deltaY = 715 - imgRopeL.getY();
                    imgRopeL.moveBy(0, deltaY);
                    xflLanzi.moveBy(0, deltaY);
                    xflSuccessful.setPosition(xflLanzi.getX(), xflLanzi.getY());
                    // The basket and hat stay in the group but are hidden, so the success
                    // animation shows in the basket's place.
                    xflLanzi.setVisible(false);
                    imgHat.setVisible(false);

                    xflSuccessful.play();
                }
                break;
            case 5:
                imgMain.setColor(Color.valueOf("AFE6ECFF"));
                break;
            case 4:
                imgMain.setColor(Color.valueOf("4E7891FF"));
                if (isSuccessful) {
                    // It starts at y -130 with a height of 130, so it sits just below the visible
                    // area until its action slides it up.
                    xflSuccessful = new XflActor("xfl/level4_successful.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 240, 65, 0);
                    xflSuccessful.setSize(480, 130);
                    xflSuccessful.setPosition(0, -130);

                    XflActor xflRun = new XflActor("xfl/level4_successfulrun.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 214, 239, 2);
                    xflRun.setSize(350, 407);
                    xflRun.play();
                    // Wraps the runner so it can be mirrored and scaled as one unit.
                    RunGroup runGroup = new RunGroup(xflRun);

                    gpFlash.addActor(runGroup);
                    gpFlash.addActor(xflSuccessful);

                    // The runner starts at (450, 700), unmirrored, at scale 0.3 and playback speed
                    // 1.
                    runGroup.setPosition(450, 700);
                    runGroup.setLeft(0.3f);
                    runGroup.setSpeed(1.0f);

                    // First leg: 1.5 s to (0, 450) while growing to 0.6. Then the runner is
                    // mirrored by setRight at 0.6. Second leg: 1.2 s to (130, 250) while scaling
                    // to 1.4 over 1.5 s, so the scaling ends 0.3 s after the move.
                    runGroup.addAction(Actions.sequence(
                            Actions.parallel(
                                    Actions.moveTo(0, 450, 1.5f),
                                    Actions.scaleTo(0.6f, 0.6f, 1.5f)
                            ),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    runGroup.setRight(0.6f);
                                }
                            }),
                            Actions.parallel(
                                    Actions.moveTo(130, 250, 1.2f),
                                    Actions.scaleTo(1.4f, 1.4f, 1.5f)
                            )

                    ));
                    // Waits out the runner's first 1.5 s leg, slides up to y 350 over 1 s, and
                    // only then starts playing.
                    xflSuccessful.addAction(Actions.sequence(
                            Actions.delay(1.5f),
                            Actions.moveTo(0, 350, 1.0f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    xflSuccessful.play();
                                }
                            })
                    ));

                } else {
                    // The failure animation uses a smaller, offset frame instead of the full 480
                    // by 800 one.
                    xflFailed = new XflActor("xfl/level4_failed.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 185, 221, 0);
                    xflFailed.setSize(362, 499);
                    xflFailed.setPosition(60, 150);
                    gpFlash.addActor(xflFailed);
                    xflFailed.play();
                }

                break;
            case 3:
                imgMain.setColor(Color.valueOf("817488FF"));
                if (isSuccessful) {
                    // Three parts: a thrower near the bottom left, and two animations near the top
                    // right at x 340 and 310, y 580, which start together at the end.
                    XflActor xflSuccessful1 = new XflActor("xfl/level3_successful1.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 136, 106, 0);
                    xflSuccessful1.setSize(277, 208);
                    xflSuccessful1.setPosition(0, 75);

                    xflSuccessful = new XflActor("xfl/level3_successful2.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 50, 48, 0);
                    xflSuccessful.setSize(76, 85);
                    xflSuccessful.setPosition(340, 580);

                    final XflActor xflSuccessful2 = new XflActor("xfl/level3_successful3.dat", Asset.atlas.getTextureAtlas("pic/flash.atlas"), 57, 48, 0);
                    xflSuccessful2.setSize(114, 97);
                    xflSuccessful2.setPosition(310, 580);

                    gpFlash.addActor(xflSuccessful1);
                    gpFlash.addActor(xflSuccessful);
                    gpFlash.addActor(xflSuccessful2);

                    // Timeline on gpFlash: at 0 s the thrower plays, at 0.5 s four grenades
                    // launch, and at 1.0 s both top animations play. Because it runs on gpFlash,
                    // hideAll cancels any step that has not fired yet.
                    gpFlash.addAction(Actions.sequence(
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    xflSuccessful1.play();
                                }
                            }),
                            Actions.delay(0.5f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    // Reseeding on every show gives different grenade paths each
                                    // time.
                                    random.setSeed(System.currentTimeMillis());
                                    // Each of the four grenades starts at (60, 220) at 0.3 scale
                                    // and gets two path points. The first comes from
                                    // random.nextFloat with 150/180 for x and 500/530 for y, the
                                    // second with 330/380 and 540/590.
                                    for (int i = 0; i < 4; i++) {
                                        final Image imgGrenade = WSUtil.createImage("img_shoulei");
                                        imgGrenade.setScale(0.3f);
                                        gpFlash.addActor(imgGrenade);
                                        ArrayList<Vector2> points = new ArrayList<Vector2>();
                                        imgGrenade.setPosition(60, 220);
                                        points.add(new Vector2(random.nextFloat(150, 180), random.nextFloat(500, 530)));
                                        points.add(new Vector2(random.nextFloat(330, 380), random.nextFloat(540, 590)));
                                        // Hides the grenade when its 0.5 s path ends; the image
                                        // stays in gpFlash as a hidden child until the next
                                        // hideAll.
                                        BezierMoveAction bezierMoveAction = new BezierMoveAction() {
                                            @Override
                                            protected void end() {
                                                super.end();
                                                imgGrenade.setVisible(false);
                                            }
                                        };
                                        bezierMoveAction.setBezierPoints(points);
                                        bezierMoveAction.setDuration(0.5f);
                                        imgGrenade.addAction(bezierMoveAction);
                                    }
                                }
                            }),
                            Actions.delay(0.5f),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    xflSuccessful2.play();
                                    xflSuccessful.play();
                                }
                            })
                    ));
                }


                break;
            case 2:
                imgMain.setColor(Color.valueOf("2F6F7BFF"));
                break;
            case 1:
                imgMain.setColor(Color.valueOf("4A6F7BFF"));
                break;
        }

    }


    /**
     * Touches from a second or later finger are consumed without closing. A first-finger touch
     * closes the stage, after finishing guide step 15 if it is current: the album stage is closed,
     * the guide advanced and the daily bonus stage shown.
     */
    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        if (pointer > 0) {
            return true;
        }

        if (MainGuide.getInstance().isCurrentStep(15)) {
            AlbumStage.instance.close();
            DataManager.updateGuide();
            DailyBonusStage.instance.show();
        }

        close();
        // The touch is still passed to WSStage after the stage closes.
        return super.touchDown(screenX, screenY, pointer, button);
    }

    /**
     * Back closes the stage exactly as a touch does, including the guide step 15 hand-off. Every
     * key release is reported as handled, including keys other than back.
     */
    @Override
    public boolean keyUp(int keyCode) {
        if (keyCode == Input.Keys.BACK) {
            if (MainGuide.getInstance().isCurrentStep(15)) {
                AlbumStage.instance.close();
                DataManager.updateGuide();
                DailyBonusStage.instance.show();
            }
            close();
        }
        return true;
    }

    /**
     * Holds an animation inside gpRun so it can be mirrored horizontally and scaled about its
     * middle as one unit.
     */
    class RunGroup extends Group {
        public XflActor xflActor;
        public Group gpRun;
        public float[] vertices;

        /**
         * In level 4 the actor is already 350 by 407, so this group becomes 230 by 317. gpRun is
         * shifted by (-60, -60), so part of the animation lies outside the group's bounds.
         */
        public RunGroup(XflActor xflActor) {
            this.xflActor = xflActor;
            gpRun = new Group();
            addActor(gpRun);
            gpRun.setSize(xflActor.getWidth(), xflActor.getHeight());
            gpRun.addActor(xflActor);

            // The size must be set before the origins and vertices below, which read it.
            setSize(xflActor.getWidth() - 120, xflActor.getHeight() - 90);
            gpRun.setPosition(-60, -60);
            // A centered origin lets a scaleX of -1 mirror gpRun in place.
            gpRun.setOrigin(gpRun.getWidth() / 2, gpRun.getHeight() / 2);
            // A closed outline of nine points, the last equal to the first: full width up to
            // height - 60, then a band 60 narrower on each side up to full height. The group is
            // still at 0,0 here. For 230 by 317 the band spans x 60 to 170 and y 257 to 317.
            vertices = new float[]{
                    getX(), getY(),
                    getX() + getWidth(), getY(),
                    getX() + getWidth(), getY() + getHeight() - 60,
                    getX() + getWidth() - 60, getY() + getHeight() - 60,
                    getX() + getWidth() - 60, getY() + getHeight(),
                    getX() + 60, getY() + getHeight(),
                    getX() + 60, getY() + getHeight() - 60,
                    getX(), getY() + getHeight() - 60,
                    getX(), getY()
            };
            // A centered origin makes setScale in setLeft and setRight grow and shrink around the
            // middle.
            setOrigin(getWidth() / 2, getHeight() / 2);
        }

        public void play() {
            xflActor.play();
        }

        /**
         * Passes the playback speed straight to the wrapped animation.
         */
        public void setSpeed(float speed) {
            xflActor.setSpeed(speed);
        }

        /**
         * Unmirrored orientation at the given uniform scale.
         */
        public void setLeft(float scale) {
            gpRun.setScaleX(1);
            setScale(scale);
        }

        /**
         * Mirrored orientation at the given scale; level 4 switches to it between the runner's two
         * movement legs.
         */
        public void setRight(float scale) {
            gpRun.setScaleX(-1);
            setScale(scale);
        }

    }


}
