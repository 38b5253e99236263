/*
 * Runs the quit-confirmation dialog as a single shared stage with a title and three buttons: one
 * exits the app, one closes the dialog, and one opens the more-games page. `initInstance` must run
 * before `instance` is used. `show` puts the actors back at their layout positions and asks for
 * the small full-screen ad unless `WarioConfig.adFree` is set. While the dialog is open, `act`
 * checks the ad state about every 0.3 seconds and slides the actors between two layouts. `close`
 * hides the ad again.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSUtil;

import config.com.doodle.wario.WarioConfig;

public class ExitStage extends WSStage {
    private Image btnYes;
    private Image btnNo;
    private Image imgTitle;
    private Image btnMoreGame;

    private float yesX;
    private float yesY;
    private float moreX;
    private float moreY;
    private float noX;
    private float noY;
    private float titleX;
    private float titleY;

    /**
     * Frame time summed since the last layout check; it is reset to 0 after each check.
     */
    private float timeAcc = 0;

    /**
     * Stays null until `initInstance` runs, because the constructor is private.
     */
    public static ExitStage instance;

    private ExitStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    /**
     * Only the first call builds the stage, so later calls keep the first screen and viewport.
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        if (instance == null) {
            instance = new ExitStage(screen, viewport);
        }
    }

    private void init() {
        initUI();
        initButton();
    }

    private void initUI() {
        btnYes  = WSUtil.createImage("btn_quit_yes");
        btnNo   = WSUtil.createImage("btn_quit_no");
        btnMoreGame = WSUtil.createImage("btn_quit_moregame");
        imgTitle    = WSUtil.createImage("img_quit_title");

        btnYes.setPosition(25, 80);
        btnMoreGame.setPosition(170, 80);
        btnNo.setPosition(330, 80);
        // Centres the title on x 240, so on its own width rather than on its left edge.
        imgTitle.setPosition(240-imgTitle.getWidth()/2, 700);

        addActor(btnYes);
        addActor(btnNo);
        addActor(btnMoreGame);
        addActor(imgTitle);

        // Stores the starting positions; `resetUI` restores them and `showUIWithAd` uses them to
        // slide back from the compact layout.
        yesX = btnYes.getX();
        yesY = btnYes.getY();
        noX  = btnNo.getX();
        noY  = btnNo.getY();
        moreX = btnMoreGame.getX();
        moreY = btnMoreGame.getY();
        titleX = imgTitle.getX();
        titleY = imgTitle.getY();
    }

    private void initButton() {
        btnYes.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // Only pointer 0 or below reacts, so a second finger does not trigger the button.
                if (pointer <= 0) {
                    Gdx.app.exit();
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });

        btnNo.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    close();
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });

        btnMoreGame.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    // Clears the main stage's new-more-games mark and saves that through
                    // `DataManager.update` before opening the page and logging the event with type
                    // "Quit".
                    MainStage.instance.showNewMoreGame(false);
                    Asset.data.newMoreGame = false;
                    DataManager.update();
                    Asset.doodleHelper.moreGames();
                    String[] paras = {"type"};
                    Object[] objs = {"Quit"};
                    Asset.doodleHelper.logEvent("MoreGame_open", paras, objs);
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });
    }

    @Override
    public void act(float delta) {
        timeAcc += delta;
        // With 60 fps frames of about 0.0167 s, this passes on roughly every 19th frame.
        if (timeAcc > 0.3) {
            timeAcc = 0;
            // The compact layout is used when the ad is not showing, the build is ad-free, or the
            // ad is not ready; all three must be false to keep the spread layout.
            if (!Asset.doodleHelper.isFullScreenSmallShowing()
                || WarioConfig.adFree
                || !Asset.doodleHelper.isFullScreenSmallIsReady()) {
                showUIWithoutAd();
            }
            else {
                showUIWithAd();
            }
        }
        super.act(delta);
    }

    private void showUIWithAd() {
        // Runs only when the title sits at y 460, the compact position. While a slide is still
        // moving, neither guard matches, so repeated checks never stack moves. Worked example: the
        // title moves by 700 − 460 = 240 back to 700, and the buttons move by 80 − 350 = −270 back
        // to 80.
        if (imgTitle.getY() == 460) {
            imgTitle.addAction(Actions.moveBy(0, titleY-460, 0.2f));
            btnYes.addAction(Actions.moveBy(0, yesY-350, 0.2f));
            btnMoreGame.addAction(Actions.moveBy(0, moreY-350, 0.2f));
            btnNo.addAction(Actions.moveBy(0, noY-350, 0.2f));
        }
    }

    private void showUIWithoutAd() {
        // Mirror of `showUIWithAd`: the title drops from 700 to 460 and the buttons rise from 80
        // to 350 over 0.2 s.
        if (imgTitle.getY() == titleY) {
            imgTitle.addAction(Actions.moveBy(0, 460-titleY, 0.2f));
            btnYes.addAction(Actions.moveBy(0, 350-yesY, 0.2f));
            btnMoreGame.addAction(Actions.moveBy(0, 350-moreY, 0.2f));
            btnNo.addAction(Actions.moveBy(0, 350-noY, 0.2f));
        }
    }

    public void resetUI() {
        // Pending slide actions are cleared first so that an unfinished `moveBy` cannot shift an
        // actor after it is repositioned.
        imgTitle.clearActions();
        btnYes.clearActions();
        btnMoreGame.clearActions();
        btnNo.clearActions();
        imgTitle.setPosition(titleX, titleY);
        btnYes.setPosition(yesX, yesY);
        btnMoreGame.setPosition(moreX, moreY);
        btnNo.setPosition(noX, noY);
    }

    @Override
    public void show() {
        resetUI();
        if (!WarioConfig.adFree) {
            Asset.doodleHelper.showFullScreenSmallAds(true, true);
        }
        super.show();
    }

    @Override
    public void close() {
        // Asks for the ad to be hidden on every close, even when the build is ad-free.
        Asset.doodleHelper.showFullScreenSmallAds(false, true);
        super.close();
    }

    @Override
    public boolean keyUp(int keyCode) {
        // Back acts like the No button. Every key returns true, so each key counts as handled
        // here.
        if (keyCode == Input.Keys.BACK) {
            close();
        }
        return true;
    }
}
