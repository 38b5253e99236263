/*
 * Shows short text notices one at a time in a panel that drops in from the top of the screen.
 * `addFloat` queues the text and starts playback only while the main screen is current and nothing
 * is playing. `showFloat` takes the next text and runs a slide-in, bounce, pause and slide-out
 * sequence; when that ends it calls itself again, so the queue drains in order. When the queue is
 * empty it hides the panel and clears `isFloatShowing`, which lets the next `addFloat` start
 * playback again.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.WarioGame;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSUtil;

import java.util.LinkedList;
import java.util.Queue;

public class FloatAchieveStage extends WSStage {
    private Group gpFloat;

    private Image imgMain;
    private Image imgAchieve;

    private Label lbContent;

    /**
     * True from the moment a text is taken until `showFloat` finds the queue empty; it prevents
     * two sequences from running at once.
     */
    private boolean isFloatShowing = false;

    public static FloatAchieveStage instance;

    /**
     * FIFO order: texts appear in the order they were added.
     */
    private Queue<String> floatQueue = new LinkedList<String>();

    private FloatAchieveStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport, false);
        setVisible(true);
        init();
    }

    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new FloatAchieveStage(screen, viewport);
        }
    }

    private void init() {
        gpFloat = new Group();
        imgMain = WSUtil.createImage("bg_task_di1", 12, 12, 13, 13);
        imgMain.setSize(270, 70);
        imgAchieve = WSUtil.createImage("img_task_icon");
        lbContent = WSUtil.createFntLabel("float task float tas", FontURI.fontJiben, Color.valueOf("44543AFF"));
        lbContent.setAlignment(Align.center);
        lbContent.setFontScale(0.8f);
        // The group is 310 wide and the panel 270, so the icon at x 0 overlaps the panel's left
        // side.
        gpFloat.setSize(310, imgAchieve.getHeight());
        gpFloat.addActor(imgMain);
        gpFloat.addActor(imgAchieve);
        gpFloat.addActor(lbContent);
        // Right-aligns the panel at x 310 − 270 = 40 inside the group and centres it vertically.
        imgMain.setPosition(310 - imgMain.getWidth(), gpFloat.getHeight() / 2 - imgMain.getHeight() / 2);
        imgAchieve.setPosition(0, 0);
        lbContent.setPosition(imgMain.getX() + imgMain.getWidth() / 2 - lbContent.getPrefWidth() / 2 - 5,
                gpFloat.getHeight() / 2 - lbContent.getPrefHeight() / 2 + 5);
        // Worked example: x = 240 − 155 = 85 centres the group. A bottom edge at y 800 puts it
        // just above an 800-high layout.
        gpFloat.setPosition(240 - gpFloat.getWidth() / 2, 800);

        addActor(gpFloat);
    }

    public void showFloat() {
        if (floatQueue.isEmpty()) {
            isFloatShowing = false;
            gpFloat.setVisible(false);
        }
        else {
            isFloatShowing = true;
            String text = floatQueue.poll();
            lbContent.setText(WSUtil.formatString(text, 20));
            gpFloat.setVisible(true);
            // The sequence drops to 710, bounces to 730, settles at 720, waits 1 s and returns to
            // 800, about 1.44 s in total.
            gpFloat.addAction(Actions.sequence(
                    Actions.moveTo(gpFloat.getX(), 710, 0.2f),
                    Actions.moveTo(gpFloat.getX(), 730, 0.02f),
                    Actions.moveTo(gpFloat.getX(), 720, 0.02f),
                    Actions.delay(1.0f),
                    Actions.moveTo(gpFloat.getX(), 800, 0.2f),
                    Actions.run(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // Calling `showFloat` again chains to the next queued text;
                                    // with an empty queue this call ends playback.
                                    showFloat();
                                }
                            }
                    )
            ));
        }
    }

    public void addFloat(String text) {
        floatQueue.add(text);
        // Text added while another screen is current stays queued until a later `addFloat` runs on
        // the main screen with nothing playing.
        if (WarioGame.game.currentScreen == WarioGame.game.mainScreen
            && !isFloatShowing) {
            showFloat();
        }
    }
}
