/*
 * Builds the options page with sound, music and notification toggles, a coin counter with a
 * shortcut to the shop, and a credits block. Each toggle is a pair of images stacked at one spot,
 * and only the one matching the stored setting in Asset.data is visible. Tapping the visible image
 * calls a helper that saves the opposite setting through DataManager and swaps which image shows.
 * On first build the stored mute states are also pushed to the sound system. Each show() refreshes
 * the coin text and toggle images from Asset.data. It also receives coin updates as a
 * UserDataListener.
 */
package com.mibevex.wario.stage;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mibevex.wario.assets.Asset;
import com.mibevex.wario.assets.uri.FontURI;
import com.mibevex.wario.data.DataManager;
import com.mibevex.wario.data.UserDataListener;
import com.mibevex.wario.listener.ButtonEffectClickListener;
import com.mibevex.wario.screen.WSScreen;
import com.mibevex.wario.util.WSColor;
import com.mibevex.wario.util.WSUtil;

public class OptionStage extends WSStage implements UserDataListener {

    /**
     * Null until initInstance creates the one shared options page.
     */
    public static OptionStage instance;
    private Image imgAll;
    private Image imgContent;
    private Image btnBack;
    private Label lbOptions;
    private Image btnSoundOn, btnSoundOff;
    private Image btnMusicOn, btnMusicOff;
    private Image btnNotifyOn, btnNotifyOff;
    private Label lbGameName, lbProduct, lbEngine, lbArt, lbQA;
    private Image imgCredit;

    private Group gpCoin;
    private Image imgBgCoin, imgCoin, imgAddCoin;
    private Label lbCoin;

    private OptionStage(WSScreen screen, Viewport viewport) {
        super(screen, viewport);
        init();
    }

    /**
     * 初始化静态实例
     */
    public static void initInstance(WSScreen screen, Viewport viewport) {
        // Builds the page only on the first call; later calls return without changes.
        if (instance == null) {
            instance = new OptionStage(screen, viewport);
        }
    }

    private void init() {
        initUI();
        initButton();
        // Passing true here is what applies any saved mute to Asset.sound once at start-up; later
        // refreshes from show() only set button visibility.
        updateOptions(true);
    }

    @Override
    public void show() {
        super.show();
        // Reloads the coin text and toggle images from Asset.data, because they may have changed
        // while the page was hidden.
        updateCoin();
        updateOptions(false);
        showFeatureAdmob();
    }

