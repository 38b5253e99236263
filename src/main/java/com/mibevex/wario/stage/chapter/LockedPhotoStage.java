/*
 * Builds one shared stage that shows a lock icon, a three-line message and an OK button over a
 * background panel centred on the point (240, 400). The panel is placed first, and the other three
 * actors are placed at fixed heights above its bottom edge, so moving the panel moves them all.
 * Touching OK with the first pointer calls close and then lets the button-effect listener finish
 * its release handling.
 */
package com.mibevex.wario.stage.chapter;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.stage.WSStage;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSUtil;

public class LockedPhotoStage extends WSStage {
    /**
     * Stays null until initInstance runs; after that it holds the single stage built with the
     * first screen and viewport.
     */
    public static LockedPhotoStage instance;
    private Image imgAll;

    private Image imgLock;
    private Label lbContent;
    private Image imgOK;

    private LockedPhotoStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    /**
     * Only the first call creates the stage; later calls keep the first screen and viewport.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new LockedPhotoStage(screen, viewport);
        }
    }

    private void init() {
        // The region name and four numbers go to createImage, and setSize then stretches the
        // result to 237 by 308.
        imgAll = WSUtil.createImage("bg_all_di",30,29,31,30);
        imgAll.setSize(237,308);

        imgLock = WSUtil.createImage("unlock_level");
        imgOK = WSUtil.createImage("img_ok");
        lbContent = WSUtil.createFntLabel("Photos can be\n achieved by slots\n or specified item.",
                FontURI.fontJiben, WSColor.BLACKISH_GREEN);
        lbContent.setAlignment(Align.center);

        // Centres the panel on (240, 400). With 237 by 308 its lower left corner lands at (121.5,
        // 246).
        imgAll.setPosition(240 - imgAll.getWidth()/2, 400 - imgAll.getHeight()/2);

        imgLock.setPosition(240-imgLock.getWidth()/2, imgAll.getY()+215);
        // The label is centred on x = 240 by its preferred width, because its own width is not set
        // here.
        lbContent.setPosition(240 - lbContent.getPrefWidth()/2, imgAll.getY()+102);
        imgOK.setPosition(240 - imgOK.getWidth()/2, imgAll.getY()+30);
        this.addActor(imgAll);
        this.addActor(imgLock);
        this.addActor(lbContent);
        this.addActor(imgOK);

        imgOK.addListener(new ButtonEffectClickListener() {
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 (or a negative index) closes the stage. Touches from other
                // fingers are ignored and do not reach the parent touchUp either.
                if(pointer <= 0) {
                    close();
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });
    }

}