    private void initUI() {
        imgAll = WSUtil.createImage("bg_di_chapter", 2, 2, 2, 2);
        // The background fills the whole 480 by 800 layout so nothing behind the page shows
        // through.
        imgAll.setSize(480, 800);
        imgAll.setColor(Color.valueOf("D8E8CEFF"));
        imgContent = WSUtil.createImage("bg_all_di", 30, 29, 31, 30);
        imgContent.setColor(Color.valueOf("AFC4AEFF"));
        imgContent.setSize(355, 315);
        btnBack = WSUtil.createImage("btn_back");

        lbOptions = WSUtil.createFntLabel("OPTIONS", FontURI.fontTitle, WSColor.BLACKISH_GREEN);
        lbOptions.setFontScale(1.2f);

        btnSoundOn = WSUtil.createImage("btn_pause_soundon");
        btnSoundOff = WSUtil.createImage("btn_pause_soundoff");
        btnMusicOn = WSUtil.createImage("btn_pause_musicon");
        btnMusicOff = WSUtil.createImage("btn_pause_musicoff");
        btnNotifyOn = WSUtil.createImage("btn_notification_on");
        btnNotifyOff = WSUtil.createImage("btn_notification_off");
        imgCredit = WSUtil.createImage("img_credit");

        imgAll.setPosition(0, 0);
        // Centres the 355-wide content panel: (480 − 355)/2 = 62.5, with its bottom edge at y 100.
        imgContent.setPosition((480 - imgContent.getWidth())/2, 100);
        btnBack.setPosition(20, 780 - btnBack.getHeight());
        lbOptions.setPosition((480 - lbOptions.getPrefWidth())/2, 610);
        // The on and off images share one position, so swapping visibility looks like a single
        // button changing state.
        btnSoundOff.setPosition(155, 535);
        btnSoundOn.setPosition(155, 535);
        // The music pair is right-aligned to x = 325 using the off image's width for both images.
        btnMusicOff.setPosition(325 - btnMusicOff.getWidth(), 535);
        btnMusicOn.setPosition(325 - btnMusicOff.getWidth(), 535);
        // The notification pair is centred using the off image's width, and the on image is placed
        // 2 units lower than the off image.
        btnNotifyOff.setPosition((480 - btnNotifyOff.getWidth())/2, 455);
        btnNotifyOn.setPosition((480 - btnNotifyOff.getWidth())/2, 453);
        imgCredit.setPosition((480 - imgCredit.getWidth())/2, 390);

        addActor(imgAll);
        addActor(imgContent);
        addActor(btnBack);
        addActor(lbOptions);
        // Within each pair the on image is added after the off image, so it would draw on top if
        // both were visible.
        addActor(btnSoundOff);
        addActor(btnSoundOn);
        addActor(btnMusicOff);
        addActor(btnMusicOn);
        addActor(btnNotifyOff);
        addActor(btnNotifyOn);
        addActor(imgCredit);

        lbGameName = WSUtil.createFntLabel("Run! Soldier, Run!", FontURI.fontTitle, Color.WHITE);
        lbProduct = WSUtil.createFntLabel("Product Manager        Mara", FontURI.fontJiben, Color.WHITE);
        lbEngine = WSUtil.createFntLabel("Engineer                   Jonas", FontURI.fontJiben, Color.WHITE);
        lbArt = WSUtil.createFntLabel("Artist                              Lena", FontURI.fontJiben, Color.WHITE);
        lbQA = WSUtil.createFntLabel("Quality Assurance     Kira", FontURI.fontJiben, Color.WHITE);
        // Credit lines are each centred on x = 240 by their preferred width and stacked downward
        // from y 325 in steps of 45 to 50.
        lbGameName.setPosition(240 - lbGameName.getPrefWidth()/2, 325);
        lbProduct.setPosition(240 - lbProduct.getPrefWidth()/2, 280);
        lbEngine.setPosition(240 - lbEngine.getPrefWidth()/2, 230);
        lbArt.setPosition(240 - lbArt.getPrefWidth()/2, 180);
        lbQA.setPosition(240 - lbQA.getPrefWidth()/2, 130);
        addActor(lbGameName);
        addActor(lbProduct);
        addActor(lbEngine);
        addActor(lbArt);
        addActor(lbQA);

        gpCoin = new Group();
        imgBgCoin = WSUtil.createImage("bg_money_di");
        imgCoin = WSUtil.createImage("img_money");
        imgAddCoin = WSUtil.createImage("btn_jia");
        // The placeholder count is replaced with the real coin total by updateCoin each time the
        // page is shown.
        lbCoin = WSUtil.createFntLabel("9999", FontURI.fontJiben, Color.WHITE);
        gpCoin.addActor(imgBgCoin);
        gpCoin.addActor(imgAddCoin);
        gpCoin.addActor(imgCoin);
        gpCoin.addActor(lbCoin);
        // Child positions are relative to gpCoin. The background and coin icon are vertically
        // centred against the add button's height, and the add button sits flush with the
        // background's right edge.
        imgBgCoin.setPosition(0, (imgAddCoin.getHeight() - imgBgCoin.getHeight()) / 2);
        imgAddCoin.setPosition(imgBgCoin.getWidth() - imgAddCoin.getWidth(), 0);
        imgCoin.setPosition(5, (imgAddCoin.getHeight() - imgCoin.getHeight()) / 2);
        // The label starts 20 units right of the coin icon and is raised 5 units above the centred
        // position.
        lbCoin.setPosition(imgCoin.getWidth() + 20, (imgAddCoin.getHeight() - lbCoin.getHeight()) / 2+5);
        lbCoin.setAlignment(Align.center);
        addActor(gpCoin);
        // The group is positioned after its children are laid out; only the group's position is
        // needed to move the whole counter.
        gpCoin.setPosition(270, 725);
    }

    private void initButton() {
        btnBack.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    close();
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });
        imgAddCoin.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    // The shop opens over this page without closing it, then a Shop_Open event
                    // with type OptionOpen is logged through Asset.doodleHelper.
                    ShopStage.instance.show();
                    String[] paras = {"type"};
                    Object[] objs = {"OptionOpen"};
                    Asset.doodleHelper.logEvent("Shop_Open", paras, objs);
                    super.touchUp(event, x, y, pointer, button);
                }
            }
        });
        // The visible "on" image turns the setting off when tapped, and the "off" image turns it
        // back on.
        btnSoundOn.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    soundOff();
                    super.touchUp(event, x, y, pointer, button);
                }
            }

            // Every toggle overrides playSound to use the on/off sound effect, and skips it when
            // Asset.sound has not been set.
            @Override
            protected void playSound() {
                if (Asset.sound != null) {
                    Asset.sound.playSound("sound/fx_button_onoff.ogg");
                }
            }
        });
        btnSoundOff.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    soundOn();
                    super.touchUp(event, x, y, pointer, button);
                }
            }

            @Override
            protected void playSound() {
                if (Asset.sound != null) {
                    Asset.sound.playSound("sound/fx_button_onoff.ogg");
                }
            }
        });
        btnMusicOn.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    musicOff();
                    super.touchUp(event, x, y, pointer, button);
                }
            }

            @Override
            protected void playSound() {
                if (Asset.sound != null) {
                    Asset.sound.playSound("sound/fx_button_onoff.ogg");
                }
            }
        });
        btnMusicOff.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    musicOn();
                    super.touchUp(event, x, y, pointer, button);
                }
            }

            @Override
            protected void playSound() {
                if (Asset.sound != null) {
                    Asset.sound.playSound("sound/fx_button_onoff.ogg");
                }
            }
        });
        btnNotifyOn.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    notifyOff();
                    super.touchUp(event, x, y, pointer, button);
                }
            }

            @Override
            protected void playSound() {
                if (Asset.sound != null) {
                    Asset.sound.playSound("sound/fx_button_onoff.ogg");
                }
            }
        });
        btnNotifyOff.addListener(new ButtonEffectClickListener() {
            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer <= 0) {
                    notifyOn();
                    super.touchUp(event, x, y, pointer, button);
                }
            }

            @Override
            protected void playSound() {
                if (Asset.sound != null) {
                    Asset.sound.playSound("sound/fx_button_onoff.ogg");
                }
            }
        });
    }

    @Override
    public void updateCoin() {
        lbCoin.setText(String.valueOf(Asset.data.coin));
    }

    @Override
    public void updateScore() {
        // Ignore.
    }

    /**
     * When init is true, a stored "off" for sound or music is also applied to Asset.sound; a
     * stored "on" makes no call. The six visibility calls keep exactly one image of each pair
     * visible.
     */
    private void updateOptions(boolean init) {
        if (init && !Asset.data.soundOn) {
            Asset.sound.soundOff();
        }
        if (init && !Asset.data.musicOn) {
            Asset.sound.musicOff();
        }
        btnSoundOn.setVisible(Asset.data.soundOn);
        btnSoundOff.setVisible(!Asset.data.soundOn);
        btnMusicOn.setVisible(Asset.data.musicOn);
        btnMusicOff.setVisible(!Asset.data.musicOn);
        btnNotifyOn.setVisible(Asset.data.notify);
        btnNotifyOff.setVisible(!Asset.data.notify);
    }

    /**
     * DataManager saves and applies the change before the images swap.
     */
    private void soundOn() {
        DataManager.soundOn();
        btnSoundOn.setVisible(true);
        btnSoundOff.setVisible(false);
    }

    private void soundOff() {
        DataManager.soundOff();
        btnSoundOn.setVisible(false);
        btnSoundOff.setVisible(true);
    }

    /**
     * Turning music on starts the track passed here with 0.4f as DataManager.musicOn's second
     * argument.
     */
    private void musicOn() {
        DataManager.musicOn("sound/m_main2.ogg", 0.4f);
        btnMusicOn.setVisible(true);
        btnMusicOff.setVisible(false);
    }

    private void musicOff() {
        DataManager.musicOff();
        btnMusicOn.setVisible(false);
        btnMusicOff.setVisible(true);
    }

    /**
     * The images swap before the setting is saved. Asset.notifier.flush() runs once notifications
     * are on, and Asset.notifier.clear() runs in notifyOff.
     */
    private void notifyOn() {
        btnNotifyOn.setVisible(true);
        btnNotifyOff.setVisible(false);
        DataManager.notifyOn();
        Asset.notifier.flush();
    }

    private void notifyOff() {
        btnNotifyOn.setVisible(false);
        btnNotifyOff.setVisible(true);
        DataManager.notifyOff();
        Asset.notifier.clear();
    }

    @Override
    public boolean keyUp(int keyCode) {
        if (keyCode == Input.Keys.BACK) {
            close();
        }
        return true;
    }
}
